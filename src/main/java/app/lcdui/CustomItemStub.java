package app.lcdui;

import android.util.Log;

/**
 * The non-abstract methods only log an error and return 0 or false. Subclasses must supply paint
 * and the content size methods.
 */
public abstract class CustomItemStub extends Item {
    /**
     * The MODE_* values are single bits from 1 to 128 and can be combined as a mask. NONE is 0,
     * with no bit set.
     */
    protected static final int MODE_1 = 1;
    protected static final int MODE_128 = 128;
    protected static final int MODE_16 = 16;
    protected static final int MODE_2 = 2;
    protected static final int MODE_32 = 32;
    protected static final int MODE_4 = 4;
    protected static final int MODE_64 = 64;
    protected static final int MODE_8 = 8;
    protected static final int NONE = 0;

    protected CustomItemStub(String str) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  javax/microedition/lcdui/CustomItem(java.lang.String p0)");
    }

    /**
     * Only logs, so no region is repainted.
     */
    protected final void repaintRegion(int i, int i2, int i3, int i4) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected final  repaint(int p0, int p1, int p2, int p3)");
    }

    protected void pointerPressed(int i, int i2) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  pointerPressed(int p0, int p1)");
    }

    protected void pointerDragged(int i, int i2) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  pointerDragged(int p0, int p1)");
    }

    protected void sizeChanged(int i, int i2) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  sizeChanged(int p0, int p1)");
    }

    protected void pointerReleased(int i, int i2) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  pointerReleased(int p0, int p1)");
    }

    /**
     * Always returns false, and rect is left untouched.
     */
    protected boolean traverse(int i, int i2, int i3, int[] rect) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  traverse(int p0, int p1, int p2, int[] p3)");
        return false;
    }

    protected void keyPressed(int i) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  keyPressed(int p0)");
    }

    protected void keyReleased(int i) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  keyReleased(int p0)");
    }

    protected void hideNotify() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  hideNotify()");
    }

    protected void showNotify() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  showNotify()");
    }

    protected abstract void paint(Graphics pose, int i, int i2);

    protected final void invalidate() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected final  invalidate()");
    }

    /**
     * Returns 0 for every key code.
     */
    public int getGameAction(int i) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: public  getGameAction(int p0)");
        return 0;
    }

    protected void keyRepeated(int i) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected  keyRepeated(int p0)");
    }

    protected abstract int getMinContentWidth(int i);

    protected abstract int getMinContentHeight(int i);

    protected final void repaint() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/CustomItem :: protected final  repaint()");
    }

    /**
     * Reports 0, the same value as NONE.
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
