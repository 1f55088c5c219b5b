package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball {

	public static int	screenTargetX;
	public static int	screenTargetY;
	public static int	dragOffsetY;
	public static int	dragOffsetX;
	public static int	dragStartX;
	public static int	dragStartY;
	public static int	dragLastY;
	public static int	dragLastX;
	public static int	aimX;
	public static int	aimY;
	public static int	aimZ;
	public static Unit	activeUnit;
	public static Unit	selectedUnit;
	public static int	attackMode;
	public static int	unitCount;
	public static int	offsetX;
	public static int	offsetY;
	private static int	followDistance;
	public static int	aimState;
	public Level		owner;
	public Level		armyInfo;
	public int			slot;
	public int			kind;
	public int			dead;
	public int			facing;
	public int			distance;
	public int			attackRange;
	public int			chaseRange;
	public int			frameRun;
	public int			stance;
	public boolean		arrived;
	public boolean		armed;
	private int			attackReach;
	public long			idleTicks2;
	public int			unitType;
	public int			actionState;
	public int			heading;
	protected int		aimAngle;
	protected int		targetX;
	protected int		targetY;
	public int			state2;
	public int			commandType;
	private int			holdX;
	private int			holdY;
	public boolean		atHome;
	private int			lastTouchX;
	private int			lastTouchY;
	private int			lastTouchIndex;
	private int			endHeight;
	public boolean		inCombat;
	public boolean		blockedByWall;
	public int			cooldown2;
	public int			viewX;
	public int			viewY;
	public int			startX2;
	public int[]		history = new int[10];
	public int			historyCount = 0;
	public boolean		arrivalHandled = false;

	private void handleTouch(int touchX, boolean sceneClick) {
		GameUtil.inputLock = -100;
		GameUtil.inputCounter = 0;
		if (!sceneClick) {
			if (!inCombat) {
				setSubPhase(0);
				if (blockedByWall) {
					return;
				}
				return;
			}
			if (Level.phase != 0) {
				if (distance > 1280) {
					setMoveVector(attackRange, Ball.player.worldX - worldX, Ball.player.worldY - worldY);
					velX = offsetX;
					velY = offsetY;
					armed = false;
					setState(1);
					return;
				}
				velX = 0;
				velY = 0;
				armed = false;
			}
		}

		int heightGap = Ball.player.worldZ - Ball.player.velZ;
		if (Ball.isHidden && Level.phase == 3 && Level.focusUnit == this) {
			setPhase(touchX);
			lastTouchX = targetX;
			lastTouchY = targetY;
			lastTouchIndex = state2;
			setDirection(directionTo(lastTouchX - worldX, lastTouchY - worldY));
			setState(46);
		} else if (!sceneClick && heightGap > 10240) {
			setMoveVector(chaseRange, Ball.player.velX, Ball.player.velY);
			velX = offsetX;
			velY = offsetY;
			setState(24);
		} else {
			GameUtil.attackFlag = false;
			GameUtil.guardFlag = false;
			if (touchX == 4 && !sceneClick && isFacing(heading, directionTo(lastTouchX - worldX, lastTouchY - worldY))) {
				if (touchX == 4) {
					velY = 0;
					velX = 0;
				}
			} else if (sceneClick && !arrived && (Ball.state == 10 || Ball.state == 1)
					&& (owner.usePreset ? owner.presetValue == 0 : canPassGate(6) && Ball.pathZ[Ball.pathIdx + 6 - 2] > 10240)) {
				setMoveVector(GameUtil.vectorLength(owner.targetX - worldX, owner.targetY - worldY), owner.targetX - worldX,
						owner.targetY - worldY);
				// Starts at a sixth of the vector to owner's target. The drag is a sixth of that,
				// in the opposite direction.
				velX = offsetX / 6;
				velY = offsetY / 6;
				dragX = -velX / 6;
				dragY = -velY / 6;
			} else {
				velY = 0;
				velX = 0;
			}

			setPhase(touchX);
			lastTouchX = targetX;
			lastTouchY = targetY;
			lastTouchIndex = state2;
			endHeight = Ball.player.worldZ;
			if (sceneClick && owner.pendingCommand != 0) {
				if (Ball.state != 0) {
					setDirection(directionTo(owner.targetX - worldX, owner.targetY - worldY));
				}

				setTargetDirection(heading);
				if (isOnSide(lastTouchX, lastTouchY)) {
					if (touchX == 2) {
						findTarget(heading, 0);
						moveTo(aimX, aimY, aimZ);
					} else {
						findTarget(heading, 1);
						setTarget2(aimX, aimY, 5120);
					}

					lastTouchX = targetX;
					lastTouchY = targetY;
					lastTouchIndex = state2;
				}

				if (GameUtil.vectorLength(lastTouchX - worldX, lastTouchY - worldY) > 30720) {
					// Caps the touch point at 30720 from the unit in the same direction: 1920 << 4
					// = 30720.
					setMoveVector(1920, lastTouchX - worldX, lastTouchY - worldY);
					lastTouchX = worldX + (offsetX << 4);
					lastTouchY = worldY + (offsetY << 4);
				}

				int speed;
				int dx;
				int dy;
				if (owner.pendingCommand == 1) {
					dx = owner.targetX - owner.originX;
					dy = owner.targetY - owner.originY;
					if (Ball.state == 0) {
						speed = 1066;
					} else {
						speed = GameUtil.vectorLength(dx, dy) / 6;
					}

					setState(15);
				} else {
					dx = owner.targetX - owner.originX;
					dy = owner.targetY - owner.originY;
					speed = GameUtil.vectorLength(dx, dy) / 3;
					setState(50);
					GameUtil.guardFlag = touchX == 4;
					if (sceneClick) {
						startTurn();
					}
				}

				// frameRun caps the push speed.
				if (speed > frameRun) {
					speed = frameRun;
				}

				setMoveVector(speed, dx, dy);
				velX = offsetX;
				velY = offsetY;
				// Never let the push point backwards
				if (isFacing(directionTo(velX, velY), heading + 4 & 7)) {
					setOffsetAlong(speed, heading);
					velX = offsetX;
					velY = offsetY;
				}

				dragX = -velX / 5;
				dragY = -velY / 5;
				owner.pendingCommand = 0;
				// A selected unit with commandType 4 gets command 3 when within 8192, or command 6
				// when farther away.
				if (owner.side == 1 && owner.isOwnedAt(worldX, worldY) && !blockedByWall && selectedUnit != null
						&& selectedUnit.commandType == 4) {
					if (GameUtil.vectorLength(worldX - selectedUnit.worldX, worldY - selectedUnit.worldY) < 8192) {
						selectedUnit.applyCommand(3);
					} else {
						selectedUnit.applyCommand(6);
					}
				}
			} else if (sceneClick && (Ball.state == 1 || Ball.state == 10)
					&& (owner.usePreset ? owner.presetValue == 0 : canPassGate(6) && Ball.pathZ[Ball.pathIdx + 6 - 2] > 20480)) {
				startTurn();
				int dx = lastTouchX - worldX;
				int dy = lastTouchY - worldY;
				setAimDirection(directionTo(dx, dy));
				int maxDist = 25600;
				if (touchX == 2) {
					maxDist = 49152;
				}

				if (GameUtil.vectorLength(dx, dy) > maxDist) {
					// maxDist >> 4 then << 4 puts the point exactly at maxDist, because 25600 =
					// 1600 << 4 and 49152 = 3072 << 4.
					setMoveVector(maxDist >> 4, dx, dy);
					lastTouchX = worldX + (offsetX << 4);
					lastTouchY = worldY + (offsetY << 4);
				}

				setState(13);
				GameUtil.attackFlag = touchX == 4;
				Unit closest = findClosestUnit(1 - owner.side, false);
				if (closest != null && (closest.unitType == 0 || closest.unitType == 1)
						&& GameUtil.vectorLength(worldX - closest.worldX, worldY - closest.worldY) < 8192) {
					closest.startRetreat(heading);
				}
			} else if (sceneClick && (Ball.state == 1 || Ball.state == 10) && (touchX == 4 || touchX == 2 && owner.canReach(worldX, worldY))
					&& (owner.usePreset ? owner.presetValue == 4 : canPassGate(6) && Ball.pathZ[Ball.pathIdx + 6 - 2] > 17920)) {
				startTurn();
				int dx = lastTouchX - worldX;
				int dy = lastTouchY - worldY;
				switch (directionTo(-dx, -dy)) {
				case 0:
				case 7:
					setAimDirection(0);
					break;
				case 1:
				case 2:
					setAimDirection(2);
					break;
				case 3:
				case 4:
					setAimDirection(4);
					break;
				case 5:
				case 6:
					setAimDirection(6);
					break;
				default:
					break;
				}

				if (GameUtil.vectorLength(dx, dy) > 25600) {
					// 1600 << 4 = 25600, the same limit the test above uses.
					setMoveVector(1600, dx, dy);
					lastTouchX = worldX + (offsetX << 4);
					lastTouchY = worldY + (offsetY << 4);
				}

				setState(47);
				Unit closest = findClosestUnit(1 - owner.side, false);
				if (closest != null && (closest.unitType == 0 || closest.unitType == 1)
						&& GameUtil.vectorLength(worldX - closest.worldX, worldY - closest.worldY) < 8192) {
					closest.startRetreat(heading);
				}
			} else {
				if (sceneClick) {
					startTurn();
				}

				int quickTurn;
				if (touchX == 3 && unitCount == 12 && isPastBaseLine()) {
					quickTurn = 1;
				} else {
					quickTurn = 0;
				}

				int feintTurn;
				if (touchX == 3 && unitCount != 12 && isPastBaseLine() && GameUtil.randomRange(0, 2) > 1 && atHome) {
					feintTurn = 1;
				} else {
					feintTurn = 0;
				}

				switch (turnDelta(heading, directionTo(lastTouchX - worldX, lastTouchY - worldY))) {
				case -3:
				case -2:
					if (touchX != 4 && quickTurn == 0) {
						if (feintTurn != 0) {
							setState(111);
						} else if (touchX == 2) {
							setState(19);
						} else if (touchX == 3) {
							setState(151);
						}
					} else {
						setState(25);
					}

					// Wraps into 0..7; for example heading 1 gives -1 & 7 = 7.
					setDirection(heading - 2 & 7);
					break;
				case -1:
				case 0:
				case 1:
					if (touchX == 2) {
						setState(11);
					} else if (touchX == 3) {
						setState(12);
					} else if (touchX == 4) {
						setState(18);
					}
					break;
				case 2:
				case 3:
					if (touchX != 4 && quickTurn == 0) {
						if (feintTurn != 0) {
							setState(112);
						} else if (touchX == 2) {
							setState(20);
						} else if (touchX == 3) {
							setState(152);
						}
					} else {
						setState(26);
					}

					setDirection(heading + 2 & 7);
					break;
				case 4:
					if (touchX != 4 && quickTurn == 0) {
						if (touchX == 2 || touchX == 3) {
							setState(22);
						}
					} else {
						setState(28);
					}

					setDirection(aimAngle);
					break;
				default:
					break;
				}

				if (owner.side == 1 && owner.isOwnedAt(worldX, worldY) && !blockedByWall && selectedUnit != null
						&& selectedUnit.commandType == 4) {
					if (GameUtil.vectorLength(worldX - selectedUnit.worldX, worldY - selectedUnit.worldY) < 8192) {
						selectedUnit.applyCommand(3);
					} else {
						selectedUnit.applyCommand(6);
					}
				}
			}
		}

		setTargetDirection(heading);
		// lastTouchIndex comes from state2, so the range check keeps it a valid owner.units index
		// before it is read.
		if (touchX == 2 && lastTouchIndex >= 0 && lastTouchIndex < 11 && owner.units[lastTouchIndex].unitType == 1
				&& GameUtil.vectorLength(owner.units[lastTouchIndex].worldX - lastTouchX, owner.units[lastTouchIndex].worldY - lastTouchY) <= 1280) {
			owner.units[lastTouchIndex].engage();
		}
	}

	/**
	 * attackMode is reset even when no unit is selected.
	 */
	public static void clearFocus() {
		if (selectedUnit != null) {
			selectedUnit.lockedIndex = -1;
			selectedUnit.setActionKind(-1);
			selectedUnit.isBusy = false;
			selectedUnit.blockedByWall = false;
			selectedUnit.onRelease(false);
			selectedUnit = null;
		}

		attackMode = 0;
	}

	/**
	 * Scans slots 1 to 10. A unit counts only if it is alive, is not exclude, and is nearer than
	 * 334848. Returns null if none qualifies. In game mode 6, stage 9, team 0, it always returns
	 * unit 8 and does not check whether that unit is alive.
	 */
	public static Unit findNearestUnit(int team, int exclude, int x, int y) {
		int bestDist = 334848;
		Unit res;
		if (GameUtil.gameMode == 6 && team == 0 && Level.stage == 9 && Level.stage == 9) {
			res = Level.armies[0].units[8];
		} else {
			res = null;
			for (int i = 1; i < 11; i++) {
				Unit unit = Level.armies[team].units[i];
				int dist = GameUtil.vectorLength(unit.worldX - x, unit.worldY - y);
				if (unit.dead == 0 && unit.slot != exclude && dist < bestDist) {
					bestDist = dist;
					res = unit;
				}
			}
		}

		return res;
	}

	/**
	 * Ranks units by their stored distance field, not by position. Slot 0 is included only when
	 * fromStart is true.
	 */
	public static Unit findClosestUnit(int team, boolean fromStart) {
		int step = 334848;
		Unit res;
		if (GameUtil.gameMode == 6 && team == 0 && Level.stage == 9 && Level.stage == 9) {
			res = Level.armies[0].units[8];
		} else {
			res = null;
			for (int i = fromStart ? 0 : 1; i < 11; i++) {
				Unit unit = Level.armies[team].units[i];
				if (unit.dead == 0 && unit.distance < step) {
					step = unit.distance;
					res = unit;
				}
			}
		}

		return res;
	}

	/**
	 * length equals speed when speed * 256 fits in an int. The offset is rescaled by vectorNorm.
	 * The result is 0 when the norm or limit is 0.
	 */
	public static int moveWithSpeed(int speed, int dx, int dy, int limit) {
		setMoveVector(speed, dx, dy);
		int length = speed * 256 >> 8;
		int norm = GameUtil.vectorNorm(offsetX, offsetY);
		if (norm != 0) {
			offsetX = offsetX * length / norm;
			offsetY = offsetY * length / norm;
			if (limit != 0) {
				return length * limit / norm;
			}
		}

		return 0;
	}

	/**
	 * Undoes the last step, then moves followDistance along the leader's velocity.
	 */
	private void followUnit(Unit leader) {
		undoStep();
		setMoveVector(followDistance, leader.velX, leader.velY);
		worldX += offsetX;
		worldY += offsetY;
	}

	/**
	 * Returns a signed sideways shift. A gap below 7680 gives 5120, a gap from 7680 to 15360 gives
	 * 0 and sets targetY, and larger gaps give -7680. The sign flips when the unit is above y.
	 */
	private int avoidEdge(int x, int y, int z) {
		if (owner.facesRight) {
			if (worldX > x) {}
		} else if (worldX < x) {}
		isFacing(heading, owner.facesRight ? 2 : 6);
		int shift = 0;
		int gap = GLLib.abs(worldY - y);
		if (gap < 7680) {
			shift = 5120;
		} else if (gap < 15360) {
			targetY = worldY;
		} else {
			shift = -7680;
		}

		return worldY > y ? -shift : shift;
	}

	/**
	 * Scales (dx, dy) to a vector of length speed, using speed * dx / length. For example, length
	 * 40960, dx 20480 and speed 1920 give offsetX 960. A zero vector gives a zero offset rather
	 * than dividing by zero. The product speed * dx is an int, so callers keep it inside int
	 * range.
	 */
	public static void setMoveVector(int speed, int dx, int dy) {
		int length = GameUtil.vectorLength(dx, dy);
		if (length == 0) {
			offsetY = 0;
			offsetX = 0;
		} else {
			offsetX = speed * dx / length;
			offsetY = speed * dy / length;
		}
	}

	/**
	 * historyCount keeps counting past five. Index historyCount % 5 overwrites the oldest pair.
	 */
	public void recordPosition(int x, int y) {
		// Ring buffer of the last five positions
		history[historyCount % 5 * 2] = x;
		history[historyCount % 5 * 2 + 1] = y;
		historyCount++;
	}

	/**
	 * state2 becomes 1 for a sideways turn and 2 for a full turn around (delta 4). Otherwise it
	 * becomes 8 when out of combat and at least 9216 away, and 0 in every other case. Every call
	 * re-arms the unit and resets idleTicks2.
	 */
	public void setTarget(int x, int y) {
		int dir = directionTo(x - worldX, y - worldY);
		int delta = turnDelta(heading, dir);
		int dist = GameUtil.vectorLength(worldX - x, worldY - y);
		if (delta != 0 && !inCombat && dist <= 25600) {
			setSubPhase(1);
			targetX = x;
			targetY = y;
			if (delta != 4 && delta != 0) {
				state2 = 1;
			} else {
				state2 = 2;
			}
		} else {
			setSubPhase(1);
			targetX = x;
			targetY = y;
			state2 = !inCombat && dist >= 9216 ? 8 : 0;
		}

		arrived = false;
		armed = true;
		idleTicks2 = 0L;
	}

	public void beginDrag(int x, int y) {
		screenTargetX = owner.screenX(x);
		dragOffsetX = viewX;
		targetX = x;
		screenTargetY = owner.screenX(y);
		dragOffsetY = viewY;
		targetY = y;
		dragStartX = x;
		dragStartY = y;
		dragLastX = worldX;
		dragLastY = worldY;
	}

	public void holdAt(int x, int y) {
		if (activeUnit != this) {
			setActionKind(2);
			holdX = x;
			holdY = y;
		}
	}

	/**
	 * Sets aimX/aimY/aimZ. It returns true when aimZ is a unit slot in owner.units. It returns
	 * false when aimZ is -1 and the aim is only a point along heading. Unknown modes return false
	 * and leave the aim unchanged.
	 */
	public boolean findTarget(int heading, int mode) {
		int minRange;
		int followUsed;
		int moveDist;
		int maxRange;
		if (mode == 0) {
			maxRange = Level.phase == 3 ? 24576 : 49152;
			followUsed = cooldown2 != 5 && cooldown2 != 1 ? 1 : 0;
			minRange = 12288;
			moveDist = 25600;
		} else if (mode == 9) {
			minRange = 12288;
			followUsed = 0;
			moveDist = 25600;
			maxRange = 122880;
		} else if (mode == 7) {
			minRange = 6144;
			followUsed = 0;
			moveDist = 25600;
			maxRange = 24576;
		} else if (mode == 8) {
			minRange = 6144;
			followUsed = 0;
			moveDist = 25600;
			maxRange = 98304;
		} else if (mode == 1) {
			minRange = 30720;
			followUsed = 0;
			moveDist = 76800;
			maxRange = 122880;
		} else {
			if (mode == 2) {
				// Teammate whose distance is closest to the wanted spacing, roughly in the given direction
				int spacing = unitCount * 10240;
				int pick = -1;
				int closer = 0;
				int bestGap = 0;

				for (int i = 0; i < 11; i++) {
					if (i != slot && i != 0) {
						Unit other = owner.units[i];
						int gap = 0;
						int dir = directionTo(other.worldX - this.worldX, other.worldY - this.worldY);
						// Accepts the heading or one step either side of it, with wrap: (heading +
						// 7) % 8 is heading - 1.
						if (dir == heading || dir == (heading + 1) % 8 || dir == (heading + 7) % 8) {
							if (other.distance > spacing && other.distance < 122880) {
								gap = other.distance - spacing;
							} else if (other.distance < spacing && other.distance > 30720) {
								gap = spacing - other.distance;
							}
						}

						if (gap != 0 && (pick == -1 || gap < bestGap)) {
							closer = other.distance < spacing ? 1 : 0;
							bestGap = gap;
							pick = i;
						}
					}
				}

				// If no teammate fits, aims spacing ahead of the player along heading. It returns
				// false with aimZ -1.
				if (pick == -1) {
					setOffsetAlong(spacing, heading);
					aimX = Ball.player.worldX + offsetX;
					aimY = Ball.player.worldY + offsetY;
					aimZ = -1;
					if ((heading != 0 || viewY >= 0) && (heading != 4 || viewY <= 0)) {
						aimX = GameUtil.clamp(aimX, -98304, 98304);
						aimY = GameUtil.clamp(aimY, -65536, 65536);
					}

					return false;
				}

				aimX = owner.units[pick].worldX;
				aimY = owner.units[pick].worldY;
				aimY = GameUtil.clamp(aimY, -65536, 65536);
				aimZ = pick;
				if (closer != 0 && owner.units[pick].isOnEdge()) {
					aimX += owner.facesRight ? 32768 : -32768;
					aimX = GameUtil.clamp(aimX, -98304, 98304);
				}

				return true;
			}

			if (mode == 5) {
				// Example: unitCount 5 gives spacing 30720 and hi 61440, so minRange 30720,
				// moveDist 46080 and maxRange 61440.
				int spacing = (unitCount - 2) * 10240;
				int hi = spacing + 30720;
				minRange = spacing < 30720 ? 30720 : spacing;
				followUsed = 0;
				moveDist = spacing + hi >> 1;
				maxRange = hi > 122880 ? 122880 : hi;
			} else {
				if (mode == 3) {
					setOffsetAlong(122880, heading);
					aimX = Ball.player.worldX + offsetX;
					aimY = Ball.player.worldY + offsetY;
					aimZ = -1;
					return false;
				}

				if (mode == 4) {
					maxRange = Level.phase == 3 ? 49152 : 98304;
					minRange = 6144;
					followUsed = 0;
					moveDist = 25600;
				} else {
					if (mode != 6) {
						return false;
					}

					if (unitType == 8) {
						maxRange = 102400;
						minRange = 76800;
						moveDist = 89600;
					} else {
						maxRange = 122880;
						minRange = 61440;
						moveDist = 76800;
					}

					followUsed = 0;
				}
			}
		}

		int fallbackDist = 0;
		int refDist = 0;
		int fallbackIndex = -1;
		int fallbackX = 0;
		int fallbackY = 0;
		int bestDist = 0;

		for (int i = 1; i < 11; i++) {
			if (i != slot && (mode != 4 && mode != 6 || activeUnit == null || activeUnit.slot != i && i != 0)
					&& (Level.turnSide != owner.side || !Level.hasSecondary || Level.secondaryUnit == null
							|| Level.secondaryUnit.slot != i)) {
				Unit other = owner.units[i];
				if (other.dead == 0 && (slot != 0 || cooldown2 != 16 || other.kind == 1 && (other.stance == 1 || other.stance == 4))) {
					// Pass 0 checks the unit itself, pass 1 where it is heading
					for (int pass = 0; pass < 2; pass++) {
						int x;
						int dist;
						int y;
						int dir;
						if (pass == 0) {
							x = other.worldX;
							y = other.worldY;
							if (mode != 4 && mode != 6) {
								dir = other.facing + 4 & 7;
								refDist = other.distance;
							} else {
								dir = directionTo(x - this.worldX, y - this.worldY);
								refDist = GameUtil.vectorLength(x - this.worldX, y - this.worldY);
							}

							dist = refDist;
						} else {
							if (followUsed == 0 || other.cooldown2 != 3 && other.cooldown2 != 2 || other.destX == 0 && other.destY == 0) {
								continue;
							}

							x = other.destX;
							y = other.destY;
							dir = directionTo(x - Ball.player.worldX, y - Ball.player.worldY);
							dist = GameUtil.vectorLength(x - Ball.player.worldX, y - Ball.player.worldY);
							if (GLLib.abs(refDist - dist) > 8192) {
								continue;
							}
						}

						if (mode != 4 && mode != 6) {
							if (mode != 7 && mode != 8) {
								if (dir != heading) {
									continue;
								}
							} else if ((directionTo(other.posX - Ball.player.posX, other.posY - Ball.player.posY) + 1 & 7) != heading) {
								continue;
							}
						} else if (!isFacing(dir, heading)) {
							continue;
						}

						if (mode == 5) {
							fallbackY = y;
							fallbackX = x;
							fallbackDist = dist;
							fallbackIndex = i;
						}

						if (dist >= minRange && dist <= maxRange) {
							if (mode == 9) {
								int clear = 1;
								for (int j = 0; j < 11; j++) {
									Unit opponent = armyInfo.units[j];
									if (opponent.dead == 0 && GameUtil.vectorLength(opponent.worldX - other.worldX, opponent.worldY - other.worldY) < 15360) {
										clear = 0;
										break;
									}
								}

								if (clear == 0) {
									continue;
								}
							}

							if (bestDist == 0 || dist < bestDist) {
								aimX = x;
								aimY = y;
								aimZ = i;
								bestDist = dist;
							}
						}
					}
				}
			}
		}

		boolean result;
		// bestDist 0 means nothing matched. Every mode has minRange > 0, so a real match is never
		// at distance 0.
		if (bestDist == 0) {
			// In mode 5 the fallback is the last unit that matched by direction, whatever its
			// range. The aim is moveDist toward it from the player.
			if (mode == 5 && fallbackIndex != -1) {
				// Shifting both components right by 4 keeps the direction but makes moveDist * dx
				// smaller before setMoveVector multiplies them.
				setMoveVector(moveDist, fallbackX - Ball.player.worldX >> 4, fallbackY - Ball.player.worldY >> 4);
				aimX = Ball.player.worldX + offsetX;
				aimY = Ball.player.worldY + offsetY;
				aimZ = fallbackIndex;
				result = true;
			} else {
				setOffsetAlong(moveDist, heading);
				aimX = Ball.player.worldX + offsetX;
				aimY = Ball.player.worldY + offsetY;
				aimZ = -1;
				result = false;
			}
		} else {
			if (isPastBaseLine()) {
				// Pulls the aim a bit toward (edgeX(135168), 0), by bestDist / 8, and then keeps x
				// inside boundsLimit << 8 on the owner's facing side.
				setOffsetAlong(bestDist >> 3, directionTo(owner.edgeX(135168) - aimX, 0 - aimY));
				aimX += offsetX;
				aimY += offsetY;
				if (owner.facesRight && aimX > GameUtil.boundsLimit << 8) {
					aimX = GameUtil.boundsLimit << 8;
				} else if (!owner.facesRight && aimX < -(GameUtil.boundsLimit << 8)) {
					aimX = -(GameUtil.boundsLimit << 8);
				}
			}

			result = true;
		}

		return result;
	}

	/**
	 * Half-plane test relative to the unit. Diagonal headings use the lines y = x and y = -x.
	 * Points exactly on the boundary give false.
	 */
	public boolean isOnSide(int targetX, int targetY) {
		targetX -= worldX;
		targetY -= worldY;

		switch (heading) {
			case 0:
				return targetY > 0;
			case 1:
				return targetY > targetX;
			case 2:
				return targetX < 0;
			case 3:
				return targetY < -targetX;
			case 4:
				return targetY < 0;
			case 5:
				return targetY < targetX;
			case 6:
				return targetX > 0;
			case 7:
				return targetY > -targetX;
			default:
				return false;
		}
	}

	@Override
	public void advanceFrame() {
		// Ball.shotCounterGB is static and shared. It is changed only around super.advanceFrame
		// and put back afterwards. Example: frames 10, frame 7 and counter 5 give 12 > 10, so the
		// step becomes 3.
		int frames = countAhead(ExecUnitAction());
		int frame = currentFrame();
		int savedStep;
		if (Ball.shotCounterGB + frame > frames && frame < frames) {
			savedStep = Ball.shotCounterGB;
			Ball.shotCounterGB = frames - frame;
		} else {
			savedStep = -1;
		}

		// Slot 0 steps one frame at a time while aimState is at least -1.
		if (slot == 0 && aimState >= -1) {
			savedStep = Ball.shotCounterGB;
			Ball.shotCounterGB = 1;
		}

		super.advanceFrame();

		if (savedStep != -1) {
			Ball.shotCounterGB = savedStep;
		}
	}

	public void setPosition(int x, int y) {
		worldX = x;
		worldY = y;
		startX2 = worldX;
	}

	public void onDrag(int targetX, int targetY) {
		if (actionState != 40) {
			int dir = directionTo(targetX - worldX, targetY - worldY);
			int dist = GameUtil.vectorLength(worldX - targetX, worldY - targetY);
			turnDelta(heading, dir);
			if (dist > 1024) {
				setTargetDirection(dir);
			}

			setSubPhase(1);
			this.targetX = targetX;
			this.targetY = targetY;
			state2 = dist < 3840 ? 1 : 0;
			// Within attackReach the unit counts as arrived and its velocity is cleared.
			if (GameUtil.vectorLength(this.targetX - worldX, this.targetY - worldY) <= attackReach) {
				arrived = true;
				velX = 0;
				velY = 0;
			} else {
				// Arrived once the next step would take the unit farther away
				arrived = GLLib.abs(this.targetX - (worldX + velX)) + GLLib.abs(this.targetY - (worldY + velY))
						> GLLib.abs(this.targetX - worldX) + GLLib.abs(this.targetY - worldY);
			}

			if (arrived) {
				// Outside phases 4 and 5 arriving calls setDead(true). Those two phases set a
				// sub-phase and halt instead.
				if (Level.phase != 5 && Level.phase != 4) {
					setDead(true);
				} else {
					setSubPhase(Level.phase == 5 ? 41 : 42);
					halted = true;
					arrivalHandled = true;
				}
			} else if (dist < 2560 && Level.phase == 0) {
				arrived = true;
				setDead(false);
			} else {
				if (this.targetX <= 135168 && this.targetX >= -135168 && this.targetY <= 86272 && this.targetY < -86272) {}
				state2 = dist < 6400 ? 1 : 0;
				arrived = false;
				armed = true;
				idleTicks2 = 0L;
			}
		}
	}
}
