/*
 * Runs the game's launcher activity under Robolectric on emulated screens and checks what it
 * starts and sets up. Start picks a game activity for the screen, records its folder and canvas
 * scale in static fields, and hands the screen orientation on in the intent. The game tests open
 * that activity through Start, then drive its lifecycle and window focus and watch the shared
 * static game state. Because that state outlives any one activity, the @After method tears down
 * the running game and restores the statics it changed.
 */
package com.solsatra.android.GAND.GloftR13P;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import app.lcdui.GameCanvas;
import app.lcdui.Graphics;
import com.solsatra.android.GAND.GloftR13P.S800x480.GameUtil;
import com.solsatra.android.GAND.GloftR13P.S800x480.GloftR13P;
import com.solsatra.android.GAND.GloftR13P.S800x480.Level;
import com.solsatra.android.useragent.AppContext;
import com.solsatra.android.useragent.ScreenScaler;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void forgetScannedActivities() {
        // The candidate list is static, so without clearing it a list filled by an earlier test in
        // this process would carry into this one.
        ScreenScaler.candidates.clear();
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void startsTheGameActivityThroughScreenScaler() {
        // Seeds the translation with other values, so the asserts on scaleX and offsetX below show
        // that Start set them itself.
        GameCanvas.setTranslation(9, 9, 1, 1);
        Start start = Robolectric.setupActivity(Start.class);
        Intent game = shadowOf(start).getNextStartedActivity();
        // An 800x480 landscape mdpi screen makes Start choose the S800x480 variant of the game
        // activity.
        assertEquals(Start.class.getPackage().getName() + ".S800x480.GloftR13P", game.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getIntExtra("SCREEN_ORIENTATION", -1));
        assertEquals("800x480/", AppContext.folderPath);
        assertEquals(1, GameCanvas.scaleX, 0);
        assertEquals(0, GameCanvas.offsetX, 0);
        AppContext.setContext(start);
        // The canvas takes its size from the context set just above, here the full 800x480 screen.
        GameCanvas canvas = new GameCanvas() {
            @Override
            public void paint(Graphics g) {
            }
        };
        assertEquals(800, canvas.getWidth());
        assertEquals(480, canvas.getHeight());
    }

    @Test
    public void startsNothingOnASmallerScreen() {
        Start start = Robolectric.setupActivity(Start.class);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /**
     * Set only by the tests that keep a game running, so that endTheGame knows there is something
     * to tear down.
     */
    private ActivityController<GloftR13P> game;

    @After
    public void endTheGame() {
        if (game != null) {
            game.pause().stop().destroy();
            // gameCore and halfLength are static and would otherwise leak into the next test;
            // 180000 is the value the pause test replaces.
            GloftR13P.gameCore = null;
            GameUtil.halfLength = 180000;
        }
    }

    /** The game activity, as Start opens it. */
    private ActivityController<GloftR13P> startTheGame() {
        Intent intent = shadowOf(Robolectric.setupActivity(Start.class)).getNextStartedActivity();
        return Robolectric.buildActivity(GloftR13P.class, intent).setup();
    }

    /**
     * Polls every 20 ms for up to 30 seconds, then tests once more, so a condition that comes true
     * right at the deadline still counts.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGameStartedASecondTimeInOneProcessIsShownAgain() throws Exception {
        // The first activity is destroyed while the static gameCore stays alive, which is the case
        // this test covers.
        startTheGame().pause().stop().destroy();
        // Back, then the launcher icon: the game outlived its first activity.
        game = startTheGame();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The second activity must attach the surviving core's view as its content, not a fresh
        // one.
        assertSame(GloftR13P.gameCore.getView(), content.getChildAt(0));
        View screen = game.get().getWindow().getDecorView();
        // The decor view is measured and laid out by hand at the screen size, so draw paints a
        // full 800x480 frame.
        screen.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 480);
        Bitmap picture = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        // The pitch colour that the game paints under everything, once its loop has painted.
        assertTrue(waitFor(() -> {
            screen.draw(new Canvas(picture));
            return picture.getPixel(100, 400) == 0xFF2E8B3A;
        }));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGamePausesWhileItsWindowHasLostFocus() throws Exception {
        // A shorter half makes the match minute pass 0 soon after kick-off, so the wait below ends
        // quickly.
        GameUtil.halfLength = 9000;
        game = startTheGame().windowFocusChanged(true);
        // Play counts as started once matchState is 0 and at least one match minute has gone by.
        assertTrue("kick-off taken", waitFor(() -> Level.matchState == 0 && GameUtil.getMatchMinute() > 0));
        game.windowFocusChanged(false);
        String clock = GameUtil.matchClock();
        // If the clock kept running, 300 ms would be long enough to change the value read above.
        Thread.sleep(300);
        assertEquals(clock, GameUtil.matchClock());
        game.windowFocusChanged(true);
        assertTrue("the clock goes on", waitFor(() -> !clock.equals(GameUtil.matchClock())));
    }
}
