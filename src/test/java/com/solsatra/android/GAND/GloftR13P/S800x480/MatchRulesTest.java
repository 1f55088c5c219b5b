package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.solsatra.android.GAND.GloftR13P.S800x480.MatchTest.ballFrom;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.solsatra.android.GAND.GloftR13P.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the match rests on, each at a moment of play set up in a match started from Start;
 * the activity's pause stops the game's loop and the test plays the frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MatchRulesTest {
    private static final int UNIT = 256;

    @Before
    public void startThePausedGame() throws Exception {
        Intent intent = shadowOf(Robolectric.setupActivity(Start.class)).getNextStartedActivity();
        Robolectric.buildActivity(GloftR13P.class, intent).setup().pause();
        // The pause waits for the loop's frame; the frames played here are of the loop's length,
        // however long its last one took.
        GLLib.frameDt = 50;
    }

    @After
    public void stopTheGame() {
        GLLib.shutdown();
        GloftR13P.gameCore = null;
        GameUtil.halfLength = 180000;
        GameUtil.difficulty = 0;
    }

    private static void play(int frames) {
        for (int i = 0; i < frames; i++) {
            GLLib.frameCounter++;
            GloftR13P.gameCore.gameUpdate();
        }
    }

    private static void playUntil(java.util.function.BooleanSupplier done, int frames) {
        for (int i = 0; i < frames && !done.getAsBoolean(); i++) {
            play(1);
        }
    }

    private static int units(int world) {
        return Math.round(world / (float) UNIT);
    }

    @Test
    public void overTheGoalLineWideOrOverTheBarIsAGoalKickOrACornerNotAGoal() {
        // Team 0 attacks the right goal. Its shot wide: a goal kick to team 1 at its goal-kick spot.
        ballFrom(0, 9, 525, 100, 4, 0);
        playUntil(() -> Level.matchState == 3, 20);
        assertEquals(4, Level.setPieceType);
        assertEquals(1, Level.setPieceSide);
        assertEquals(GameUtil.goalKickX, units(Ball.ball.posX));
        assertEquals(40, units(Ball.ball.posY));
        // Team 1's clearance over its own goal line: a corner to team 0 at that corner.
        ballFrom(1, 3, 525, -100, 4, 0);
        playUntil(() -> Level.matchState == 3, 20);
        assertEquals(5, Level.setPieceType);
        assertEquals(0, Level.setPieceSide);
        assertEquals(525, units(Ball.ball.posX));
        assertEquals(-334, units(Ball.ball.posY));
        // Between the posts but over the bar: no goal.
        ballFrom(0, 9, 525, 0, 4, 0);
        Ball.ball.posZ = (GameUtil.crossbarZ + 5) * UNIT;
        playUntil(() -> Level.matchState == 3, 20);
        assertEquals(0, Level.teams[0].goals);
        assertEquals(4, Level.setPieceType);
    }

    @Test
    public void aThrowInPutsTheOpponentsTenYardsOffAndTheTakerThrowsTheBallBackInThenPlayGoesOn() {
        ballFrom(1, 5, -200, 330, 0, 4);
        play(10);
        assertEquals(3, Level.matchState);
        Unit taker = Level.setPieceTaker;
        assertSame(Level.teams[0], taker.owner);
        assertSame(taker, Unit.activeUnit);
        for (Unit opponent : Level.teams[1].units) {
            assertTrue(GameUtil.distance(opponent.posX - Ball.ball.posX, opponent.posY - Ball.ball.posY) >= 91 * UNIT);
        }
        // Play goes on once he has thrown it: the ball is his, in the air inside the touch line.
        playUntil(() -> Level.matchState == 0, 100);
        assertEquals(0, Level.matchState);
        assertSame(taker, Unit.lastActive);
        assertTrue("y " + units(Ball.ball.posY), Ball.ball.posY < 337 * UNIT);
        assertTrue(Ball.ball.posZ > 20 * UNIT);
        // It flies on into the pitch, and no restart follows.
        int y = Ball.ball.posY;
        play(5);
        assertEquals(0, Level.matchState);
        assertTrue(Ball.ball.posY < y);
    }

    @Test
    public void theClockStopsForAGoalAndRunsAgainFromTheKickOff() {
        play(60);
        String before = GameUtil.matchClock();
        play(10);
        assertNotEquals(before, GameUtil.matchClock());
        ballFrom(0, 9, 530, 0, 2, 0);
        playUntil(() -> Level.matchState == 1, 20);
        String atTheGoal = GameUtil.matchClock();
        play(20);
        assertEquals(atTheGoal, GameUtil.matchClock());
        playUntil(() -> Level.matchState == 0, 60);
        play(10);
        assertNotEquals(atTheGoal, GameUtil.matchClock());
    }

    @Test
    public void atHalfTimeTheTeamsChangeEndsAndTheTeamThatDidNotKickOffKicksOff() {
        assertEquals(0, Level.setPieceSide);
        GameUtil.halfLength = 900;
        playUntil(() -> Level.matchState == 4, 200);
        assertEquals(45, GameUtil.getMatchMinute());
        playUntil(() -> GameUtil.half == 2, 200);
        assertEquals(1, Level.setPieceType);
        assertEquals(1, Level.setPieceSide);
        assertFalse(Level.teams[0].attacksRight);
        assertTrue(Level.teams[1].attacksRight);
        // Team 0's players line up in the right half now, and the right goal is team 1's to score in.
        assertTrue(Level.teams[0].units[1].posX > 0);
        ballFrom(1, 9, 530, 0, 2, 0);
        playUntil(() -> Level.matchState == 1, 20);
        assertEquals(1, Level.teams[1].goals);
        assertEquals(0, Level.setPieceSide);
        GameUtil.halfLength = 180000;
    }

    /**
     * In open play, team's player in slot standing at (x, y) units with the ball at his feet, facing
     * the goal his team attacks.
     */
    private static Unit withTheBall(int team, int slot, int x, int y) {
        Level.matchState = 0;
        Unit player = Level.teams[team].units[slot];
        player.posX = x * UNIT;
        player.posY = y * UNIT;
        player.faceDirection(Level.teams[team].goalDirection(2));
        Ball.placeBall(player.posX, player.posY);
        player.startTurn();
        return player;
    }

    /** Where a player stands on the screen, as the user sees it. */
    private static int[] onScreen(Unit unit) {
        GameUtil.project(unit.posX, unit.posY, 0);
        return new int[] {GameUtil.projX - GameUtil.cameraX, GameUtil.projY - GameUtil.cameraY};
    }

    @Test
    public void aTapOnATeamMatePassesToHim() {
        Unit user = withTheBall(0, 7, 100, 250);
        Unit mate = Level.teams[0].units[9];
        mate.posX = 180 * UNIT;
        mate.posY = 190 * UNIT;
        // The screen as the user sees it, the camera on the ball.
        play(1);
        assertSame(user, Unit.selectedUnit);
        int[] at = onScreen(mate);
        touch(at[0], at[1], 0, 0);
        playUntil(() -> Unit.activeUnit != user, 30);
        assertSame(mate, Level.passReceiver);
        // A pass along the ground (kick 0), his way.
        assertEquals(0, Ball.ballState);
        assertEquals(Unit.directionTo(mate.posX - user.posX, mate.posY - user.posY),
                Unit.directionTo(Ball.ball.targetX - user.posX, Ball.ball.targetY - user.posY));
    }

    @Test
    public void aSwipeAtGoalFromNearTheBoxIsADrivenShotThatCounts() {
        // Team 0 attacks the right goal.
        Unit user = withTheBall(0, 9, 340, 20);
        play(1);
        int[] at = onScreen(user);
        touch(at[0], at[1], 200, 0);
        // think(int)'s shot: phase 4, then its kick.
        playUntil(() -> user.unitType == 4, 10);
        assertEquals(4, user.unitType);
        playUntil(() -> Unit.activeUnit != user, 30);
        // A driven shot (kick 2 or 9), not a lob or a chip (1, 10), counted as a shot.
        assertTrue("kick " + Ball.ballState, Ball.ballState == 2 || Ball.ballState == 9);
        assertEquals(1, GameUtil.teamStat(0, 0));
        assertTrue(Ball.ball.velX > 0);
    }

    @Test
    public void aTapStraightUpPassesToTheTeamMateUpAndToTheLeft() {
        // Near the top touch line, the team-mate a little up and to his left (direction 7).
        Unit user = withTheBall(0, 7, 100, -280);
        Unit mate = Level.teams[0].units[9];
        mate.posX = 60 * UNIT;
        mate.posY = -320 * UNIT;
        play(1);
        GameUtil.project(user.posX, user.posY - 40 * UNIT, 0);
        touch(GameUtil.projX - GameUtil.cameraX, GameUtil.projY - GameUtil.cameraY, 0, 0);
        playUntil(() -> Unit.activeUnit != user, 30);
        assertSame(mate, Level.passReceiver);
    }

    @Test
    public void onAHarderLevelASwipeAtGoalFromNearTheBoxIsAShotToo() {
        // Above difficulty 1 the band the shot aims in starts from Unit's own table of widths.
        GameUtil.difficulty = 2;
        Unit user = withTheBall(0, 9, 340, 20);
        play(1);
        int[] at = onScreen(user);
        touch(at[0], at[1], 200, 0);
        playUntil(() -> Unit.activeUnit != user, 40);
        assertTrue("kick " + Ball.ballState, Ball.ballState == 2 || Ball.ballState == 9);
        assertEquals(1, GameUtil.teamStat(0, 0));
    }

    @Test
    public void aPlayerOffTheBallSupportsTheDeepestTeamMateInHisBandOfThePitch() {
        // Team 1 has the ball far off; team 0's player 4, in the middle third, takes up his place
        // by the team-mate there nearest his own goal: player 10, the last one found, at -500 units.
        withTheBall(1, 9, -250, 300);
        Unit player = Level.teams[0].units[4];
        Unit deepest = Level.teams[0].units[10];
        player.posX = 0;
        player.posY = 100 * UNIT;
        deepest.posX = -500 * UNIT;
        deepest.posY = 0;
        play(1);
        playUntil(() -> (GLLib.frameCounter + 4 & 15) == 0, 16);
        assertEquals(units(deepest.posX), units(player.targetX), 10);
    }

    @Test
    public void aShotAtGoalBringsTheKeepersDiveOrCatch() {
        // Team 1 attacks the left goal; its player with the ball in range shoots at the user's keeper.
        withTheBall(1, 9, -330, 0);
        Unit keeper = Level.teams[0].goalkeeper;
        playUntil(() -> keeper.unitType == 7, 60);
        assertEquals(7, keeper.unitType);
        assertTrue("shot " + Ball.ballState, Ball.ballState == 2 || Ball.ballState == 9);
        // He goes while the shot is still on its way, to meet it at his line, and resolveSave resolves
        // his save against its flight (as it does only while aimState is -1 or more), not the
        // pickup of a ball at his feet (prepareAttack, aimState -2).
        int away = GameUtil.distance(Ball.ball.posX - keeper.posX, Ball.ball.posY - keeper.posY);
        assertTrue("the ball " + away / UNIT + " units away", away > 18 * UNIT);
        assertTrue("aimState " + Unit.aimState, Unit.aimState >= -1);
        // A dive or a catch: the save actions resolveSave resolves against the ball.
        int action = keeper.actionCode;
        assertTrue("action " + action, action >= 100 && action <= 106 || action >= 113 && action <= 116 || action == 122 || action == 123);
    }

    @Test
    public void theUsersPlayerRunningAtTheGoalStopsAtItsMouth() {
        // While the players wait for the kick-off, the user's player runs at the right goal from
        // just in front of it (the run a drag gives: his heading, sub-phase 1, actionParam 3).
        Unit user = Unit.selectedUnit;
        user.posX = 515 * UNIT;
        user.posY = 0;
        user.faceDirection(2);
        user.setSubPhase(1);
        user.actionParam = 3;
        user.arrived = false;
        play(15);
        assertEquals(1, Level.matchState);
        assertSame(user, Unit.selectedUnit);
        assertTrue("x " + units(user.posX), user.posX > 525 * UNIT && user.posX <= (GameUtil.goalLineX + 2) * UNIT);
    }

    @Test
    public void aFoulInTheOwnBoxGivesAPenaltyOnTheSpotAtThatEndInEitherHalf() {
        // Team 0 defends the left goal in the first half, the right one in the second.
        Unit fouler = Level.teams[0].units[3];
        Level.matchState = 0;
        fouler.posX = -480 * UNIT;
        fouler.posY = 0;
        fouler.move(0);
        assertEquals(8, Level.setPieceType);
        assertEquals(1, Level.setPieceSide);
        assertEquals(GameUtil.homeSpotX, units(Ball.ball.posX));
        GameUtil.halfLength = 900;
        playUntil(() -> GameUtil.half == 2, 400);
        playUntil(() -> Level.matchState == 0, 100);
        fouler.posX = 480 * UNIT;
        fouler.posY = 0;
        fouler.move(0);
        assertEquals(8, Level.setPieceType);
        assertEquals(1, Level.setPieceSide);
        assertEquals(GameUtil.awaySpotX, units(Ball.ball.posX));
        assertEquals(0, units(Ball.ball.posY));
    }

    @Test
    public void aPlayerBookedTwiceIsSentOffAndLeavesTheMatch() {
        Level.matchState = 0;
        Unit player = Level.teams[0].units[5];
        player.posX = 100 * UNIT;
        player.posY = 200 * UNIT;
        // A first booking: a free kick to the other team, and he plays on.
        player.move(1);
        assertEquals(7, Level.setPieceType);
        playUntil(() -> Level.matchState == 0, 100);
        // The second: he is sent off. A throw-in to his team right by him is taken by another.
        player.move(1);
        assertEquals(7, Level.setPieceType);
        player.posX = 100 * UNIT;
        player.posY = 334 * UNIT;
        ballFrom(1, 9, 102, 336, 0, 3);
        playUntil(() -> Level.matchState == 3, 10);
        assertEquals(3, Level.setPieceType);
        assertEquals(0, Level.setPieceSide);
        assertNotSame(player, Level.setPieceTaker);
        // Nor does he move while the others play on.
        playUntil(() -> Level.matchState == 0, 100);
        play(20);
        assertEquals(100, units(player.posX));
        assertEquals(334, units(player.posY));
        assertNotSame(player, Unit.activeUnit);
    }

    @Test
    public void aPlayersStaminaFollowsTheDistanceHeHasRunInPlay() {
        // At 70 stamina (the built-in squads) a player tires a level for about every 2000 units run.
        playUntil(() -> busiest().energy > 2000 * UNIT, 6000);
        Unit most = busiest();
        assertTrue("ran " + units(most.energy), most.energy > 2000 * UNIT);
        assertTrue("health " + most.health, most.health >= 1);
        // Every player's stamina level is in his team's table.
        for (Level team : Level.teams) {
            for (Unit unit : team.units) {
                assertEquals(unit.health, team.staminaLevels[unit.slot]);
            }
        }
    }

    /** The player who has run farthest in play. */
    private static Unit busiest() {
        Unit most = null;
        for (Level team : Level.teams) {
            for (Unit unit : team.units) {
                if (most == null || unit.energy > most.energy) {
                    most = unit;
                }
            }
        }
        return most;
    }

    @Test
    public void aBallDroppingOntoAPlayerAtHeadHeightIsHeaded() {
        // A lob from team-mate 6 that comes down at 60 units' height on player 9.
        Level.matchState = 0;
        Unit passer = Level.teams[0].units[6];
        Unit player = Level.teams[0].units[9];
        passer.posX = -300 * UNIT;
        passer.posY = 0;
        player.posX = 0;
        player.posY = 0;
        // Team-mate 10, at the kick-off spot beside him, out of the way.
        Level.teams[0].units[10].posY = 100 * UNIT;
        passer.startTurn();
        passer.endTurn();
        Ball.placeBall(passer.posX + 5 * UNIT, 0);
        Ball.kick(1, player.posX, player.posY, 60 * UNIT, -1, -1);
        playUntil(() -> Ball.ballState != 1, 40);
        // He heads it (action 150): the ball is knocked on from above his head.
        assertEquals(150, player.actionCode);
        assertEquals(4, Ball.ballState);
        assertTrue("z " + units(Ball.ball.posZ), Ball.ball.posZ > 40 * UNIT);
        assertTrue(GameUtil.distance(Ball.ball.posX - player.posX, Ball.ball.posY - player.posY) < 10 * UNIT);
    }

    @Test
    public void aPlayerWhoTakesATeamMatesPassBeyondTheDefendersIsOffside() {
        // Team 0 attacks the right goal; team 1's defenders stand at about 380 to 400 units.
        Unit player = passArriving(460);
        playUntil(() -> Level.matchState != 0, 20);
        // He goes for it (occupy queues him as Unit.queuedHit) and takes it (startTurn): restart 6
        // to team 1, where he took it.
        assertEquals(6, Level.setPieceType);
        assertEquals(1, Level.setPieceSide);
        assertSame(player, Level.eventUnit);
        assertEquals(460, units(Ball.ball.posX), 5);
    }

    @Test
    public void aPlayerWhoTakesATeamMatesPassBehindTheDefendersPlaysOn() {
        // He stands behind team 1's second-last player: he takes it and play goes on.
        Unit player = passArriving(340);
        playUntil(() -> Unit.activeUnit != null || Level.matchState != 0, 20);
        assertSame(player, Unit.activeUnit);
        play(5);
        assertEquals(0, Level.matchState);
        assertEquals(0, Level.restarts[6]);
    }

    /** Team 0's player 6 has passed to player 9, x units up the pitch: the ball reaches him from behind. */
    private static Unit passArriving(int x) {
        Level.matchState = 0;
        Unit passer = Level.teams[0].units[6];
        Unit player = Level.teams[0].units[9];
        passer.posX = 250 * UNIT;
        passer.posY = 0;
        player.posX = x * UNIT;
        player.posY = 60 * UNIT;
        passer.startTurn();
        passer.endTurn();
        Ball.placeBall(player.posX - 3 * UNIT, player.posY);
        Ball.kick(0, player.posX, player.posY, 0, -1, -1);
        return player;
    }

    @Test
    public void theUsersKeeperWithTheBallIsLeftToTheUserNotPlayedByTheAi() {
        // The user's keeper, his selected player, with the ball at his feet in his box.
        Unit keeper = withTheBall(0, 0, -490, 0);
        keeper.select();
        // Longer than the AI holds the ball in its own keeper's hands: nobody plays it for him.
        play(100);
        assertSame(keeper, Unit.selectedUnit);
        assertSame(keeper, Unit.activeUnit);
        assertEquals(-490, units(keeper.posX));
        assertEquals(0, units(keeper.posY));
    }

    @Test
    public void theKeepersKickOutOfHisHandsToAFarTeamMateCarriesFartherThanALob() {
        // Team 1's outfield players wait farther up the pitch than any kick carries; its keeper
        // catches team 0's shot.
        for (int slot = 1; slot < 11; slot++) {
            Level.teams[1].units[slot].posX = -300 * UNIT;
        }
        Unit keeper = Level.teams[1].goalkeeper;
        withTheBall(0, 9, 330, 0);
        playUntil(() -> keeper.unitType == 8, 100);
        assertEquals(8, keeper.unitType);
        // After a moment he kicks it out of his hands to one of them (actTurn's lob by a keeper, the
        // kick Ball lengthens while Unit.inSpecialMove is set) ...
        playUntil(() -> Ball.ballState == 1, 100);
        assertEquals(1, Ball.ballState);
        assertSame(keeper, Unit.focusTarget);
        int x = keeper.posX;
        // ... and it comes down past the punt's length (384 + 120 units), farther than the longest
        // lob (held to 384) carries it, about 475 units.
        playUntil(() -> Ball.ball.posZ <= UNIT && Ball.ball.velZ <= 0, 200);
        assertTrue("from " + units(x) + " to " + units(Ball.ball.posX), x - Ball.ball.posX > 504 * UNIT);
    }

    /** A touch at screen (x, y), moved by (dx, dy), let go after two frames. */
    private static void touch(int x, int y, int dx, int dy) {
        GLLib.pointerStartX = x;
        GLLib.pointerStartY = y;
        GLLib.pointerX = x + dx;
        GLLib.pointerY = y + dy;
        GLLib.pointerDown = GLLib.pointerTapped = true;
        play(1);
        GLLib.pointerTapped = false;
        play(1);
        GLLib.pointerDown = false;
        GLLib.pointerLifted = true;
        play(1);
        GLLib.pointerLifted = false;
    }
}
