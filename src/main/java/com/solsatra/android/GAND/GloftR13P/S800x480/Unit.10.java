package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball {
	public static int[] speedTable2 = { 860, 835, 810, 780, 748, 724, 710, 690 };
	private static int centerY;
	private static int centerX;
	public byte flags;
	public int timer;
	public int energy;
	public boolean arrived; 
	public int minDistance;
	public boolean engagedA;
	public int attackRange2;
	public int unitType;
	public int actionState;
	public int actionCode;
	public int heading;
	public int dead;
	public long idleTicks2;
	public int chaseRange;
	protected int aimAngle;
	public  Level owner;
	public int avgStatA;
	public int avgStatB;
	public  Level armyInfo;
	public boolean dead2;
	public int attackCounter;
	public  int frameAttack;
	public int rangeD;
	public int scoreF;
	public int levelOffset;
	public int hitCount;
	public int hitCount2;
	public int statW;
	public int stance;
	public int attackCount;
	public int deathCount;
	public int spawnCount;
	public int bonus;
	public int defenseStat;
	public int frontRank;
	public int gaugeC;
	public int gaugeG;
	public int agility;
	public int prevFrameW;
	public int prevFrameX;
	public int prevFrameY;
	public int prevFrameZ;
	public int prevFrameA;
	public int effectD;
	public int bombCount;
	public int assistCount;
	public int defenseCount;
	public int damageTaken;
	public boolean inCombat;
	public boolean attackPending;
	public int levelOffset2;
	public int levelBase;
	public int health;
	public int prevLevel;
	protected int targetX;
	protected int targetY;
	public boolean flagLy;
	public int frameRun;
	public int attackRange;
	public int frameCurrent;
	private int attackReach;
	private int lastTouchIndex;
	public int attackBonus;
	public int frameC;
	public int frameD;
	public int dodgeBonus;
	public int armorBonus;
	public int attackAnim;
	public int kind;
	public int kindJ;
	public int kindK;
	public int slot;

	public static Unit primaryTarget;

	public static Unit secondaryTarget;

	public static int targetX3;

	public static int targetY3;

	public static int targetIndex;

	public static int boundsMin;

	public static int boundsMax;

	public static Unit selectedUnit;

	public static int unitCount;

	public static int offsetBase = 0x58;

	public static int speedScale = 0x14;

	private static int limitA;

	private static int limitC;

	public static int halfTile;

	private static int baseline;

	private static int[] offsetTable;

	public static Unit[] actors;

	{
		this.flags = (byte) 0;
	}
	
	// Picks the animation frame and facing for the new action state.
	public void setState(int state) {
		actionCode = state;
		// loopFlag is fixed here from the state list. Only states 92, 71 and 72 override it below.
		loopFlag = actionCode == 0 || actionCode == 1 || actionCode == 23 || actionCode == 24 || actionCode == 33
				|| actionCode == 34 || actionCode == 37 || actionCode == 39 || actionCode == 61 || actionCode == 57
				|| actionCode == 32 || actionCode == 56 || actionCode == 93;
		int frame = 0;
		switch (state) {
		case 150:
			frame = 158;
			break;
		case 0:
			if (slot == 0) {
				if (Level.setPieceUnit == this) {
					if (Level.matchPhase != 0) {
						frame = 10;
					} else if (Level.matchPhase == 4) {
						frame = 31;
					} else {
						frame = 0;
					}
				} else if (Level.matchPhase == 4) {
					frame = 31;
				} else {
					frame = 0;
				}
			} else if (Level.matchPhase == 0) {
				frame = 10;
			} else if (Level.matchPhase == 7) {
				if (!flagLy) {
					frame = 10;
				} else {
					frame = 286;
				}
			} else if (owner.courtSide != Level.setPieceSide || slot != Level.setPieceSlot || Level.setPieceStep < 5
					|| Level.setPieceStep == 12) {
				frame = 10;
			} else if (Level.matchPhase == 3) {
				frame = 279;
			} else {
				frame = 302;
			}
			break;
		case 1:
		case 34:
			if (!inCombat) {
				frame = 0;
			} else {
				frame = 310;
			}
			break;
		case 2:
		case 3:
			if (inCombat) {
				frame = 108;
			}
			break;
		case 46:
			frame = 277;
			break;
		case 4:
		case 5:
			if (!inCombat) {
				frame = 84;
			} else if (dodgeBonus == 0) {
				frame = 55;
			} else if (dodgeBonus == 3) {
				frame = 63;
			} else {
				frame = 59;
			}
			break;
		case 6:
		case 7:
			if (!inCombat) {
				frame = 81;
			} else if (dodgeBonus == 0) {
				frame = 72;
			} else if (dodgeBonus == 3) {
				frame = 78;
			} else {
				frame = 75;
			}
			break;
		case 8:
		case 9:
			frame = 122;
			break;
		case 10:
			if (dodgeBonus == 0) {
				frame = 126;
			} else if (dodgeBonus == 3) {
				frame = 136;
			} else {
				frame = 131;
			}
			break;
		case 11:
			if ((owner.typeId == 0 && unitCount >= 3) || (Unit.actors[owner.courtSide] != null
					&& Unit.actors[owner.courtSide] != this)) {
				frame = 50;
			} else {
				frame = 25;
			}
			break;
		case 47:
			frame = 156;
			break;
		case 12:
			frame = 35;
			break;
		case 13:
			if (Game.random(0, 1) == 0) {
				frame = 178;
			} else {
				frame = 183;
			}
			// The random pick counts only once arrived is set. Before that, frame 183 is always
			// used.
			if (!arrived) {
				frame = 183;
			}
			break;
		case 14:
			frame = 163;
			break;
		case 15:
			frame = 173;
			attackPending = true;
			break;
		case 16:
			frame = 213;
			break;
		case 90:
			frame = 168;
			attackPending = true;
			break;
		case 17:
			frame = 223;
			break;
		case 18:
			if (lastTouchIndex > 0) {
				frame = 30;
			} else {
				frame = 40;
			}
			break;
		case 31:
			frame = 218;
			break;
		case 33:
			frame = 228;
			break;
		case 38:
			frame = 246;
			break;
		case 36:
			frame = 239;
			break;
		case 35:
			frame = 253;
			break;
		case 51:
			frame = 269;
			break;
		case 53:
			frame = 255;
			break;
		case 37:
			frame = 248;
			break;
		case 39:
			frame = 302;
			break;
		case 23:
			frame = 15;
			break;
		case 24:
			frame = 5;
			break;
		case 92:
			frame = 275;
			loopFlag = false;
			break;
		case 19:
		case 20:
			frame = 88;
			break;
		case 21:
		case 22:
			frame = 116;
			break;
		case 25:
		case 26:
			frame = 100;
			break;
		case 27:
		case 28:
			frame = 119;
			break;
		case 29:
		case 30:
			if (dodgeBonus == 0) {
				frame = 141;
			} else if (dodgeBonus == 3) {
				frame = 151;
			} else {
				frame = 146;
			}
			break;
		case 54:
			frame = 232;
			break;
		case 32:
			frame = 315;
			break;
		case 40:
			frame = 67;
			break;
		case 55:
			frame = 230;
			break;
		case 56:
			frame = 234;
			break;
		case 107:
			frame = 218;
			if (this.inCombat) {
				frame = 29;
			}
			break;
		case 71:
			frame = 233;
			loopFlag = true;
			break;
		case 72:
			frame = 244;
			loopFlag = true;
			break;
		case 110:
			frame = 36;
			break;
		case 108:
			frame = 26;
			break;
		case 109:
			frame = 27;
			break;
		case 63:
			frame = 203;
			break;
		case 61:
			frame = 198;
			break;
		case 57:
			frame = 257;
			break;
		case 60:
			frame = 193;
			break;
		case 102:
			frame = 5;
			break;
		case 80:
			frame = 293;
			break;
		case 122:
			frame = 21;
			break;
		case 119:
			frame = 208;
			break;
		case 118:
			frame = 281;
			break;
		case 115:
			frame = 17;
			break;
		case 103:
			frame = 11;
			break;
		case 104:
			frame = 12;
			break;
		case 116:
			frame = 15;
			break;
		case 123:
			frame = 19;
			break;
		case 124:
			frame = 23;
			break;
		case 48:
			if (Game.random(0, 3) == 0) {
				frame = 265;
			} else {
				frame = 267;
			}
			break;
		case 49:
			frame = 260;
			break;
		case 50:
			frame = 188;
			break;
		case 93:
			frame = 270;
			break;
		case 111:
		case 112:
			frame = 96;
			break;
		case 151:
		case 152:
			frame = 92;
		}
		// Only slot 0, and only when it is not Ball.humanBall. Sheet 0 is used for states 1..99
		// and 150 up, for the set-piece unit's states 0 and 125 outside phase 0, and for 107
		// outside combat. Everything else uses sheet 1.
		if (slot == 0 && this != Ball.humanBall) {
			if (inCombat && (state == 0 || state == 1)) {
				Ball.isDead = false;
			}
			SpriteSheet s = Game.spriteSets[1];
			drawType = 1;
			if (state > 0 && state < 100
					|| Level.setPieceUnit == this && (state == 0 || state == 125) && Level.matchPhase != 0) {
				s = Game.spriteSets[0];
				drawType = 0;
			} else if (state == 107 && !inCombat) {
				s = Game.spriteSets[0];
				drawType = 0;
			}
			if (state >= 150) {
				s = Game.spriteSets[0];
				drawType = 0;
			}
			// dead2 is raised whenever the sheet or the mirror flag changes. It is passed to
			// setAnimDir below and cleared right after.
			if (animator.getSprite() != s) {
				this.dead2 = true;
				animator.setSprite(s);
			}
		}
		boolean m = false;
		boolean sa = false;
		// Headings 5..7 set the mirror flag. Cases applying 8 - dir map them onto 3, 2 and 1, so
		// those animations need only facings 0..4.
		int dir = heading & 7;
		if (dir > 4) {
			m = true;
		}
		switch (state) {
		case 0:
			// Frame 279 switches to 280 when worldY is 0 or below. Facing in both cases follows
			// owner.attacksRight.
			if (frame == 279) {
				dir = 0;
				if (worldY > 0) {
					m = !owner.attacksRight;
				} else {
					frame = 280;
					m = !owner.attacksRight;
				}
				sa = true;
			} else {
				if (m) {
					dir = 8 - dir;
				}
				sa = true;
			}
			break;
		case 1:
		case 10:
		case 11:
		case 12:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 23:
		case 24:
		case 29:
		case 30:
		case 31:
		case 32:
		case 34:
		case 36:
		case 37:
		case 39:
		case 40:
		case 49:
		case 50:
		case 56:
		case 60:
		case 61:
		case 63:
		case 90:
		case 93:
		case 119:
		case 150:
			if (m) {
				dir = 8 - dir;
			}
			sa = true;
			break;
		case 2:
			m = false;
			sa = true;
			break;
		case 3:
			dir = 8 - dir;
			dir = dir & 7;
			m = true;
			sa = true;
			break;
		case 4:
		case 9:
		case 19:
		case 25:
		case 111:
		case 151:
			// Four-facing animations: headings 0..7 halve to 0..3, so heading 7 gives 3.
			dir >>= 1;
			m = false;
			sa = true;
			break;
		case 5:
		case 8:
		case 20:
		case 26:
		case 112:
		case 152:
			sa = true;
			// Parsed as (4 - (dir >> 1)) & 3. Heading 0 gives 0, heading 2 gives 3, heading 6
			// gives 1.
			dir = 4 - (dir >> 1) & 3;
			m = true;
			break;
		case 6:
		case 7:
		case 21:
		case 22:
		case 27:
		case 28:
			if (m) {
				// Parsed as (8 - dir) >> 1, since the shift binds looser than subtraction. Heading
				// 6 gives 1 and heading 7 gives 0.
				dir = 8 - dir >> 1;
			} else {
				dir >>= 1;
			}
			sa = true;
			break;
		case 13:
			if (Ball.player.velocityX < 0) {
				if (dir == 6 && frame == 183) {
					dir = 4;
				} else if (dir == 1 || dir == 7) {
					dir ^= 2;
				}
			} else if (Ball.player.velocityX > 0 && (dir == 3 || dir == 5)) {
				dir ^= 2;
			}
			if (m) {
				dir = 8 - dir;
			}
			sa = true;
			break;
		case 33:
		case 35:
		case 38:
		case 48:
		case 53:
		case 92:
			m = false;
			if (heading > 5 || heading < 2) {
				m = true;
			}
			dir = 0;
			if (heading > 2 && heading < 7) {
				dir = 1;
			}
			sa = true;
			break;
		case 46:
			dir = 0;
			if (worldY > 0) {
				m = worldX > Level.referenceX;
			} else {
				frame = 278;
				m = worldX > Level.referenceX;
			}
			sa = true;
			break;
		case 47:
			dir = 0;
			if (worldY >= 0) {
				dir = 1;
			}
			m = worldX > 0;
			sa = true;
			break;
		case 51:
			dir = 0;
			sa = true;
			break;
		case 54:
			m = worldX < 0;
			dir = 0;
			sa = true;
			break;
		case 55:
			dir = 0;
			if (worldY >= 0) {
				dir = 1;
			}
			m = worldX < 0;
			sa = true;
			break;
		case 57:
			if (heading == 2) {
				dir = 0;
				frame = 258;
				m = false;
				sa = true;
			} else if (heading == 6) {
				dir = 0;
				frame = 259;
				m = false;
				sa = true;
			} else if (heading == 0) {
				dir = 0;
				frame = 257;
				m = true;
				sa = true;
			} else {
				dir = 0;
				m = false;
				sa = true;
			}
			break;
		case 71:
			m = worldX > 0;
			dir = 0;
			sa = true;
			break;
		case 72:
			dir = 0;
			m = true;
			sa = true;
			break;
		case 80:
			dir = 1;
			if (heading == 2) {
				dir = 0;
			}
			m = heading == 6;
			sa = true;
			break;
		case 100:
		case 105:
			m = worldX > 0;
			dir = 0;
			frame = 9;
			sa = true;
			break;
		case 101:
		case 106:
			m = worldX > 0;
			dir = 0;
			frame = 10;
			sa = true;
			break;
		case 102:
		case 115:
		case 116:
		case 122:
		case 123:
			dir = 1;
			if (heading > 6 || heading < 2) {
				dir = 0;
			}
			m = worldX > 0;
			sa = true;
			break;
		case 103:
		case 104:
			m = worldX > 0;
			dir = 0;
			sa = true;
			break;
		case 107:
			if (this.inCombat) {
				dir = 0;
				if (heading <= 6 && heading > 2) {
					dir = 1;
				}
				m = worldX > 0;
				sa = true;
			} else {
				if (m) {
					dir = 8 - dir;
				}
				sa = true;
			}
			break;
		case 109:
			// Falls through into case 108. State 109 adds one frame only when mirrored, then takes
			// facing 0 like 108.
			if (m) {
				frame++;
			}
		case 108:
			dir = 0;
			sa = true;
			break;
		case 110:
		case 124:
			// The frame after the base one is used when directionTo returns 3, 4 or 5.
			int dist = directionTo(targetX - worldX, targetY - worldY);
			frame = dist > 2 && dist < 6 ? frame + 1 : frame;
			dir = 0;
			sa = true;
			break;
		case 113:
			m = worldX > 0;
			dir = 0;
			frame = 8;
			sa = true;
			break;
		case 114:
			m = worldX > 0;
			dir = 0;
			frame = 7;
			sa = true;
			break;
		case 117:
			frame = owner.courtSide == 0 ? 308 : 309;
			m = false;
			dir = 0;
			sa = true;
			break;
		case 118:
			if (m) {
				dir = 8 - dir;
			}
			sa = true;
			break;
		case 125:
			if (Level.matchPhase == 5) {
				if (worldY < 0) {
					frame = 301;
					if (worldX > 0) {
						m = true;
						dir = 0;
						sa = true;
					} else {
						m = false;
						dir = 0;
						sa = true;
					}
				} else {
					frame = 299;
					if (worldX > 0) {
						m = true;
						dir = 0;
						sa = true;
					} else {
						m = false;
						dir = 0;
						sa = true;
					}
				}
			} else if (Level.matchPhase == 6 || Level.matchPhase == 7) {
				m = false;
				if (heading <= 6 && heading < 2) {
					;
				}
				if (heading == 6 || heading == 2) {
					frame = 300;
				} else {
					frame = 301;
				}
				if (heading > 4) {
					m = true;
					dir = 0;
					sa = true;
				} else {
					m = false;
					dir = 0;
					sa = true;
				}
			} else {
				m = false;
				dir = 0;
				sa = true;
			}
		}
		// A state with no case in the second switch leaves sa false. Then only actionCode and
		// loopFlag change, and setAnimDir is not called.
		if (sa) {
			if (frame == 156) {
				Game.specialAnimPlaying = true;
			} else {
				Game.specialAnimPlaying = false;
			}
			if (mirrorX != m) {
				this.dead2 = true;
			}
			mirrorX = m;
			setAnimDir(frame + dir, this.dead2, loopFlag);
			this.dead2 = false;
		}
	}

	// Stores the most advanced free unit of the owner's team in targetIndex, targetX3 and targetY3.
	public boolean findNearestEnemy() {
		// Starts from a sentinel of 999999 or its negation. The equality checks below make the
		// first eligible unit always accepted.
		int targetY;
		if (owner.attacksRight) {
			targetY = 0x0F423F;
		} else {
			targetY = -0x0F423F;
		}
		boolean found = false;
		// Only slots 1..10 are scanned, skipping this unit's own slot. Slot 0 is never a
		// candidate, and every owner.units entry in this range must be non-null.
		for (int i = 1; i < 11; i++) {
			if (i == slot) {
				continue;
			}
			Unit u = owner.units[i];
			if (u.dead == 0 && !u.onScreen && (u != Unit.selectedUnit) && u != Level.excludedUnit) {
				// Largest worldX wins when attacking right, smallest otherwise. Strict comparisons
				// keep the earlier index on a tie.
				if (targetY < u.worldX && owner.attacksRight || targetY == 0x0F423F
						|| targetY > u.worldX && !owner.attacksRight || targetY == -0x0F423F) {
					targetY = u.worldX;
					Unit.targetIndex = i;
					Unit.targetX3 = u.worldX;
					Unit.targetY3 = u.worldY;
					found = true;
				}
			}
		}
		// On false the static target fields keep their previous values. They are shared by all
		// units, so the last successful call wins.
		return found;
	}

	// Computes the vertical range this unit may cover, stored in boundsMin and boundsMax.
	public boolean computeBounds() {
		int playerX = owner.toLocal(Ball.player.worldX);
		int playerY = owner.toLocal(Ball.player.worldY);
		if (Game.gameMode == 7) {
			playerX = owner.toLocal(worldX);
			playerY = owner.toLocal(worldY);
		}
		// Returns false without touching boundsMin and boundsMax, so callers keep whatever an
		// earlier call stored.
		if (playerX < halfTile && Game.matchMode != 10) {
			return false;
		}
		int defenderX = owner.toLocal(armyInfo.lastDefender.worldX);
		if (defenderX < playerX || playerX >= limitA && GLLib.bR(playerY) < centerX) {
			// Whole field plus a margin of 3 units. Positions are in 1/256 units, so the margin is
			// 768.
			Unit.boundsMin = (Game.fieldMinY << 8) - 3 * 256;
			Unit.boundsMax = (Game.fieldMaxY << 8) + 3 * 256;
			return true;
		}
		if (owner.typeId == 1 && playerX >= limitC && GLLib.bR(playerY) < centerY) {
			Unit.boundsMin = (Game.fieldMinY << 8) - 3 * 256;
			Unit.boundsMax = (Game.fieldMaxY << 8) + 3 * 256;
			return true;
		}
		int heading = this.heading;
		// Mirrors the heading for a team attacking left so the offsets below read the same for
		// both sides. For example, 1 becomes 7, while 0 and 4 stay.
		if (!owner.attacksRight) {
			heading = 8 - heading & 7;
		}
		// updateAnimation keeps attackBonus in 0..3, so idx is 1..4. Difficulty 0 reads the table
		// at idx - 1 and difficulty 1 at idx, both within its five entries.
		int idx = this.attackBonus + 1;
		int startHalf;
		if (Game.difficulty == 1 || Game.difficulty == 0) {
			int f = Game.difficulty == 0 ? 1 : 0;
			startHalf = new int[] { 25, 28, 31, 34, 37 }[idx - f];
		} else {
			startHalf = offsetTable[idx];
			if (Level.matchPhase == 0 && (flags & 1) != 0 && owner.isInArea(worldX, worldY)) {
				startHalf = offsetTable[0];
			}
		}
		// Moves the half-width linearly from startHalf toward baseline as playerX grows past
		// halfTile. Integer division truncates toward zero.
		int increment = (baseline - startHalf) * (playerX - halfTile) / 400 / 256;
		int line = startHalf + increment;

		int depthStep;
		int sideStep;
		// On difficulties 0 and 1 both steps are zero, so the heading adjustments below change
		// nothing there.
		if (Game.difficulty != 1 && Game.difficulty != 0) {
			depthStep = 8;
			sideStep = 8;
		} else {
			depthStep = 0;
			sideStep = 0;
		}
		if (heading == 0 || heading == 4) {
			line += sideStep;
		} else if (heading == 5 || heading == 6 || heading == 7) {
			line += sideStep << 1;
		}
		if (Game.difficulty != 1 && Game.difficulty != 0) {
			line += GLLib.bR(playerY) >> 12;
		}
		int cx = worldY >> 12;
		if (heading == 0) {
			cx -= depthStep << 1;
		} else if (heading == 4) {
			cx += depthStep << 1;
		} else if (heading == 1 || heading == 7) {
			cx -= depthStep;
		} else if (heading == 3 || heading == 5) {
			cx += depthStep;
		}
		int dx = line * (337 - GLLib.bR(cx << 4) / 3) / 337 << 8;
		int dy = cx << 8;
		Unit.boundsMin = dy - dx;
		Unit.boundsMax = dx + dy;
		// In phase 8 the band widens by 30 units each way for typeId 0 and opens to the whole
		// field otherwise.
		if (Level.matchPhase == 8) {
			if (owner.typeId == 0) {
				Unit.boundsMin = Unit.boundsMin - 30 * 256;
				Unit.boundsMax = Unit.boundsMax + 30 * 256;
			} else {
				Unit.boundsMin = (Game.fieldMinY << 8) - 3 * 256;
				Unit.boundsMax = (Game.fieldMaxY << 8) + 3 * 256;
			}
		}
		return true;
	}
	
	public Unit getTarget() {
		return engagedA ? Unit.secondaryTarget : Unit.primaryTarget;
	}
	
	protected void reset() {
		this.statW = 0;
		this.attackCount = 0;
		this.deathCount = 0;
		this.spawnCount = 0;
		this.bonus = 0;
		this.hitCount = 0;
		this.hitCount2 = 0;
		this.effectD = 0;
		this.assistCount = 0;
		this.timer = 60;
		this.scoreF = 0;
		this.energy = 0;
		this.defenseCount = 0;
		this.bombCount = 0;
		this.damageTaken = 0;
		// Game.statsCounter is global, so resetting any one unit clears it for all.
		Game.statsCounter = 0;
	}
	
	/**
	 * A step of -1 raises attackBonus, frameC, frameD, dodgeBonus, armorBonus and attackAnim by
	 * one and lowers the gauges by 6.
	 */
	public void advanceFrame2() {
		updateAnimation(-1);
	}
	
	public void updateLevel() {
		// dead == 1 leaves levelBase, health and the owner's table untouched.
		if (this.dead != 1) {
			this.levelBase = this.scaledSpeed((this.energy >> 3) / Game.timeScale());
			this.health = this.levelBase + this.levelOffset2;
			// health is kept in 0..26 before being written to the owner's table through slotIndex.
			this.health = this.health > 26 ? 26 : this.health;
			this.health = this.health < 0 ? 0 : this.health;
			if (this.prevLevel != this.levelBase) {
				this.prevLevel = this.levelBase;
				if (this.health > 90) {
					updateAnimation(-2);
				} else if (this.health > 70) {
					updateAnimation(-1);
				}
			}
			this.owner.levels[this.owner.slotIndex[this.slot]] = this.health;
		}
	}
	
	/**
	 * Kinds 1 and 2 return an even value, or the next odd one for stance 1 or 4. Kind 3 returns 4,
	 * and any other kind 5.
	 */
	public int getDirection() {
		if (kind == 3) {
			return 4;
		} else if (kind == 2) {
			return stance == 1 || stance == 4 ? 3 : 2;
		} else if (kind == 1) {
			return stance == 1 || stance == 4 ? 1 : 0;
		} else {
			return 5;
		}
	}
	
	/**
	 * frm must be non-zero or the division throws ArithmeticException. Example: hitCount 1,
	 * hitCount2 1, defenseCount 1, others 0 and frm 1 give 40 / 12 = 3.
	 */
	public int getPriority(int frm) {
		int idx = 0;
		int healthRate = (this.energy >> 3) / Game.timeScale() / 1000;
		int f = Game.currentMinute();
		// A non-zero attackCounter replaces the current minute.
		f = this.attackCounter != 0 ? this.attackCounter : f;
		f = f - this.levelOffset;
		if (this.kind == 3) {
			if (healthRate >= 80) {
				idx += 10;
			} else if (healthRate < 50 && f >= 80) {
				idx -= 10;
			}
		} else if (this.kind == 2) {
			if (healthRate >= 100) {
				idx += 10;
			} else if (healthRate < 60 && f >= 80) {
				idx -= 10;
			}
		} else if (this.kind == 1) {
			if (healthRate >= 80) {
				idx += 10;
			} else if (healthRate < 50 && f >= 80) {
				idx -= 10;
			}
		} else if (this.bonus > 0) {
			idx = idx + 5;
		}
		idx = idx + (this.scoreF * 5 + (this.hitCount + this.defenseCount) * 20 - (this.hitCount - this.hitCount2) * 10
				+ this.attackCount * 15 - (this.attackCount - this.deathCount) * 7 + this.damageTaken * 20 + this.bonus
				* 30)
				/ (frm * 12);
		return idx;
	}
	
	public boolean isActionable() {
		if (this.unitType == 10) {
			return false;
		}
		// unitType 10 is never actionable. commands holds 16 entries per slot, and the first is
		// read here. Command 13 blocks action outside combat.
		return this.heading == this.aimAngle && (this.actionState == 0 || this.arrived)
				&& GLLib.uW >= this.idleTicks2 && (animDone || loopFlag) && (this.owner.commands[this.slot << 4] != 13 || this.inCombat);
	}
	
	public void updateAnimation(int delta) {
		this.prevFrameY = this.frameD;
		this.prevFrameZ = this.dodgeBonus;
		this.prevFrameW = this.attackBonus;
		this.prevFrameX = this.frameC;
		this.prevFrameA = this.armorBonus;
		// delta is subtracted, so a negative delta raises these levels one step each while the
		// gauges below drop by 6 per step. Everything is clamped afterwards.
		this.attackBonus = this.attackBonus - delta;
		this.frameC = this.frameC - delta;
		this.frameD -= delta;
		this.dodgeBonus = this.dodgeBonus - delta;
		this.armorBonus -= delta;
		this.attackAnim = this.attackAnim - delta;
		this.attackBonus = Game.clamp(this.attackBonus, 0, 3);
		this.frameC = Game.clamp(this.frameC, 0, 3);
		this.frameD = Game.clamp(this.frameD, 0, 7);
		this.dodgeBonus = Game.clamp(this.dodgeBonus, 0, 3);
		this.armorBonus = Game.clamp(this.armorBonus, 0, 3);
		this.attackAnim = Game.clamp(this.attackAnim, 0, 3);
		// frameD is clamped to 0..7 just above, which matches the eight entries of speedTable2.
		// With frameD 3, attackRange is 780 and frameCurrent is 780 - 88 = 692.
		this.attackRange = speedTable2[frameD] * 1 / 1;
		this.attackReach = this.attackRange;
		this.frameCurrent = this.attackRange - offsetBase;
		// Slot 0 gets a shorter chase range than the others. With attackRange 780 it is 624 above
		// difficulty 1 and 390 / 3 = 130 otherwise. Other slots get 780 * 4 / 5 = 624.
		this.chaseRange = this.slot == 0 ? (Game.difficulty > 1 ? (this.attackRange << 2) / 5
				: (this.attackRange >> 1) / 3) : this.attackRange * 4 / 5;
		// speedScale 20 over 16 scales by 1.25, so 780 gives frameRun 975 and frameAttack 780.
		this.frameRun = this.attackRange * speedScale >> 4;
		this.frameAttack = this.frameRun * 4 / 5;
		this.rangeD = this.frameC * 2 + 2;
		this.gaugeG += delta * 6;
		this.defenseStat += delta * 6;
		this.frontRank += delta * 6;
		this.gaugeC += delta * 6;
		this.gaugeG = Game.clamp(this.gaugeG, 55, 90);
		this.defenseStat = Game.clamp(this.defenseStat, 55, 90);
		this.frontRank = Game.clamp(this.frontRank, 55, 90);
		this.gaugeC = Game.clamp(this.gaugeC, 55, 90);
		// Agility of 95 or more is left untouched. Below that it moves and is clamped into 55..90
		// like the other gauges.
		if (this.agility < 95) {
			this.agility += delta * 6;
			this.agility = Game.clamp(this.agility, 55, 90);
		}
		this.avgStatA = (this.agility * 2 + this.defenseStat * 2 + this.gaugeC) / 5;
		this.avgStatB = (this.frontRank * 2 + this.defenseStat * 2 + this.gaugeC) / 5;
		if (this.slot == 0) {
			// With kindJ 1 and kindK 7 this gives 2560 - 384 = 2176. With frameC 3 and kindK 4,
			// attackRange2 is 256.
			this.minDistance = 2560 - (this.kindJ * 384 - (7 - this.kindK) * 64);
			this.attackRange2 = 256 - ((3 - this.frameC) * 256 + (this.kindK - 4) * 64);
		} else {
			// attackBonus 0..3 gives 256..2560. frameC 0..3 gives attackRange2 from 5376 down to
			// 3840.
			this.minDistance = this.attackBonus * 768 + 256;
			this.attackRange2 = (3 - this.frameC) * 512 + 3840;
		}
	}
}
