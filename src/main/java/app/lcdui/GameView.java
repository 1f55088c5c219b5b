/*
 * Wraps one Displayable in an Android View and passes each view callback shown here to it, so the
 * Displayable does all drawing and input handling. Keys it declines fall back to the View's
 * default handling.
 */
package app.lcdui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Android view of a Displayable: it hands drawing, touches, keys, size and focus to it.
 */
public class GameView extends View {
    final Displayable displayable;

    public GameView(Context context, Displayable displayable) {
        super(context);
        this.displayable = displayable;
        // Focusable in touch mode as well, so the view keeps receiving key events after the screen
        // has been touched.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        displayable.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return displayable.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When onKeyEvent returns false, as GameCanvas does for keys it maps to 0, the key goes on
        // to the View's default handling.
        return displayable.onKeyEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return displayable.onKeyEvent(event) || super.onKeyUp(keyCode, event);
    }

    /**
     * The first size the view gets makes the display ready, and runs what callSerially kept.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        displayable.sizeChanged(w, h);
        if (!DisplayManager.ready) {
            DisplayManager.ready = true;
            // Posting defers the held task to a later turn of the UI thread, after this size
            // change. Clearing pendingTask afterwards means it runs at most once.
            if (DisplayManager.pendingTask != null)
                post(DisplayManager.pendingTask);
            DisplayManager.pendingTask = null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        displayable.onScrollChanged(l, t);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        displayable.onWindowFocusChanged(hasWindowFocus);
    }
}
