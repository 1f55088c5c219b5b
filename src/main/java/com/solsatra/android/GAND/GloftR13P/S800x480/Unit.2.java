package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball {

	public static boolean alerted;
	public static int aimX;
	public static int aimY;
	public static int aimZ;
	public static Unit activeUnit;
	public static Unit focusTarget;             // nearest enemy target
	public static Unit activeUnit2;
	public static Unit lastFriend;
	public static Unit leader;
	public static int unitCount;
	public static int offsetX;
	public static int offsetY;
	public static boolean heavyAttack = false;
	public static int chargeRate;
	private static boolean skipMove;
	public static boolean blocked;
	public static boolean forceRetreat;
	public static boolean retreated;
	public static boolean commandActive;
	public static Unit bumpedUnit;
	private static int[] lastDirs;
	static boolean attackStarted;
	static boolean attackReady;
	static boolean attackCritical;
	public static int lastCommand;
	public static Unit[] actors;

	public Level owner;
	public Level armyInfo;
	public int slot;
	public int hitCount2;
	public int attackCount;
	public int deathCount;
	public int dead;
	public int facing;
	public int distance;
	public int bombCount;
	public int damageTaken;
	public int defenseCount;
	public int armorBonus;
	public boolean arrived;
	public long idleTicks2;
	public int unitType;
	public int actionState;
	/* current direction (8 directions) */
	public int heading;
	/* current direction on the 16 directions compass */
	public int currentDir;
	protected int aimAngle;
	public int state2;
	/* the command to be executed */
	public int commandType;
	private int holdX;
	private int holdY;
	public boolean isBusy;
	public boolean atHome;
	public boolean flagB;
	private int throwTargetX;
	private int throwTargetY;
	private int throwTargetZ;
	public boolean directControl;
	private int lastHealth;
	public int actionCode;
	public byte flags          = 0;
	public int lockedIndex     = -1;
	public int cooldown        = -1;
	public int slot2           = -1;
	public int moveMode        = 0;

	/**
	 * Called for follower units each turn.
	 * Handles hits, friendly passes and the ball based on commandType and ballPhase.
	 */
	private void think() {
		// Phases 0 and 4 are moved to 1 before anything else, so every check below sees phase 1
		// instead.
		if (owner.phase == 0 || owner.phase == 4) {
			owner.phase = 1;
		}

		boolean ballEvented;
		// check enemy hit
		if (activeUnit2 != null && activeUnit2.owner.team != owner.team
				&& Engine.distSq(activeUnit2.worldX - worldX, activeUnit2.worldY - worldY) < 3840) {
			// collision: apply hit reaction and block counter
			if (Engine.randomRange(0, 3) < 4) {
				activeUnit2.setState(16);
				activeUnit2.startAction(12);
			} else {
				activeUnit2.setState(17);
				activeUnit2.startAction(40);
			}
			defenseCount++;
			if (owner.team == 0) Engine.addStat(1);
			strike(5 << 10, heading);
			launchBall(4, Ball.player.worldX + offsetX,
				Ball.player.worldY + offsetY, 0, -1, -1);
			ballEvented = true;
		} else {
			ballEvented = false;
		}

		if (bumpedUnit != null && bumpedUnit.owner.team == owner.team) {
			bumpedUnit.hitCount2++;
			if (owner.team == 0) Engine.addStat(1);
			Engine.logEvent(owner.team, 9);
			setActionKind(-1);
			unitCount = 0;
		} else if (activeUnit2 == null && focusTarget != null
				&& focusTarget.owner.team != owner.team
				&& (Ball.ballPhase == 0 || Ball.ballPhase == 1 || Ball.ballPhase == 10)) {
			defenseCount++;
			if (owner.team == 0) Engine.addStat(1);
			ballEvented = true;
		}
		// Cleared after use so a bump is counted only once.
		bumpedUnit = null;

		// check friendly ball catch (only during interactive phases)
		if (focusTarget != this
				&& focusTarget.owner.team == owner.team
				&& !blocked
				&& (Ball.ballPhase == 0 || Ball.ballPhase == 1 || Ball.ballPhase == 10)) {
			forceRetreat = false;
			lastFriend = focusTarget;
			focusTarget.deathCount++;
			Engine.logEvent(owner.team, 12);
			if (owner.controlType == 0
					&& Engine.gameMode == 6
					&& (Level.eventCode == 7
					|| (Level.eventCode == 14 && Level.eventSlot == slot)
					|| (Level.eventCode == 9 && Level.eventReady && Ball.ballPhase == 10))) {
				Level.eventFlag = true;
			}
			if (actors[owner.team] != null
					&& actors[owner.team] == this
					&& (focusTarget.owner.controlType == 0 || focusTarget == leader)) {
				if (Engine.gameMode == 6
						&& Level.eventCode == 16) {
					Level.eventFlag = true;
				}
				Engine.showCue(true, owner.team, 17);
				owner.setResult(5);
			} else if (((owner.flipped && focusTarget.worldX < worldX && worldX > 0)
					|| (!owner.flipped && focusTarget.worldX > worldX && worldX < 0))
					&& Level.lockTimer == 0) {
				boolean flag = true;
				// Requires armyInfo.units to hold at least 11 entries, all non-null.
				for (int i = 0; i < 11; i++) {
					// a standing unit still close by cancels the special result
					if (armyInfo.units[i].dead == 0
							&& armyInfo.units[i].distance < 8 << 10) {
						flag = false;
						break;
					}
				}
				if (flag) {
					if (focusTarget.owner.controlType == 0
							|| focusTarget == leader) {
						Engine.showCue(true, owner.team,
							Unit.heavyAttack ? 9 : 10);
					}
					owner.setResult(10);
				} else {
					owner.setResult(5);
				}
			} else {
				owner.setResult(5);
			}
			// Each catch adds one to the combo, and one more when the ball was in phase 1 or 10;
			// any turn without a catch resets it to 0.
			Engine.comboCount++;
			if (Ball.ballPhase == 1 || Ball.ballPhase == 10) {
				Engine.comboCount++;
			}
		} else {
			Engine.comboCount = 0;
		}

		int counterBase = directionTo(Ball.player.velX, Ball.player.velY);
		int angleDiff = angleDiff(
			(velX != 0 || velY != 0) ? directionTo(velX, velY) : counterBase,
			counterBase);
		GLLib.abs(angleDiff);
		// -1 means no turn is needed: either nothing is locked or the lock already matches the
		// heading.
		int attackDir = ((lockedIndex == -1) || (lockedIndex == heading)) ? -1 : lockedIndex;

		if (owner.controlType == 1 && this != leader) {
			if (owner.hasOrder(slot, 11)) {
				// AI throw: only when there is an angle towards the goal
				int retreatDir = directionTo(
					(owner.flipped ? Engine.baseDistX << 8 : -Engine.baseDistX << 8) - worldX,
					(0 - worldY));
				// Direction 0 or 4 toward the goal is treated as no angle, so the throw is
				// cancelled.
				if (retreatDir != 0 && retreatDir != 4) {
					setActionKind(4);
				} else {
					Engine.debugLog("not shoot when no angle");
					setActionKind(-1);
				}
			} else if (owner.hasOrder(slot, 10) && owner.isInRange(worldX, worldY)) {
				setActionKind(2);
			}
			if ((Ball.ballPhase == 1 || Ball.ballPhase == 10) && commandType == -1
					&& Ball.player.worldZ < (9 << 10)
					&& findClosestUnit(1 - owner.team, false).distance < 17 << 8) {
				setActionKind(2);
			} else if ((commandType == 2 || commandType == 4) && Ball.reachedTarget) {
				setActionKind(-1);
			}
		} else if (ballEvented && (commandType == 2 || commandType == 4)) {
			setActionKind(-1);
		}

		// skip gesture handling if a command was applied
		if (!applyCommand()) {
			// The default 7 keeps the gesture test (abs < 3) false unless a lock turns it into a
			// real angle difference.
			int gestureTarget = 0x07;
			if (!flagB) {
				flagB = atHome && isBusy;
			}
			if (flagB && lockedIndex != -1) {
				// (lockedIndex + 8) & 7 keeps the lock in the 0..7 range, since + binds tighter
				// than &; lockedIndex 7 gives 15 & 7 = 7.
				int gestTmp = lockedIndex + 8 & 7;
				gestureTarget = angleDiff(heading, gestTmp);
			}
			int dragTarget = turnDiff(currentDir & 0x0F, Engine.inputDir);
			if (Engine.inputActive
					&& activeUnit2 == this
					&& ((Engine.inputDir != -1 && Engine.inputDir != cooldown
					&& GLLib.abs(gestureTarget) < 3)
					|| (Engine.inputDir != -1 && Engine.inputDir != currentDir
					&& GLLib.abs(dragTarget) < 6))) {
				forceRetreat = false;
				if (unitType == 1) {
					if (moveMode == 1) {
						endTurn();
						setActiveUnit();
						return;
					}
					if (directControl) {
						flagB = gestureTarget != 0;
						setHolding(true);
						setMoveBonus(1);
						// turn one step on the 16 directions compass
						int step;
						if (dragTarget > 0) {
							step = 1;
						} else if (dragTarget < 0) {
							step = -1;
						} else {
							if ((Engine.inputDir % 2) != 0) {
								step = currentDir - cooldown;
							} else {
								step = 0;
							}
						}
						cooldown = currentDir;
						// Clamps the step to one compass point; a difference such as 3 from the
						// odd-direction case still turns only by 1.
						if (step > 0) step = 1;
						else if (step < 0) step = -1;
						// The & 0x0F wraps the compass, so 15 + 1 gives 0 and 0 - 1 gives 15.
						currentDir = (currentDir + step) & 0x0F;
						// Stepping backwards onto 1, 5, 9 or 13 rounds the 8-way heading up
						// instead of down; currentDir 5 faces 3, not 5 >> 1 = 2.
						if (step < 0 && (currentDir % 4) == 1) {
							skipMove = true;
							faceDirection((currentDir + 1) >> 1);
						} else {
							faceDirection(currentDir >> 1);
						}
						state2 = 7;
						arrived = false;
						idleTicks2 = 0;
						// slot2 starts at -1, so it must be set to a valid index before a directly
						// controlled unit turns.
						lastDirs[slot2] = heading;
						endTurn();
						updateAi();
						return;
					}
				}
			}
			if (isBusy) {
				setHolding(true);
				setMoveBonus(1);
			}
			boolean drag = ballEvented && Ball.ballPhase == 0;
			if (attackDir != -1) {
				forceRetreat = false;
				aimAngle = attackDir;
				if (directControl) {
					lastDirs[slot2] = attackDir;
				}
				// Read before endTurn() so the facing check uses the value from before the turn
				// ends.
				boolean hadRecent = Unit.alerted;
				endTurn();
				if (isFacing((facing + 4) & 0x07, aimAngle)
						&& ((owner.controlType == 1 && this != leader)
						|| ((owner.controlType == 0 || this == leader) && hadRecent))
						&& focusTarget != this && Ball.ballPhase == 0) {
					setDirection(aimAngle);
					occupy();
					resetMotion();
					state2 = 7;
					setSubPhase(1);
					return;
				}
				if (drag && directControl) {
					setTargetDirection(heading);
					idleTicks2 = 0;
					lastDirs[slot2] = heading;
					state2 = 3;
					arrived = false;
					updateAi();
				} else {
					if (flagB) {
						aimAngle = directionTo(Engine.touchX - worldX, Engine.touchY - worldY);
					}
					applyMoveDirection();
					setSubPhase(0);
					if (directControl) {
					}
				}
			} else if (drag
					&& (owner.controlType == 0
					|| this == leader)) {
				endTurn();
				setTargetDirection(heading);
				idleTicks2 = 0;
				lastDirs[slot2] = heading;
				state2 = 3;
				arrived = false;
				updateAi();
			} else {
				// look at ball in flight
				if (Ball.ballPhase == 10 || Ball.ballPhase == 1) {
					if (!Ball.reachedTarget) {
						faceDirection(
							(directionTo(Ball.player.velX, Ball.player.velY) + 4) & 0x07);
					}
				}
				if (focusTarget == this
						|| Ball.player.worldZ <= (10 << 10)
						|| Ball.ballPhase == 4
						|| Ball.ballPhase == 2
						|| Ball.ballPhase == 5) {
					moveTowardTarget();
				} else {
					fireAtBase();
				}
			}
		}
	}

	private void fireAtBase() {
		if (directControl) {
		}
		clearPath();
		boolean mercy = false;
		// ball falling and not the first slot
		if (Ball.player.velZ < 0 && slot != 0) {
			setState(150);
			mercy = true;
		} else {
			setState(10);
		}
		endTurn();
		if (mercy) {
			if (owner.controlType == 0) {
				select();
			}
			setPhase(14);
			strike(10 << 8, heading);
			Ball.player.worldX = worldX;
			// Moves the ball one unit toward the offset side; offsetY -30 gives worldY - 1, and 0
			// leaves it unchanged.
			Ball.player.worldY = worldY + (offsetY > 0 ? 1 : offsetY < 0 ? -1 : 0);
			Ball.player.worldZ = (55 << 8);
			launchBall(4, worldX + offsetX,
				worldY + offsetY, 0, -1, -1);
		} else {
			strike(6 << 8, heading);
			Ball.player.worldX = worldX;
			Ball.player.worldY = worldY + (offsetY > 0 ? 1 : offsetY < 0 ? -1 : 0);
			launchBall(5, worldX + offsetX,
				worldY + offsetY, 0, -1, -1);
		}
	}

	private void moveTowardTarget() {
		// only the controlled unit keeps its own velocity
		if (activeUnit2 == null || this != activeUnit2) {
			velX = 0;
			velY = 0;
		}
		int r;
		if (Ball.player.velX == 0 && Ball.player.velY == 0) {
			r = 2;
		} else if (owner.controlType == 1) {
			if (GLLib.abs(angleDiff(heading, directionTo(Ball.player.velX, Ball.player.velY))) >= 2) {
				if (distance < 5 << 8
						&& Ball.ballPhase == 0) {
					strike(5 << 8, heading);
					Ball.player.worldX = worldX + offsetX;
					Ball.player.worldY = worldY + offsetY;
				} else if (Ball.ballPhase == 1
						|| Ball.ballPhase == 10) {
					if (directControl) {
					}
					clearPath();
				}
				setState(29);
				r = 6;
			} else if (isOnSide(Ball.player.worldX, Ball.player.worldY)) {
				setState(30);
				r = 6;
			} else {
				r = 2;
			}
		} else if (((owner.flipped && heading > 0 && heading < 4)
				|| (!owner.flipped && heading > 4)) && unitType == 1
				|| activeUnit2 != null && this == activeUnit2) {
			r = 2;
		} else {
			if (distance < 5 << 8
					&& Ball.ballPhase == 0) {
				strike(5 << 8, heading);
				Ball.player.worldX = worldX + offsetX;
				Ball.player.worldY = worldY + offsetY;
			} else if (Ball.ballPhase == 1
					|| Ball.ballPhase == 10) {
				if (directControl) {
				}
				clearPath();
			}
			setState(29);
			r = 6;
		}
		strike(5 << 8, aimAngle);
		endTurn();
		// The target leads the unit by velocity times r; velX 100 with r 6 puts it 600 ahead, and
		// r also goes to setTarget.
		Ball.setTarget(worldX + offsetX + velX * r,
			worldY + offsetY + velY * r, r);
	}

	private boolean applyCommand() {
		// Saved before the command runs, so setSubPhase puts the same action state back
		// afterwards.
		int phase = actionState;
		boolean handled;
		if (commandType == 2) {
			lastCommand = -1;
			commandActive = true;
			if (owner.controlType == 0) {
				if (focusTarget.owner.team != owner.team) {
					// A human-side pass while the focus is an enemy is not handled here, so the
					// gesture path runs instead.
					return false;
				}
				if (lockedIndex == -1) {
					lockedIndex = heading;
				}
				if (Engine.pendingCmd == -1) {
					// default key code for the current heading
					if (heading == 0) {
						Engine.pendingCmd = 50;
					} else if (heading == 1) {
						Engine.pendingCmd = 51;
					} else if (heading == 2) {
						Engine.pendingCmd = 54;
					} else if (heading == 3) {
						Engine.pendingCmd = 57;
					} else if (heading == 4) {
						Engine.pendingCmd = 56;
					} else if (heading == 5) {
						Engine.pendingCmd = 55;
					} else if (heading == 6) {
						Engine.pendingCmd = 52;
					} else if (heading == 7) {
						Engine.pendingCmd = 49;
					}
				}
				if (pickTarget2()) {
					moveTo(Level.cursorX,
						Level.cursorY, Level.cursorUnit.slot);
				} else {
					findTarget(
						Engine.codeToDir(Engine.pendingCmd), 0);
					moveTo(aimX, aimY, aimZ);
				}
			} else {
				moveTo(holdX, holdY, -1);
			}
			// The pending key is used up by every handled command, so it cannot carry over into
			// the next turn.
			Engine.pendingFlag = false;
			Engine.pendingCmd = -1;
			setSubPhase(phase);
			handleTouch(2, true);
			handled = true;
		} else if (commandType == 3) {
			if (owner.controlType != 0 && this != leader) {
				setTarget2(holdX, holdY, 5120);
			} else {
				if (isPastBaseLine()) {
					updateCamera();
				} else if (Engine.pendingCmd != -1) {
					findTarget(Engine.codeToDir(Engine.pendingCmd), 2);
				} else {
					findTarget(heading, 2);
				}
				setTarget2(aimX, aimY, 5120);
			}
			Engine.pendingFlag = false;
			Engine.pendingCmd = -1;
			attackStarted = false;
			attackReady = false;
			attackCritical = false;
			setSubPhase(phase);
			handleTouch(3, true);
			handled = true;
		} else if (commandType == 4) {
			// Phase 1 power scales with the charge; chargeRate 24 and unitCount 6 give 24 * 6 / 12
			// = 12.
			int aimPhase = (chargeRate * unitCount) / 12;
			if (owner.phase != 1) {
				if (owner.phase == 0) {
					int spread = spreadRoll(15) / 10;
					// The shift binds after the sums: (basePower + roll - spread) << 8; basePower
					// 10, roll 7 and spread 1 give 16 << 8 = 4096.
					aimPhase = Engine.basePower + Engine.randomRange(5, 10) - spread << 8;
				} else {
					int spread = spreadRoll(5) / 10;
					aimPhase = Engine.basePower + Engine.randomRange(7, 13) - spread << 8;
				}
			}
			shoot(aimPhase);
			Engine.pendingFlag = false;
			Engine.pendingCmd = -1;
			if (this.actionState == 4) {
				setSubPhase(phase);
				if (activeUnit2 != null && activeUnit2 == this) {
					retreated = true;
				}
				handleTouch(4, true);
			} else {
				setSubPhase(phase);
				handleTouch(3, true);
			}
			handled = true;
		} else {
			// With no command, the ball height is remembered while the ball is in phase 1 or 10.
			if (Ball.ballPhase == 1 || Ball.ballPhase == 10) {
				lastHealth = Ball.player.worldZ;
			}
			handled = false;
		}
		return handled;
	}

	private void tryRangedAttack() {
		if ((Ball.ballPhase == 0 && focusTarget.owner.team == owner.team
				&& unitType == 4 && actionCode == 0x0F)
				|| (focusTarget != this && activeUnit == null && owner.canShoot)) {
			SoundPlayer am = new SoundPlayer(animator.getSprite(), animStartA, animStartB);
			am.setAnimSpeed(animId, -1);
			am.setFrameIndex(frameCounter);
			int frameHalving = am.getFrameDuration();
			int triggerFrame = actionCode == 0x0F ? 2 : 1;
			// release on the trigger frame of the throw animation
			if ((frameHalving > 1
					&& frameCounter == triggerFrame - 1
					&& frameTimerA == frameHalving - 1)
					|| (frameTimerA == 1 && frameCounter == triggerFrame)) {
				if (distance < 20 << 8) {
					endTurn();
					occupy();
					int power;
					if (actionCode == 0x0F) {
						power = 20 << 8;
					} else {
						power = 42 << 8;
					}
					// In ball phase 0 the throw starts almost on the ground, at height 256,
					// whatever the action code.
					if (Ball.ballPhase == 0) {
						power = 1 << 8;
					}
					strike(12 << 8, heading);
					Ball.player.worldX = worldX + offsetX;
					Ball.player.worldY = worldY + offsetY;
					Ball.player.worldZ = power;
					if (unitType == 2) {
						if ((flags & 0x08) != 0) {
							Ball.bonusCount = 40;
						}
						launchBall(0, throwTargetX, throwTargetY, 0, -1, -1);
						Engine.logEvent(owner.team, 10);
						attackCount++;
						Engine.playSfx(45);
					} else if (unitType == 3) {
						launchBall(1, throwTargetX, throwTargetY, throwTargetZ,
							-1, -1);
						Engine.logEvent(owner.team, 10);
						attackCount++;
						Engine.playSfx(45);
					} else if (unitType == 4) {
						if (focusTarget.owner.controlType == 0
								|| focusTarget == leader) {
							if (actionCode == 0x0F) {
								Engine.showCue(true, owner.team, 4);
							} else {
								Engine.showCue(true, owner.team, 7);
							}
						}
						Ball.bonusCount = armorBonus;
						launchBall(2, throwTargetX, throwTargetY, throwTargetZ,
							-1, -1);
						Engine.logEvent(owner.team, 0);
						bombCount++;
						if (hasDamage()) {
							Engine.logEvent(owner.team, 1);
							damageTaken++;
						}
						Engine.playSfx(44);
					}
					// a nearby opponent reacts to the throw
					Unit throwE = findClosestUnit(1 - owner.team, false);
					// 8 << 10 = 8192 is a squared distance, like the 3840 used for enemy contact.
					if (throwE != null && (throwE.unitType == 0 || throwE.unitType == 1) && Engine.distSq((worldX - throwE.worldX), (worldY - throwE.worldY)) < 8 << 10) {
						throwE.reactToThrow(3);
					}
					// Clearing canShoot blocks the second entry condition until it is set again.
					owner.canShoot = false;
				}
			}
		}
	}

	private int getPriority() {
		switch (this.actionCode) {
			case 11:
				// For an AI non-leader, or with fewer than 3 units, action 11 ranks 2 only when
				// another unit is the team's actor; otherwise it falls back to 1.
				if ((owner.controlType != 0 && this != leader)
						|| unitCount < 3) {
					if (actors[owner.team] != null
							&& actors[owner.team] != this) {
						return 2;
					}
					break;
				}
				return 2;
			case 12:
				return 2;
			case 13:
				return 2;
			case 15:
				return 2;
			case 18:
				// Action 18 ranks higher only when the throw has a target height.
				return throwTargetZ > 0 ? 2 : 1;
			case 19:
			case 20:
				return 2;
			case 21:
			case 22:
				return 2;
			case 25:
			case 26:
				return 1;
			case 28:
				return 2;
			case 46:
				return 3;
			case 47:
				return 2;
			case 50:
				return 1;
			case 109:
				return 5;
			case 110:
				return 3;
			case 111:
			case 112:
				return 3;
			case 124:
				return 3;
			case 151:
			case 152:
				return 3;
			default:
				break;
		}
		return 1;
	}
}
