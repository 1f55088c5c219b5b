package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Graphics;
import java.util.Vector;

public class Unit extends Ball {

	public static int aimX;

	public static int aimY;

	public static int boundsMin;

	public static int boundsMax;

	static boolean forceFlee;

	static boolean aggressive;

	public static Unit activeUnit;

	public static Unit activeUnit2;

	public static Unit allyUnit;

	public static int threatLevel;

	public static Unit selectedUnit;

	public static Unit leader;

	public static int attackMode;

	public static int unitCount;

	private static boolean frozen;

	public static int offsetX;

	public static int offsetY;

	public static int lastTick;

	public static long selectTime;

	private static int[] lastDirs;

	static boolean unitsChanged;

	public static int baseX;

	public static int baseY;

	public static Unit[] actors;

	public static int[] stationX;

	public static int edgeX;

	public Level owner;

	public Level armyInfo;

	public int slot;

	public int typeIndex;

	public int kind;

	public int defenseStat;

	public int frontRank;

	public int gaugeC;

	public int agility;

	public int avgStatA;

	public int avgStatB;

	public int gaugeG;

	public int dead;

	public int facing;

	public int distance;

	public int prevFrameW;

	public int prevFrameX;

	public int prevFrameY;

	public int prevFrameZ;

	public int levelOffset;

	public int attackCounter;

	public int minDistance;

	public int kind2;

	public int prevFrameA;

	public int attackBonus;

	public int frameC;

	public int frameD;

	public int dodgeBonus;

	public int armorBonus;

	public int shieldBonus;

	public int attackAnim;

	public int resistA;

	public int kindJ;

	public int kindK;

	public int rangeBonus;

	public int level;

	public boolean arrived;

	public boolean armed;

	private int attackReach;

	public long idleTicks2;

	private int idleCounter;

	private long lastHitTime;

	public int unitType;

	public int actionState;

	public int heading;

	protected int aimAngle;

	protected int targetX;

	protected int targetY;

	public int state2;

	public int commandValue;

	public int commandType;

	public boolean isBusy;

	public boolean engagedA;

	public boolean engagedB;

	public boolean inCombat;

	public boolean blockedByWall;

	public int groupId;

	public boolean isStationed;

	public byte variant;

	public boolean canMove;

	public int distanceLevel;

	public byte flags = 0;

	public int nextState = -1;

	public int lockedIndex = -1;

	public boolean hasFrameData = false;

	public int slot2 = -1;

	public byte[] packetBuffer = new byte[32];

	public boolean attackedThisTurn = false;

	public void think(int bias) {
		if (blockedByWall && !GameUtil.isFlagSet(8)) {
			GameUtil.setFlag(8, true);
		}
		// Each trait check can lower the bias that is later added to state2 by a random 2560 or
		// 5120.
		if ((flags & 4) != 0 && GLLib.random(0, 10) < 3) {
			bias -= 5120;
		}
		if (statValue(5) > 85 && GLLib.random(0, 10) < 3) {
			bias -= 2560;
		}
		if (statValue(2) > 80 && GLLib.random(0, 10) < 5) {
			bias -= 2560;
		}
		GameUtil.shotFrame = 0;

		if (GameUtil.gameMode == 6) {
			Level.trainingShot = true;
		}
		if (GameUtil.eventCode == 99) {
			Level.resumeTime = GLLib.frameTime + 50;
			Level.resumed = false;
		}
		if (updateBounds()) {
			if (GLLib.abs(Ball.matchBall.worldX) > 132608) {
				targetX = owner.attacksRight ? 136448 : -136448;
			} else {
				targetX = owner.attacksRight ? 135168 : -135168;
			}
			if (owner.controlType != 0 && this != leader) {
				if (GameUtil.difficulty > 1) {
					targetY = GameUtil.randomRange(boundsMin - minDistance * 2, boundsMax + minDistance * 2);
				} else {
					targetY = GameUtil.randomRange(boundsMin - minDistance * 4, boundsMax + minDistance * 4);
				}
			} else {
				int keyShift = 0;
				int powerShift = 0;
				int pressedDir = GameUtil.keyDirection(GameUtil.inputKeys);
				targetY = GameUtil.randomRange(0, 10) - 5;
				int facingShift;
				// This maps the 8-way heading to a signed turn away from the attack direction.
				// Attacking right, heading 3 gives 1, heading 7 gives -3 and heading 6 (4 steps
				// off) gives 0.
				if (owner.attacksRight) {
					facingShift = heading - 2;
					if (facingShift == 4) {
						facingShift = 0;
					} else if (facingShift > 4) {
						facingShift -= 8;
					}
				} else {
					// Mirrored for the other side. Heading 0 gives -6, which becomes -2, and
					// heading 5 gives 1.
					int relative = heading - 6;
					if (relative == -4) {
						facingShift = 0;
					} else if (relative < -4) {
						facingShift = -relative - 8;
					} else {
						facingShift = -relative;
					}
				}
				if (pressedDir == -1 && GameUtil.inputDirection() == heading) {
					pressedDir = heading;
				}

				if (pressedDir != -1) {
					// Only 3, 4 and 5 are remapped. For example, pressedDir 7 gives 5, which
					// becomes -1.
					keyShift = pressedDir - 2;
					if (keyShift == 4) {
						keyShift = 0;
					} else if (keyShift == 5) {
						keyShift = -1;
					} else if (keyShift == 3) {
						keyShift = 1;
					}
				}
				// More charge adds a larger sideways step: above 6 adds 1 and above 9 adds 2.
				if (unitCount > 6 && unitCount <= 9) {
					powerShift = 1;
				} else if (unitCount > 9) {
					powerShift = 2;
				}
				int spread = GameUtil.randomRange(0, (attackAnim << 1) + 2);
				int spreadShift;
				if (!GameUtil.manualAim && Level.matchState != 8 && !GameUtil.aimOverride) {
					if (keyShift != 0) {
						if (keyShift <= 0) {
							powerShift = -powerShift;
						}
						spreadShift = keyShift <= 0 ? -spread : spread;
					} else if (facingShift != 0) {
						if (facingShift <= 0) {
							powerShift = -powerShift;
						}
						spreadShift = facingShift <= 0 ? -spread : spread;
					} else {
						powerShift = 0;
						spreadShift = 0;
					}
				} else {
					if (GameUtil.aimOverride) {
						GameUtil.aimOverride = false;
						targetY = GameUtil.aimOffset >> 8;
					} else {
						targetY = (owner.attacksRight ? GameUtil.aimOffset : -GameUtil.aimOffset) >> 8;
						if (GameUtil.aimGauge > GameUtil.gaugeMax - 30) {
							targetY = GameUtil.postMax + GameUtil.randomRange(10, 20);
							targetY = owner.attacksRight ? targetY : -targetY;
						} else if (GameUtil.aimGauge < GameUtil.gaugeMin + 30) {
							targetY = GameUtil.postMin - GameUtil.randomRange(10, 20);
							targetY = owner.attacksRight ? targetY : -targetY;
						} else {
							// offset proportional to the gauge position around its centre
							targetY = ((GameUtil.aimGauge - (GameUtil.gaugeMax + GameUtil.gaugeMin) / 2 << 8)
									/ ((GameUtil.gaugeMax - GameUtil.gaugeMin) / 2) * 5 >> 8) * 10 + targetY;
						}
					}
					powerShift = 0;
					spreadShift = 0;
					facingShift = 0;
					keyShift = 0;
				}
				if ((flags & 4) != 0 && powerShift != 0) {
					if (powerShift > 0) {
						powerShift--;
					} else {
						powerShift++;
					}
				}
				if (owner.tactic == 0 || owner.tactic == 4) {
					if (keyShift > 0) {
						keyShift++;
					} else if (keyShift < 0) {
						keyShift--;
					} else if (facingShift > 0) {
						facingShift++;
					} else if (facingShift < 0) {
						facingShift--;
					}
				}
				targetY = (spreadShift + (powerShift + (keyShift + facingShift))) * 10 + targetY;
				if ((flags & 1) != 0 && GameUtil.randomRange(0, 99) < 50) {
					if (targetY < GameUtil.postMin && targetY > GameUtil.postMin - 10) {
						targetY += 10;
					} else if (targetY > GameUtil.postMax && targetY < GameUtil.postMax + 10) {
						targetY -= 10;
					}
				}
				// World coordinates carry 8 fractional bits; whole units are shifted up here.
				targetY <<= 8;
			}
			int turn = turnDelta(angleTo(owner.sideX(135168) - this.worldX, 0 - this.worldY), heading);
			int shotDist = GameUtil.distance(this.worldX - targetX, this.worldY - targetY);
			int power = GameUtil.randomRange(4, 12);
			int blocked;
			if (blockedByWall) {
				blocked = commandType == 13 ? 1 : 0;
			} else {
				int keeperX = armyInfo.goalkeeper.worldX;
				int keeperY = armyInfo.goalkeeper.worldY;
				int keeperDist = GameUtil.distance(keeperX - this.worldX, keeperY - this.worldY);
				blocked = GameUtil.randomRange(0, 2) == 0
						&& GameUtil.isInPath(keeperX, keeperY, this.worldX, this.worldY, targetX, targetY)
						&& keeperDist < 16384
						&& keeperDist < GameUtil.distance(keeperX - targetX, keeperY - targetY) ? 1 : 0;
			}
			if (Level.matchState != 7 && Level.matchSubState != 5) {
				GameUtil.setPieceShot = false;
			} else {
				GameUtil.setPieceShot = true;
			}
			if (Level.matchState == 7) {
				GameUtil.powerCapped = true;
				if (unitCount > 10) {
					// unitCount is static, so this cap holds for every unit until it is set again.
					unitCount = 10;
				}
			} else {
				GameUtil.powerCapped = false;
			}

			// By the ternary's precedence, the random alternate shot applies only in matchState 8
			// for computer-controlled non-leaders. In every other case the result of the keeper
			// check decides.
			if ((Level.matchState == 8 && this != leader && owner.controlType == 1
					&& GameUtil.randomRange(0, 4) == 0 ? 1 : blocked) != 0) {
				GameUtil.altShot = true;
				if (unitCount < 6 && armyInfo.isInZone(this.worldX, this.worldY)
						&& (owner.controlType == 0 || this == leader)) {
					state2 = 0;
				} else {
					state2 = GameUtil.randomRange(0, attackAnim * 768 + 256) + bias;
				}
				setMoveVector(owner.controlType != 0 && this != leader
						? (GameUtil.randomRange(4, 8) - 1) * shotDist / 11 + 25600
						: (unitCount - 1) * shotDist / 11 + 25600,
						targetX - this.worldX >> 8, targetY - this.worldY >> 8);
				// The target is replaced after the move vector is set, so the setHeading at the
				// end of the method aims at position plus offset rather than at the shot target.
				targetX = this.worldX + offsetX;
				targetY = this.worldY + offsetY;
				nextState = 4;
				setSubPhase(3);
			} else {
				GameUtil.altShot = false;
				Level.shotPending = false;
				if (unitCount < 6 && armyInfo.isInZone(this.worldX, this.worldY)
						&& (owner.controlType == 0 || this == leader)) {
					state2 = 0;
				} else {
					state2 = GameUtil.randomRange(0, attackAnim * 768 + 256) + bias;
				}
				int speed;
				if (owner.controlType != 0 && this != leader) {
					int roll = (flags & 4) != 0 && distanceLevel < 10 ? GameUtil.randomRange(8, 12) : power;
					int base = 51200 - attackAnim * 10240;
					// Example with attackAnim 1, roll 7 and shotDist 110000: 40960 + 6 * 110000 /
					// 11 = 100960.
					speed = (roll - 1) * shotDist / 11 + base;
				} else {
					if (state2 != 0 && Level.matchState == 8
							&& (GameUtil.powerGauge < GameUtil.gaugeMin + 30 || GameUtil.powerGauge > GameUtil.gaugeMax - 30)) {
						state2 += (7 - GameUtil.statLevel(statValue(5))) * GameUtil.randomRange(10, 35) * 768;
					}
					speed = 51200 - attackAnim * 10240 + (unitCount - 1) * shotDist / 11;
				}
				// shots taken while turned away from goal lose power
				if (turn == 4) {
					speed = speed * 60 / 100;
				} else if (turn != -3 && turn != 3) {
					if (turn == -2 || turn == 2) {
						speed = speed * 80 / 100;
					}
				} else {
					speed = speed * 70 / 100;
				}
				setMoveVector(speed, targetX - this.worldX >> 8, targetY - this.worldY >> 8);
				targetX = this.worldX + offsetX;
				targetY = this.worldY + offsetY;
				setSubPhase(4);
			}
			if (Level.matchState != 7) {
				GameUtil.shotDistance = (Level.distanceToGoal(this.worldX, this.worldY) + 5) / 10;
			} else {
				GameUtil.shotDistance = 0;
			}

			GameUtil.setShotOrigin(owner.toTeamCoord(this.worldX), owner.toTeamCoord(this.worldY));
		} else {
			setSubPhase(3);
			// Until the unit has passed the base line it turns toward a point on the centre line.
			// After that it turns to the fixed heading for its side.
			if (owner.attacksRight ? this.worldX > -baseX << 8 : this.worldX < baseX << 8) {
				rotateToward(dirTo(((owner.attacksRight ? 528 : -528) << 8) - this.worldX, 0 - this.worldY), 3);
			} else {
				rotateToward(owner.attacksRight ? 2 : 6, 3);
			}
			targetX = aimX;
			targetY = aimY;
			state2 = 0;
		}
		setHeading(GameUtil.distance(targetX - this.worldX, targetY - this.worldY));
		GameUtil.shotStep = 0;
	}

	public void setCommandValue(int commandValue) {
		nextState = 0;
		this.commandValue = commandValue;
	}

	public void setAnimation(int value) {
		setSubPhase(13);
		state2 = value;
		arrived = false;
		armed = true;
	}

	public Unit findTarget(int side, boolean flag, int minX, int minY,
			int maxX, int maxY) {
		Vector[] candidates = new Vector[2];
		Level team = Level.teams[side];
		for (int i = 0; i < 2; i++) {
			candidates[i] = new Vector<>();
			if (i == 1) {
				team = Level.teams[1 - side];
			}
			int p;
			// With flag false, slot 0 is left out of the search.
			if (flag) {
				p = 0;
			} else {
				p = 1;
			}
			for (; p < 11; p++) {
				Unit player = team.players[p];
				// maxX and maxY act as the box width and height measured from minX and minY.
				if (player.dead == 0 && player.worldX >= minX
						&& player.worldX <= minX + maxX
						&& player.worldY >= minY && player.worldY <= minY + maxY) {
					candidates[i].addElement(player);
				}
			}
		}
		int size = candidates[0].size();
		Unit found;
		if (size == 0) {
			found = null;
		} else if (size == 1) {
			found = (Unit) candidates[0].elementAt(0);
		} else if (owner.controlType != 0 && this != leader) {
			// order candidates nearest first
			for (int i = 0; i < size - 1; i++) {
				for (int j = i + 1; j > 0; j--) {
					Ball next = (Unit) candidates[0].elementAt(j);
					Ball prev = (Unit) candidates[0].elementAt(j - 1);
					int nextDist = GameUtil.distance(next.worldX - worldX, next.worldY - worldY);
					if (GameUtil.distance(prev.worldX - worldX, prev.worldY - worldY) > nextDist) {
						candidates[0].setElementAt(prev, j);
						candidates[0].setElementAt(next, j - 1);
					}
				}
			}
			// A higher unitCount picks a farther candidate. With 3 candidates the step is 4, so
			// unitCount 9 picks index 2. At most 11 players qualify, so the step is at least 1.
			int step = 12 / size;
			int index = unitCount / step;
			int pick = index >= size ? size - 1 : index;
			found = (Unit) candidates[0].elementAt(pick);
		} else {
			found = null;
			// Prefers the candidate farthest toward its own side: smallest worldX when attacking
			// right, largest otherwise.
			for (int i = 0; i < size - 1; i++) {
				Unit candidate = (Unit) candidates[0].elementAt(i);
				if (found == null || owner.attacksRight && candidate.worldX < found.worldX
						|| !owner.attacksRight && candidate.worldX > found.worldX) {
					found = candidate;
				}
			}
		}
		return found;
	}

	public void moveTo(int tx, int ty, boolean useHold) {
		// A selected unit under direct control in open play with possession state -1 is moved only
		// when auto control is on.
		if (this != selectedUnit || owner.possessionState != -1 || Level.matchState != 0
				|| GameUtil.isAutoControl()) {
			if (blockedByWall) {
			}
			// Unit type 1 and units that are blocked or able to move get idleCounter 3, which
			// selects the held move bonus below.
			idleCounter = unitType != 1 && !blockedByWall && !canMove ? 0 : 3;
			int angle = angleTo(tx - worldX, ty - worldY);
			int dist = GameUtil.distance(worldX - tx, worldY - ty);
			int turn = turnDelta(heading, angle);
			Unit marker = null;
			if (activeUnit != null) {
				marker = activeUnit;
			} else if (activeUnit2 != null) {
				marker = activeUnit2;
			}

			if ((turn >= -1 && turn <= 1 || facing != heading || inCombat || canMove || this == leader
					|| (turn == 4 && activeUnit == null ? dist > 10240 : dist > 12800))
					&& (marker != null && slot == marker.groupId || marker == null || dist > 12800
							|| owner.possessionState == 1 || blockedByWall || engagedA || engagedB)) {
				setSubPhase(1);
				if (dist > 1024
						&& (!engagedA && !engagedB || inCombat || owner.controlType != 1
								|| isFacing(getTarget().heading, angle))) {
					aimAngle = angle;
				}

				targetX = tx;
				targetY = ty;
				if (!useHold && (Level.matchState != 0 || dist <= 51200 || actors[owner.teamIndex] == this)) {
					setHolding(false);
					setMoveBonus(0);
					state2 = 0;
				} else {
					setHolding(true);
					if (idleCounter != 0) {
						setMoveBonus(1);
						state2 = 8;
					} else {
						setMoveBonus(0);
						state2 = 0;
					}
				}
				if (!inCombat) {
					setMoveBonus(2);
				}
			} else {
				aimAngle = facing;
				setSubPhase(1);
				targetX = tx;
				targetY = ty;
				if (turn == 4) {
					state2 = 2;
				} else {
					state2 = 1;
				}
			}

			if (Level.matchState == 0 || Level.matchState == 3 || Level.matchState == 5
					|| Level.matchState == 1 || Level.matchState == 4) {
				// In these states targets are clamped to the range ±135168 by ±86272.
				targetX = GameUtil.clamp(targetX, -135168, 135168);
				targetY = GameUtil.clamp(targetY, -86272, 86272);
			}
			if (targetX <= 135168 && targetX >= -135168 && targetY <= 86272
					&& targetY < -86272) {
			}
			arrived = false;
			armed = true;
			idleTicks2 = 0L;
			if (blockedByWall) {
			}
		}
	}

	protected void loadType(int slotRef, boolean reset) {
		if (slotRef == -1) {
			slotRef = slot;
		}
		typeIndex = slotRef;
		// Each player record is 42 bytes inside a team block of teamDataSize bytes. slotRef -1
		// means this unit's own slot.
		int base = owner.teamIndex * GameUtil.teamDataSize + slotRef * 42;
		frameD = 7 - GameUtil.statLevel(GameUtil.playerData[base + 7]);
		// Stats are inverted as 7 minus the level, and several are also halved. The shift binds
		// after the subtraction, so it is (7 - level) >> 1.
		dodgeBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 2]) >> 1;
		if ((GameUtil.playerData[base + 34] & 7) == 0 && slot == 0
				|| (GameUtil.playerData[base + 34] & 7) != 0 && slot != 0) {
			attackBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 0]) >> 1;
		} else {
			attackBonus = 7 - GameUtil.statLevel(50);
		}
		frameC = 7 - GameUtil.statLevel(GameUtil.playerData[base + 1]) >> 1;
		armorBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 10]) >> 1;
		shieldBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 12]) >> 1;
		attackAnim = 7 - GameUtil.statLevel(GameUtil.playerData[base + 5]) >> 1;
		kind2 = GameUtil.playerData[base + 29];
		level = GameUtil.playerData[base + 12];
		gaugeG = GameUtil.playerData[base + 4];
		flags = (byte) (GameUtil.playerData[base + 32] & 127);
		defenseStat = GameUtil.playerData[base + 11];
		frontRank = GameUtil.playerData[base + 1];
		gaugeC = GameUtil.playerData[base + 7];
		agility = GameUtil.playerData[base + 3];
		// Weighted mean: agility 80, defense 70 and gaugeC 60 give (160 + 140 + 60) / 5 = 72.
		avgStatA = (agility * 2 + defenseStat * 2 + gaugeC) / 5;
		avgStatB = (frontRank * 2 + defenseStat * 2 + gaugeC) / 5;
		resistA = 7 - GameUtil.statLevel(GameUtil.playerData[base + 19]);
		kindJ = 7 - GameUtil.statLevel(GameUtil.playerData[base + 9]);
		kindK = 7 - GameUtil.statLevel(GameUtil.playerData[base + 21]);
		rangeBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 20]);
		// Passing true keeps levelOffset, attackCounter and the state cleared by reset().
		if (!reset) {
			levelOffset = 0;
			attackCounter = 0;
			reset();
		}
		hasFrameData = false;
		GameUtil.slotFaces[slot] = GameUtil.faceTable[0][slotRef];
		if (GameUtil.playerData[base + 31] == 0) {
			updateAnimation(0);
		} else if (GameUtil.playerData[base + 31] == 2) {
			updateAnimation(0);
		} else if (GameUtil.playerData[base + 31] == 3) {
			updateAnimation(0);
		} else {
			updateAnimation(0);
		}

		if (slot != 0) {
			byte[] data = GameUtil.playerData;
			base += 18;
			// The shift binds first: 1 << (kind - 1), so kind 1 tests bit 0.
			if ((data[base] & 1 << kind - 1) == 0) {
				updateAnimation(0);
			}
		}

		if (GameUtil.difficulty == 5 && owner.controlType == 1) {
			updateAnimation(GameUtil.skillOverride);
			frameC = prevFrameX;
		}

		if (GameUtil.difficulty < 2 && owner.controlType == 1
				&& (GameUtil.gameMode != 13 || owner.teamIndex == 1)) {
			updateAnimation(GameUtil.difficulty - 4);
			frameC = prevFrameX;
		}

		// The snapshot is taken last so that it includes the difficulty overrides above.
		prevFrameY = frameD;
		prevFrameZ = dodgeBonus;
		prevFrameW = attackBonus;
		prevFrameX = frameC;
		prevFrameA = armorBonus;
	}

	public void draw(Graphics g, int x, int y) {
		drawFrame(g, x, y, frameIndex, mirrorX);
		if (!isSelected) {
			if (this != Ball.humanBall && onScreen
					&& GameUtil.isVisible(this)) {
				if (this != Level.focusPlayer && this != selectedUnit) {
					GameUtil.drawMarker(this, x, y);
				} else {
					// The focus player and the selected unit get their marker drawn 25 pixels
					// higher.
					GameUtil.drawMarker(this, x, y - 25);
				}
			}
			// each effect entry takes 8 bytes of the buffer
			for (int i = 0; i < 4; i++) {
				int offset = i * 8;
				if (this.packetBuffer[offset + 0] >= 0) {
					Sprite sprite = GameUtil.effectSprites[this.packetBuffer[offset + 0]];
					if (this.packetBuffer[offset + 3] < this.packetBuffer[offset + 2]) {
						int anim = this.packetBuffer[offset + 1] & 0x3f;
						int flip = (this.packetBuffer[offset + 1] & 0xc0) >> 6;
						// The frame counter advances once per draw, so the entry plays at draw
						// rate and stops painting once [3] reaches [2].
						byte frame = this.packetBuffer[offset + 3]++;
						// Each of the 4 effect entries in packetBuffer is 8 bytes: [0] sprite
						// index (negative means empty), [1] animation in the low 6 bits and flip
						// in the top 2, [2] frame count, [3] current frame, [4..5] x and [6..7] y,
						// low byte first.
						int px = (this.packetBuffer[offset + 4] & 0xff) + (this.packetBuffer[offset + 4 + 1] << 8) - GameUtil.cameraX;
						int lowY = this.packetBuffer[offset + 6] & 0xff;
						byte[] buffer = this.packetBuffer;
						offset += 6;
						sprite.paintFrame(g, anim, frame, px, (buffer[offset + 1] << 8) + lowY - GameUtil.cameraY, flip, 0, 0);
					}
				}
			}
		}
	}

	public boolean isPastBaseLine() {
		// baseX and baseY are whole units. They are shifted to world units to compare with worldX
		// and worldY.
		return (owner.attacksRight ? worldX >= (baseX << 8)
				: worldX <= -(baseX << 8))
				&& (worldY >= (baseY << 8) || worldY <= -(baseY << 8));
	}

	public void occupyStation() {
		actors[owner.teamIndex] = this;
		stationX[owner.teamIndex] = worldX;
		isStationed = true;
		setPhase(1);
		setSubPhase(1);
		animDone = true;
		setAimAngle(owner.slotFor(2));
	}

	public void playAttackA() {
		velX = 0;
		velY = 0;
		// The animation depends on variant and on the static frozen flag, giving 4 clips.
		setAnim(variant == 0 ? frozen ? 24 : 25
				: frozen ? 26 : 27, false, false);
		setDead(false);
		loopFlag = false;
	}

	public void playWalk() {
		velX = 0;
		velY = 0;
		setAnim(variant == 0 ? 30 : 31, false, false);
		setDead(false);
		loopFlag = false;
	}

	public void playVictory() {
		setSubPhase(42);
	}

	public void playAttackB() {
		velX = 0;
		velY = 0;
		setAnim(variant == 0 ? 28 : 29, false, false);
		setDead(false);
		loopFlag = false;
	}

	public void engage() {
		int threshold = worldX < 0 ? -edgeX : edgeX;
		// The edge on the unit's own side of x = 0 is the one tested.
		if (GameUtil.distance(threshold - worldX, 0) <= attackReach) {
			setDead(true);
			setSubPhase(Level.matchState == 5 ? 41 : 42);
			attackedThisTurn = true;
		} else {
			int side = worldX < 0 ? -edgeX : edgeX;
			onDrag(side, worldY);
		}
	}

	public void updateState2() {
		// Reset before engage() reads it, so reach is always 1024 here.
		attackReach = 1024;
		if (Level.matchState != 0 && Level.matchState != 3) {
			if (Level.matchState == 1) {
				onDrag(0, worldY);
			} else if (Level.matchState != 5 && Level.matchState != 3 && Level.matchState != 4
					&& Level.matchState != 6) {
				setDead(true);
			} else if ((Level.matchState == 5 || Level.matchState == 4) && !attackedThisTurn) {
				engage();
			}
		} else {
			int ballX = Ball.matchBall.worldX;
			int ballX2 = Ball.matchBall.worldX;
			int ballTop = Ball.matchBall.worldY - 5120;
			int ballBottom = Ball.matchBall.worldY + 5120;
			// Clearing this in states 0 and 3 lets engage() fire once per later state 4 or 5.
			attackedThisTurn = false;
			if (Level.matchState == 3 && (Level.setPieceType == 11 || Level.setPieceType == 5)
					&& Level.setPieceTaker != null) {
				onDrag(Level.setPieceTaker.worldX > this.worldX ? Level.setPieceTaker.worldX - 3840
						: Level.setPieceTaker.worldX + 3840, worldY);
			} else {
				onDrag(Level.lineX[variant], worldY);
			}
		}

		switch (unitType) {
		case 0:
		case 1:
			// The action runs only after the current animation ends or when it loops.
			if (!animDone && !loopFlag) {
				break;
			}
			switch (actionState) {
			case 0:
				setDead(true);
				break;
			case 1:
				moveTowardTarget2();
				break;
			case 40:
				playAttackA();
				break;
			case 41:
				playAttackB();
				break;
			case 42:
				playWalk();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public boolean canPickUp() {
		// Only slot 0 can pick up, and only in state 0 with threat level 3 or more, no active
		// unit, no ally from this team, inside the zone, close, facing within 2 steps and the ball
		// low.
		return slot == 0 && threatLevel >= 3 && Level.matchState == 0
				? activeUnit == null
						&& (allyUnit == null || allyUnit.owner.teamIndex != owner.teamIndex)
						&& owner.isInZone(worldX, worldY) && distance < 4608
						&& GLLib.abs(turnDelta(facing, heading)) < 3
						&& Ball.matchBall.worldZ < 3072
				: false;
	}

	public void select() {
		if (selectedUnit != this) {
			if (forceFlee || aggressive) {
				GameUtil.queuedCommand = -1;
			}
			aggressive = false;
			forceFlee = false;
			unitsChanged = true;
			if (selectedUnit != null) {
				selectTime = GLLib.frameTime;
				selectedUnit.lockedIndex = -1;
				selectedUnit.setCommandType(-1);
				selectedUnit.blockedByWall = false;
				selectedUnit.setHolding(false);
				selectedUnit.isBusy = false;
				selectedUnit.onRelease(false);
				selectedUnit.setMoveBonus(0);
				Unit previous = selectedUnit;
				attackMode = 0;
				selectedUnit.nextState = -1;
				if (slot2 == -1 && GameUtil.gameMode == 8) {
					// In mode 8 the slot alternates. A previous slot2 of 0 gives 1, and -1 gives
					// 0.
					registerSlot(1 - (selectedUnit.slot2 == -1 ? 1 : selectedUnit.slot2));
				}
				GameUtil.switchRequested = false;
			} else if (GameUtil.gameMode == 8) {
				registerSlot(0);
			}
			blockedByWall = true;
			selectedUnit = this;
			if (GameUtil.gameMode != 8) {
				registerSlot(owner.teamIndex);
			}
			lastHitTime = 0L;
			if (Level.matchState == 0 && !inCombat && GameUtil.gameMode != 13) {
				nextState = 1;
			}
			if (slot != 0) {
				onRelease(false);
			}
			// slot2 indexes lastDirs, so it must be non-negative by this point.
			lastDirs[slot2] = -1;
			setMoveBonus(0);
			attackMode = 0;
			nextState = -1;
			GameUtil.showPortrait(GameUtil.slotFaces[slot]);
		}
	}

	public void resetState() {
		updateCamera();
	}
}
