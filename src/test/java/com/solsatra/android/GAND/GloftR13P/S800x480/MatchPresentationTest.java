package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.View.MeasureSpec;
import com.solsatra.android.GAND.GloftR13P.Start;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the match started from Start shows and sounds like. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MatchPresentationTest {
    @After
    public void stopTheGame() {
        GLLib.shutdown();
        GloftR13P.gameCore = null;
    }

    private static ActivityController<GloftR13P> startTheGame() {
        Intent intent = shadowOf(Robolectric.setupActivity(Start.class)).getNextStartedActivity();
        return Robolectric.buildActivity(GloftR13P.class, intent).setup();
    }

    /** Pixels of colour rgb in the rectangle. */
    private static int count(Bitmap screen, int rgb, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = Math.max(0, top); y < Math.min(480, bottom); y++) {
            for (int x = Math.max(0, left); x < Math.min(800, right); x++) {
                n += screen.getPixel(x, y) == (0xFF000000 | rgb) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void aFrameOfTheMatchShowsBothTeamsTheBallAndTheScore() throws Exception {
        ActivityController<GloftR13P> game = startTheGame();
        long first = GLLib.frameCounter;
        for (int wait = 0; wait < 3000 && GLLib.frameCounter < first + 5; wait++) {
            Thread.sleep(10);
        }
        // The activity's pause stops the loop after the frame it paints, so that the screen, the
        // ball and the camera read below are of that one frame.
        game.pause();
        assertTrue("frames run: " + (GLLib.frameCounter - first), GLLib.frameCounter >= first + 5);
        View view = game.get().getWindow().getDecorView();
        view.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 480);
        Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // The pitch colour that the game paints under everything.
        assertEquals(0xFF2E8B3A, screen.getPixel(100, 400));
        // Below the scoreboard: the red and the blue team round the kick-off.
        assertTrue(count(screen, 0xDC2828, 0, 24, 800, 480) > 100);
        assertTrue(count(screen, 0x2850DC, 0, 24, 800, 480) > 100);
        // The white ball at rest on the kick-off spot, which the camera centres (the halfway line
        // runs through it, so the ball's width counts).
        GameUtil.project(Ball.ball.posX, Ball.ball.posY, 0);
        int x = GameUtil.projX - GameUtil.cameraX;
        int y = GameUtil.projY - GameUtil.cameraY;
        assertTrue(count(screen, 0xFFFFFF, x - 4, y - 8, x + 4, y) > 30);
        // The score, white on the scoreboard: its text, not only its box.
        assertTrue(count(screen, 0xFFFFFF, 200, 0, 600, 24) > 50);
    }

    @Test
    public void aPlayerSetUpAtAPlaceOnTheScreenStandsThere() throws Exception {
        startTheGame().pause();
        // The extra player (22) of a scene, at (300, 200): the frontend draws him where his setup
        // puts him, and projects nothing.
        Unit player = new Unit();
        player.setup(100, new int[] {1, 300, 200, 22, 22, 0}, false);
        assertEquals(300, player.screenX);
        assertEquals(200, player.screenY);
    }

    @Test
    public void aSoundTheMatchPlaysReachesAStartedPlayer() throws Exception {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        startTheGame();
        // A player for each sound of the pack, loaded in order: the whistle's first.
        assertEquals(8, players.size());
        MediaPlayer whistle = players.get(0);
        assertFalse(whistle.isPlaying());
        // Queued here, played by the loop's sound pump.
        GameUtil.playSound(7);
        for (int wait = 0; wait < 1500 && !whistle.isPlaying(); wait++) {
            Thread.sleep(20);
        }
        assertTrue(whistle.isPlaying());
    }
}
