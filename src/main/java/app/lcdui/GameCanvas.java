package app.lcdui;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.core.config.AudioConfig;
import com.solsatra.android.useragent.AppContext;

/**
 * The MIDP Canvas: a Displayable whose view is drawn by paint, and which gets keys and pointers in
 * canvas coordinates. Start and ScreenScaler set the scale and translation for every canvas.
 */
public abstract class GameCanvas extends Displayable {
    public static final int MAX_POINTERS = 10;
    /**
     * Where the canvas origin lies in the view, in view pixels.
     */
    public static float offsetX, offsetY;
    public static float scaleX = 1, scaleY = 1;
    static boolean filterBitmap;
    private static boolean keepAspectRatio;
    private static boolean scaling;
    private static int rightSoftKey, clearKey;
    /**
     * The game's own size, set by setTranslation; 0 until then.
     */
    private static int width, height;

    private final TouchOverlay touch = new TouchTracker(this, null);

    protected GameCanvas() {
    }

    public static void setScale(float sx, float sy) {
        if (keepAspectRatio)
            sx = sy = Math.min(sx, sy);
        scaleX = sx;
        scaleY = sy;
    }

    public static void setKeepAspectRatio(boolean keep) {
        keepAspectRatio = keep;
    }

    public static void setFilterBitmap(boolean filter) {
        filterBitmap = filter;
    }

    public static void setRightSoftKey(int keyCode) {
        rightSoftKey = keyCode;
    }

    public static void setClearKey(int keyCode) {
        clearKey = keyCode;
    }

    public static void enableScaling(boolean enable) {
        scaling = enable;
    }

    /**
     * Places the game's width x height screen at (tx, ty), in game pixels, inside the view.
     */
    public static void setTranslation(int tx, int ty, int w, int h) {
        offsetX = tx * scaleX;
        offsetY = ty * scaleY;
        width = w;
        height = h;
    }

    public abstract void paint(Graphics g);

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    /**
     * The canvas is hidden: with pauseOnFocusLoss, while its window has lost focus.
     */
    protected void hideNotify() {
    }

    protected void showNotify() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!AudioConfig.pauseOnFocusLoss)
            return;
        if (hasWindowFocus)
            showNotify();
        else
            hideNotify();
    }

    /**
     * Asks for a paint; it comes later, on the UI thread.
     */
    public void repaint() {
        postInvalidate();
    }

    @Override
    public int getWidth() {
        return width > 0 ? width : getViewWidth();
    }

    @Override
    public int getHeight() {
        return height > 0 ? height : getViewHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(offsetX, offsetY);
        if (scaling)
            canvas.scale(scaleX, scaleY);
        Graphics g = new Graphics(canvas, getWidth(), getHeight());
        paint(g);
        if (AppContext.debug)
            touch.draw(g);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return AudioConfig.touchEnabled && touch.onTouchEvent(event);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = toMidpKey(event.getKeyCode());
        if (keyCode == 0)
            return false;
        if (event.getAction() == KeyEvent.ACTION_UP)
            keyReleased(keyCode);
        else if (event.getRepeatCount() == 0)
            keyPressed(keyCode);
        return true;
    }

    /**
     * MIDP key codes: digits, '*' and '#' as characters, the direction keys -1 to -5, the device's
     * left soft key and Menu as the left soft key -6, Back as the right soft key and Del as the
     * clear key; 0 for keys the game does not know.
     */
    private static int toMidpKey(int androidKey) {
        if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9)
            return '0' + androidKey - KeyEvent.KEYCODE_0;
        switch (androidKey) {
        case KeyEvent.KEYCODE_STAR:
            return '*';
        case KeyEvent.KEYCODE_POUND:
            return '#';
        case KeyEvent.KEYCODE_DPAD_UP:
            return -1;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return -2;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return -3;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return -4;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            return -5;
        case KeyEvent.KEYCODE_SOFT_LEFT:
        case KeyEvent.KEYCODE_MENU:
            return -6;
        case KeyEvent.KEYCODE_BACK:
            return rightSoftKey;
        case KeyEvent.KEYCODE_DEL:
            return clearKey;
        default:
            return 0;
        }
    }
}
