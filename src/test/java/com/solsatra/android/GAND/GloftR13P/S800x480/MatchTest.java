package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.solsatra.android.GAND.GloftR13P.Start;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The match started from the game activity: it plays to full time, counts goals, takes the
 * user's touches and keys, restarts when the ball goes out, and pauses with the activity. Tests
 * that set up a moment of play pause the game's loop and play the frames themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MatchTest {
    /** Whole units in world terms. */
    private static final int UNIT = 256;

    private ActivityController<GloftR13P> game;

    @After
    public void stopTheGame() {
        GLLib.shutdown();
        GloftR13P.gameCore = null;
        GameUtil.halfLength = 180000;
    }

    private void startTheGame() {
        Intent intent = shadowOf(Robolectric.setupActivity(Start.class)).getNextStartedActivity();
        game = Robolectric.buildActivity(GloftR13P.class, intent).setup();
    }

    /**
     * The game started and its loop stopped by the activity's pause (which waits for the loop's
     * frame); the frames played here are of the loop's length, however long its last one took.
     */
    private void startPaused() {
        startTheGame();
        game.pause();
        GLLib.frameDt = 50;
    }

    private static void play(int frames) {
        for (int i = 0; i < frames; i++) {
            GLLib.frameCounter++;
            GameUtil.updateMatch();
        }
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /**
     * In open play, the ball last played by team's player in slot, now on its own at (x, y) units,
     * moving (dx, dy) units a frame.
     */
    static void ballFrom(int team, int slot, int x, int y, int dx, int dy) {
        Level.matchState = 0;
        Unit player = Level.teams[team].units[slot];
        player.startTurn();
        player.endTurn();
        Ball.placeBall(x * UNIT, y * UNIT);
        Ball.ball.velX = dx * UNIT;
        Ball.ball.velY = dy * UNIT;
    }

    @Test
    public void aMatchStartedFromTheActivityReachesFullTimeWithTheClockAdvancing() throws Exception {
        GameUtil.halfLength = 1500;
        startTheGame();
        assertEquals(0, GameUtil.getMatchMinute());
        assertTrue("second half", waitFor(() -> GameUtil.half == 2 && GameUtil.getMatchMinute() > 45, 60000));
        assertTrue("full time", waitFor(() -> Level.matchState == 5, 60000));
        assertEquals(90, GameUtil.getMatchMinute());
        assertEquals("90:00", GameUtil.matchClock());
    }

    @Test
    public void aGoalCountsWhenTheBallCrossesTheLineBetweenThePosts() throws Exception {
        startPaused();
        // Team 0 attacks the right goal in the first half.
        ballFrom(0, 9, 520, 10, 4, 0);
        for (int i = 0; i < 10 && Level.matchState == 0; i++) {
            play(1);
        }
        assertEquals(1, Level.teams[0].goals);
        assertEquals(0, Level.teams[1].goals);
        // The other team kicks off from the centre spot, where the goal's frame puts the ball.
        assertEquals(1, Level.matchState);
        assertEquals(1, Level.setPieceType);
        assertEquals(1, Level.setPieceSide);
        assertEquals(0, Ball.ball.posX);
    }

    @Test
    public void aTouchDragMovesTheUsersPlayer() throws Exception {
        startTheGame();
        assertTrue("kick-off taken", waitFor(() -> Level.matchState == 0, 30000));
        // Where the player stands on the screen, read while the loop (which projects too) is paused.
        game.pause();
        Unit user = Unit.selectedUnit;
        assertEquals(Level.teams[Level.userTeam], user.owner);
        int x = user.posX;
        int y = user.posY;
        // A drag from the player up the screen, held for 20 frames: he runs after the finger.
        GameUtil.project(x, y, 0);
        int fromX = GameUtil.projX - GameUtil.cameraX;
        int fromY = GameUtil.projY - GameUtil.cameraY;
        game.resume();
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        long start = GLLib.frameCounter;
        for (int step = 1; GLLib.frameCounter < start + 20; step++) {
            touch(MotionEvent.ACTION_MOVE, fromX, Math.max(20, fromY - 5 * step));
            Thread.sleep(50);
        }
        int ranY = y - user.posY;
        int ranX = GLLib.abs(user.posX - x);
        touch(MotionEvent.ACTION_UP, fromX, Math.max(20, fromY - 100));
        assertTrue("ran up " + ranY / UNIT, ranY > 15 * UNIT);
        assertTrue("and straight " + ranX / UNIT, ranX < ranY / 2);
    }

    @Test
    public void aHeldDirectionKeyMovesTheUsersPlayerThatWay() throws Exception {
        startTheGame();
        assertTrue("kick-off taken", waitFor(() -> Level.matchState == 0, 30000));
        Unit user = Unit.selectedUnit;
        int x = user.posX;
        int y = user.posY;
        // The device's left key, held for 20 frames, as the activity gets it.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        long start = GLLib.frameCounter;
        waitFor(() -> GLLib.frameCounter >= start + 20, 30000);
        int ranX = x - user.posX;
        int ranY = GLLib.abs(user.posY - y);
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertSame(user, Unit.selectedUnit);
        assertTrue("ran left " + ranX / UNIT, ranX > 15 * UNIT);
        assertTrue("and straight " + ranY / UNIT, ranY < ranX / 2);
    }

    private void touch(int action, int x, int y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        game.get().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theBallOverTheSidelineGivesTheOtherTeamAThrowInWhereItWentOut() throws Exception {
        startPaused();
        ballFrom(0, 5, 100, -330, 0, -3);
        for (int i = 0; i < 10 && Level.matchState != 3; i++) {
            play(1);
        }
        assertEquals(3, Level.matchState);
        assertEquals(3, Level.setPieceType);
        assertEquals(1, Level.setPieceSide);
        assertEquals(100, Ball.ball.posX / (double) UNIT, 1);
        assertEquals(-343, Ball.ball.posY / UNIT);
    }

    @Test
    public void theActivitysPausePausesTheGameAndItGoesOnAfterResume() throws Exception {
        GameUtil.halfLength = 9000;
        startTheGame();
        assertTrue(waitFor(() -> Level.matchState == 0 && GameUtil.getMatchMinute() > 0, 30000));
        game.pause();
        Thread.sleep(150);
        long frames = GLLib.frameCounter;
        String clock = GameUtil.matchClock();
        Thread.sleep(300);
        assertEquals(frames, GLLib.frameCounter);
        assertEquals(clock, GameUtil.matchClock());
        game.resume();
        assertTrue("frames go on", waitFor(() -> GLLib.frameCounter > frames + 3, 30000));
        assertTrue("so does the clock", !clock.equals(GameUtil.matchClock()));
    }
}
