/*
 * Checks how GameCanvas turns Android input on its view into MIDP callbacks: touches mapped back
 * through the static scale and translation, several fingers told apart by pointer id, and keys
 * sent through the activity turned into MIDP key codes. Scaling, scale, translation and the soft
 * key are static, so each test sets what it needs, and @After puts the first three back to an
 * unscaled 800 by 480 screen.
 */
package app.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.core.config.AudioConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameCanvasTest {
    @After
    public void resetScreen() {
        GameCanvas.enableScaling(false);
        GameCanvas.setScale(1, 1);
        GameCanvas.setTranslation(0, 0, 800, 480);
    }

    @Test
    public void touchOnTheViewArrivesAsPointerPressedAtTheCanvasPoint() {
        Host host = Robolectric.setupActivity(Host.class);
        AudioConfig.touchEnabled = true;
        GameCanvas.setScale(2, 2);
        GameCanvas.enableScaling(true);
        // The translation is given in canvas pixels and is scaled along with the point, so here
        // the canvas origin sits at screen (20, 40).
        GameCanvas.setTranslation(10, 20, 800, 480);
        final int[] pressed = new int[2];
        GameCanvas canvas = new GameCanvas() {
            @Override
            public void paint(Graphics g) {
            }

            @Override
            protected void pointerPressed(int x, int y) {
                pressed[0] = x;
                pressed[1] = y;
            }
        };
        DisplayManager.getInstance(host).setCurrent(canvas);
        // setCurrent makes the canvas the host's current displayable at once, with no looper idle
        // needed.
        assertSame(canvas, host.currentDisplayable);
        // A down at screen (250, 140), sent straight to the canvas's view.
        canvas.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 140, 0));
        // (250 - 10 * 2) / 2 and (140 - 20 * 2) / 2
        assertArrayEquals(new int[] {115, 50}, pressed);
    }

    @Test
    public void aSecondFingersPressDragAndLiftArriveBesideAFingerWhoseIdIsPastMaxPointers() {
        Host host = Robolectric.setupActivity(Host.class);
        AudioConfig.touchEnabled = true;
        final StringBuilder pointers = new StringBuilder();
        GameCanvas canvas = new GameCanvas() {
            @Override
            public void paint(Graphics g) {
            }

            @Override
            protected void pointerPressed(int x, int y) {
                pointers.append("pressed ").append(x).append(',').append(y).append(' ');
            }

            @Override
            protected void pointerDragged(int x, int y) {
                pointers.append("dragged ").append(x).append(',').append(y).append(' ');
            }

            @Override
            protected void pointerReleased(int x, int y) {
                pointers.append("released ").append(x).append(',').append(y).append(' ');
            }
        };
        DisplayManager.getInstance(host).setCurrent(canvas);
        // The finger with id 10 is down first; the one with id 1 goes down, moves and is lifted.
        canvas.getView().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // With ids (1, 10), id 1 sits at index 0, and the bare POINTER_DOWN and POINTER_UP actions
        // carry action index 0, so they refer to the finger with id 1.
        canvas.getView().dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, 10));
        canvas.getView().dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 10));
        canvas.getView().dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 1, 10));
        // Nothing is reported for the finger with id 10, not even its first down; the finger with
        // id 1 gives all three calls at its own point.
        assertEquals("pressed 100,50 dragged 100,50 released 100,50 ", pointers.toString());
    }

    /** Each finger with id n stands at (100 * n, 50). */
    private static MotionEvent touch(int action, int... ids) {
        // Pointers are listed in argument order, so the first id passed is index 0.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 * ids[i];
            coords[i].y = 50;
        }
        // The arguments after the coordinates are meta and button state, x and y precision 1, then
        // device, edge flags, source and flags, all 0.
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void keysSentThroughTheActivitysWindowReachTheCanvasAsMidpCodes() {
        Host host = Robolectric.setupActivity(Host.class);
        // Chooses -7 as the right soft key's code, which Back then sends.
        GameCanvas.setRightSoftKey(-7);
        final StringBuilder keys = new StringBuilder();
        GameCanvas canvas = new GameCanvas() {
            @Override
            public void paint(Graphics g) {
            }

            @Override
            protected void keyPressed(int keyCode) {
                keys.append(keyCode).append(' ');
            }

            @Override
            protected void keyReleased(int keyCode) {
                keys.append('^').append(keyCode).append(' ');
            }
        };
        DisplayManager.getInstance(host).setCurrent(canvas);
        // Lets the work posted by setCurrent run before any keys are sent.
        shadowOf(Looper.getMainLooper()).idle();
        int[] pressed = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_MENU};
        for (int key : pressed) {
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Up gives -1, Back gives the right soft key's -7, and the left soft key and Menu both
        // give -6; each press is followed by its release, marked ^.
        assertEquals("-1 ^-1 -7 ^-7 -6 ^-6 -6 ^-6 ", keys.toString());
        // Back is the game's cancel key, not the activity's.
        assertFalse(host.isFinishing());
    }
}
