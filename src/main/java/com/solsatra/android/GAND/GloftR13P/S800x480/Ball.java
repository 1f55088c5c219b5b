/*
 * Simulates the football's flight and draws the scene objects, which share this one class: setup
 * picks an object's kind by type, and players and officials are handled as Unit through casts.
 * Static state holds the single ball, its physics parameters and a 200-point predicted flight
 * (trajX, trajY, trajZ), which computeTrajectory fills after kick, keeperSave or bounce by running
 * stepPhysics on a saved and restored ball. Each frame, update runs updatePosition for the ball,
 * which replays the next trajectory point and applies the out-of-play and goal rules. It then runs
 * updateBall, which turns the following point into velocity, runs the goal, obstacle and fence
 * collisions and may rebuild the trajectory. Positions are fixed point with 8 fractional bits, so
 * a whole unit is 256; drawing goes through draw, which sends each object to drawDecor or
 * drawActor.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Graphics;
import app.lcdui.Image;

public class Ball
{
	/**
	 * Only the animation offsets are reset; type and anim stay unset until setup runs, and drawing
	 * or animating needs that anim first.
	 */
	public Ball ()
	{
		resetAnimOffsets();
	}

	/**
	 * Puts the ball at rest on the ground at (x, y). State 6 is the state in which updatePosition
	 * integrates velocity instead of reading trajectory points, and in which updateBall makes the
	 * target follow the ball.
	 */
	public static void placeBall (int x, int y)
	{
		Ball.ball.posX = x;
		Ball.ball.posY = y;
		Ball.ball.posZ = 0;
		Ball.ball.velX = 0;
		Ball.ball.velY = 0;
		Ball.ball.velZ = 0;
		Ball.ballState = 6;
	}

	/**
	 * Allocates fresh 568-slot object tables and zeroes the counters. releaseObjects drops these
	 * tables, so this must run again before objects or sortedObjects are indexed.
	 */
	public static void initObjects ()
	{
		Ball.objects = new Ball[568];
		Ball.sortedObjects = new Ball[568];
		Ball.objectCount = 0;
		Ball.sortedCount = 0;
		Ball.visibleCount = 0;
		GameUtil.objectCounter = 0;
	}

	/**
	 * The linesmen array itself is kept and only its two entries are nulled, so setup's case 102
	 * can fill them again in order: referee first, then left, then right.
	 */
	public static void releaseObjects ()
	{
		// 释放对象
		Ball.objects = null;
		Ball.ball = null;
		Ball.firstMarker = null;
		Ball.secondMarker = null;
		Ball.thirdMarker = null;
		Ball.fourthMarker = null;
		Ball.effectObject = null;
		Ball.overlayObject = null;
		Ball.postSpark = null;
		Ball.referee = null;
		Ball.decorObject = null;
		Ball.hudObject = null;
		Ball.extraPlayer = null;
		Ball.sortedObjects = null;
		Ball.linesmen[Ball.leftLinesman] = null;
		Ball.linesmen[Ball.rightLinesman] = null;
		Ball.rightGoal = null;
		Ball.leftGoal = null;
	}

	/**
	 * Both goals are covered by taking GLLib.abs of x. The goal bounds in GameUtil are whole
	 * units, so each is shifted left by 8 to compare with the fixed-point position.
	 */
	public static boolean isBallInGoal ()
	{
		// The ball counts as in only when strictly between the goal line and the back plane,
		// strictly between the posts and below the crossbar. The x test goes through GLLib.abs,
		// while y and z are compared as they are.
		return GLLib.abs(Ball.ball.posX) > GameUtil.goalLineX << 8 && GLLib.abs(Ball.ball.posX) < GameUtil.goalBackX << 8 && Ball.ball.posY > GameUtil.goalMinY << 8 && Ball.ball.posY < GameUtil.goalMaxY << 8 && Ball.ball.posZ < GameUtil.crossbarZ << 8;
	}

	/**
	 * The sign of x picks the goal: positive x checks the right goal, zero or negative the left.
	 * Any one of three tests makes the ball outside: at or in front of the goal line, above the
	 * crossbar, or beyond goalMaxY.
	 */
	public static boolean isBallOutsideGoal ()
	{
		boolean outside = false;
		if (Ball.ball.posX > 0) {
			if (Ball.ball.posX <= GameUtil.goalLineX << 8 || Ball.ball.posZ > GameUtil.crossbarZ << 8 || Ball.ball.posY > GameUtil.goalMaxY << 8) {
				outside = true;
			}
		}
		else if (Ball.ball.posX >= -(GameUtil.goalLineX << 8) || Ball.ball.posY > GameUtil.goalMaxY << 8 || Ball.ball.posZ > GameUtil.crossbarZ << 8) {
			outside = true;
		}
		return outside;
	}

	// 检测球与球门（门柱、横梁、球网）的碰撞，左侧球门镜像到右侧处理
	private void checkGoalCollision ()
	{
		// The left goal is handled by negating the x position, velocity, direction and current
		// trajectory x, so every plane test below needs only the right goal's positive
		// coordinates. The same four values are negated back after the loop, and the two blocks
		// must stay in step.
		boolean mirrored = false;
		if (posX < 0) {
			mirrored = true;
		}
		if (mirrored)
			velX = -velX;
		if (mirrored)
			posX = -posX;
		if (mirrored)
			Ball.dirX = -Ball.dirX;
		if (mirrored)
			Ball.trajX[Ball.trajIndex] = -Ball.trajX[Ball.trajIndex];
		// -1 means no contact this frame. 0 and 1 are the goalMinY and goalMaxY side (side net or
		// post), and 2 is the crossbar, back net or the bar's front face. The value later decides
		// whether the trajectory is rebuilt and which goal animation plays.
		Ball.postHitSide = -1;
		// backNetX is the x of the back net plane. Before the ball has been inside, it is the outer
		// plane goalOuterX. Once the ball has been inside, it is the inner plane goalBackX. This
		// method never clears enteredGoal.
		int backNetX = GameUtil.goalBackX << 8;
		if (!Ball.enteredGoal) {
			if (Ball.isBallInGoal()) {
				Ball.enteredGoal = true;
				backNetX = GameUtil.goalBackX << 8;
			} else {
				backNetX = GameUtil.goalOuterX << 8;
			}
		}
		// The loop runs while the ball is beyond the goal line, or within 47 units (12032) in
		// front of it and not moving away (velX >= 0). Each contact that changes velocity
		// continues, so the new velocity is tested against every plane again. A pass with no
		// contact breaks out.
		while (posX > (GameUtil.goalLineX << 8) - 12032
				&& (posX >= GameUtil.goalLineX << 8 || velX >= 0)) {
			// This first block only raises GameUtil.postHit. It fires when an incoming ball
			// crosses the goal line within 30 units (0x1e00) inside either post, or anywhere in
			// the mouth above 20 units (5120). Nothing bounces here, but intersectPlane also snaps
			// the position beside the plane whenever it reports a hit.
			if (velX > 0) {
				if (intersectPlane(3, GameUtil.goalLineX << 8,
						(GameUtil.postWidth << 7) + (GameUtil.goalMinY << 8),
						(GameUtil.goalMinY << 8) + (GameUtil.postWidth << 7)
								+ 0x1e00, GameUtil.crossbarZ << 8, 0)) {
					GameUtil.postHit = true;
				} else if (intersectPlane(3, GameUtil.goalLineX << 8,
						(GameUtil.goalMaxY << 8) - (GameUtil.postWidth << 7)
								- 0x1e00, -(GameUtil.postWidth << 7)
								+ (GameUtil.goalMaxY << 8), GameUtil.crossbarZ << 8, 0)
						|| intersectPlane(3, GameUtil.goalLineX << 8, GameUtil.goalMinY << 8,
								GameUtil.goalMaxY << 8, GameUtil.crossbarZ << 8, 5120)) {
					GameUtil.postHit = true;
				}
			}
			// The side net at goalMinY spans x from just behind the post to the back net, padded
			// by 3 units (0x300), and z from 0 to the crossbar. Factor 16 leaves 1/16 of the
			// speed, so the ball drops dead against the net.
			if (intersectPlane(2, GameUtil.goalMinY << 8,
					(GameUtil.goalLineX << 8) + (GameUtil.postWidth << 7)
							- 0x300,
					0x300 + backNetX, GameUtil.crossbarZ << 8,
					0)) {
				Ball.bounce(2, GameUtil.goalMinY, 16);
				Ball.postHitSide = 0;
				continue;
			}
			if (intersectPlane(2, GameUtil.goalMaxY << 8,
					(GameUtil.goalLineX << 8) + (GameUtil.postWidth << 7)
							- 0x300,
					0x300 + backNetX, GameUtil.crossbarZ << 8,
					0)) {
				Ball.bounce(2, GameUtil.goalMaxY, 128);
				Ball.postHitSide = 1;
				continue;
			}
			// The roof plane sits at crossbar height, slightly wider than the mouth by one post
			// width on each side. A ball rising into it from below keeps 1/16 and the loop
			// continues. A ball dropping onto it is scaled by 400/256, about 1.56, and the loop
			// ends.
			if (intersectPlane(1, GameUtil.crossbarZ << 8, (GameUtil.postWidth << 7)
					+ (GameUtil.goalLineX << 8),
					backNetX, (GameUtil.goalMaxY << 8)
							+ (GameUtil.postWidth << 8),
					(GameUtil.goalMinY << 8)
							- (GameUtil.postWidth << 8))) {
				if (velZ > 0) {
					Ball.bounce(1, GameUtil.crossbarZ, 16);
					Ball.postHitSide = 2;
					continue;
				}
				Ball.bounce(1, GameUtil.crossbarZ, 400);
				Ball.postHitSide = 2;
				break;
			}
			// This is the back net at backNetX, with the same 1/16 damping as the side nets.
			if (intersectPlane(3, backNetX, GameUtil.goalMinY << 8,
					GameUtil.goalMaxY << 8,
					GameUtil.crossbarZ << 8, 0)) {
				Ball.bounce(3, backNetX, 16);
				Ball.postHitSide = 2;
				continue;
			}
			// With the ball moving inward, the goal line is tested in a band one post width high
			// around crossbarZ, which is the bar's front face. It bounces with factor 200, about
			// 0.78, and the post spark is placed at the projected ball position before the rebound
			// is randomised.
			if (velX > 0) {
				if (intersectPlane(3, GameUtil.goalLineX << 8,
						GameUtil.goalMinY << 8,
						GameUtil.goalMaxY << 8,
						(GameUtil.postWidth << 7)
								+ (GameUtil.crossbarZ << 8),
						(GameUtil.crossbarZ << 8)
								- (GameUtil.postWidth << 7))) {
					Ball.bounce(3, GameUtil.goalLineX, 200);
					GameUtil.project(Ball.ball.posX, Ball.ball.posY,
							Ball.ball.posZ);
					Ball.postSpark.screenX = GameUtil.projX;
					Ball.postSpark.screenY = GameUtil.projY;
					GameUtil.postSparkVisible = true;
					Ball.postSpark.setAnimation(1, true);
					Ball.postHitSide = 2;
					// The rebound is then randomised. speed holds the speed in the x/z plane. velX
					// becomes a random value between velX or -velX and half of velX. The rest of speed
					// goes into velZ, with a random sign.
					int speed = GameUtil.distance(
							velX, velZ);
					if (GameUtil.random(0, 1) == 0) {
						velX = GameUtil.random(velX,
								velX >> 1);
					} else {
						velX = GameUtil.random(-velX,
								velX >> 1);
					}
					velZ = speed - GLLib.abs(velX);
					if (GameUtil.random(0, 1) == 0) {
						velZ = -velZ;
					}
					// The direction is refreshed from Unit.offsetX/Y after Unit.setMoveVector(256,
					// ...) with the new velocity, so later deceleration follows the rebound rather
					// than the old path.
					Unit.setMoveVector(256, Ball.ball.velX,
							Ball.ball.velY);
					Ball.dirX = Unit.offsetX;
					Ball.dirY = Unit.offsetY;
					// If velX is still positive and the next step would leave the ball at or in
					// front of the goal line, it is placed one unit beyond the line, in the
					// still-mirrored frame.
					if (velX > 0
							&& posX + Ball.ball.velX >> 8 <= GameUtil.goalLineX) {
						posX = GameUtil.goalLineX + 1 << 8;
					}
					// Sound 24 plays for every bar or post contact. Commentary adds sound 48 when
					// this object's teamIndex is the non-user team and sound 49 otherwise.
					GameUtil.playSound(24);
					if (teamIndex == 1 - Level.userTeam && Level.commentary != 0) {
						GameUtil.playSound(48);
					} else if (Level.commentary != 0) {
						GameUtil.playSound(49);
					}
					continue;
				}
				// These are the post faces: a band one post width wide centred on goalMinY or
				// goalMaxY, at full height on the goal line. A hit counts in GameUtil.postHits and
				// bounces with 200. The side is then found by re-testing the goalMinY band.
				if (intersectPlane(3, GameUtil.goalLineX << 8,
						(GameUtil.goalMinY << 8)
								- (GameUtil.postWidth << 7),
						(GameUtil.postWidth << 7)
								+ (GameUtil.goalMinY << 8),
						GameUtil.crossbarZ << 8, 0)
						|| intersectPlane(3, GameUtil.goalLineX << 8,
								(GameUtil.goalMaxY << 8)
										- (GameUtil.postWidth << 7),
								(GameUtil.postWidth << 7)
										+ (GameUtil.goalMaxY << 8),
								GameUtil.crossbarZ << 8, 0)) {
					GameUtil.postHits++;
					Ball.bounce(3, GameUtil.goalLineX, 200);
					GameUtil.project(Ball.ball.posX, Ball.ball.posY,
							Ball.ball.posZ);
					Ball.postSpark.screenX = GameUtil.projX;
					Ball.postSpark.screenY = GameUtil.projY;
					GameUtil.postSparkVisible = true;
					Ball.postSpark.setAnimation(1, true);
					if (intersectPlane(3, GameUtil.goalLineX << 8,
							(GameUtil.goalMinY << 8)
									- (GameUtil.postWidth << 7),
							(GameUtil.postWidth << 7)
									+ (GameUtil.goalMinY << 8),
							GameUtil.crossbarZ << 8, 0)) {
						Ball.postHitSide = 0;
					} else {
						Ball.postHitSide = 1;
					}
					// The horizontal speed is shared between x and y. velX keeps its size with a
					// random sign, and velY gets the rest, also with a random sign. For example,
					// speed 500 and velX -300 give velY of +200 or -200.
					int speed = GameUtil.distance(
							velX, velY);
					if (GameUtil.random(0, 1) == 0) {
						velX = -velX;
					}
					velY = speed - GLLib.abs(velX);
					if (GameUtil.random(0, 1) == 0) {
						velY = -velY;
					}
					Unit.setMoveVector(256, Ball.ball.velX,
							Ball.ball.velY);
					Ball.dirX = Unit.offsetX;
					Ball.dirY = Unit.offsetY;
					if (velX > 0
							&& posX + Ball.ball.velX >> 8 <= GameUtil.goalLineX) {
						posX = GameUtil.goalLineX + 1 << 8;
					}
					GameUtil.playSound(24);
					if (teamIndex == 1 - Level.userTeam && Level.commentary != 0) {
						GameUtil.playSound(48);
					} else if (Level.commentary != 0) {
						GameUtil.playSound(49);
					}
					continue;
				}
			}
			// No surface was touched in this pass, so the loop ends.
			break;
		}
		if (mirrored) {
			velX = -velX;
		}
		if (mirrored) {
			posX = -posX;
		}
		if (mirrored) {
			Ball.dirX = -Ball.dirX;
		}
		if (mirrored) {
			Ball.trajX[Ball.trajIndex] = -Ball.trajX[Ball.trajIndex];
		}
		// A contact rebuilds the trajectory from the corrected position and velocity. This runs
		// after un-mirroring, so the stored points are in real coordinates.
		if (postHitSide != -1) {
			computeTrajectory(-1, 0);
		}
		if (postHitSide != -1) {
			Ball goal;
			// The goal on the ball's side plays a hit animation: 12 for the goalMinY side, 14 for
			// the goalMaxY side, 2 otherwise. Add 1 for the right goal and 4 per pitch type. For
			// example, a crossbar hit on the right goal on pitch type 1 plays 2 + 1 + 4 = 7.
			if (posX < 0) {
				goal = leftGoal;
			} else {
				goal = rightGoal;
			}
			int animId = 2;
			if (postHitSide == 0) {
				animId = 12;
			} else if (postHitSide == 1) {
				animId = 14;
			}
			goal.playAnimation(animId + (posX < 0 ? 0 : 1) + GameUtil.pitchType * 4,
					true, false);
		}
	}

	/**
	 * Chooses a friction magnitude and splits it along dirX/dirY into decelX/decelY. A slow ball
	 * (speed up to 4 units, 1024) uses a fixed 24 in state 4 or 32 otherwise. State 5, and the
	 * unbounced states 1 and 10, keep the ground or air friction instead.
	 */
	private void updateDeceleration ()
	{
		int friction = 0;
		if (GameUtil.distance(velX, velY) <= 1024
				&& (Ball.ballState != 1 && Ball.ballState != 10 || Ball.bounced)
				&& Ball.ballState != 5) {
			if (Ball.ballState == 4) {
				friction = 24;
			} else {
				friction = 32;
			}
		} else {
			if (posZ <= 0) {
				friction = Ball.groundFriction;
			} else {
				friction = Ball.airFriction;
			}
			// A clamped pass or shot (state 2 or 9) that is already past its target in GLLib.abs x
			// terms decelerates at 60 percent.
			if ((Ball.ballState == 2 || Ball.ballState == 9) && Ball.distanceClamped
					&& GLLib.abs(posX) > GLLib.abs(targetX)) {
				friction = friction * 6 / 10;
			}
		}
		// For example, a 45-degree direction (181, 181) with friction 64 gives 181 * 64 >> 8 = 45
		// per axis. Pitch type 1 then makes that 45 * 11 / 10 = 49.
		decelX = clampDeceleration(Ball.dirX * friction >> 8);
		decelY = clampDeceleration(friction * Ball.dirY >> 8);
		if (GameUtil.pitchType == 1) {
			decelX = decelX * 11 / 10;
			decelY = decelY * 11 / 10;
		} else if (GameUtil.pitchType == 2) {
			decelX = decelX * 9 / 10;
			decelY = decelY * 9 / 10;
		}
	}

	/**
	 * Subtracts decelX/decelY from velocity. When an axis is already within one step of stopping
	 * in the direction dirX/dirY points, it is set to zero instead, so friction never flips its
	 * sign. For example, dirX 200, velX 40 and decelX 45 give velX 0. With dirX 0 the axis always
	 * becomes 0.
	 */
	private void applyDeceleration ()
	{
		if (Ball.dirX >= 0 && velX <= decelX || Ball.dirX <= 0
				&& velX >= decelX) {
			velX = 0;
		} else {
			velX -= decelX;
		}
		if (Ball.dirY >= 0 && velY <= decelY || Ball.dirY <= 0
				&& velY >= decelY) {
			velY = 0;
		} else {
			velY -= decelY;
		}
	}

	// 模拟到落地，求出落点作为新的目标点
	private void updateLandingTarget ()
	{
		// For an airborne ball outside state 0, this runs the flight forward on the live fields:
		// one free step, then gravity and deceleration until z reaches 0. The x/y reached there
		// becomes the target, and the six position and velocity values are then put back.
		// decelX/decelY keep the last simulated values.
		if (Ball.ballState != 0 && (this.posZ > 0 || this.velZ != 0)) {
			int savedX = this.posX;
			int savedY = this.posY;
			int savedZ = this.posZ;
			int savedVelX = this.velX;
			int savedVelY = this.velY;
			int savedVelZ = this.velZ;
			this.posX += this.velX;
			this.posY += this.velY;
			this.posZ += this.velZ;
			decelX = Ball.dirX * Ball.airFriction >> 8;
			decelY = Ball.dirY * Ball.airFriction >> 8;
			while (this.posZ > 0) {
				this.velZ -= gravity;
				updateDeceleration();
				applyDeceleration();
				this.posX += this.velX;
				this.posY += this.velY;
				this.posZ += this.velZ;
			}
			targetX = this.posX;
			targetY = this.posY;
			this.posX = savedX;
			this.posY = savedY;
			this.posZ = savedZ;
			this.velX = savedVelX;
			this.velY = savedVelY;
			this.velZ = savedVelZ;
		} else {
			// A grounded ball, or any ball in state 0, takes the trajectory point nine steps ahead
			// as its target. updatePosition stops trajIndex at 189, so index + 9 stays inside the
			// 200 points.
			targetX = Ball.trajX[Ball.trajIndex + 9];
			targetY = Ball.trajY[Ball.trajIndex + 9];
		}
		targetDirty = false;
	}

	/**
	 * This is a debug overlay. It draws the trajectory points, a line from entry 1 to entry 40, a
	 * 100-unit line through the defending goalkeeper, and the defending team's offside line
	 * (Level.lineX) spanning y ±337 units (86272).
	 */
	public static void drawTrajectoryDebug (Graphics g)
	{
		GLLib.setColor(16711680);
		int lastY = 0;
		int lastX = 0;
		for (int n = 0; n < Ball.trajX.length; n++) {
			GameUtil.project(Ball.trajX[n], Ball.trajY[n], Ball.trajZ[n]);
			int sx = GameUtil.projX;
			int sy = GameUtil.projY;
			// Drawing stops at the first point that projects to the same screen pixel as the
			// previous one, for example the repeated points computeTrajectory writes once the ball
			// has stopped.
			if (sx == lastX && sy == lastY) {
				break;
			}
			// The point equal to Unit.aimX/Y/Z is drawn in a distinct colour. Every fifth point
			// gets an 8-pixel tick instead of a 4-pixel one.
			if (Unit.aimX == Ball.trajX[n] && Unit.aimY == Ball.trajY[n]
					&& Unit.aimZ == Ball.trajZ[n]) {
				GLLib.setColor(16711680);
			} else {
				GLLib.setColor(65280);
			}
			if (n % 5 == 0) {
				GLLib.drawLine(sx - GameUtil.cameraX,
						sy - 4 - GameUtil.cameraY, sx
								- GameUtil.cameraX, sy
								+ 4 - GameUtil.cameraY);
			} else {
				GLLib.drawLine(sx - GameUtil.cameraX,
						sy - 2 - GameUtil.cameraY, sx
								- GameUtil.cameraX, sy
								+ 2 - GameUtil.cameraY);
			}
			if (n == 0) {
				lastY = sy;
				lastX = sx;
			} else {
				GLLib.drawLine(sx - GameUtil.cameraX, sy
						- GameUtil.cameraY, lastX
						- GameUtil.cameraX, lastY
						- GameUtil.cameraY);
				lastY = sy;
				lastX = sx;
			}
		}
		GLLib.setColor(16776960);
		GameUtil.project(Ball.trajX[1], Ball.trajY[1], 0);
		int startX = GameUtil.projX;
		int startY = GameUtil.projY;
		GameUtil.project(Ball.trajX[40], Ball.trajY[40],
				0);
		int endX = GameUtil.projX;
		int endY = GameUtil.projY;
		GLLib.setColor(16711680);
		GLLib.drawLine(startX - GameUtil.cameraX, startY
				- GameUtil.cameraY, endX
				- GameUtil.cameraX, endY
				- GameUtil.cameraY);
		int keeperX = Level.defendingTeam.goalkeeper.posX;
		int keeperY = Level.defendingTeam.goalkeeper.posY;
		// The keeper segment reaches 100 units (25600) each way in x and y. It is drawn on one
		// diagonal when the heading is 5 and on the other diagonal for any other heading.
		if (Level.defendingTeam.goalkeeper.heading == 5) {
			GameUtil.project(keeperX + 25600, keeperY
							+ 25600, 0);
			int fromX = GameUtil.projX;
			int fromY = GameUtil.projY;
			GameUtil.project(
					keeperX - 25600,
					keeperY - 25600, 0);
			int toX = GameUtil.projX;
			int toY = GameUtil.projY;
			GLLib.drawLine(fromX
					- GameUtil.cameraX, fromY
					- GameUtil.cameraY, toX
					- GameUtil.cameraX, toY
					- GameUtil.cameraY);
		} else {
			GameUtil.project(keeperX - 25600,
					keeperY + 25600, 0);
			int fromX = GameUtil.projX;
			int fromY = GameUtil.projY;
			GameUtil.project(
					keeperX + 25600,
					keeperY - 25600, 0);
			int toX = GameUtil.projX;
			int toY = GameUtil.projY;
			GLLib.drawLine(fromX
					- GameUtil.cameraX, fromY
					- GameUtil.cameraY, toX
					- GameUtil.cameraX, toY
					- GameUtil.cameraY);
		}
		// The result of GLLib.segmentsCross is not kept. The code then reads GLLib.crossX/crossY
		// and draws a line from that point to the keeper.
		if (Level.defendingTeam.goalkeeper.heading == 5 || Level.defendingTeam.goalkeeper.heading == 1) {
			GLLib.segmentsCross(Ball.trajX[1] >> 8,
					Ball.trajY[1] >> 8, Ball.trajX[40]
							>> 8, Ball.trajY[40] >> 8,
					(keeperX >> 8) + 100,
					(keeperY >> 8) + 100,
					(keeperX >> 8) - 100,
					(keeperY >> 8) - 100);
		} else {
			GLLib.segmentsCross(Ball.trajX[1] >> 8,
					Ball.trajY[1] >> 8, Ball.trajX[40]
							>> 8, Ball.trajY[40] >> 8,
					(keeperX >> 8) - 100,
					(keeperY >> 8) + 100,
					(keeperX >> 8) + 100,
					(keeperY >> 8) - 100);
		}
		GameUtil.project(keeperX,
				keeperY, 0);
		int keeperScreenX = GameUtil.projX;
		int keeperScreenY = GameUtil.projY;
		GameUtil.project(GLLib.crossX << 8,
				GLLib.crossY << 8, 0);
		int pointX = GameUtil.projX;
		int pointY = GameUtil.projY;
		GLLib.drawLine(pointX
				- GameUtil.cameraX, pointY
				- GameUtil.cameraY, keeperScreenX
				- GameUtil.cameraX, keeperScreenY
				- GameUtil.cameraY);
		// Level.lineX holds one line per side. Index 0 is used when the defending team attacks
		// right, and index 1 otherwise.
		int offsideX = Level.lineX[Level.defendingTeam.attacksRight ? 0 : 1];
		GameUtil.project(offsideX,
				86272, 0);
		int lineTopX = GameUtil.projX;
		int lineTopY = GameUtil.projY;
		GameUtil.project(offsideX,
				-86272, 0);
		int lineBottomX = GameUtil.projX;
		int lineBottomY = GameUtil.projY;
		GLLib.setColor(65280);
		GLLib.drawLine(lineTopX - GameUtil.cameraX,
				lineTopY - GameUtil.cameraY, lineBottomX
						- GameUtil.cameraX, lineBottomY
						- GameUtil.cameraY);
	}

	/**
	 * Before dribbleEndTime, the ball is steered toward a lead point ahead of the unit: the unit's
	 * position plus its step plus Unit.offsetX/Y from Unit.setVelocity(1280, heading). moveTo
	 * makes the ball arrive when the time runs out. After that, the ball takes the unit's
	 * velocity, any upward velZ is turned downward, deceleration is cleared and state 7 is set.
	 */
	protected static void dribble (Unit unit)
	{
		if (GLLib.frameCounter < Ball.dribbleEndTime) {
			int time = (int) (Ball.dribbleEndTime - GLLib.frameCounter);
			Unit.setVelocity(1280,
					unit.heading);
			Ball.moveTo(unit.posX
					+ Unit.offsetX + unit.velX,
					unit.posY
							+ Unit.offsetY
							+ unit.velY, time);
		} else {
			Ball.ball.velX = unit.velX;
			Ball.ball.velY = unit.velY;
			if (Ball.ball.velZ > 0) {
				Ball.ball.velZ = -Ball.ball.velZ;
			}
			Ball.ball.decelX = 0;
			Ball.ball.decelY = 0;
			if (unit.actionCode == 0) {
				Unit.setVelocity(1536,
						unit.heading);
			} else if (unit.stateTimer % 12 < 3) {
				Unit.setVelocity(1536,
						unit.heading);
			} else if (unit.stateTimer % 12 >= 3
					&& unit.stateTimer % 12 < 6) {
				Unit.setVelocity(1792,
						unit.heading);
			} else if (unit.stateTimer % 12 >= 6
					&& unit.stateTimer % 12 < 9) {
				Unit.setVelocity(1536,
						unit.heading);
			} else {
				Unit.setVelocity(1280,
						unit.heading);
			}
			// Only in match state 0 is the ball placed at the lead point. Unit.softTouch halves
			// the lead offset.
			if (Level.matchState == 0) {
				Ball.ball.posX = unit.posX
						+ Unit.offsetX;
				Ball.ball.posY = unit.posY
						+ Unit.offsetY;
				if (Unit.softTouch) {
					Ball.ball.posX = unit.posX
							+ (Unit.offsetX >> 1);
					Ball.ball.posY = unit.posY
							+ (Unit.offsetY >> 1);
				}
			}
			Ball.ballState = 7;
		}
	}

	/**
	 * One physics step that does not advance x, y or z; callers add velocity to position
	 * afterwards. It handles ground contact, then gravity, then deceleration. A falling ball at or
	 * below ground bounces if velZ is below -256: it keeps 1/4 on non-zero pitch types, otherwise
	 * 1/2, or 1/3 for shots in state 2 or 9 when Unit.shotVariance is 3 or more.
	 */
	private void stepPhysics ()
	{
		if (velZ < 0 && posZ <= 0) {
			if (Ball.ballState == 0 ? velZ < -256 : velZ < -256) {
				if (GameUtil.pitchType != 0) {
					velZ = -(velZ >> 2);
				} else if (Ball.ballState == 2
						|| Ball.ballState == 9) {
					if (Unit.shotVariance < 3) {
						velZ = -(velZ >> 1);
					} else {
						velZ = -(velZ / 3);
					}
				} else {
					velZ = -(velZ >> 1);
				}
				// Outside states 0 and 5, a bounce also feeds part of the new upward speed into
				// horizontal speed along dirX/dirY: 1/8 of velZ for states 1 and 10, 1/4
				// otherwise. For example, velZ 512 after the bounce with dirX 256 adds (256 * 128)
				// >> 8 = 128 to velX in state 2.
				if (Ball.ballState != 0 && Ball.ballState != 5) {
					velX += Ball.dirX
							* ((Ball.ballState == 1 || Ball.ballState == 10) ? velZ >> 3
									: velZ >> 2)
							>> 8;
					velY += Ball.dirY
							* ((Ball.ballState == 1 || Ball.ballState == 10) ? velZ >> 3
									: velZ >> 2)
							>> 8;
					Ball.bounced = true;
					targetDirty = true;
				}
			} else {
				// A slow landing stops vertical motion and sets posZ to 0. Outside states 0 and 5,
				// it marks the target for recomputation.
				posZ = 0;
				velZ = 0;
				if (Ball.ballState != 0 && Ball.ballState != 5) {
					targetDirty = true;
				}
			}
		} else if (posZ != 0 || velZ != 0) {
			// A clamped shot in state 9 that is descending past its target x falls with 60 percent
			// gravity. For example, gravity 137 gives 137 * 6 / 10 = 82.
			if (Ball.ballState == 9 && Ball.distanceClamped && velZ < 0
					&& GLLib.abs(posX) > GLLib.abs(targetX)) {
				velZ -= gravity * 6 / 10;
			} else {
				velZ -= gravity;
			}
		}
		updateDeceleration();
		applyDeceleration();
	}

	/**
	 * animSteps is the number of ticks updateAnimation advances per call. This sets it to 1 and
	 * raises a negative animDelay to 0.
	 */
	public static void resetAnimSteps (int value)
	{
		if (Ball.animDelay < 0) {
			Ball.animDelay = 0;
		}
		Ball.animSteps = 1;
	}

	/**
	 * Gives deceleration a minimum magnitude while keeping its sign: 12 in state 4, 16 otherwise.
	 * Zero counts as positive, so it becomes 12 or 16. For example, -5 in state 2 becomes -16.
	 * Unbounced balls in states 0, 1 and 10 keep the raw value.
	 */
	private static int clampDeceleration (int decel)
	{
		if (!Ball.bounced && (Ball.ballState == 1 || Ball.ballState == 10 || Ball.ballState == 0)) {
			return decel;
		}
		if (Ball.ballState == 4) {
			if (decel >= 0 && decel < 12) {
				decel = 12;
			} else {
				if (decel < 0 && decel > -12) {
					decel = -12;
				}
			}
		} else if (decel >= 0 && decel < 16) {
			decel = 16;
		} else {
			if (decel < 0 && decel > -16) {
				decel = -16;
			}
		}
		return decel;
	}

	/**
	 * Starts a kick of the given state toward (toX, toY, toZ). It sets the direction, picks
	 * gravity and friction for the state, derives the launch velocity, rebuilds the trajectory
	 * and, for lobs and chips, records whether any point passes an end line. curve and curveSide
	 * are only passed on to computeTrajectory.
	 */
	protected static void kick (int state, int toX, int toY, int toZ,
			int curve, int curveSide)
	{
		int dx = toX - Ball.ball.posX;
		int dy = toY - Ball.ball.posY;
		int dis;
		// States 0, 1 and 10 measure with GameUtil.exactDistance, the others with
		// GameUtil.distance. A zero or negative result becomes 1, so the direction divisions below
		// never divide by zero.
		if (state != 0 && state != 1 && state != 10) {
			dis = GameUtil.distance(dx, dy);
		} else {
			dis = GameUtil.exactDistance(dx, dy);
		}
		dis = dis <= 0 ? 1 : dis;
		Ball.kickDistance = dis;
		Ball.ball.targetX = toX;
		Ball.ball.targetY = toY;
		Ball.ball.targetZ = toZ;
		// dirX/dirY are the direction of travel scaled by 256. For example, dx 768 and dy 1024
		// with a distance of 1280 give (153, 204).
		Ball.dirX = (dx << 8) / dis;
		Ball.dirY = (dy << 8) / dis;
		Ball.targetDirty = false;
		Ball.bounced = false;
		Ball.ballState = state;
		Ball.distanceClamped = false;
		switch (state) {
			case 0:
			case 5: {
				// shotPowerIndex is added to all three values and then reset to 0, so in these
				// states it affects only this one kick.
				Ball.ball.gravity = Ball.passGravity + Ball.shotPowerIndex;
				Ball.groundFriction = Ball.passGroundFriction + Ball.shotPowerIndex;
				Ball.airFriction = Ball.passAirFriction + Ball.shotPowerIndex;
				Ball.shotPowerIndex = 0;
				if (state == 0) {
					// In state 0 the distance that sets the speed is padded first: by 30 units
					// (7680) for a running owner with action 1 and trap type 1, by 42 units
					// (10752) for such an owner standing, and by 32 units (8192) otherwise. It is
					// then clamped to 24..384 units, and distanceClamped records whether clamping
					// changed it.
					Unit owner = null;
					if (Unit.activeUnit != null) {
						owner = Unit.activeUnit;
					} else if (Unit.ballRunner != null) {
						owner = Unit.ballRunner;
					}
					int padded;
					if (owner != null && owner.actionCode == 1
							&& owner.trapType == 1) {
						if (owner.running) {
							padded = dis + 7680;
						} else {
							padded = dis + 10752;
						}
					} else {
						padded = dis + 8192;
					}
					dis = GameUtil.clamp(padded, 6144, 98304);
					if (dis != padded) {
						Ball.distanceClamped = true;
					}
				}
				// The launch speed is sqrt(dis * airFriction / 128), and a third of it goes
				// upward. For example, dis 25600 with airFriction 64 gives sqrt(12800), about 113,
				// and velZ 37.
				int speed = GameUtil.sqrt(dis * Ball.airFriction >> 7);
				Ball.ball.velX = Ball.dirX * speed >> 8;
				Ball.ball.velY = Ball.dirY * speed >> 8;
				Ball.ball.velZ = speed / 3;
				// A ball lower than 4 units (1024) is set to height 1 so that it starts airborne.
				// A state 5 kick counts as already bounced.
				if (Ball.ball.posZ < 1024) {
					Ball.ball.posZ = 1;
				}
				Ball.bounced = state == 5;
				break;
			}
			case 1:
			case 10: {
				// Lob and chip length is held to 24 to 384 units. A power boost allows 768 units,
				// and a keeper's punt from above 10 units (2560) adds 120. powerBoost is used up here.
				int length = GameUtil.clamp(dis, 6144, (Unit.powerBoost ? 196608 : 98304)
						+ (Unit.inSpecialMove && Ball.ball.posZ > 2560 ? 30720 : 0));
				Unit.powerBoost = false;
				if (Ball.ballState == 10) {
					// Gravity falls by 100 for every 360 units (92160) beyond 120 units (30720).
					// For example, a lob of length = 98304 gets 250 - 73 = 177. length = 6144 gets 250 + 26,
					// because the division truncates toward zero.
					Ball.ball.gravity = 300 - (length - 30720) * 100 / 92160;
					Ball.groundFriction = Ball.chipGroundFriction;
					Ball.airFriction = Ball.chipAirFriction;
					Ball.airFriction -= Ball.shotPowerIndex * 8;
				} else if (Unit.inSpecialMove) {
					Ball.ball.gravity = 400 - (length - 30720) * 100 / 92160;
					Ball.groundFriction = Ball.headerGroundFriction;
					Ball.airFriction = Ball.headerAirFriction;
				} else {
					Ball.ball.gravity = 250 - (length - 30720) * 100 / 92160;
					Ball.groundFriction = Ball.lobGroundFriction;
					Ball.airFriction = Ball.lobAirFriction;
				}
				// The speed is sqrt(length * 8 * airFriction / 3 / 256). For example, length 25600
				// with airFriction 50 gives sqrt(13333), about 115. velZ is derived from the
				// height difference toZ - posZ and speed * speed. steps and travel estimate the
				// landing point, which is stored in landingX/landingY.
				int scaled = length * 8;
				int speed = GameUtil.sqrt(scaled * Ball.airFriction / 3 >> 8);
				Ball.ball.velX = Ball.dirX * speed >> 8;
				Ball.ball.velY = Ball.dirY * speed >> 8;
				int numerator = Ball.airFriction * 8 * Ball.airFriction * (toZ - Ball.ball.posZ >> 8)
						+ Ball.ball.gravity * (speed * speed >> 8);
				Ball.ball.velZ = numerator / ((Ball.airFriction * speed >> 8) * 4);
				int steps = (Ball.airFriction * 4 * Ball.ball.velZ - Ball.ball.gravity * speed)
						/ (Ball.airFriction * 2 * Ball.ball.gravity);
				int travel = length + ((speed >> 1) * steps + (steps * (Ball.airFriction * steps) >> 1));
				Ball.landingX = Ball.ball.posX + (Ball.dirX * travel >> 8);
				Ball.landingY = (travel * Ball.dirY >> 8) + Ball.ball.posY;
				// A lob kicked from the ground is lifted to height 1 and keeps its full velZ.
				// Other lobs that are not punts lose 1/8 of velZ.
				if (Ball.ball.posZ == 0) {
					Ball.ball.posZ = 1;
					break;
				}
				// A keeper's punt (actTurn) moves one step forward in x, and its height is set to velZ.
				if (Unit.inSpecialMove) {
					Ball.ball.posX += Ball.ball.velX;
					Ball.ball.posZ = Ball.ball.velZ;
					break;
				}
				Ball.ball.velZ -= Ball.ball.velZ >> 3;
				break;
			}
			case 2:
			case 9: {
				// A shot aimed inside the goal mouth and under the bar calls raiseMorale(10) on
				// the owner of Unit.lastActive. Unit.lastShooter is then recorded.
				if (toY >= GameUtil.goalMinY << 8 && toY <= GameUtil.goalMaxY << 8
						&& toZ <= GameUtil.crossbarZ << 8 && Unit.lastActive != null) {
					Unit.lastActive.owner.raiseMorale(10);
				}
				Unit.lastShooter = Unit.lastActive;
				// State 9 always uses index 0's gravity and air friction; state 2 uses
				// shotPowerIndex. The speed cap below uses shotPowerIndex in both states.
				if (Ball.ballState == 9) {
					Ball.ball.gravity = Ball.shotGravity[0];
					Ball.groundFriction = Ball.shotGroundFriction;
					Ball.airFriction = Ball.shotAirFriction[0];
				} else {
					Ball.ball.gravity = Ball.shotGravity[Ball.shotPowerIndex];
					Ball.groundFriction = Ball.shotGroundFriction;
					Ball.airFriction = Ball.shotAirFriction[Ball.shotPowerIndex];
				}
				// Distances over 160 units (40960) count only three quarters. The speed is
				// sqrt(power * airFriction / 7 / 256), capped at shotMaxSpeed * 256. For example,
				// dis 51200 becomes 38400 and power 1075200. With airFriction 90 that is 13824000
				// >> 8 = 54000, so the speed is about 232, well under the cap of 23 * 256 = 5888.
				int power = (dis > 40960 ? dis - (dis >> 2) : dis) * 28;
				int speed = GameUtil.sqrt(power * Ball.airFriction / 7 >> 8);
				if (speed > Ball.shotMaxSpeed[Ball.shotPowerIndex] * 256) {
					speed = Ball.shotMaxSpeed[Ball.shotPowerIndex] * 256;
				}
				Ball.ball.velX = Ball.dirX * speed >> 8;
				Ball.ball.velY = Ball.dirY * speed >> 8;
				// A shot at its own height gets velZ = speed * gravity / airFriction / 16.
				// Otherwise velZ is sqrt(toZ * 2 * airFriction / 256), taken from toZ.
				if (Ball.ball.posZ == toZ) {
					Ball.ball.velZ = speed * Ball.ball.gravity / Ball.airFriction >> 4;
				} else {
					Ball.ball.velZ = GameUtil.sqrt(toZ * 2 * Ball.airFriction >> 8);
				}
				// In match state 8 or match type 99, a shotVariance above 9 adds 4 units (1024) of
				// lift. When Level.userTeam is 1, shotVariance is first re-rolled in 1..12.
				if (Level.matchState == 8 || GameUtil.matchType == 99) {
					if (Level.userTeam == 1) {
						Unit.shotVariance = GameUtil.random(1, 12);
					}
					if (Unit.shotVariance > 9) {
						Ball.ball.velZ += 1024;
					}
				}
				if (Ball.ball.posZ == 0) {
					Ball.ball.posZ = 1;
				}
				Ball.bounced = true;
				break;
			}
			// State 4 uses fixed physics: t = 2048 / 250 = 8 steps, and speed = (40 * 64 + 2 *
			// dis) / 16. For example, dis 12800 gives (2560 + 25600) / 16 = 1760, always with velZ
			// 1024.
			case 4: {
				Ball.ball.gravity = 250;
				Ball.groundFriction = 64;
				Ball.airFriction = 40;
				int t = 2048 / Ball.ball.gravity;
				int speed = (Ball.airFriction * t * t + dis * 2) / (t * 2);
				Ball.ball.velX = Ball.dirX * speed >> 8;
				Ball.ball.velY = speed * Ball.dirY >> 8;
				Ball.ball.velZ = 1024;
				Ball.bounced = true;
				break;
			}
			default:
				break;
		}
		Ball.computeTrajectory(curve, curveSide);
		Ball.crossesEndLine[0] = false;
		Ball.crossesEndLine[1] = false;
		// For lobs and chips, every one of the 200 points is checked against the end lines at x =
		// ±528 units (135168). Index 1 flags the positive end and index 0 the negative end.
		if (state == 10 || state == 1) {
			int point = 0;
			while (point < 200) {
				if (Ball.trajX[point] >= 135168) {
					Ball.crossesEndLine[1] = true;
				} else if (Ball.trajX[point] <= -135168) {
					Ball.crossesEndLine[0] = true;
				}
				point++;
			}
		}
	}

	/**
	 * Derives a kick length from passSkill: 1600 minus 14 per point above 55, scaled by
	 * GameUtil.powerPercent. It is cut to 3/5 when running with a heading that differs from
	 * lastDirection, and raised by a fifth for skill below 60. For example, skill 65 at 100
	 * percent gives 1600 - 140 = 1460.
	 */
	protected static void kickFromPlayer (Unit unit)
	{
		int dis = 1600 - ((unit.passSkill - 55) * 14);
		dis = dis * GameUtil.powerPercent / 100;
		if (unit.running && unit.heading != unit.lastDirection) {
			dis = dis * 3 / 5;
		}
		if ((unit.passSkill - 55) < 5) {
			dis += dis / 5;
		}
		// Without an aimed pass, the length is divided by 10 and applied along the unit's
		// velocity. The offset is then multiplied by 4, and the ball is kicked along the ground
		// from its own position by that offset.
		if (!unit.aimedPass) {
			dis /= 10;
			Unit.moveWithSpeed(dis, unit.velX, unit.velY, 0);
			Unit.offsetX *= 4;
			Unit.offsetY *= 4;
		}
		if (!unit.aimedPass) {
			Ball.kick(0, Ball.ball.posX
					+ Unit.offsetX, Ball.ball.posY
					+ Unit.offsetY, 0, -1, -1);
		} else {
			Unit
					.moveWithSpeed(dis, unit.posX - unit.targetX, unit.posY
							- unit.targetY, 0);
			GameUtil.distance(GLLib.abs(Unit.offsetX), GLLib.abs(Unit
					.offsetY));
			// The kept offset comes from this Unit.moveWithSpeed along the unit's velocity.
			// halfKick halves it once and measures it from the ball; otherwise it is multiplied by
			// 5 and measured from the unit.
			Unit.moveWithSpeed(dis, unit.velX, unit.velY, 0);
			GameUtil.distance(Unit.offsetX, Unit.offsetY);
			if (Ball.halfKick) {
				Unit.offsetX >>= 1;
				Unit.offsetY >>= 1;
				Ball.halfKick = false;
				Ball.kick(0, Ball.ball.posX
						+ Unit.offsetX, Ball.ball.posY
						+ Unit.offsetY, 0, -1, -1);
			} else {
				Unit.offsetX = Unit.offsetX * 5;
				Unit.offsetY = Unit.offsetY * 5;
				Ball.kick(0, unit.posX
						+ Unit.offsetX, unit.posY + Unit.offsetY,
						0, -1, -1);
			}
		}
	}

	protected static void deflectRandom (Unit unit)
	{
		// The horizontal speed is kept, and the heading becomes a random angle within 45 degrees
		// of unit.heading * 45.
		int speed = GameUtil.distance(Ball.ball.velX, Ball.ball.velY);
		int angle = GameUtil.random(-45, 45) + unit.heading * 45;
		// velY takes the negated sine, so a positive angle turns the ball toward negative y.
		Ball.ball.velY = -(GLLib.fixedSin(GLLib.normalizeAngle(angle)) * speed) >> 8;
		Ball.ball.velX = speed * GLLib.fixedCos(GLLib.normalizeAngle(angle)) >> 8;
	}

	// 守门员扑救后球的反弹
	protected static void keeperSave (Unit unit)
	{
		// Slot 0 draws a rebound factor between saveSpeedMin * 16 and saveSpeedMax * 16 (32 to 80
		// with the defaults, about 1/8 to 5/16 of the speed). Other slots first get a random
		// deflection from deflectRandom, then factor 178, about 0.7.
		int reboundFactor;
		if (unit.slot == 0) {
			reboundFactor = GameUtil.random(Ball.saveSpeedMin * 16,
					Ball.saveSpeedMax * 16);
		} else {
			reboundFactor = 178;
		}
		// velZSet is true when a branch below has set velZ itself. Otherwise velZ is drawn at the end
		// from the horizontal speed.
		boolean velZSet;
		if (unit.slot != 0) {
			deflectRandom(unit);
			Ball.bounce(-1, unit.posX >> 8, reboundFactor);
			velZSet = false;
		} else if (unit.heading != 0 && unit.heading != 4) {
			if (unit.slot == 0 && unit.unitType == 7
					&& unit.actionCode != 102) {
				boolean isRun = (unit.actionCode != 104 && unit.actionCode != 103 && unit.actionCode != 122);
				boolean highSave = (unit.actionCode == 122 || unit.actionCode == 123);
				if (unit.actionCode != 104 && unit.actionCode != 106
						&& unit.actionCode != 113 && unit.actionCode == 101) {
				}
				boolean flipsY = (unit.actionCode == 103 || unit.actionCode == 105
						|| unit.actionCode == 114 || unit.actionCode == 100);
				// isRun with a falling ball reverses velZ. Otherwise bounce reverses velX and the
				// next line negates it again, so x keeps its sign and only the factor scales it.
				if (isRun && Ball.ball.velZ < 0) {
					Ball.bounce(1, unit.posX >> 8, reboundFactor);
				} else {
					Ball.bounce(3, unit.posX >> 8, reboundFactor);
					Ball.ball.velX = -Ball.ball.velX;
				}
				if (highSave) {
					Ball.ball.velX = Ball.ball.velX * 2;
					Ball.ball.velZ = GameUtil.random(12, 15) << 8;
					if (unit.actionCode == 122) {
						Ball.ball.velZ = GameUtil.random(8, 12) << 8;
						Ball.ball.velX = -Ball.ball.velX * 2;
					}
					GameUtil.log(new StringBuffer().append(
							"--- special Save MidHigh :").append(
							Ball.ball.velZ >> 8).toString());
					velZSet = true;
				} else if (Ball.ball.targetY >> 8 > GameUtil.goalMaxY >> 1 || Ball.ball.targetY >> 8 < GameUtil.goalMinY >> 1) {
					Ball.ball.velY = (GameUtil.random(8, 10) << 8) * Unit.saveSide / 10;
					if (flipsY) {
						Ball.ball.velY = -Ball.ball.velY;
					}
					GameUtil.log(new StringBuffer().append(
							"---special Save Mid:").append(
							Ball.ball.velY >> 8).toString());
					velZSet = true;
				} else if (isRun) {
					if (highSave) {
						Ball.ball.velX = Ball.ball.velX * 2;
					} else {
						Ball.ball.velX = GameUtil.random(0, 1) == 0 ? Ball.ball.velX * 2
								: -Ball.ball.velX * 4;
					}
					Ball.ball.velZ = GameUtil.random(12, 15) << 8;
					GameUtil.log(new StringBuffer().append(
							"---special Save saveHigh :").append(
							Ball.ball.velY >> 8).toString());
					velZSet = true;
				} else if (highSave) {
					Ball.ball.velX = -Ball.ball.velX * 6;
					Ball.ball.velZ = 2048;
					GameUtil.log(new StringBuffer().append(
							"---special Save saveMidStaand :")
							.append(Ball.ball.velY >> 8)
							.toString());
					velZSet = false;
				} else {
					Ball.ball.velX = -Ball.ball.velX;
					velZSet = false;
				}
			} else {
				Ball.bounce(3, unit.posX >> 8, reboundFactor);
				velZSet = false;
			}
		} else {
			Ball.bounce(2, unit.posY >> 8, reboundFactor);
			if (unit.actionCode == 122 || unit.actionCode == 123) {
				Ball.ball.velY = Ball.ball.velY * 4;
				Ball.ball.velZ = GameUtil.random(8, 12) << 8;
				if (GameUtil.random(0, 2) > 0) {
					Ball.ball.velX = -Ball.ball.velX;
				}
				velZSet = true;
			} else {
				velZSet = false;
			}
		}
		// Each horizontal axis is clamped to ±10 units (2560), and dirX/dirY are rebuilt from the
		// result. At zero speed they stay 0.
		Ball.ball.velX = GameUtil.clamp(Ball.ball.velX,
				-2560, 2560);
		Ball.ball.velY = GameUtil.clamp(Ball.ball.velY,
				-2560, 2560);
		int speed = GameUtil.distance(Ball.ball.velX, Ball.ball.velY);
		Ball.dirX = 0;
		Ball.dirY = 0;
		if (speed != 0) {
			Ball.dirX = (Ball.ball.velX << 8) / speed;
			Ball.dirY = (Ball.ball.velY << 8) / speed;
		}
		if (!velZSet) {
			Ball.ball.velZ = GameUtil.random(speed >> 1, speed);
		}
		// The ball restarts from the keeper's position, and the trajectory is rebuilt with no
		// curve.
		Ball.ball.posX = unit.posX;
		Ball.ball.posY = unit.posY;
		Ball.computeTrajectory(-1, 0);
	}

	/**
	 * Tests (x, y) with GameUtil.segmentHits at radius 1280 against the segment from the ball to
	 * the trajectory point ahead steps on. States 6 and 7 never cross. The caller must keep
	 * trajIndex + ahead below 200.
	 */
	public static boolean crossesPathFromBall (int x, int y, int ahead)
	{
		if (Ball.ballState != 7 && Ball.ballState != 6) {
			ahead = Ball.trajIndex + ahead;
			return GameUtil.segmentHits(x,
					y, Ball.ball.posX,
					Ball.ball.posY, Ball.trajX[ahead],
					Ball.trajY[ahead],
					1280);
		}
		return false;
	}

	/**
	 * step 0 tests the segment from the ball to the current trajectory point. Any other step tests
	 * the segment between the points step - 1 and step ahead.
	 */
	public static boolean crossesPathSegment (int x, int y, int step)
	{
		if (Ball.ballState != 7 && Ball.ballState != 6) {
			if (step == 0) {
				return GameUtil.segmentHits(x,
						y, Ball.ball.posX,
						Ball.ball.posY, Ball.trajX[Ball.trajIndex],
						Ball.trajY[Ball.trajIndex],
						1280);
			}
			int end = Ball.trajIndex + step;
			return GameUtil.segmentHits(x,
					y, Ball.trajX[end - 1],
					Ball.trajY[end - 1],
					Ball.trajX[end], Ball.trajY[end],
					1280);
		}
		return false;
	}

	/**
	 * Sets up a dribble move. Velocity is the offset divided by time, so the ball covers it in
	 * time frames; for example, an offset of 2560 over 4 frames gives velX 640. dribbleEndTime
	 * marks when dribble switches to its follow branch. targetX/Y here receive the offset from the
	 * ball, and time 0 is treated as 1.
	 */
	protected static void moveTo (int x, int y, int time)
	{
		if (time == 0) {
			time = 1;
		}
		Ball.dribbleEndTime = GLLib.frameCounter + time;
		x -= Ball.ball.posX;
		y -= Ball.ball.posY;
		Ball.ball.targetX = x;
		Ball.ball.targetY = y;
		Ball.ball.velX = x / time;
		Ball.ball.velY = y / time;
		Ball.ball.gravity = 512;
		Ball.ball.decelX = 0;
		Ball.ball.decelY = 0;
		Ball.ballState = 7;
	}

	/**
	 * Resets the flight physics to fixed values, reverses one velocity axis and scales all three
	 * by factor / 256. For example, factor 200 keeps about 78 percent and factor 16 keeps 1/16.
	 * Horizontal speed is then clamped to ±10 units (2560).
	 */
	private static void bounce (int axis, int plane, int factor)
	{
		Ball.ball.gravity = 240;
		Ball.groundFriction = 64;
		Ball.airFriction = 80;
		// axis selects the direction to reverse: 1 for z, 2 for y, 3 for x. Any other value only
		// scales the speed.
		if (axis == 1) {
			Ball.ball.velZ = -Ball.ball.velZ;
		} else if (axis == 2) {
			Ball.ball.velY = -Ball.ball.velY;
		} else if (axis == 3) {
			Ball.ball.velX = -Ball.ball.velX;
		}
		Ball.ball.velX = Ball.ball.velX * factor >> 8;
		Ball.ball.velY = Ball.ball.velY * factor >> 8;
		Ball.ball.velZ = Ball.ball.velZ * factor >> 8;
		Ball.ball.velX = GameUtil.clamp(Ball.ball.velX,
				-2560, 2560);
		Ball.ball.velY = GameUtil.clamp(Ball.ball.velY,
				-2560, 2560);
		int speed = GameUtil.distance(Ball.ball.velX, Ball.ball.velY);
		if (speed != 0) {
			Ball.dirX = (Ball.ball.velX << 8) / speed;
			Ball.dirY = (Ball.ball.velY << 8) / speed;
		} else {
			Ball.dirY = Ball.dirX = 16; // 避免一飞出界就被除0
		}
		// State 3 together with targetDirty and bounced marks a free rebound. Callers then rebuild
		// the trajectory, as the goal and fence checks do.
		Ball.ballState = 3;
		Ball.targetDirty = true;
		Ball.bounced = true;
	}

	// 预先计算球的飞行轨迹，curve > 0 时把轨迹弯成弧线
	public static void computeTrajectory (int curve, int curveSide)
	{
		// Simulates up to 200 steps of the ball with stepPhysics. Each position, and the bounced
		// and targetDirty flags of that step, are written into the traj arrays. All ball state
		// this disturbs is saved first and restored at the end, and trajIndex is reset to 0 so
		// updatePosition replays from the first point.
		int startZ = Ball.ball.posZ;
		int startY = Ball.ball.posY;
		int startX = Ball.ball.posX;
		int xSpeed = Ball.ball.velX;
		int ySpeed = Ball.ball.velY;
		int zSpeed = Ball.ball.velZ;
		int savedDecelX = Ball.ball.decelX;
		int savedDecelY = Ball.ball.decelY;
		int savedGravity = Ball.ball.gravity;
		boolean savedTargetDirty = Ball.targetDirty;
		boolean savedBounced = Ball.bounced;
		Level.trajectoryFlag = -1;
		int curveEnd = -1;

		for (int index = 0; index < 200; index++) {
			// The flags are cleared on each step, so trajBounced/trajDirty hold only what that
			// step's stepPhysics set. updateBall ORs them back in as the point is replayed.
			bounced = false;
			targetDirty = false;
			Ball.ball.stepPhysics();
			Ball.ball.posX += Ball.ball.velX;
			Ball.ball.posY += Ball.ball.velY;
			Ball.ball.posZ += Ball.ball.velZ;
			// Only while no unit is running with the ball, the first step is shortened by
			// startDamping[0] = 40 percent of its x/y velocity. The other four entries are 0.
			if (index < 5 && Unit.ballRunner == null) {
				Ball.ball.posX -= Ball.ball.velX * startDamping[index] / 100;
				Ball.ball.posY -= Ball.ball.velY * startDamping[index] / 100;
			}
			// A curved state 2 shot ends the first phase once it is at or above targetZ and level
			// with or past targetX. Which direction counts as past depends on the side it started
			// from.
			if (Ball.ballState == 2
					&& curve > 0
					&& Ball.ball.posZ >= Ball.ball.targetZ
					&& (startX > 0 ? Ball.ball.posX >= Ball.ball.targetX
							: Ball.ball.posX <= Ball.ball.targetX)) {
				Ball.trajX[index] = Ball.ball.posX;
				Ball.trajY[index] = Ball.ball.posY;
				Ball.trajZ[index] = Ball.ball.posZ;
				trajBounced[index] = Ball.bounced;
				trajDirty[index] = Ball.targetDirty;
				curveEnd = index;
				break;
			} else if (Ball.ball.posZ >= 0) {
				Ball.trajX[index] = Ball.ball.posX;
				Ball.trajY[index] = Ball.ball.posY;
				Ball.trajZ[index] = Ball.ball.posZ;
				trajBounced[index] = Ball.bounced;
				trajDirty[index] = Ball.targetDirty;
			} else {
				// The first point below ground ends the first phase at height 0. Lobs and chips
				// (states 1 and 10) take that landing point as their target.
				Ball.ball.posZ = 0;
				Ball.trajX[index] = Ball.ball.posX;
				Ball.trajY[index] = Ball.ball.posY;
				Ball.trajZ[index] = Ball.ball.posZ;
				trajBounced[index] = Ball.bounced;
				trajDirty[index] = Ball.targetDirty;
				if (Ball.ballState == 10 || Ball.ballState == 1) {
					Ball.ball.targetX = Ball.ball.posX;
					Ball.ball.targetY = Ball.ball.posY;
					curveEnd = index;
				} else
					curveEnd = index;
				break;
			}
		}
		// The points up to curveEnd are bent sideways. trend (+1 or -1) picks the side.
		if (curve > 0 && curveEnd != -1) {
			// When no side is given, a shot (state 2) takes it from the cursor: more than 88
			// pixels below cursorBaseY gives +1. Other kicks pick by start point. Beyond 513 units
			// in x and 322 in y (131328, 82432) they curve one way and elsewhere the other,
			// mirrored per quadrant.
			int trend = curveSide;
			if (curveSide == 0) {
				if (Ball.ballState == 2) {
					if (GameUtil.cursorY > GameUtil.cursorBaseY + 88) {
						trend = 1;
					} else {
						trend = -1;
					}
				} else {
					if (startX > 0) {
						if (startY > 0) {
							// 第一象限
							if (startX > 131328
									&& startY > 82432) {
								trend = -1;
							} else {
								trend = 1;
							}
						} else if (startX > 131328
								&& startY < -82432) {
							// 第四象限
							trend = 1;
						} else {
							trend = -1;
						}
					} else {
						if (startY > 0) {
							if (startX < -131328
									&& startY > 82432) {
								// 第二象限
								trend = 1;
							} else {
								trend = -1;
							}
						} else if (startX < -131328
								&& startY < -82432) {
							// 第三象限
							trend = -1;
						} else {
							trend = 1;
						}
					}
				}
			}
			// The bend follows a circle of radius curveLen whose chord is the first phase. Each
			// point's sideways shift is arc - arcBase, which is zero at both chord ends. For
			// example, chord 25600 at curve 100 gives curveLen 25600, edgeToChord 12800 and
			// arcBase about 1385. At mid-chord the arc is 1600, so that point moves 215 sideways.
			int chordLength = GLLib.abs(
					((Ball.trajX[curveEnd] - startX) * Ball.dirX >> 8) + ((Ball.trajY[curveEnd] - startY)
							* Ball.dirY >> 8));
			int curveLen = curve * chordLength / 100;
			int edgeToChord = curveLen - chordLength / 2;
			int arcBase = GameUtil.sqrt((curveLen >> 8) * curveLen - chordLength * (chordLength >> 8) / 4);
			for (int m = 0; m <= curveEnd; m++) {
				int px = Ball.trajX[m];
				int py = Ball.trajY[m];
				int fromEdge = ((px - startX) * Ball.dirX >> 8)
						+ ((py - startY) * Ball.dirY >> 8) + edgeToChord;
				int arc = GameUtil.sqrt((fromEdge >> 8) * 2 * curveLen - (fromEdge >> 8) * fromEdge);
				int newX = ((fromEdge - edgeToChord) * Ball.dirX >> 8)
						- ((arc - arcBase) * (Ball.dirY * trend) >> 8) + startX;
				int newY = ((fromEdge - edgeToChord) * (Ball.dirY * trend) >> 8)
						+ ((arc - arcBase) * Ball.dirX >> 8) + trend * startY;
				Ball.trajX[m] = newX;
				// Points are bent in a frame where y is multiplied by trend, and they are
				// multiplied by trend again when stored. So trend -1 puts the bend on the other
				// side.
				Ball.trajY[m] = newY * trend;
			}
			// The velocity turns to the exit direction of the last bent segment with its
			// horizontal speed kept. The ball moves to the curve's end so the second phase
			// continues from there. A curve that ends at point 0 stops horizontal motion.
			if (curveEnd > 0) {
				int exitX = Ball.trajX[curveEnd] - Ball.trajX[curveEnd - 1];
				int exitY = Ball.trajY[curveEnd] - Ball.trajY[curveEnd - 1];
				int magnitude = GameUtil.distance(exitX, exitY);
				Ball.dirX = (exitX << 8) / magnitude;
				Ball.dirY = (exitY << 8) / magnitude;
				magnitude = GameUtil.distance(Ball.ball.velX, Ball.ball.velY);
				Ball.ball.velX = Ball.dirX * magnitude >> 8;
				Ball.ball.velY = magnitude * Ball.dirY >> 8;
				Ball.ball.posX = Ball.trajX[curveEnd];
				Ball.ball.posY = Ball.trajY[curveEnd];
				Ball.ball.posZ = Ball.trajZ[curveEnd];
			} else {
				Ball.dirX = 0;
				Ball.dirY = 0;
				Ball.ball.velX = 0;
				Ball.ball.velY = 0;
			}
		}
		if (curveEnd != -1) {
			for (int index = curveEnd + 1; index < 200; index++) {
				// A clamped pass in state 0 that has slowed to 4 units per step (1024) takes its
				// current position as target and clears distanceClamped.
				if (Ball.ballState == 0 && Ball.distanceClamped
						&& GameUtil.distance(Ball.ball.velX, Ball.ball.velY) <= 1024) {
					Ball.ball.targetX = Ball.ball.posX;
					Ball.ball.targetY = Ball.ball.posY;
					Ball.distanceClamped = false;
				}
				// Once all velocity is zero, the last point is copied into up to 10 following
				// slots and the simulation ends. Reads up to trajIndex + 9 therefore find the
				// resting point.
				if (Ball.ball.velX == 0 && Ball.ball.velY == 0 && Ball.ball.velZ == 0) {
					int m = index;
					while (m < index + 10 && m < 200) {
						Ball.trajX[m] = Ball.trajX[index - 1];
						Ball.trajY[m] = Ball.trajY[index - 1];
						Ball.trajZ[m] = Ball.trajZ[index - 1];
						trajBounced[m] = Ball.bounced;
						trajDirty[m] = Ball.targetDirty;
						m++;
					}
					break;
				}
				Ball.bounced = false;
				Ball.targetDirty = false;
				Ball.ball.stepPhysics();
				Ball.ball.posX += Ball.ball.velX;
				Ball.ball.posY += Ball.ball.velY;
				Ball.ball.posZ += Ball.ball.velZ;
				// In the second phase a point below ground is clamped to height 0 without ending
				// the simulation.
				if (Ball.ball.posZ < 0) {
					Ball.ball.posZ = 0;
				}
				Ball.trajX[index] = Ball.ball.posX;
				Ball.trajY[index] = Ball.ball.posY;
				Ball.trajZ[index] = Ball.ball.posZ;
				trajBounced[index] = Ball.bounced;
				trajDirty[index] = Ball.targetDirty;
			}
		}
		Ball.ball.posX = startX;
		Ball.ball.posY = startY;
		Ball.ball.posZ = startZ;
		Ball.ball.velX = xSpeed;
		Ball.ball.velY = ySpeed;
		Ball.ball.velZ = zSpeed;
		Ball.ball.decelX = savedDecelX;
		Ball.ball.decelY = savedDecelY;
		Ball.ball.gravity = savedGravity;
		Ball.targetDirty = savedTargetDirty;
		Ball.bounced = savedBounced;
		// Replay restarts at the first point, and the bounce counters reset.
		Ball.trajIndex = 0;
		lastBounce = -1;
		bounceCount = 0;
	}

	public void resetAnimOffsets ()
	{
		this.animOffsetX = 0;
		this.animOffsetY = 0;
	}

	/**
	 * Returns the ticks spent in the current animation: frameTime in the current frame plus the
	 * duration of each earlier frame. The durations are read through a temporary SoundPlayer, so
	 * anim keeps its own frame index.
	 */
	public int getAnimTime ()
	{
		int time = this.frameTime;
		int frameIndex = this.frame;
		final SoundPlayer player = new SoundPlayer(this.anim.getSprite(), this.animOffsetX, this.animOffsetY);
		player.setAnim(this.animation, -1, -1);
		while (frameIndex > 0) {
			player.setFrameIndex(--frameIndex);
			time += player.getFrameDuration();
		}
		return time;
	}

	/**
	 * Advances by animSteps ticks and moves to the next frame when frameTime reaches that frame's
	 * duration. A duration of 0 returns at once, leaving anim and frameId unchanged.
	 */
	public void updateAnimation ()
	{
		this.isDone = false;
		int step = 0;
		while (step < animSteps) {
			final int duration = this.anim.getFrameDuration();
			if (duration == 0) {
				return;
			}
			this.frameTime++;
			if (duration <= this.frameTime) {
				this.frameTime = 0;
				++this.frame;
				// isDone is cleared on every call and set only on a call that runs past the
				// last frame. A non-looping animation then stays on its last frame.
				if (this.frame >= this.anim.getFrameCount()) {
					this.isDone = true;
					if (this.loopFlag) {
						this.frame = 0;
					} else {
						--this.frame;
					}
				}
			}
			step++;
		}
		this.anim.setFrameIndex(this.frame);
		this.frameId = this.anim.getFrameId();
	}

	/**
	 * Once a goal's (type 34) animation finishes, both goals return to their base animation for
	 * the pitch type: 1 for the right goal, 0 for the left, plus 4 per pitch type.
	 */
	public void drawDecor ()
	{
		if (type == 34 && anim.isFinished()) {
			rightGoal.setAnimation(GameUtil.pitchType * 4 + 1, true);
			leftGoal.setAnimation(GameUtil.pitchType * 4 + 0, true);
		}
		if (type == 83) {
			// Type 83 markers combine flipX as transform bit 2 and flipY as bit 1.
			int transform = (flipX ? 2 : 0) | (flipY ? 1 : 0);
			anim.setTransform(transform);
		}
		if (anim != null) {
			anim.setPosition(screenX - GameUtil.cameraX, screenY - GameUtil.cameraY);
			anim.draw();
			// The overlay is skipped for type 104 and for the fourth marker.
			if (type != 104 && this != Ball.fourthMarker) {
				GameUtil.drawOverlay(spriteIndex, screenX
						- GameUtil.cameraX, screenY
						- GameUtil.cameraY, flipX, flipY, anim.getAnim(), anim.getFrameIndex(), anim
						.getPalette());
			}
			// In game mode 9 with highlighting on, the object at GameUtil.highlightIndex gets a
			// 70-pixel box drawn around it.
			if (GameUtil.highlightMode && GameUtil.gameMode == 9) {
				Ball target = Ball.objects[GameUtil.highlightIndex];
				if (target == this) {
					GLLib.drawRect(
							target.screenX - GameUtil.cameraX - 15,
							target.screenY - GameUtil.cameraY - 15, 70, 70);
				}
			}
		}
		if (GameUtil.debugMode) {
			drawGoalDebug();
		}
	}

	/**
	 * For goal objects, draws in debug mode the four GameUtil corner points and the positive-x
	 * goal's mouth and back frame. It also draws lines from three goal-line points on the ball's
	 * side to the ball, two circles, two vertical guides, and only the four mouth corners of the
	 * negative-x goal.
	 */
	public void drawGoalDebug ()
	{
		if (type == 34) {
			GLLib.setColor(16711680);
			GLLib.fillRect(GameUtil.cornerAX - GameUtil.cameraX,
					GameUtil.cornerAY - GameUtil.cameraY, 5, 5);
			GLLib.fillRect(GameUtil.cornerBX - GameUtil.cameraX,
					GameUtil.cornerBY - GameUtil.cameraY, 5, 5);
			GLLib.fillRect(GameUtil.cornerCX - GameUtil.cameraX,
					GameUtil.cornerCY - GameUtil.cameraY, 5, 5);
			GLLib.fillRect(GameUtil.cornerDX - GameUtil.cameraX,
					GameUtil.cornerDY - GameUtil.cameraY, 5, 5);
			GLLib.setColor(255);
			GameUtil.project(GameUtil.goalLineX << 8,
					GameUtil.goalMinY << 8, GameUtil.crossbarZ
							<< 8);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			int barMinX = GameUtil.projX
					- GameUtil.cameraX;
			int barMinY = GameUtil.projY
					- GameUtil.cameraY;
			GameUtil.project(GameUtil.goalLineX << 8,
					GameUtil.goalMinY << 8, 0);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			int baseMinX = GameUtil.projX
					- GameUtil.cameraX;
			int baseMinY = GameUtil.projY
					- GameUtil.cameraY;
			GameUtil.project(GameUtil.goalLineX << 8,
					GameUtil.goalMaxY << 8, 0);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			int baseMaxX = GameUtil.projX
					- GameUtil.cameraX;
			int baseMaxY = GameUtil.projY
					- GameUtil.cameraY;
			GameUtil.project(GameUtil.goalLineX << 8,
					GameUtil.goalMaxY << 8, GameUtil.crossbarZ
							<< 8);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			int barMaxX = GameUtil.projX
					- GameUtil.cameraX;
			int barMaxY = GameUtil.projY
					- GameUtil.cameraY;
			GameUtil.project(GameUtil.goalBackX << 8,
					GameUtil.goalMaxY << 8, 0);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			int backBaseX = GameUtil.projX
					- GameUtil.cameraX;
			int backBaseY = GameUtil.projY
					- GameUtil.cameraY;
			GameUtil.project(GameUtil.goalOuterX << 8,
					GameUtil.goalMaxY << 8, GameUtil.crossbarZ
							<< 8);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			int backTopX = GameUtil.projX
					- GameUtil.cameraX;
			int backTopY = GameUtil.projY
					- GameUtil.cameraY;
			GLLib.drawLine(barMinX, barMinY, baseMinX, baseMinY);
			GLLib.drawLine(baseMinX, baseMinY, baseMaxX, baseMaxY);
			GLLib.drawLine(barMinX, barMinY, barMaxX, barMaxY);
			GLLib.drawLine(baseMaxX, baseMaxY, barMaxX, barMaxY);
			GLLib.drawLine(baseMaxX, baseMaxY, backBaseX, backBaseY);
			GLLib.drawLine(backBaseX, backBaseY, backTopX, backTopY);
			GLLib.drawLine(barMaxX, barMaxY, backTopX, backTopY);
			// goalX picks the goal line on the ball's side, using the sign of x.
			int goalX;
			if (Ball.ball.posX > 0) {
				goalX = GameUtil.goalLineX << 8;
			} else {
				goalX = -(GameUtil.goalLineX << 8);
			}
			GameUtil.project(goalX, 0, 0);
			int lineOriginX = GameUtil.projX
					- GameUtil.cameraX;
			int lineOriginY = GameUtil.projY
					- GameUtil.cameraY;
			GameUtil.project(goalX,
					GameUtil.goalMinY << 8, 0);
			int lineMinX = GameUtil.projX
					- GameUtil.cameraX;
			int lineMinY = GameUtil.projY
					- GameUtil.cameraY;
			GameUtil.project(goalX,
					GameUtil.goalMaxY << 8, 0);
			int lineMaxX = GameUtil.projX
					- GameUtil.cameraX;
			int lineMaxY = GameUtil.projY
					- GameUtil.cameraY;
			GameUtil.project(Ball.ball.posX,
					Ball.ball.posY, Ball.ball.posZ);
			GLLib.drawLine(lineOriginX, lineOriginY, GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY);
			GLLib.drawLine(lineMinX, lineMinY, GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY);
			GLLib.drawLine(lineMaxX, lineMaxY, GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY);
			GLLib.setColor(16711680);
			GLLib.drawArc(lineOriginX - 56, lineOriginY
					- 56, 112, 112, 0, 360);
			GLLib.drawArc(lineOriginX - 112, lineOriginY
					- 112, 224, 224, 0, 360);
			GLLib.drawLine(barMinX - 8, 0, barMinX - 8,
					480);
			GLLib.drawLine(barMinX - 768, 0, barMinX
					- 768, 480);
			GLLib.fillRect(lineOriginX
					- (GameUtil.goalLineX - (Ball.ball.posX >> 8)),
					lineOriginY - (-Ball.ball.posY >> 8), 5, 5);
			GLLib.setColor(255);
			GameUtil.project(-(GameUtil.goalLineX << 8),
					GameUtil.goalMinY << 8, GameUtil.crossbarZ
							<< 8);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			GameUtil.project(-(GameUtil.goalLineX << 8),
					GameUtil.goalMinY << 8, 0);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			GameUtil.project(-(GameUtil.goalLineX << 8),
					GameUtil.goalMaxY << 8, 0);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
			GameUtil.project(-(GameUtil.goalLineX << 8),
					GameUtil.goalMaxY << 8, GameUtil.crossbarZ
							<< 8);
			GLLib.fillRect(GameUtil.projX
					- GameUtil.cameraX, GameUtil.projY
					- GameUtil.cameraY, 5, 5);
		}
	}

	/**
	 * Draws players, officials and the ball. The screen position is projected again except in
	 * frontend mode. Each kind then sets its palette and visibility, and a shared tail draws anim,
	 * debug details, unit markers and the overlay.
	 */
	public void drawActor ()
	{
		if (!GameUtil.frontendMode) {
			updateScreenPosition(GameUtil.cameraX, GameUtil.cameraY);
		}
		int x = screenX - GameUtil.cameraX;
		int y = screenY - GameUtil.cameraY;
		if (type == 100 || type == 101
				|| type == 102) {
			Unit unit = (Unit) this;
			// In match sub-state 12, the extra player's palette follows GameUtil.selectedTeam,
			// with 2 mapped to slot 0. A zero teamSlots entry gives palette selectedTeam + 22.
			// Otherwise the kit byte gives kitsPerTeam * selectedTeam + 25 + kit.
			if (unit == extraPlayer && Level.matchSubState == 12 && GameUtil.selectedTeam != -1) {
				int teamSlot;
				if (GameUtil.selectedTeam == 2) {
					teamSlot = 0;
				} else {
					teamSlot = GameUtil.selectedTeam;
				}
				if (GameUtil.teamSlots[teamSlot * 6 + 5 - GameUtil.slotShift[teamSlot]] == 0) {
					int palette = GameUtil.selectedTeam + 2 + 20;
					unit.anim.setPaletteIndex(palette);
				} else {
					byte kit = GameUtil.teamSlots[teamSlot * 6 + 2 - GameUtil.slotShift[teamSlot]];
					int kitValue = GameUtil.teamValues[teamSlot][kit] % GameUtil.teamValueRange[teamSlot];
					int palette = GameUtil.kitsPerTeam * GameUtil.selectedTeam + 6 + kit - 1 + 20;
					unit.anim.setPaletteIndex(palette);
				}
			}
			if (unit.hideState != 0) {
				return;
			}
			// Type 100 players other than the extra player take their team's kit palette, team *
			// kitsPerTeam + 26 + kit. Slots 0 and 1 share kit 0, and later slots use slot - 1.
			if (type == 100 && this != extraPlayer && !GameUtil.tutorialMode) {
				int team = unit.owner.teamIndex;
				int position = unit.slot;
				int kit = position != 0 ? position - 1 : position;
				int palette = team * GameUtil.kitsPerTeam + 6 + kit + 20;
				unit.anim.setPaletteIndex(palette);
			}
			// Visible means inside the 800 by 480 view, with 55 pixels of margin each side and a
			// body 110 pixels tall above the foot point. onScreenTime counts consecutive visible
			// draws and drops to 0 otherwise.
			visible = screenX + 55 >= GameUtil.cameraX && screenX
					- 55 <= GameUtil.cameraX + 800 && screenY >= GameUtil.cameraY
					&& screenY - 110 <= GameUtil.cameraY + 480;
			unit.visible = visible;
			unit.onScreenTime++;
			if (!unit.visible) {
				unit.onScreenTime = 0;
			}
			// In frontend mode, a unit whose top lies above the shared occlusionY (set by a type
			// 37 object) is not drawn.
			if (GameUtil.frontendMode && screenY - 110 < occlusionY && anim.getFrameId() >= 0 && screenY - anim.getSprite().getFrameTop(anim.getFrameId()) < occlusionY) {
				return;
			}
			int drawX;
			int drawY;
			// Officials (type 102) in animations 2 to 3 or 5 to 8 are drawn shifted by their
			// frame's origin.
			if (type == 102 && ((anim.getAnim() >= 5 && anim.getAnim() <= 8) || (anim.getAnim() >= 2 && anim.getAnim() <= 3))) {
				Sprite sprite = anim.getSprite();
				int frameIndex = anim.getFrameId();
				int[] origin = sprite.getFrameOrigin(frameIndex);
				drawX = origin[0] + x;
				drawY = origin[1] + y;
			} else {
				drawY = y;
				drawX = x;
			}
			unit.drawAt(GLLib.graphics, drawX, drawY);
		}
		// All cached ball images get frame 0 of the sprite when the ball is hidden and frame 16
		// otherwise, in GameUtil.ballPalette.
		if (this == ball) {
			if (GameUtil.frontendMode) {
				return;
			}
			Image image;
			if (isHidden) {
				image = anim.getSprite().getFrameImage(0,
						GameUtil.ballPalette);
				for (int imageIndex = 0; imageIndex < GameUtil.ballImages.size(); imageIndex++) {
					GameUtil.ballImages.setImage(image, 0, imageIndex);
				}
			} else {
				image = anim.getSprite().getFrameImage(16,
						GameUtil.ballPalette);
				for (int imageIndex = 0; imageIndex < GameUtil.ballImages.size(); imageIndex++) {
					GameUtil.ballImages.setImage(image, 0, imageIndex);
				}
			}
			if (GameUtil.debugMode) {
				drawTrajectoryDebug(GLLib.graphics);
			}
			// Drawing stops before the shadow for a hidden or held ball. It also stops while
			// Unit.keeperHolding() is true and Unit.lastActive has a smaller y than the ball.
			if (isHidden || ballHeld
					|| Unit.keeperHolding()
					&& Unit.lastActive.posY < posY) {
				return;
			}
			// The shadow is projected at ground level under the ball. It uses frame 7 below 15
			// units (3840) of height and frame 17 above.
			GameUtil.project(posX, posY, 0);
			shadowX = GameUtil.projX
					- GameUtil.cameraX;
			shadowY = GameUtil.projY
					- GameUtil.cameraY;
			if (!hideShadow) {
				if (posZ < 3840) {
					GameUtil.sprites[15].paintFrame(GLLib.graphics, 7, shadowX,
							shadowY, 0);
					GameUtil.drawOverlay(15, shadowX, shadowY,
							false, false, 121, 1, 0);
				} else {
					GameUtil.sprites[15].paintFrame(GLLib.graphics, 17, shadowX,
							shadowY, 0);
					GameUtil.drawOverlay(15, shadowX, shadowY,
							false, false, 121, 0, 0);
				}
			}
			// A nearly still ball draws frame 0 of sprite 12 and returns before anim.draw.
			if (GLLib.abs(velX) + GLLib.abs(velY)
					+ GLLib.abs(velZ) <= 256) {
				GameUtil.sprites[12].setCurrentPalette(GameUtil.ballPalette);
				GameUtil.sprites[12].paintFrame(GLLib.graphics, 0, x, y, 0);
				GameUtil.drawOverlay(spriteIndex, x, y, flipX,
						flipY, 0, 0, GameUtil.ballPalette);
				if (GameUtil.highlightMode
						&& GameUtil.gameMode == 9) {
					GLLib.drawRect(screenX - GameUtil.cameraX - 15,
							screenY - GameUtil.cameraY - 15, 30, 30);
				}
				return;
			}
			anim.setPaletteIndex(GameUtil.ballPalette);
			if (GameUtil.highlightMode
					&& GameUtil.gameMode == 9) {
				GLLib.drawRect(screenX - GameUtil.cameraX - 15, screenY
						- GameUtil.cameraY - 15, 30, 30);
			}
		}
		// Units and a moving ball reach here: anim is drawn at the camera-relative position.
		anim.setPosition(x, y);
		anim.draw();
		if (GameUtil.debugMode) {
			// For type 101, debug mode shows heading, action, animation, position and distance to
			// the ball. On the positive-x half it adds screen position and aim details, followed
			// by the reach box outline.
			if (type == 101) {
				Unit debugUnit = (Unit) this;
				int toBall = GameUtil.distance(ball.posX
						- debugUnit.posX, ball.posY
						- debugUnit.posY);
				GameUtil.sprites[56].drawString(GLLib.graphics, new StringBuffer().append("dir:")
								.append(debugUnit.heading).append(
										" ").append(
										debugUnit.actionCode).append("/")
								.append(animation).append(
										" ").append(
										debugUnit.posX >> 8)
								.append(",").append(debugUnit.posY >> 8).append(
										" DTB:").append(
										toBall >> 8).toString(), x, y - 53,
						33);
				GameUtil.sprites[56].drawString(GLLib.graphics, new StringBuffer().append(
						"Ball Speed:").append(
						Unit.ballSpeed >> 8).toString(), 100, 170, 33);
				if (debugUnit.posX > 0) {
					GameUtil.sprites[56].drawString(GLLib.graphics, new StringBuffer().append("dir:").append(
									debugUnit.heading)
									.append(" ").append(debugUnit.actionCode)
									.append("/").append(animation).append(
											" ").append(debugUnit.posX >> 8)
									.append(",").append(debugUnit.posY >> 8)
									.toString(), 100, 200, 33);
					GameUtil.project(debugUnit.posX, debugUnit.posY, debugUnit.posZ);
					int unitScreenX = GameUtil.projX;
					int unitScreenY = GameUtil.projY;
					GameUtil.sprites[56].drawString(GLLib.graphics, new StringBuffer().append(
							" GKScreen POS:")
							.append(GameUtil.projX).append(",").append(
									GameUtil.projY).toString(), 100, 230, 33);
					GameUtil.project(debugUnit.posX, debugUnit.posY, 0);
					int footX = GameUtil.projX;
					int footY = GameUtil.projY;
					GameUtil.project(Unit.aimX, Unit.aimY, 0);
					int aimScreenX = GameUtil.projX;
					int aimScreenY = GameUtil.projY;
					GLLib.setColor(16711680);
					GLLib.drawLine(aimScreenX - GameUtil.cameraX,
							aimScreenY - GameUtil.cameraY, footX
									- GameUtil.cameraX, footY
									- GameUtil.cameraY);
				}
				GLLib.fillRect(screenX - GameUtil.cameraX, screenY
						- GameUtil.cameraY, 5, 5);
				int cornerAX;
				int cornerAY;
				int cornerBX;
				int cornerBY;
				int cornerCX;
				int cornerCY;
				int cornerDX;
				int cornerDY;
				// The reach box swaps x and y by heading: headings 0 and 4 lay it across y, and
				// the others across x.
				if (((Unit) this).heading != 0
						&& ((Unit) this).heading != 4) {
					cornerAX = Ball.reachBoxPlane;
					cornerAY = Ball.reachBoxMinSide;
					cornerBX = Ball.reachBoxPlane;
					cornerBY = Ball.reachBoxMaxSide;
					cornerCX = Ball.reachBoxPlane;
					cornerCY = Ball.reachBoxMaxSide;
					cornerDX = Ball.reachBoxPlane;
					cornerDY = Ball.reachBoxMinSide;
				} else {
					cornerAX = Ball.reachBoxMinSide;
					cornerAY = Ball.reachBoxPlane;
					cornerBX = Ball.reachBoxMaxSide;
					cornerBY = Ball.reachBoxPlane;
					cornerCX = Ball.reachBoxMaxSide;
					cornerCY = Ball.reachBoxPlane;
					cornerDX = Ball.reachBoxMinSide;
					cornerDY = Ball.reachBoxPlane;
				}
				int boxBottom = Ball.reachBoxBottom;
				int boxTop = Ball.reachBoxTop;
				GLLib.setColor(255);
				GameUtil.project(cornerAX, cornerAY, boxTop);
				GLLib.fillRect(GameUtil.projX
						- GameUtil.cameraX, GameUtil.projY
						- GameUtil.cameraY, 5, 5);
				int screenAX = GameUtil.projX
						- GameUtil.cameraX;
				int screenAY = GameUtil.projY
						- GameUtil.cameraY;
				GameUtil.project(cornerBX, cornerBY, boxTop);
				GLLib.fillRect(GameUtil.projX
						- GameUtil.cameraX, GameUtil.projY
						- GameUtil.cameraY, 5, 5);
				int screenBX = GameUtil.projX
						- GameUtil.cameraX;
				int screenBY = GameUtil.projY
						- GameUtil.cameraY;
				GameUtil.project(cornerCX, cornerCY, boxBottom);
				GLLib.fillRect(GameUtil.projX
						- GameUtil.cameraX, GameUtil.projY
						- GameUtil.cameraY, 5, 5);
				int screenCX = GameUtil.projX
						- GameUtil.cameraX;
				int screenCY = GameUtil.projY
						- GameUtil.cameraY;
				GameUtil.project(cornerDX, cornerDY, boxBottom);
				GLLib.fillRect(GameUtil.projX
						- GameUtil.cameraX, GameUtil.projY
						- GameUtil.cameraY, 5, 5);
				int screenDX = GameUtil.projX
						- GameUtil.cameraX;
				int screenDY = GameUtil.projY
						- GameUtil.cameraY;
				GLLib.drawLine(screenAX, screenAY, screenBX, screenBY);
				GLLib.drawLine(screenBX, screenBY, screenCX, screenCY);
				GLLib.drawLine(screenAX, screenAY, screenDX, screenDY);
				GLLib.drawLine(screenCX, screenCY, screenDX, screenDY);
			}
			if (type == 80) {
				GameUtil.sprites[56].drawString(GLLib.graphics, new StringBuffer().append("")
								.append(ball.posZ >> 8)
								.toString(), x,
						y - 20, 33);
			}
		}
		if (type == 100 || type == 101) {
			Unit unit = (Unit) this;
			unit.drawMarker(GameUtil.cameraX
					+ x, GameUtil.cameraY
					+ y);
			// With highlighting on, units of the human team, or the active or ball-running unit
			// when none is controlled, show up to 5 past positions newest first. These come from a
			// 5-slot ring of x/y pairs, each in its own colour, followed by the position name and
			// slot.
			if (GameUtil.highlightMode
					&& (unit.owner == Level.humanTeam || (null != Unit.activeUnit || null != Unit.ballRunner)
							&& Level.humanTeam.controlledIndex == -1
							&& unit == (null != Unit.activeUnit ? Unit.activeUnit : Unit.ballRunner))) {
				int colors[] = { 16711680, 65280, 255,
						16776960, 65535 };
				int n = unit.historyCount - 1;
				int drawn = 0;
				for (; n >= 0; n--) {
					int historyX = unit.history[(n % 5) * 2]
							- GameUtil.cameraX;
					int historyY = unit.history[(n % 5)
							* 2 + 1]
							- GameUtil.cameraY;
					GLLib.setColor(colors[n % 5]);
					GLLib.drawRect(
							historyX - 55, historyY
									- 83, 110, 110);
					if (++drawn >= 5) {
						break;
					}
				}
				if (unit.owner != null) {
					GameUtil.sprites[56].setCurrentPalette(unit.owner.attacksRight ? 1
							: 3);
					if (unit.userControlled) {
						GameUtil.sprites[56].setCurrentPalette(2);
					}
					GameUtil.sprites[56]
							.drawString(
									GLLib.graphics,
									new StringBuffer().append(
											GameUtil.positionNames[unit.owner.attacksRight ? 0
													: 1][unit.slot])
											.append(",").append(
													unit.slot).toString(), x,
									y, 33);
				}
			}
		}
		GameUtil.drawOverlay(spriteIndex, x, y, flipX, flipY, anim
				.getAnim(), anim.getFrameIndex(), anim.getPalette());
	}

	/**
	 * prev* keep the last position for trails and rollback. The ball (type 80) replays its
	 * trajectory or integrates velocity, then applies the out-of-play and goal rules. Units and
	 * officials integrate velocity and are held inside the pitch.
	 */
	public void updatePosition ()
	{
		prevX = posX;
		prevY = posY;
		prevZ = posZ;
		if (type == 80) {
			// trajIndex stops at 189, so lookups up to trajIndex + 9 stay inside the 200 points.
			if (Ball.ballState != 7 && Ball.ballState != 6) {
				posX = Ball.trajX[Ball.trajIndex];
				posY = Ball.trajY[Ball.trajIndex];
				posZ = Ball.trajZ[Ball.trajIndex];
				if (Ball.trajIndex < 189) {
					Ball.trajIndex++;
				}
			} else {
				posX += velX;
				posY += velY;
				posZ += velZ;
				// While the active unit in action 0 dribbles, a step that would take the ball over
				// 5 units (1280) away is undone whenever that unit's attackReach is under 1280.
				if (Ball.ballState == 7 && Unit.activeUnit != null
						&& Unit.activeUnit.actionCode == 0
						&& GameUtil.distance(posX - Unit.activeUnit.posX, posY
								- Unit.activeUnit.posY) > 1280
						&& Unit.activeUnit.attackReach < 1280) {
					posX = prevX;
					posY = prevY;
					posZ = prevZ;
				}
			}
			if (Ball.ballState != 0) {
				Unit.trapped = false;
			}
			Unit toucher;
			if (posZ < 0) {
				posZ = 0;
			}
			// These rules run only in match state 0, for a ball that is not hidden and whose edge,
			// allowing 3 units (768) of radius, is past the 528 by 337 unit half-pitch.
			if (Level.matchState == 0 && !Ball.isHidden
					&& (posX - 768 > 135168 || posX + 768 < -135168
							|| posY - 768 > 86272 || posY + 768 < -86272)) {
				if (Unit.activeUnit != null) {
					toucher = Unit.activeUnit;
				} else {
					toucher = Unit.lastActive;
				}
				// outFrames counts up while the ball is inside a goal (between the line and the
				// outer plane) and counts down while it is out anywhere else. It resets to 0 when
				// the sign changes. Five frames in a goal score, and two frames out restart play.
				if (GLLib.abs(Ball.ball.posX) > GameUtil.goalLineX << 8
						&& GLLib.abs(Ball.ball.posX) < GameUtil.goalOuterX << 8
						&& Ball.ball.posY > GameUtil.goalMinY << 8
						&& Ball.ball.posY < GameUtil.goalMaxY << 8
						&& Ball.ball.posZ < GameUtil.crossbarZ << 8) {
					Ball.outFrames++;
					if (Ball.outFrames < 0) {
						Ball.outFrames = 0;
					}
				} else {
					Ball.outFrames--;
					if (Ball.outFrames > 0) {
						Ball.outFrames = 0;
					}
					if (Level.setPieceType == 8 && Level.setPieceTaker != null
							&& Level.setPieceTaker.owner.teamIndex == 0) {
						GameUtil.outOfPlay = true;
					}
				}
				GameUtil.ballInPlay = false;
				if (Ball.outFrames >= 5) {
					if (GameUtil.matchType == 99) {
						if (!Level.targetHit) {
							GameUtil.playSound(14);
						}
						Level.targetHit = true;
					} else {
						// A ball in the positive-x goal credits Level.rightTeam, and the other
						// goal credits the other team. The other side restarts with kind 1, or
						// kind 10 in game mode 6, at x 0 and y 1536.
						int scorer = posX > 0 ? Level.rightTeam : 1 - Level.rightTeam;
						if (GameUtil.gameMode == 6) {
							Level.restartFlag = true;
							Level.restartPlay(10, 1 - scorer, 0, 1536);
						} else {
							Level.restartPlay(1, 1 - scorer, 0, 1536);
						}
						Level.teams[scorer].goals++;
						GameUtil.stopMatchClock();
						GameUtil.addGoal(scorer);
						GameUtil.updateScore();
						GameUtil.showGoalMessage();
						Level.teams[scorer].raiseMorale(10);
						Level.teams[1 - scorer].lowerMorale(15);
						if (GameUtil.tutorialMode) {
							GameUtil.advanceTutorial();
						}
					}
				} else if (GameUtil.matchType == 99) {
					// In match type 99, a ball that has been out for exactly two frames only
					// triggers commentary.
					if (Ball.outFrames == -2) {
						if (teamIndex == 1 - Level.userTeam && Level.commentary != 0) {
							GameUtil.playSound(48);
						} else if (Level.commentary != 0) {
							GameUtil.playSound(49);
						}
					}
				} else if (Ball.outFrames <= -2) {
					Level.lastTouch = toucher;
					// The nested tests sort the exit by the toucher's attack direction. Inside
					// both end lines means a side line: restart 3 (10 in game mode 6) just beyond
					// it. Past the end the toucher attacks gives restart 4 at ±goalKickX. Past the
					// toucher's own end gives restart 5 at ±525, ±334 units.
					if (toucher.owner.attacksRight ? posX >= -135168 : posX <= 135168) {
						if (toucher.owner.attacksRight ? posX <= 135168 : posX >= -135168) {
							if (posY > 86272 || posY < -86272) {
								if (GameUtil.gameMode == 6) {
									Level.restartPlay(10, 1 - toucher.owner.teamIndex, posX,
											posY <= 0 ? -87296 : 87808);
								} else {
									Level.restartPlay(3, 1 - toucher.owner.teamIndex, posX,
											posY <= 0 ? -87808 : 88320);
									GameUtil.playSound(7);
								}
								boolean facing;
								// Both linesmen get dribSetFrozen(false) when the restarting team
								// attacks right, and dribSetFrozen(true) otherwise.
								if (Level.teams[1 - toucher.owner.teamIndex].attacksRight) {
									facing = false;
								} else {
									facing = true;
								}
								Ball.linesmen[Ball.leftLinesman].dribSetFrozen(facing);
								Ball.linesmen[Ball.rightLinesman].dribSetFrozen(facing);
							}
						} else {
							// A shot or rebound (state 2, 9 or 3) that goes out between boxMinY
							// and boxMaxY sets GameUtil.nearMiss and clears Level.cornerPossible.
							if ((Ball.ballState == 2 || Ball.ballState == 9 || Ball.ballState == 3)
									&& Ball.ball.posY > GameUtil.boxMinY << 8
									&& Ball.ball.posY < GameUtil.boxMaxY << 8) {
								GameUtil.nearMiss = true;
								Level.cornerPossible = false;
							}
							if (GameUtil.gameMode == 6) {
								Level.restartPlay(10,
										1 - toucher.owner.teamIndex, toucher.owner.attacksRight ? GameUtil.goalKickX << 8 : -GameUtil.goalKickX << 8,
										Ball.ball.posY > 0 ? 10240 : -10240);
							} else {
								if (Ball.ballState != 2 && Ball.ballState != 9) {
									GameUtil.playSound(7);
								} else {
									GameUtil.commentaryTimer = 0;
									GameUtil.playSound(49);
									GameUtil.playSound(7);
								}
								Level.restartPlay(4, 1 - toucher.owner.teamIndex,
										toucher.owner.attacksRight ? GameUtil.goalKickX << 8 : -GameUtil.goalKickX << 8,
										Ball.ball.posY > 0 ? 10240 : -10240);
								if (Ball.ball.posX < 0) {
									Ball.linesmen[Ball.leftLinesman].endMove(true);
									Ball.linesmen[Ball.leftLinesman].playAttackA();
								} else {
									Ball.linesmen[Ball.rightLinesman].endMove(true);
									Ball.linesmen[Ball.rightLinesman].playAttackA();
								}
							}
						}
					} else {
						Level.restartPlay(5, 1 - toucher.owner.teamIndex,
								toucher.owner.attacksRight ? -134400 : 134400,
								posY <= 0 ? -85504 : 85504);
						if (Ball.ball.posX < 0) {
							Ball.linesmen[Ball.leftLinesman].endMove(true);
							Ball.linesmen[Ball.leftLinesman].playAttackA();
						} else {
							Ball.linesmen[Ball.rightLinesman].endMove(true);
							Ball.linesmen[Ball.rightLinesman].playAttackA();
						}
						GameUtil.playSound(7);
						GameUtil.project(posX,
								posY, 0);
						GameUtil
								.spawnEffect(false, GameUtil.projX, GameUtil.projY, 1, -1);
					}
				}
			} else {
				Ball.outFrames = 0;
			}
			// An unbounced pass becomes bounced once GameUtil.pointNearSegment places its target
			// on the last step, which also marks it dirty. On pitch type 1 it becomes bounced as
			// soon as it is on the ground and not rising.
			if (Ball.ballState == 0 && !Ball.bounced) {
				if (GameUtil.pointNearSegment(targetX, targetY,
						posX, posY, prevX, prevY)) {
					Ball.bounced = true;
					targetDirty = true;
				} else if (GameUtil.pitchType == 1 && velZ <= 0 && posZ <= 0) {
					Ball.bounced = true;
				}
			}
			// Game mode 9 checkpoints fire when the ball passes checkpointX/Y in the given
			// direction: 0 toward smaller y, 2 toward larger x, 4 toward larger y, 6 toward
			// smaller x. Any other direction never fires.
			if (GameUtil.gameMode == 9
					&& GameUtil.checkpointActive
					&& (GameUtil.checkpointDirection == 0 ? posY < GameUtil.checkpointY : GameUtil.checkpointDirection == 2 ? posX > GameUtil.checkpointX
							: GameUtil.checkpointDirection == 4 ? posY > GameUtil.checkpointY
									: GameUtil.checkpointDirection == 6 ? posX < GameUtil.checkpointX
											: false)) {
				GameUtil.passCheckpoint();
			}
			// When the highlighted object is type 104, overlap between the ball's screen box and
			// that object moves the highlight to the next object index.
			if (GameUtil.gameMode == 9 && GameUtil.highlightIndex > 0 && Ball.objects[GameUtil.highlightIndex].type == 104) {
				Ball target = Ball.objects[GameUtil.highlightIndex];
				if (GLLib.rectIntersects(screenX - 15, screenY - 15, screenX + 15, screenY + 15, target.screenX - 15, target.screenY - 15, target.screenX + 70, target.screenY + 70)) {
					GameUtil.highlightIndex++;
				}
			}
		} else if ((type != 102 || official) && type != 38) {
			// Everything handled from here on is cast to Unit and moves by plain velocity, with z
			// kept at ground level or above.
			posX += velX;
			posY += velY;
			posZ += velZ;
			if (posZ < 0) {
				posZ = 0;
			}
			Unit unit = (Unit) this;
			// A user-controlled unit cannot step into a goal: its x/y step is undone.
			if (unit.userControlled && isInsideGoal()) {
				posX = prevX;
				posY = prevY;
			}
			// While marking is active, for a user-controlled type 100 player other than the
			// set-piece taker (outside game mode 3), the step is undone when the unit is within
			// 120 units (30720) of the ball yet farther from it than its home spot.
			if (Level.markingActive
					&& type == 100 && unit != Level.setPieceTaker && unit.userControlled && GameUtil.gameMode != 3) {
				int toBall = GameUtil.distance(Ball.ball.posX - posX, Ball.ball.posY - posY);
				int homeToBall = GameUtil.distance(Ball.ball.posX - unit.homeX, Ball.ball.posY - unit.homeY);
				if (toBall < 30720
						&& toBall > homeToBall) {
					posX = prevX;
					posY = prevY;
					posZ = prevZ;
				}
			}
			if (Level.matchState == 0) {
				if (type == 100 || type == 101) {
					// energy accumulates the distance moved each frame in match state 0.
					unit.energy += GameUtil.distance(unit.posX - unit.prevX,
							unit.posY - unit.prevY);
				}
			}
			// A unit that steps from inside the pitch to outside is clamped back to the edge. If
			// it was in combat, it ends its turn and the ball is kicked along its movement
			// direction using Unit.setVelocity(5120, moveDir). The unit then returns to the pitch.
			if ((Level.matchState == 0 || Level.matchSubState == 3)
					&& (!unit.userControlled
							|| unit == Unit.activeUnit || unit == Unit.ballRunner)
					&& (posY > 86272 || posY < -86272 || posX > 135168 || posX < -135168)
					&& prevX <= 135168 && prevX >= -135168
					&& prevY <= 86272 && prevY >= -86272
					&& !unit.official) {
				int moveDir = Unit.directionTo(posX - prevX, posY - prevY);
				posX = GameUtil.clamp(posX, -135168,
						135168);
				posY = GameUtil.clamp(posY, -86272, 86272);
				if (unit.inCombat) {
					unit.endTurn();
					Unit.setVelocity(5120, moveDir);
					Ball.kick(0, Ball.ball.posX
							+ Unit.offsetX, Ball.ball.posY
							+ Unit.offsetY, 0, -1, -1);
				}
				if (unit.official) {
					unit.endMove(true);
				} else {
					unit.returnToPitch();
				}
			}
		}
	}

	/**
	 * Gives the ball sprite 12 with animation 0 and places it at rest at the centre spot (0, 0).
	 */
	void initBall ()
	{
		this.anim = new SoundPlayer(GameUtil.sprites[12], 0, 0);
		this.anim.setAnim(0, -1, -1);
		placeBall(0, 0);
		spriteIndex = 12;
	}

	/**
	 * This box differs from isBallInGoal: it starts 2 units past the goal line, extends 10 units
	 * beyond each side bound, and tests this object's own position.
	 */
	public boolean isInsideGoal ()
	{
		return GLLib.abs(posX) > (GameUtil.goalLineX + 2) << 8
				&& GLLib.abs(posX) < GameUtil.goalBackX << 8 && posY > (GameUtil.goalMinY - 10) << 8
				&& posY < (GameUtil.goalMaxY + 10) << 8 && posZ < GameUtil.crossbarZ << 8;
	}

	/**
	 * Bounces the ball off the four boundary fences with factor 200 and rebuilds the trajectory.
	 * Each fence is tested only while the ball is beyond the matching side of the pitch and moving
	 * toward it, and at most one bounce is handled per call.
	 */
	void checkFenceCollision ()
	{
		if (velY > 0 && posY > 86272
				&& intersectPlane(2, GameUtil.fenceTopY << 8,
						GameUtil.fenceTopMinX << 8, GameUtil.fenceTopMaxX << 8,
						GameUtil.fenceHeight << 8, 0)) {
			Ball.bounce(2, GameUtil.fenceTopY, 200);
			Ball.computeTrajectory(-1, 0);
		} else {
			if (velY < 0
					&& posY < -86272
					&& intersectPlane(2, GameUtil.fenceBottomY << 8,
							GameUtil.fenceBottomMinX << 8,
							GameUtil.fenceBottomMaxX << 8,
							GameUtil.fenceHeight << 8, 0)) {
				Ball.bounce(2, GameUtil.fenceBottomY, 200);
				Ball.computeTrajectory(-1, 0);
				return;
			}
			if (velX > 0 && posX > 135168
					&& intersectPlane(3, GameUtil.fenceRightX << 8,
							GameUtil.fenceRightMinY << 8,
							GameUtil.fenceRightMaxY << 8,
							GameUtil.fenceHeight << 8, 0)) {
				Ball.bounce(3, GameUtil.fenceRightX, 200);
				Ball.computeTrajectory(-1, 0);
				return;
			}
			if (velX < 0
					&& posX < -86272
					&& intersectPlane(3, GameUtil.fenceLeftX << 8,
							GameUtil.fenceLeftMinY << 8,
							GameUtil.fenceLeftMaxY << 8,
							GameUtil.fenceHeight << 8, 0)) {
				Ball.bounce(3, GameUtil.fenceLeftX, 200);
				Ball.computeTrajectory(-1, 0);
				return;
			}
		}
	}

	// 障碍物数据每10个int一组：[0]类型，其余为平面及范围
	void checkObstacleCollision ()
	{
		// Only kinds 0, 1 and 3 are tested. Kind 0 is a y plane hit beyond the negative y side
		// line. Kinds 1 and 3 are x planes hit beyond the negative and positive ends. The fields
		// read are [1] plane x, [2] plane y, [3] height, [4]/[5] x range and [6]/[7] y range.
		if (obstacleDataSize > 0) {
			for (int n = 0; n < obstacleDataSize; n += 10) {
				int kind = obstacles[n];
				if (kind == 0) {
					int planeY = obstacles[n + 2];
					int minX = obstacles[n + 4];
					int maxX = obstacles[n + 5];
					int height = obstacles[n + 3];
					if (GLLib.abs(velY) > 0 && posY < -86272
							&& intersectPlane(2, planeY, minX, maxX, height, 0)) {
						Ball.bounce(2, planeY, 200);
						Ball.computeTrajectory(-1, 0);
						return;
					}
				} else if (kind == 1) {
					int planeX = obstacles[n + 1];
					int maxY = obstacles[n + 7];
					int minY = obstacles[n + 6];
					int height = obstacles[n + 3];
					if (GLLib.abs(velX) > 0 && posX < -135168
							&& intersectPlane(3, planeX, minY, maxY, height, 0)) {
						Ball.bounce(3, planeX, 200);
						Ball.computeTrajectory(-1, 0);
						return;
					}
				} else if (kind == 3) {
					int planeX = obstacles[n + 1];
					int minY = obstacles[n + 6];
					int maxY = obstacles[n + 7];
					int height = obstacles[n + 3];
					if (GLLib.abs(velX) > 0 && posX > 135168
							&& intersectPlane(3, planeX, minY, maxY, height, 0)) {
						Ball.bounce(3, planeX, 200);
						Ball.computeTrajectory(-1, 0);
						return;
					}
				}
			}
		}
	}

	/**
	 * The animation and the local frame counters restart when restart is true or the id changes;
	 * otherwise the running animation keeps going.
	 */
	protected void setAnimation (int animId, boolean restart)
	{
		if (restart || animation != animId) {
			animation = animId;
			frame = 0;
			frameTime = 0;
			isDone = false;
			anim.setAnim(animId, -1, -1);
			frameId = anim.getFrameId();
		}
	}

	/**
	 * Works like setAnimation, but also passes a loop count to anim. In this class it is called
	 * from the goal collision with loopForever false.
	 */
	protected void playAnimation (int animId, boolean restart, boolean loopForever)
	{
		if (restart || animation != animId) {
			animation = animId;
			frame = 0;
			frameTime = 0;
			isDone = false;
			// loopForever passes -1 to setAnim, and false passes 1.
			anim.setAnim(animId, loopForever ? -1 : 1, -1);
			frameId = anim.getFrameId();
		}
	}

	/**
	 * Turns a blank object into a concrete one by type. Most decor types read params[0..3] as id,
	 * screen x, screen y and animation, and create a SoundPlayer on a fixed sprite. The ball,
	 * players, officials, markers, goals and labels also register in static slots. displayId
	 * starts as the type, and some cases overwrite it.
	 */
	public void setup (int objectType, int params[], boolean asLabel)
	{
		type = objectType;
		this.displayId = objectType;
		labelFlag = asLabel;
		switch (type) {
			case 30:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.displayId = params[3];
				this.extraParam = params[4];
				this.anim = new SoundPlayer(GameUtil.sprites[3], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 3;
				return;
			case 31:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[11], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 11;
				return;
			case 32:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[9], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 9;
				this.displayId = params[3];
				return;
			case 33:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				hasDecor = params[5] > 0;
				hasDecor = false;
				if (hasDecor) {
					GameUtil.sprites[Ball.decorSprites[params[3]]].setCacheMode(0);
					GameUtil.sprites[Ball.decorSprites[params[3]]].buildCache(0, 0, -1, -1);
					this.anim = new SoundPlayer(GameUtil.sprites[Ball.decorSprites[params[3]]], 0, 0);
					this.anim.setAnim(params[4], -1, -1);
				}
				spriteIndex = Ball.decorSprites[params[3]];
				return;
			case 34:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				// params[3] of 0 is the left goal and any other value the right. Values up to 1
				// add 4 per pitch type, and larger values add 2 only on pitch type 2.
				if (params[3] == 0) {
					Ball.leftGoal = this;
				} else {
					Ball.rightGoal = this;
				}
				this.anim = new SoundPlayer(GameUtil.sprites[13], 0, 0);
				if (1 >= params[3]) {
					this.anim.setAnim(params[3] + GameUtil.pitchType * 4, -1, -1);
				} else {
					this.anim.setAnim(params[3] + (GameUtil.pitchType == 2 ? 2 : 0), -1, -1);
				}
				this.anim.setPaletteIndex(GameUtil.netPalette);
				spriteIndex = 13;
				return;
			case 35:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[15], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 15;
				return;
			case 36:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				Sprite sprite = GameUtil.sprites[31 + params[3]];
				this.anim = new SoundPlayer(sprite, 0, 0);
				this.anim.setAnim(params[4], -1, -1);
				spriteIndex = 31 + params[3];
				return;
			case 37:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[18], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				// A type 37 object sets the shared occlusionY to the top of its frame on screen.
				// drawActor uses it in frontend mode, and each later type 37 overwrites it.
				occlusionY = this.screenY - GameUtil.sprites[18].getFrameTop(this.anim.getFrameId());
				spriteIndex = 18;
				return;
			case 38:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[17], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 17;
				return;
			case 47:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[17], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				// The first two type 47 objects become the left and right side objects, at (-48,
				// -357) and (48, -357) units. Further ones are not registered.
				if (Ball.leftSideObject == null) {
					Ball.leftSideObject = this;
					Ball.leftSideObject.posX = -12288;
					Ball.leftSideObject.posY = -91392;
				} else if (Ball.rightSideObject == null) {
					Ball.rightSideObject = this;
					Ball.rightSideObject.posX = 12288;
					Ball.rightSideObject.posY = -91392;
				}
				spriteIndex = 17;
				return;
			case 39:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[23], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 23;
				return;
			case 40:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[24], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 24;
				return;
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				// Types 41 to 46 map onto sprites 25 to 30.
				final int spriteSlot = type - 41 + 25;
				this.anim = new SoundPlayer(GameUtil.sprites[spriteSlot], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = spriteSlot;
				return;
			case 80:
				this.displayId = 12;
				this.layer = 0;
				initBall();
				spriteIndex = 12;
				return;
			case 81:
				this.layer = 0;
				this.anim = new SoundPlayer(GameUtil.sprites[14], 0, 0);
				this.anim.setAnim(0, -1, -1);
				spriteIndex = 14;
				return;
			case 82:
				this.anim = new SoundPlayer(GameUtil.sprites[15], 0, 0);
				this.anim.setAnim(0, -1, -1);
				spriteIndex = 15;
				return;
			case 83: {
				this.layer = 0;
				int markerAnim;
				// The first four markers fill the marker slots in order of creation, with
				// animations 11, 13, 90 and 22. Any further marker uses animation 0.
				if (Ball.firstMarker == null) {
					markerAnim = 11;
					Ball.firstMarker = this;
				} else if (Ball.secondMarker == null) {
					markerAnim = 13;
					Ball.secondMarker = this;
				} else if (Ball.thirdMarker == null) {
					markerAnim = 90;
					Ball.thirdMarker = this;
				} else if (Ball.fourthMarker == null) {
					markerAnim = 22;
					Ball.fourthMarker = this;
				} else {
					markerAnim = 0;
				}
				this.anim = new SoundPlayer(GameUtil.sprites[15], 0, 0);
				this.anim.setAnim(markerAnim, -1, -1);
				spriteIndex = 15;
				return;
			}
			case 100:
				this.layer = 0;
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.extraParam = params[4];
				// params[4] of 22 is the extra player, parked at 1500 units off the pitch. Other
				// values pick the team by whether they reach 11 and set position params[4] % 11.
				// For example, 14 gives position 3.
				if (params[4] == 22) {
					Ball.extraPlayer = (Unit) this;
					Ball.extraPlayer.posX = 384000;
					Ball.extraPlayer.posY = 384000;
				} else {
					final int teamSlot = params[4] >= 11 ? (GameUtil.sidesSwapped ? 1
							: 0) : (GameUtil.sidesSwapped ? 0 : 1);
					((Unit) this).slot = params[4] % 11;
					Level.teams[teamSlot].units[params[4] % 11] = (Unit) this;
				}
				this.displayId = 0;
				this.anim = new SoundPlayer(GameUtil.sprites[0], 0, 0);
				spriteIndex = 0;
				return;
			case 101:
				this.layer = 0;
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.displayId = 0;
				this.anim = new SoundPlayer(GameUtil.sprites[0], 0, 0);
				spriteIndex = 0;
				return;
			case 102:
				this.layer = 0;
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.official = true;
				// The first official becomes the referee and the next two the left and right
				// linesmen. Any later one replaces the right linesman.
				if (Ball.referee == null) {
					Ball.referee = this;
				} else if (Ball.linesmen[Ball.leftLinesman] == null) {
					Ball.linesmen[Ball.leftLinesman] = (Unit) this;
				} else {
					Ball.linesmen[Ball.rightLinesman] = (Unit) this;
				}
				this.displayId = 2;
				this.anim = new SoundPlayer(GameUtil.sprites[2], 0, 0);
				spriteIndex = 2;
				return;
			case 103:
			case 106:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				if (this.type == 106) {
					// Type 106 also gets a world position by unprojecting its screen point and
					// reading GameUtil.projX/projY.
					GameUtil.unproject(this.screenX, this.screenY);
					this.posX = GameUtil.projX;
					this.posY = GameUtil.projY;
				}
				this.anim = new SoundPlayer(GameUtil.sprites[21], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 21;
				return;
			case 104:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				this.anim = new SoundPlayer(GameUtil.sprites[22], 0, 0);
				this.anim.setAnim(params[3], -1, -1);
				spriteIndex = 22;
				return;
			case 105:
				this.objectId = params[0];
				this.screenX = params[1];
				this.screenY = params[2];
				this.layer = 1;
				// A label object becomes the home label, then the away label. A third label takes
				// neither slot.
				if (asLabel) {
					if (GameUtil.homeLabel == null) {
						GameUtil.homeLabel = this;
						return;
					}
					if (GameUtil.awayLabel == null) {
						GameUtil.awayLabel = this;
						return;
					}
				}
			default:
		}
	}

	/**
	 * Dispatches drawing by type. Decor goes through drawDecor, the ball, players and officials
	 * through drawActor, and types 41 to 46 (outside frontend mode) and 103 are drawn directly
	 * from their sprite frame.
	 */
	public void draw (Graphics g, int offsetX, int offsetY)
	{
		switch (type) {
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 47:
			case 83:
			case 104:
			case 106:
				this.drawDecor();
				return;
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46: {
				if (GameUtil.frontendMode) {
					this.drawDecor();
					return;
				}
				final int x = this.screenX;
				final int y = this.screenY;
				final int frameIndex = this.anim.getSprite().getAnimFrame(this.anim.getAnim(), this.anim.getFrameIndex());
				SoundPlayer.drawSprite(0, this.anim.getSprite(), this.anim.getFrameId(), x, y, frameIndex);
				if (type != 103) {
					GameUtil.drawOverlay(spriteIndex, x - GameUtil.cameraX, y
							- GameUtil.cameraY, this.flipX, this.flipY, this.anim.getAnim(),
							this.anim.getFrameIndex(), this.anim.getSprite().getCurrentPalette());
				}
				return;
			}
			case 80:
				this.drawActor();
				return;
			case 100:
			case 101:
				final Unit unit = (Unit) this;
				this.anim.setTransform(unit.flipX ? 2 : 0);
				this.drawActor();
				return;
			case 102:
				this.drawActor();
				return;
			case 103: {
				final int x = this.screenX;
				final int y = this.screenY;
				final int frameIndex = this.anim.getSprite().getAnimFrame(this.anim.getAnim(), this.anim.getFrameIndex());
				SoundPlayer.drawSprite(0, this.anim.getSprite(), this.anim.getFrameId(), x, y, frameIndex);
				if (type != 103) {
					GameUtil.drawOverlay(spriteIndex, this.screenX - GameUtil.cameraX, this.screenY
							- GameUtil.cameraY, this.flipX, this.flipY, this.anim.getAnim(),
							this.anim.getFrameIndex(), this.anim.getPalette());
				}
				return;
			}
			// Team labels draw names only in frontend mode. homeIndex is 1 unless sides are
			// swapped, and GameUtil.teamSource 0 uses selectedTeams directly, while other values
			// map them through teamIndexMap.
			case 105:
				if (GameUtil.frontendMode) {
					Level.homeIndex = !GameUtil.sidesSwapped ? 1 : 0;
					Level.awayIndex = 1 - Level.homeIndex;
					if (GameUtil.homeLabel == this) {
						GameUtil.drawTeamName(g, GameUtil.teamSource == 0 ? GameUtil.selectedTeams[Level.homeIndex] : GameUtil.teamIndexMap[GameUtil.selectedTeams[Level.homeIndex]], this.screenX - GameUtil.cameraX, this.screenY
								- GameUtil.cameraY, 500);
					}
					if (GameUtil.awayLabel == this) {
						GameUtil.drawTeamName(g, GameUtil.teamSource == 0 ? GameUtil.selectedTeams[1 - Level.homeIndex] : GameUtil.teamIndexMap[GameUtil.selectedTeams[1 - Level.homeIndex]],
								this.screenX - GameUtil.cameraX, this.screenY - GameUtil.cameraY, 500);
					}
				}
				return;
			default:
		}
	}

	// 绘制指向球员的指示箭头，球员在屏幕外时贴在屏幕边缘
	public void drawIndicator (Graphics g, int viewX, int viewY, Unit unit)
	{
		// The indicator shows for a visible-state unit whose team has controlType 0, or in game
		// mode 13 for the selected unit or the pass receiver of a selected active unit. On screen
		// it sits 62 pixels above the unit and is clamped to the view top with flipY. Off screen
		// it is pinned to a view edge.
		if (unit != null && unit.hideState == 0 && (unit.owner.controlType == 0 || GameUtil.gameMode == 13 && unit.hideState == 0 && (Level.matchState != 1 || Level.matchSubState != 0)
				&& (unit == Unit.selectedUnit || Unit.selectedUnit != null && Unit.selectedUnit == Unit.activeUnit && unit == Level.passReceiver))) {
			if (unit.visible && unit.screenX >= viewX && unit.screenX <= viewX + 800) {
				screenX = unit.screenX;
				this.screenY = unit.screenY - 62;
				flipX = false;
				flipY = false;
				if (this.screenY < viewY) {
					this.screenY = viewY;
					flipY = true;
				}
				if (!unit.userControlled && !unit.highlighted) {
					if (Unit.focusUnit != null && Unit.focusUnit != Unit.activeUnit && Unit.focusUnit != Unit.ballRunner) {
						setAnimation(15, true);
					} else {
						switch (Level.indicatorStyle) {
							case 1:
								// Style 1 keeps a looping animation running: the first call starts
								// 17, and later calls only advance it.
								if (animation == 17) {
									updateAnimation();
									break;
								}
								loopFlag = true;
								setAnimation(17, false);
								break;
							case 2:
								setAnimation(15, true);
								break;
							case 3:
								setAnimation(19, true);
								break;
							default:
								setAnimation(13, true);
								break;
						}
					}
				} else if (unit != Unit.activeUnit && unit != Unit.ballRunner && !unit.highlighted) {
					setAnimation(13, true);
				} else if (GameUtil.turboActive && unit.userControlled) {
					updateAnimation();
					setAnimation(35, false);
				} else {
					setAnimation(11, true);
				}
			} else {
				// offsetX/offsetY are measured from the view centre (400, 240), and the larger one
				// picks pinning to the top/bottom or the left/right edge. For example, (-900, 100)
				// pins to the left edge with flipX.
				int offsetX = unit.screenX - viewX - 400;
				int offsetY = unit.screenY - viewY - 240;
				if (GLLib.abs(offsetY) >= GLLib.abs(offsetX)) {
					screenX = GameUtil.clamp(unit.screenX, viewX + 4, viewX + 800 - 4);
					flipX = false;
					if (offsetY < 0) {
						this.screenY = viewY - 32;
						flipY = true;
					} else {
						this.screenY = viewY + 480 - 32;
						flipY = false;
					}
					if (!unit.userControlled && !unit.highlighted) {
						if (Unit.focusUnit != null && Unit.focusUnit != Unit.activeUnit && Unit.focusUnit != Unit.ballRunner) {
							setAnimation(15, true);
						} else {
							switch (Level.indicatorStyle) {
								case 1:
									updateAnimation();
									setAnimation(17, false);
									break;
								case 2:
									setAnimation(15, true);
									break;
								case 3:
									setAnimation(19, true);
									break;
								default:
									setAnimation(13, true);
									break;
							}
						}
					} else if (unit != Unit.activeUnit && unit != Unit.ballRunner && !unit.highlighted) {
						setAnimation(13, true);
					} else {
						setAnimation(11, true);
					}
				} else {
					this.screenY = GameUtil.clamp(unit.screenY, viewY + 6, viewY + 480 - 35);
					// Near the top-left corner of the view the indicator is moved to 9 pixels
					// below the camera top.
					if (this.screenY - GameUtil.cameraY < 40 && screenX - GameUtil.cameraX < 50) {
						this.screenY = GameUtil.cameraY + 9;
					}
					flipY = false;
					if (offsetX < 0) {
						screenX = viewX + 16;
						flipX = true;
					} else {
						screenX = viewX + 800 - 16;
						flipX = false;
					}
					if (!unit.userControlled && !unit.highlighted) {
						if (Unit.focusUnit != null && Unit.focusUnit != Unit.activeUnit && Unit.focusUnit != Unit.ballRunner) {
							setAnimation(14, true);
						} else {
							switch (Level.indicatorStyle) {
								case 1:
									if (animation == 16) {
										updateAnimation();
										break;
									}
									loopFlag = true;
									setAnimation(16, false);
									break;
								case 2:
									setAnimation(14, true);
									break;
								case 3:
									setAnimation(18, true);
									break;
								default:
									setAnimation(12, true);
									break;
							}
						}
					} else if (unit != Unit.activeUnit && unit != Unit.ballRunner && !unit.highlighted) {
						setAnimation(12, true);
					} else {
						setAnimation(10, true);
					}
				}
			}
			visible = true;
			// indicatorDistance is set only for this draw. It is 0 for an on-screen controlled
			// unit that is not active, and otherwise grows as the unit nears the ball. For
			// example, 50 units (12800) away gives ((28160 - 12800) >> 8) + 100 = 160. It is reset
			// to -1 afterwards.
			boolean plainUnit = !unit.userControlled && !unit.highlighted;
			boolean assisted = Level.assistLevel == 0;
			indicatorDistance = -1;
			if (unit.userControlled && unit.owner.controlledIndex == -1 && unit != Unit.activeUnit && unit != Unit.ballRunner) {
				unit.updateScreenPosition(GameUtil.cameraX, GameUtil.cameraY);
				if (unit.visible) {
					indicatorDistance = 0;
				} else {
					indicatorDistance = (28160 - GameUtil.distance(unit.posX - ball.posX, unit.posY - ball.posY) >> 8) + 100;
				}
			}
			if ((!plainUnit || assisted) && (!GameUtil.hideIndicators && GameUtil.matchType != 99 || unit.visible)) {
				draw(g, viewX, viewY);
			}
			indicatorDistance = -1;
		}
	}

	// 检测本帧移动是否穿过平面（axis: 1=水平面, 2=y平面, 3=x平面），穿过则把位置夹到平面旁
	public boolean intersectPlane (int axis, int plane, int minA, int maxA, int maxB, int minB)
	{
		// Tests whether this step's move from pos to pos + vel crosses the plane, and then whether
		// the crossing point lies in the A/B ranges. For axis 1, A is x and B is y; for axis 2, A
		// is x and B is z; otherwise A is y and B is z. The argument order is minA, maxA, maxB,
		// minB, and end heights below 0 are clamped to 0.
		int endC;
		int startC;
		int endA;
		int endB;
		int startB;
		int startA;
		if (axis == 1) {
			startA = this.posX;
			startB = this.posY;
			startC = this.posZ;
			endA = this.posX + velX;
			endB = this.posY + velY;
			endC = this.posZ + velZ;
			if (endC < 0) {
				endC = 0;
			}
		} else if (axis == 2) {
			startA = this.posX;
			startB = this.posZ;
			startC = this.posY;
			endA = this.posX + velX;
			endB = this.posZ + velZ;
			endC = this.posY + velY;
			if (endB < 0) {
				endB = 0;
			}
		} else {
			startA = this.posY;
			startB = this.posZ;
			startC = this.posX;
			endA = this.posY + velY;
			endB = this.posZ + velZ;
			endC = this.posX + velX;
			if (endB < 0) {
				endB = 0;
			}
		}
		// A move that stays on one side of the plane returns false. Otherwise A and B are
		// interpolated at the crossing in whole units and shifted back. For example, start C 0 and
		// end C 512 across a plane at 256 give the average of the start and end A. A start exactly
		// on the plane uses the start values.
		if (startC != plane) {
			if ((startC > plane || endC < plane) && (startC < plane || endC > plane)) {
				return false;
			}
			int span = endC - startC;
			startA = ((endA >> 8) * (plane - startC) + (startA >> 8) * (endC - plane)) / span << 8;
			startB = ((endC - plane) * (startB >> 8) + (endB >> 8) * (plane - startC)) / span << 8;
		}
		boolean hit;
		if (startA >= minA && startA <= maxA && startB <= maxB && startB >= minB) {
			// On a hit, the position is set one step to either side of the crossing point in A and
			// B. In C it is set just off the plane on the side it started from; for a y plane
			// approached from above, it is set 3 units (768) beyond.
			if (axis == 1) {
				if (this.posX < startA) {
					this.posX = startA - 1;
				} else {
					startA++;
					this.posX = startA;
				}
				if (this.posY < startB) {
					this.posY = startB - 1;
				} else {
					startB++;
					this.posY = startB;
				}
				if (this.posZ < plane) {
					this.posZ = plane - 1;
				} else {
					this.posZ = plane + 1;
				}
			} else if (axis == 2) {
				if (this.posX < startA) {
					this.posX = startA - 1;
				} else {
					startA++;
					this.posX = startA;
				}
				if (this.posZ < startB) {
					this.posZ = startB - 1;
				} else {
					startB++;
					this.posZ = startB;
				}
				if (this.posY < plane) {
					ball.posY = plane - 1;
				} else {
					ball.posY = plane + 768 + 1;
				}
			} else {
				if (this.posY < startA) {
					this.posY = startA - 1;
				} else {
					startA++;
					this.posY = startA;
				}
				if (this.posZ < startB) {
					this.posZ = startB - 1;
				} else {
					startB++;
					this.posZ = startB;
				}
				if (this.posX < plane) {
					ball.posX = plane - 1;
				} else {
					ball.posX = plane + 1;
				}
			}
			hit = true;
		} else {
			hit = false;
		}
		return hit;
	}

	/**
	 * This returns the summed durations of the first frameCount frames, minus 1. frameCount of 0 or less gives 0.
	 */
	public int getAnimTimeBefore (int frameCount)
	{
		if (frameCount <= 0) {
			return 0;
		}
		final SoundPlayer player = new SoundPlayer(this.anim.getSprite(), this.animOffsetX, this.animOffsetY);
		player.setAnim(this.animation, -1, -1);
		int time = 0;
		while (frameCount > 0) {
			frameCount--;
			player.setFrameIndex(frameCount);
			time += player.getFrameDuration();
		}
		return time - 1;
	}

	/**
	 * Runs after updatePosition each frame. It records ground marks on pitch type 1. For flight
	 * states it turns the next trajectory point into velocity, folds in that point's flags, runs
	 * the collisions and refreshes a dirty landing target. Finally it updates the motion trail.
	 */
	public void updateBall ()
	{
		if (GameUtil.pitchType == 1 && (velX != 0 || velY != 0) && posZ == 0) {
			GameUtil.project(posX, posY, posZ);
			// markPoints is a ring of 4 screen points, 3 ints each, written while the ball rolls
			// on the ground.
			Ball.markPoints[Ball.markIndex * 3 + 0] = GameUtil.projX;
			Ball.markPoints[Ball.markIndex * 3 + 1] = GameUtil.projY;
			Ball.markPoints[Ball.markIndex * 3 + 2] = 0;
			Ball.markIndex = (Ball.markIndex + 1) % 4;
		}
		followTable: {
			switch (Ball.ballState) {
				case 0:
					// A bounced pass checks every 10 frames whether its target has drifted more
					// than 5 units (1280) from the point 9 steps ahead. If so, it marks the target
					// dirty.
					if (Ball.bounced) {
						Ball.targetCheckTimer++;
						if (!Ball.targetDirty && Ball.targetCheckTimer == 10) {
							if (GameUtil.distance(
									targetX
											- Ball.trajX[Ball.trajIndex + 9],
									targetY
											- Ball.trajY[Ball.trajIndex + 9]) > 1280) {
								Ball.targetDirty = true;
							}
							Ball.targetCheckTimer = 0;
						}
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 9:
				case 10:
					break;
				case 6:
					targetX = posX;
					targetY = posY;
					break followTable;
				// State 7 moves with its own deceleration and gravity, skipping the trajectory and
				// collisions. It drops to state 6 once all velocity is zero.
				case 7:
					if ((velX - decelX) * decelX >= 0) {
						velX -= decelX;
					} else {
						velX = 0;
					}
					if ((velY - decelY) * decelY >= 0) {
						velY -= decelY;
					} else {
						velY = 0;
					}
					if (posZ > 0) {
						velZ -= gravity;
					} else {
						velZ = 0;
					}
					if (velX == 0 && velY == 0 && velZ == 0) {
						posZ = 0;
						Ball.ballState = 6;
					}
					break followTable;
				default:
					break followTable;
			}
			// Velocity becomes the step to the next trajectory point, so the collision tests see
			// the move that the next updatePosition will make.
			velX = Ball.trajX[Ball.trajIndex] - posX;
			velY = Ball.trajY[Ball.trajIndex] - posY;
			velZ = Ball.trajZ[Ball.trajIndex] - posZ;
			Ball.bounced |= Ball.trajBounced[Ball.trajIndex];
			Ball.targetDirty |= Ball.trajDirty[Ball.trajIndex];
			// Collisions are skipped in debug mode.
			if (!GameUtil.debugMode) {
				checkGoalCollision();
				checkObstacleCollision();
				checkFenceCollision();
			}
			if (Ball.targetDirty) {
				updateLandingTarget();
			}
			if (velX == 0 && velY == 0 && velZ == 0) {
				posZ = 0;
				Ball.ballState = 6;
			}
		}
		if (velX == 0 && velY == 0 && velZ == 0) {
			Ball.ballMoving = false;
		} else {
			Ball.ballMoving = true;
			// The trail places trailLength points back along the last step, spaced by 1/(trailNum
			// + 1) of it. Shots in state 2 or 9 use the full length and others half. For example,
			// a step of 80 with trailNum 3 spaces the points 20 apart.
			int trailNum = Ball.trailLength / 2;
			if (Ball.ballState == 2) {
				trailNum = Ball.trailLength;
			}
			if (Ball.ballState == 9) {
				trailNum = Ball.trailLength;
			}
			for (int point = 0; point < Ball.trailLength; point++) {
				Ball.trailPoints[Ball.trailStride * point + 0] = posX - (posX - prevX)
						/ (trailNum + 1) * (point + 1);
				Ball.trailPoints[Ball.trailStride * point + 1] = posY - (posY - prevY)
						/ (trailNum + 1) * (point + 1);
				Ball.trailPoints[Ball.trailStride * point + 2] = posZ - (posZ - prevZ)
						/ (trailNum + 1) * (point + 1);
			}
		}
	}

	/**
	 * Decor types only animate. Types 32 and 41 to 46 animate only in frontend mode. The ball
	 * moves, updates its physics, then animates. Units and officials move and animate, then copy
	 * the frame index and finished flag from anim.
	 */
	void update ()
	{
		switch (type) {
			case 30:
			case 31:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 47:
			case 103:
			case 104:
			case 106:
				advanceAnimation();
				return;
			case 32:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
				if (!GameUtil.frontendMode) {
					return;
				}
				advanceAnimation();
				return;
			case 80:
				updatePosition();
				updateBall();
				advanceAnimation();
				return;
			case 100:
			case 101:
				updatePosition();
				advanceAnimation();
				frame = anim.getFrameIndex();
				isDone = anim.isFinished();
				return;
			case 102:
				updatePosition();
				advanceAnimation();
				frame = anim.getFrameIndex();
				isDone = anim.isFinished();
				return;
		}
	}

	void changeAnimation (int animId)
	{
		if (this.anim != null) {
			this.anim.setAnim(animId, -1, -1);
		}
	}

	void advanceAnimation ()
	{
		if (this.anim != null) {
			int frameStep = GLLib.frameDt;
			// Animations 0 to 4 and 310 to 314 play at 5/4 of GLLib.frameDt. For example, 4 becomes 5,
			// and 3 truncates to 3.
			if (this.animation >= 0 && this.animation <= 4 || this.animation >= 310 && this.animation <= 314) {
				frameStep *= 5;
				frameStep /= 4;
				this.anim.advanceFrame(frameStep);
			} else {
				this.anim.advanceFrame(frameStep);
			}
			this.frameId = this.anim.getFrameId();
		}
	}

	/**
	 * flipFlags collects bits, and only bit 1 decides flipX and transform 2. While anim is null,
	 * neither flipX nor the transform changes.
	 */
	void setFlip (final int bits)
	{
		this.flipFlags |= bits;
		if ((this.flipFlags & 1) == 0x0) {
			if (this.anim != null) {
				this.anim.setTransform(0);
				this.flipX = false;
			}
		} else if (this.anim != null) {
			this.anim.setTransform(2);
			this.flipX = true;
		}
	}

	void clearFlip (final int bits)
	{
		this.flipFlags &= ~bits;
		if ((this.flipFlags & 1) == 0x0) {
			if (this.anim != null) {
				this.anim.setTransform(0);
				this.flipX = false;
			}
		} else if (this.anim != null) {
			this.anim.setTransform(2);
			this.flipX = true;
		}
	}

	/** Sets the flip bits in flags when on is true and clears them otherwise. */
	void setFlag (final int flags, final boolean on)
	{
		if (on) {
			setFlip(flags);
		} else {
			clearFlip(flags);
		}
	}

	/**
	 * screenX/screenY hold the projected point before the camera offset. Callers subtract
	 * GameUtil.cameraX/cameraY when they draw.
	 */
	public void updateScreenPosition (int cameraX, int cameraY)
	{
		GameUtil.project(posX, posY, posZ);
		screenX = GameUtil.projX;
		screenY = GameUtil.projY;
	}

	public static int					reachBoxBottom;
	public static int					objectCount;
	public static Ball[]				objects;
	public static int					sortedCount;
	public static int					visibleCount;
	/**
	 * The single ball; the static physics methods all act on this object.
	 */
	public static Ball					ball;
	public static Ball					firstMarker;
	public static Ball					secondMarker;
	public static Ball					thirdMarker;
	public static Ball					fourthMarker;
	public static Ball					effectObject;
	public static int					animSteps;
	public static int					animDelay;
	public static int					shadowX;
	public static int					shadowY;
	public static boolean				hideShadow;
	public static Ball					overlayObject;
	public static Ball					postSpark;
	public static Ball					leftSideObject;
	public static Ball					rightSideObject;
	public static Ball					referee;
	public static Ball					decorObject;
	public static Ball					hudObject;
	public static Ball					shotEffect;
	public static Ball					ballGc;
	public static boolean				airborne;
	public static boolean				flagIa;
	public static Unit					extraPlayer;
	public static int					spareValue;
	public static Ball[]				sortedObjects;
	public static Ball					rightGoal;
	public static Ball					leftGoal;
	public static int					postHitSide;
	public static boolean				ballMoving;
	/**
	 * Frame number at which dribble stops steering the ball, set by moveTo.
	 */
	public static long					dribbleEndTime;
	private static int					outFrames;
	/**
	 * Index of the trajectory point that updatePosition reads next. computeTrajectory resets it to
	 * 0, and updatePosition caps it at 189.
	 */
	public static int					trajIndex;
	public static int					bounceCount;
	private static int					lastBounce;
	public static int					targetCheckTimer;
	public static boolean				isHidden;
	public static boolean				ballHeld;
	/**
	 * Set when updateBall must recompute the landing target through updateLandingTarget.
	 */
	protected static boolean			targetDirty;
	/**
	 * Direction of horizontal travel scaled by 256. It splits friction and bounce energy between
	 * the axes.
	 */
	protected static int				dirX;
	protected static int				dirY;
	/**
	 * Per-step friction magnitudes for a grounded and an airborne ball, set by kick and bounce.
	 */
	protected static int				groundFriction;
	protected static int				airFriction;
	/**
	 * Landing point estimated by kick for the last lob or chip.
	 */
	protected static int				landingX;
	protected static int				landingY;
	public static int					reachBoxPlane;
	public static boolean				enteredGoal;
	/**
	 * True when kick clamped a pass length. It also changes deceleration and gravity for shots in
	 * state 2 or 9 that are past their target.
	 */
	private static boolean				distanceClamped;
	public static int					reachBoxMinSide;
	public static int					reachBoxMaxSide;
	public static int					reachBoxTop;
	/**
	 * Indexes into linesmen.
	 */
	public static byte					leftLinesman		= 0;
	public static byte					rightLinesman		= 1;
	public static byte					linesmanCount		= 2;
	public static Unit[]				linesmen			= new Unit[Ball.linesmanCount];
	protected static int				cellWidth			= 16;
	protected static int				cellGapX			= 2;
	protected static int				cellHeight			= 16;
	protected static int				cellGapY			= 2;
	protected static final int[]		cellSizes			= { 6, 10, 16 };
	public static boolean				obstaclesLoaded		= false;
	/**
	 * Obstacle records of 10 ints each. obstacleDataSize counts used ints, not records.
	 */
	public static int[]					obstacles			= new int[1000];
	public static int					obstacleDataSize	= 0;
	public static int					indicatorDistance	= -1;
	public static int					chipAirFriction		= 60;
	public static int					lobAirFriction		= 50;
	/**
	 * 6 is set by placeBall and when the ball stops, 7 by moveTo and dribble, and 3 by bounce.
	 * Every other value comes from kick's state argument.
	 */
	public static int					ballState			= 6;
	protected static boolean			bounced				= true;
	/**
	 * The 200-step flight prediction, written by computeTrajectory and replayed by updatePosition.
	 */
	public static int[]					trajX				= new int[200];
	public static int[]					trajY				= new int[200];
	public static int[]					trajZ				= new int[200];
	public static boolean[]				trajDirty			= new boolean[200];
	public static boolean[]				trajBounced			= new boolean[200];
	static final int[]					startDamping		= { 40, 0, 0, 0, 0 };
	public static int					trailLength			= 7;
	public static int					trailStride			= 3;
	/**
	 * trailLength points of x, y and z, written by updateBall.
	 */
	public static int[]					trailPoints			= new int[Ball.trailLength * Ball.trailStride];
	public static int[]					markPoints			= new int[12];
	public static int					markIndex			= 0;
	public static int					passGravity			= 120;
	public static int					passGroundFriction	= 60;
	public static int					passAirFriction		= 64;
	public static int					lobGroundFriction	= 64;
	public static int					headerGroundFriction	= 64;
	public static int					headerAirFriction	= 40;
	public static int					chipGroundFriction	= 64;
	public static int[]					shotRange			= { 320, 250, 237, 225 };
	/**
	 * shotGravity, shotAirFriction and shotMaxSpeed are indexed by shotPowerIndex in kick.
	 */
	public static int[]					shotGravity			= { 137, 132, 128, 125 };
	public static int					shotFrictionLow		= 30;
	public static int					shotGroundFriction	= 50;
	public static final int[]			shotAirFriction		= { 90, 85, 85, 70 };
	public static int[]					defaultShotRange	= { 320, 250, 237, 225 };
	public static int[]					defaultShotGravity	= { 137, 132, 128, 125 };
	public static int					defaultShotFrictionLow	= 30;
	public static int					defaultShotGroundFriction	= 50;
	public static int[]					defaultShotAirFriction	= { 90, 85, 85, 70 };
	public static int[]					shotMaxSpeed		= { 23, 22, 21, 20 };
	public static boolean				halfKick			= false;
	public static boolean[]				crossesEndLine		= new boolean[2];
	public static int					kickDistance		= 0;
	public static int					shotPowerIndex		= 0;
	public static final int[]			spareValues			= new int[16];
	public static int					saveSpeedMin		= 2;
	public static int					saveSpeedMax		= 5;
	public static final int[]			decorSprites		= { 6, 6, 6 };
	public static int					occlusionY			= 0;

	/**
	 * Object kind set by setup. It decides the behaviour in update, draw and updatePosition.
	 */
	int									type;
	int									objectId;
	int									animOffsetX;
	int									animOffsetY;
	int									velX;
	int									velY;
	int									velZ;
	int									decelX;
	int									decelY;
	/**
	 * Amount subtracted from velZ per step while airborne.
	 */
	int									gravity;
	/**
	 * Target of the current kick, revised by updateBall and updateLandingTarget.
	 */
	public int							targetX;
	public int							targetY;
	public int							targetZ;
	SoundPlayer							anim;
	int									flipFlags;
	/**
	 * Ticks spent in the current frame, counted by updateAnimation.
	 */
	protected int						frameTime;
	protected boolean					flipX;
	protected boolean					flipY;
	protected int						screenX;
	protected int						screenY;
	public boolean						visible;
	public int							posX;
	public int							posY;
	public int							posZ;
	public int							prevX;
	public int							prevY;
	public int							prevZ;
	public int							teamIndex;
	public int							displayId;
	public int							spriteIndex;
	protected int						animation;
	protected boolean					isDone;
	protected int						frame;
	public int							frameId;
	int									parentIndex			= -1;
	public boolean						official			= false;
	public int							layer				= 3;
	protected boolean					loopFlag				= true;
	public boolean						hasDecor			= false;
	public boolean						labelFlag			= false;
	public int							extraParam			= 0;
	public int							curl;
}
