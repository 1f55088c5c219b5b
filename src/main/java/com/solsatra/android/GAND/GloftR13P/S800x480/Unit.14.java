package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball {
	public static int pathY2;
	public static int pathX2;
	public static Unit leader;
	private static boolean frozen;
	public static int dragOffsetX;
	public static int dragOffsetY;
	public static int screenTargetX;
	public static int screenTargetY;
	public static int screenLinkX;
	public static int screenLinkY;

	public void dribSetFrozen(boolean b) {
		setSubPhase(40);
		// frozen is static, so it applies to every unit at once.
		frozen = b;
	}
	
	public void dribSetDead(boolean b) {
		if (b) {
			super.velX = 0;
			super.velY = 0;
			setPhase(0);
			setSubPhase(0);
			setTargetDirection(heading);
			dead2 = true;
			justStopped2 = false;
			setAnimation(variant == 0 ? 14 : 15, b);
			loopFlag = true;
		} else {
			// Only the sub-phase is reset; dead2 and the animation are left as they are.
			setSubPhase(0);
		}
	}
	
	public void dribPass(int tx, int ty, int st) {
		// Each event is raised at most once; event 6 can only follow event 4.
		if (blockedByWall) {
			if (isPastBaseLine()) {
				if (!Game.hasEvent(7)) {
					Game.raiseEvent(7, true);
				}
			} else if (Game.hasEvent(4)) {
				if (!Game.hasEvent(6)) {
					Game.raiseEvent(6, true);
				}
			} else if (!Game.hasEvent(4)) {
				Game.raiseEvent(4, true);
			}
		}
		
		setSubPhase(3);
		targetX = tx;
		targetY = ty;
		state2 = st;
		syncFacing(Game.directionOf(targetX - super.worldX, targetY - super.worldY));
		
		if (Game.debugView) {
			findNearbyTargets();
			owner.clearGrid();
			dragOffsetX = owner.toScreen(super.worldX);
			dragOffsetY = owner.toScreen(super.worldY);
			screenTargetX = owner.toScreen(targetX);
			screenTargetY = owner.toScreen(targetY);
			screenLinkY = -100;
			screenLinkX = -100;
			if (lockedTarget != -1) {
				screenLinkX = owner.toScreen(owner.units[lockedTarget].worldX);
				screenLinkY = owner.toScreen(owner.units[lockedTarget].worldY);
			} else if (aimZ != -1) {
				screenLinkX = owner.toScreen(owner.units[aimZ].worldX);
				screenLinkY = owner.toScreen(owner.units[aimZ].worldY);
			}
		}
	}
	
	public void dribRecv(int tx, int ty, int st) {
		setSubPhase(11);
		
		targetX = tx;
		targetY = ty;
		state2 = st;
		if (st == 1 || st == 3 || st == 6 || st == 2 || st == 25) {
			int dir = heading;
			
			if (st == 1 || st == 25) {
				dir = angleTo(targetX - super.worldX, targetY - super.worldY);
				aimAngle = dir;
				justStopped2 = false;
				armed = true;
				idleTicks2 = 0L;
			}
			
			// odd (diagonal) directions snap to the next even one
			if ((dir & 1) != 0 && st != 3 && st != 1 && st != 25) {
				aimAngle = dir + 1 & 7;
			}
		}
		
		if (st == 19) {
			// In mode 19, tx carries an angle rather than a coordinate, though targetX still
			// receives it.
			aimAngle = tx;
			justStopped2 = false;
			armed = true;
			idleTicks2 = 0L;
		}
	}
	
	/**
	 * Tests whether (x, y) lies in one of eight open half-planes around this unit: 0, 2, 4 and 6
	 * face +x, +y, -x and -y, and odd sectors use the diagonals. Points on the dividing line, and
	 * any sector outside 0..7, give false. For example, an offset of (+10, -5) is in sectors 0, 1
	 * and 7.
	 */
	public boolean isInSector(int x, int y, int sector) {
		int sum = x - super.worldX;
		int res = y - super.worldY;
        boolean inSector;
		
		switch (sector) {
	       default:
	    	 inSector = false;
	         break;
	       case 0:
	    	 inSector = sum > 0;
	         break;
	       case 1:
	    	 inSector = res > -sum;
	         break;
	       case 2:
	    	 inSector = res > 0;
	    	 break;
	       case 3:
	    	 inSector = res > sum;
	         break;
	       case 4:
	    	 inSector = sum < 0;
	         break;
	       case 5:
	    	 inSector = res < -sum;
	         break;
	       case 6:
	    	 inSector = res < 0;
	         break;
	       case 7:
	    	 inSector = res < sum;
	         break;
	    }
		
		return inSector;
	}
	
	public static Unit actors[];
	public static int lockedTarget;
	public static int aimZ;
	
	public static boolean commandActive;	

	public Battlefield owner;	
	public int slot;	
	public int gaugeG;
	public int kind2;	
	public boolean justStopped2;	
	public boolean armed;
	public long idleTicks2;	
	public int heading;	
	protected int aimAngle;	
	protected int targetX;	
	protected int targetY;	
	public int state2;	
	public boolean blockedByWall;	
	public byte flags = 0;	
	public byte variant;
	public boolean dead2;	
	public static boolean alertMode = false;	
	public static int randomRoll;	
	public static boolean forceStep = false;	
	public static boolean heavyAttack = false;	
	public static int pathIndex2;	
	public static int unitCount;	
	
	
	public void moveTo(int tx, int ty, int st) {
		setSubPhase(2);
		if (blockedByWall && !Game.hasEvent(2)) {
			Game.raiseEvent(2, true);
		}

		this.targetX = tx;
		this.targetY = ty;
		Game.string = -100;
		// A present actor for this side overrides the requested point and ends the command.
		if (actors[owner.sideIndex] != null) {
			this.targetX = actors[owner.sideIndex].worldX;
			this.targetY = actors[owner.sideIndex].worldY;
			commandActive = false;
			if (blockedByWall && !Game.hasEvent(3)) {
				Game.raiseEvent(3, true);
			}
		}

		if (Battlefield.phase == 0) {
			int direction = Game.directionOf(this.targetX - super.worldX, this.targetY - super.worldY);
			if (1 != 0) {
				boolean shifted;
				int offset;
				if (unitCount >= 3 && (owner.kindId == 0 || this == leader)) {
					this.targetY = this.targetY + avoidEdge(tx, ty, 25600);
					shifted = true;
					offset = 25600;
				} else if (actors[owner.sideIndex] != null) {
					this.targetY = this.targetY + avoidEdge(tx, ty, 25600);
					shifted = true;
					offset = 25600;
				} else if (this.kind2 == 4 && Game.randRange(0, 1) == 0) {
					// Gives 8192 or 6144.
					offset = 49152 / (Game.randRange(0, 1) == 0 ? 6 : 8);
					shifted = true;
				} else {
					int roll = Game.randRange(0, 10);
					// Reads as (side kind 1, not the leader, and one of the two rolls) or
					// forceStep; forceStep alone always takes this branch.
					if (owner.kindId == 1 && this != leader && (gaugeG >= 80 && roll < 2 || (this.flags & 8) != 0 && roll < 3) || forceStep) {
						this.targetY = this.targetY + avoidEdge(tx, ty, 0);
						if ((this.flags & 8) != 0) {
							offset = 25600 + 5120;
							shifted = true;
						} else {
							shifted = true;
							offset = 25600;
						}
					} else {
						pathX2 = tx;
						pathY2 = ty;
						pathIndex2 = 0;
						findNearbyTargets();
						owner.clearGrid();
						owner.planRoute(tx, ty, slot, 1);
						shifted = false;
						offset = 0;
					}
					// forceStep is one-shot and is cleared once this branch runs.
					forceStep = false;
				}

				// When shifted, the offset is chosen again from the distance to the requested
				// point; the values set above are replaced.
				if (shifted) {
					alertMode = true;
					randomRoll = Game.randRange(0, 100);
					int distX = GLLib.abs(super.worldX - tx);
					if (distX < 15360) {
						if (GLLib.abs(super.worldY - ty) < 15360) {
							// A requested point on the unit's forward side (lower x when mirrored)
							// gets the smaller offset, e.g. dx 10000, dy 20000 ahead gives 15360.
							if (owner.mirrored && tx < super.worldX || !owner.mirrored && tx > super.worldX) {
								offset = 12800;
							} else {
								offset = 15360;
							}
						} else if (GLLib.abs(super.worldY - ty) < 25600) {
							if (owner.mirrored && tx < super.worldX || !owner.mirrored && tx > super.worldX) {
								offset = 15360;
							} else {
								offset = 20480;
							}
						} else if (GLLib.abs(super.worldY - ty) < 30720) {
							if (owner.mirrored && tx < super.worldX || !owner.mirrored && tx > super.worldX) {
								offset = 17920;
							} else {
								offset = 25600;
							}
						} else if (owner.mirrored && tx < super.worldX || !owner.mirrored && tx > super.worldX) {
							offset = 20480;
						} else {
							offset = 30720;
						}
					} else if (distX < 38400) {
						if (owner.mirrored && tx < super.worldX || !owner.mirrored && tx > super.worldX) {
							offset = 20480;
						} else {
							offset = 25600;
						}
					} else if (distX >= 38400) {
						offset = 38400;
					} else if (owner.mirrored && tx < super.worldX || !owner.mirrored && tx > super.worldX) {
						this.targetX = super.worldX;
						offset = 0;
					} else if (distX == 0) {
						offset = 10240;
					} else {
						offset = 25600;
					}
				}

				if (Battlefield.focusIndex != -1 && owner.units[Battlefield.focusIndex].phase == 1 || Battlefield.focusUnit != null && Battlefield.focusUnit.phase == 1) {
					offset += 7680;
				}

				// The offset always pushes the target toward the unit's own side, +x when mirrored
				// and -x otherwise.
				this.targetX = this.targetX + (owner.mirrored ? offset : -offset);
				
				syncFacing(direction);	
				// Keeps the target inside the playing area after the offset is applied.
				this.targetX = Game.clamp(this.targetX, -118784, 118784);
				this.targetY = Game.clamp(this.targetY, -69888, 69888);
				// Records whether this move took the shifted path.
				heavyAttack = shifted;
			}
		}

		if (Game.debugView) {
			findNearbyTargets();
			owner.clearGrid();
			dragOffsetX = owner.toScreen(super.worldX);
			dragOffsetY = owner.toScreen(super.worldY);
			screenTargetX = owner.toScreen(this.targetX);
			screenTargetY = owner.toScreen(this.targetY);
			screenLinkY = -100;
			screenLinkX = -100;
			// A negative st means no linked unit, so the -100 markers stay.
			if (st >= 0) {
				screenLinkX = owner.toScreen(owner.units[st].worldX);
				screenLinkY = owner.toScreen(owner.units[st].worldY);
			}
		}

		this.state2 = st;
	}	
}
