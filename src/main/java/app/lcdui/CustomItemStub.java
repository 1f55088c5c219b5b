/*
 * Gives an abstract Item whose painting and content sizes must come from a subclass, through the
 * abstract paint and the min and preferred width and height methods. All the concrete callbacks
 * and helpers only write an error entry to the Android log under the tag "Android Wrapper", naming
 * the javax/microedition/lcdui/CustomItem member. Where a value is needed they return 0 or false.
 * Because repaint and invalidate are final and only log, a subclass cannot make them redraw or
 * relayout.
 */
package app.lcdui;

import android.util.Log;

public abstract class CustomItemStub extends Item {
    /**
     * The interaction modes are single bits from 1 to 128 and can be combined as a mask. NONE is 0,
     * with no bit set.
     */
    protected static final int TRAVERSE_HORIZONTAL = 1;
    /**
     * Each constant is a distinct bit, so modes combine by OR; for example KEY_PRESS |
     * POINTER_PRESS is 4 + 32 = 36.
     */
    protected static final int POINTER_DRAG = 128;
    protected static final int KEY_REPEAT = 16;
    protected static final int TRAVERSE_VERTICAL = 2;
    protected static final int POINTER_PRESS = 32;
    protected static final int KEY_PRESS = 4;
    protected static final int POINTER_RELEASE = 64;
    protected static final int KEY_RELEASE = 8;
    protected static final int NONE = 0;

    /**
     * The label is ignored, and only the implicit no-argument Item constructor runs besides the
     * log call.
     */
    protected CustomItemStub(String label) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  javax/microedition/lcdui/CustomItem(java.lang.String p0)");
    }

    protected final void repaint(int x, int y, int width, int height) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected final  repaint(int p0, int p1, int p2, int p3)");
    }

    /**
     * Subclasses override the pointer, key and visibility callbacks; calling super from an
     * override adds a log entry but changes no state.
     */
    protected void pointerPressed(int x, int y) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  pointerPressed(int p0, int p1)");
    }

    protected void pointerDragged(int x, int y) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  pointerDragged(int p0, int p1)");
    }

    protected void sizeChanged(int width, int height) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  sizeChanged(int p0, int p1)");
    }

    protected void pointerReleased(int x, int y) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  pointerReleased(int p0, int p1)");
    }

    /**
     * Returns false for every direction and leaves rect untouched.
     */
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] rect) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  traverse(int p0, int p1, int p2, int[] p3)");
        return false;
    }

    protected void keyPressed(int keyCode) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  keyPressed(int p0)");
    }

    protected void keyReleased(int keyCode) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  keyReleased(int p0)");
    }

    protected void hideNotify() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  hideNotify()");
    }

    protected void showNotify() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  showNotify()");
    }

    /**
     * Receives the width and height to draw into; nothing in this class calls it.
     */
    protected abstract void paint(Graphics g, int width, int height);

    protected final void invalidate() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected final  invalidate()");
    }

    /**
     * Returns 0 for every key code.
     */
    public int getGameAction(int keyCode) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: public  getGameAction(int p0)");
        return 0;
    }

    protected void keyRepeated(int keyCode) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  keyRepeated(int p0)");
    }

    /**
     * The caller passes the int argument; this class never calls the size methods itself.
     */
    protected abstract int getMinContentWidth(int i);

    protected abstract int getMinContentHeight(int i);

    protected final void repaint() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected final  repaint()");
    }

    /**
     * Returns 0, the same value as NONE, so no interaction mode bit is reported.
     */
    protected final int getInteractionModes() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected final  getInteractionModes()");
        return 0;
    }

    protected abstract int getPrefContentWidth();

    protected abstract int getPrefContentHeight();

    protected void traverseOut() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  traverseOut()");
    }
}
