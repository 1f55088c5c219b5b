package com.solsatra.android.GAND.GloftR13P.S800x480;

/**
 * Turn state is kept in static fields shared by every unit; at most one unit is active at a time.
 */
public class Unit extends Ball {
    public int slot;
    public int unitType;
    public int assistCount;
    public int dead;
    public int bonus;
    public int bombCount;
    public int levelOffset;
    public int kindJ;
    public int minDistance;
    public int endMinute;
    public int hitCount;
    public int hitCount2;
    public int attackCount;
    public int deathCount;
    public int defenseCount;
    public int energy;
    public long idleTicks2;
    public int spawnCount;
    public int damageTaken;
    public int effectD;
    private long lastHitTime;
    public int scoreF;
    public int facing;

    public int frontRank;
    public int distanceLevel;
    public boolean dead2;
    public int commandType;
    private int registerStep;
    public int heading;
    public int distance;
    protected int aimAngle;
    public boolean canMove;
    public boolean arrived;

    public int actionCode;
    private boolean hasSecondMove;

    public boolean isBusy;
    public boolean pendingReset;

    public int historyCount = 0;
    public int state2;

    public static Unit lastActive;

    /**
     * -1 means no pending state; startTurn and the per-slot reset restore it.
     */
    public int nextState = -1;
    public boolean forceFront;
    public static Unit selectedUnit;
    public Level armyInfo;
    public boolean inCombat;
    /**
     * Indexed by side, 0 or 1.
     */
    public static Unit[] chaserSlots;
    public Level owner;
    public byte flags = 0;
    public int bounceCount;
    public static int focusIndex;
    public int lockedIndex = -1;
    public static Unit activeUnit2;
    public static Unit activeUnit;
    public static Unit queuedHit;
    public static Unit focusTarget;
    private static int actionCounter;
    public static Unit defender;
    public static Unit attacker;
    public static Unit allyUnit;
    public static Unit leader;
    public static boolean readyFlag;
    public static boolean forceRetreat;
    public static boolean blocked;
    public static int offsetX;
    public static int offsetY;
    public static int targetZ2;
    public static Unit lastFriend;
    public static int attackMode;
    public static int unitCount;
    public static boolean heavyAttack = false;
    static boolean forceAttack;
    public static int targetRegionX;
    public static int targetRegionY;
    static boolean forceFlee;
    static boolean aggressive;
    private static int rotationIndex;
    private static final int[] rotationTable;
    public static boolean[] alertedGroups;
    /**
     * Indexed by side, 0 or 1, like alertedGroups.
     */
    public static Unit[] actors;
    public static int[] lockIds;
    public static boolean alertMode = false;
    public static int lockTimer;
    public static boolean alerted;
    public static int idleFrames;
    public static int threatLevel;
    boolean moveLeft;
    public static int aimState;
    public static int fallbackDir;
    public static int lastCommand;

    /**
     * Called when this becomes the active unit for a new turn.
     */
    public void startTurn() {

        lastCommand = -1;
        fallbackDir = -1;
        forceAttack = false;
        GameUtil.turnStartTimer = 0;
        GameUtil.turnStartCounter = 0;

        // This block runs only when a different unit than the current focus target starts. A
        // repeated start by the same unit keeps the hint, cooldown and touch state.
        if (this != Unit.focusTarget) {
            {
                if (this.owner.side == 0) {
                    GameUtil.homeTimer = 0;
                }
                if (GameUtil.hintActive && (Unit.focusTarget != Level.trackedUnit)) {
                    GameUtil.hintActive = false;
                    Level.trackedState = -1;
                }
                if (this.owner.side != Level.trackedUnit.owner.side) {
                    if (GameUtil.hintActive) {
                        GameUtil.hintActive = false;
                    }
                    if (Level.trackedState != 8) {
                        Level.trackedState = -1;
                    }
                }
            }

            // Cooldowns are stored in one flat array with 11 slots per side. Slot 3 on side 1 maps
            // to index 3 + 11 = 14, so slot must stay in 0..10.
            GameUtil.playerCooldowns[this.slot + (this.owner.side * 11)] = 15;

            scoreF++;

            GameUtil.touchTimer = 0;
            GameUtil.touchCounter = 0;
            GameUtil.touchActive = false;
        }

        if (Unit.aggressive || Unit.forceFlee) {
            if (this.owner.side == 0) {
                Unit.forceFlee = false;
                Unit.aggressive = false;
            }
        }

        if (Unit.focusTarget != null) {
            if (focusTarget.owner.side != owner.side) {
                Unit.readyFlag = false;
                GameUtil.teamSwitchTimer = 0;
            }
        }
        {
            Unit.alertMode = false;
            Unit.alerted = false;
            if (actors[this.owner.side] != null) {
                if (actors[this.owner.side] == this || !canMove) {
                    alertedGroups[this.owner.side] = false;
                    actors[this.owner.side] = null;
                }
            }
            // The opposing side's alert is always cleared. This side's alert is cleared only when
            // its actor is this unit or this unit cannot move.
            alertedGroups[1 - this.owner.side] = false;
            actors[1 - this.owner.side] = null;
            Level.targetSlot = -1;
        }
        Unit.heavyAttack = false;

        if (Unit.activeUnit != null) {
            Unit.activeUnit.inCombat = false;
            // This must run before activeUnit is overwritten below. Otherwise focusTarget would
            // point at this unit instead of the previous one.
            Unit.focusTarget = Unit.activeUnit;
        }
        lastHitTime = 0L;
        nextState = -1;
        if (Unit.lastFriend != null && this.owner.side != Unit.lastFriend.owner.side) {
            Unit.lastFriend = null;
        }
        if (GameUtil.gameMode == 6) {
            if (commandType != 4) {
                Level.setPieceActive = false;
            }
        }

        if (this.slot == Unit.focusIndex) {
            Unit.focusIndex = -1;
        } else if (Unit.selectedUnit != null && this.owner != Unit.selectedUnit.owner) {
            Unit.focusIndex = -1;
        }
        this.inCombat = true;

        Unit.activeUnit = this;

        // activeUnit was just set and is never null here. The switch timers reset only when the
        // active unit differs from the previous call's.
        if (Unit.activeUnit != null) {
            if (lastActive != Unit.activeUnit) {
                GameUtil.switchTimer = 0;
                GameUtil.switchCounter = 0;
            }
        }

        Unit.lastActive = Unit.activeUnit;

        Unit.idleFrames = 0;

        // The attacker/defender pair is consumed on every turn start while blocked. A retreat is
        // forced only when this unit is the defender and an attacker was recorded.
        if (blocked) {
            if (this == Unit.defender && Unit.attacker != null) {
                forceRetreat = true;
                if (this.unitType == 0) {
                    this.setPhase(1);
                }
                lockTimer = 0;
            }
            Unit.attacker = null;
            Unit.defender = null;
            blocked = false;
        } else {
            // When not blocked, a side-0 unit taking over within 7680 of a side-1 focus target
            // forces a retreat.
            if (Unit.focusTarget != null) {
                if (Unit.focusTarget.owner.side == 1 && this.owner.side == 0) {
                    if (GameUtil.distance(
                            this.worldX - Unit.focusTarget.worldX,
                            this.worldY - Unit.focusTarget.worldY) < 7680) {

                        forceRetreat = true;
                        if (unitType == 0) {
                            setPhase(1);
                        }
                        lockTimer = 0;
                    }
                }
            }
        }

        if (Unit.activeUnit2 != null) {
            Unit.activeUnit2 = null;
            Unit.idleFrames = 3;
        }

        if (this.owner.controlType == 0) {
            this.select();
        }

        Unit previousChaser = Unit.chaserSlots[0];
        resetChasers();
        Unit nearest = null;
        int nearestDist = 334848;
        // Slot 0 is skipped in the nearest search, which runs only for control type 1. The first
        // living unit is taken regardless of distance, because nearest starts null.
        for (int i = 0; i < 11; i++) {
            Unit unit = armyInfo.units[i];
            if (i != 0) {
                if ((this.owner.controlType == 1)
                        && (unit.dead == 0)
                        && ((nearest == null) || (unit.distance < nearestDist))) {
                    nearestDist = unit.distance;
                    nearest = unit;
                }
            }

            unit = Level.homeTeam.units[i];

            // Per-slot state of both teams is reset unless this is the tracked unit during a
            // nonzero phase.
            if ((Level.trackedUnit != this) || (Level.phase == 0)) {
                unit.lockedIndex = -1;
                unit.setActionKind(-1);
                unit.nextState = -1;
                unit.isBusy = false;
                if (unit.pendingReset) {
                    unit.bounceCount = 0;
                    unit.owner.resetFlags[unit.slot] = true;
                    unit.pendingReset = false;
                }

                unit = Level.awayTeam.units[i];
                unit.lockedIndex = -1;
                unit.setActionKind(-1);
                unit.nextState = -1;
                if (unit.pendingReset) {
                    unit.bounceCount = 0;
                    unit.owner.resetFlags[unit.slot] = true;
                    unit.pendingReset = false;
                }
            }
        }

        if (GameUtil.gameMode == 13) {
            if (((Unit.leader == null) || (Unit.leader.dead == 1)) && (this.owner.side == 0)) {
                this.select();
            }
        }

        // queuedHit survives only when it is this unit and the event can fire outside game mode
        // 11; in every other case it is cleared. The event goes to the opposite side.
        if (Unit.queuedHit == this && Level.canTrigger(this) && GameUtil.gameMode != 11) {
            Level.eventUnit = this;
            Level.startEvent(6, 1 - this.owner.side, this.worldX, this.worldY);
            GameUtil.triggerEvent(this.owner.side, 5);
        } else {
            Unit.queuedHit = null;
        }
    }

    public void endTurn() {
        if ((Level.tutorialStep == 40) && (this.owner.side == 1) && (GameUtil.isFlagSet(16))) {
            Level.tutorialDone = true;
        }

        if (Unit.activeUnit == this) {
            // Lock ids are cleared only when the unit ending its turn is the active one.
            Unit.lockIds[0] = Unit.lockIds[1] = -1;

            if (this.slot == 0) {
                Ball.isDead = false;
                Ball.isHidden = false;
            } else {
                Ball.isHidden = false;
            }
        }
        if (this.slot != 0) {
            Unit.allyUnit = Unit.activeUnit;
        }
        this.inCombat = false;
        // focusTarget takes the active unit before it is cleared. If this unit was not the active
        // one, focusTarget becomes whichever unit was active, possibly null.
        Unit.focusTarget = Unit.activeUnit;
        Unit.activeUnit = null;
        Unit.activeUnit2 = null;
        Unit.threatLevel = 0;
        // Attack mode and unit count survive only while this unit holds the front and attackMode
        // is 3.
        if ((!(this.forceFront)) || (Unit.attackMode != 3)) {
            Unit.attackMode = 0;
            Unit.unitCount = 0;
        }

        if (Level.trackedState == 7) {
            if (Unit.focusTarget == Level.trackedUnit) {
                GameUtil.hintActive = true;
            } else {
                GameUtil.hintActive = false;
            }
        }
    }

    public void occupy() {
        // Idempotent: a unit already able to move is left untouched.
        if (this.canMove) {
            return;
        }

        // Only one chaser per side can move; the previous one loses canMove before this unit takes
        // the slot.
        if (Unit.chaserSlots[this.owner.side] != null) {
            Unit.chaserSlots[this.owner.side].canMove = false;
        }
        this.canMove = true;
        this.registerStep = 1;
        // A hit is queued only when the chaser actually changes.
        if (Unit.chaserSlots[this.owner.side] != this) {
            if (Level.canTrigger(this)) {
                Unit.queuedHit = this;
            }
        }
        Unit.chaserSlots[this.owner.side] = this;

        this.owner.pressTimer = 0;
        this.setMoveBonus(0);
        this.setHolding(false);
        this.hasSecondMove = true;
        int i;
        if (this.owner.autoTactics) {
            int j = GameUtil.random(0, 99);
            if (this.owner.side == Level.attackingSide) {
                if (((Unit.focusTarget != null) && (Unit.focusTarget.slot == 0))
                        || ((GameUtil.gameMode == 6) && (Level.tutorialStep == 11))) {
                    i = 0;
                } else {
                    if (Ball.state == 10) {
                        // The tactic cycles through rotationTable, and the modulo wraps the index
                        // back to 0.
                        i = Unit.rotationTable[Unit.rotationIndex];
                        Unit.rotationIndex = ((Unit.rotationIndex + 1) % Unit.rotationTable.length);
                    } else {
                        i = 1;
                    }
                }
            } else {
                if (((Unit.focusTarget != null) && (Unit.focusTarget.slot == 0))
                        || (this.owner.containsPoint(this.worldX, this.worldY))) {
                    // The random value j is used only on the defending side: 90 out of 100 values
                    // choose tactic 0 near the owner's area, and 50 out of 100 elsewhere.
                    if (j < 90) {
                        i = 0;
                    } else {
                        i = 4;
                    }
                } else {
                    if (j < 50) {
                        i = 0;
                    } else {
                        i = 1;
                    }
                }
            }
            this.owner.setTactic(i);
            // i is reused here as a direction code. The unit turns only under control type 0 and
            // only when the turn delta is nonzero.
            i = directionTo(this.owner.targetX - this.worldX, this.owner.targetY - this.worldY);
            if (this.owner.controlType == 0) {
                if (turnDelta(this.heading, i) != 0) {
                    turnTo(i);
                }
            }
        } else {
            if ((this != Unit.focusTarget) && (Ball.state == 0)) {
                if ((this.owner.status == 1) && (this.armyInfo.containsPoint(Ball.player.startX, Ball.player.startY2))) {
                    GameUtil.random(0, 99);
                    if (1 == 3) {
                        this.owner.tacticMode = 5;
                        this.owner.pressTimer = 1;
                    }
                }
            }
        }
    }

    public boolean isInRange() {
        int i = 0;
        // The offset shifts the comparison line. Under control type 0 it is always 0. Otherwise it
        // is 0 or -8192 at random when frontRank is below 80 and flag 0x20 is clear, and 16384 in
        // every other case.
        if (this.owner.controlType == 0) {
            i = 0;
        } else {
            if ((this.frontRank < 80) && ((this.flags & 0x20) == 0)) {
                if (GameUtil.random(0, 1) == 0) {
                    i = 0;
                } else {
                    i = -8192;
                }
            } else {
                i = 16384;
            }
        }

        boolean result = false;

        // With an offset of 16384 and worldX 1000, a right-facing owner counts the player as in
        // range when the player's X is above -15384.
        if (this.owner.facesLeft) {
            result = Ball.player.worldX < this.worldX + i;
        } else {
            result = Ball.player.worldX > this.worldX - i;
        }
        return result;
    }

    public boolean isClose() {
        // Strictly below 14; a distance level of 14 is not close.
        return this.distanceLevel < 14;
    }

    /**
     * stats must hold at least 14 bytes. Every counter is clamped to 0..99, so it fits a signed
     * byte.
     */
    protected void writeStats(byte[] stats) {
        int i = GameUtil.getMatchMinute();
        if (i > 120) {
            i = 120;
        }
        // A recorded end minute overrides the current minute, including the 120 cap.
        if (this.endMinute != 0) {
            i = this.endMinute;
        }
        stats[0] = (byte) (i - this.levelOffset);
        // Integer divisions truncate. With energy 3200000 and a tick rate of 20, this gives 100000
        // / 20 / 1000 = 5.
        stats[1] = (byte) ((this.energy >> 5) / GameUtil.getTickRate() / 1000);
        stats[2] = (byte) GameUtil.clamp(this.scoreF, 0, 99);
        stats[3] = (byte) GameUtil.clamp(this.defenseCount, 0, 99);
        stats[4] = (byte) GameUtil.clamp(this.hitCount, 0, 99);
        stats[5] = (byte) GameUtil.clamp(this.hitCount2, 0, 99);
        stats[6] = (byte) GameUtil.clamp(this.attackCount, 0, 99);
        stats[7] = (byte) GameUtil.clamp(this.deathCount, 0, 99);
        stats[8] = (byte) GameUtil.clamp(this.assistCount, 0, 99);
        stats[9] = (byte) GameUtil.clamp(this.bombCount, 0, 99);
        stats[10] = (byte) GameUtil.clamp(this.damageTaken, 0, 99);
        stats[11] = (byte) GameUtil.clamp(this.effectD, 0, 99);
        stats[12] = (byte) GameUtil.clamp(this.spawnCount, 0, 99);
        stats[13] = (byte) GameUtil.clamp(this.bonus, 0, 99);
    }

    public void applyAction(int stateIdx, boolean forcePlay) {
        setAnim(stateIdx, forcePlay);
    }

    protected void resetAttack(boolean forcePlay) {
        // The history count is cleared before the type is reloaded.
        this.historyCount = 0;
        loadType(-1, forcePlay);
    }

    public void onRelease(boolean reverse) {
        // A reverse release puts the unit back into phase 0, sub-phase 0 and state 0, facing its
        // current heading.
        if (reverse) {
            setPhase(0);
            setSubPhase(0);
            setTargetDirection(this.heading);
            this.dead2 = true;
            setState(0);
            this.arrived = false;
        } else {
            // moveLeft can be set only when it was false, so two releases in a row never both set
            // it.
            this.moveLeft = ((!(this.moveLeft)) && (this.inCombat) && (Level.phase == 0)
                    && (this.unitType != 0) && (this.heading == this.aimAngle)
                    && (this.actionCode != 29) && (this.actionCode != 30));

            setSubPhase(0);
        }
        this.idleTicks2 = 0L;
    }

    public void setHolding(boolean holding) {
        this.forceFront = holding;
    }

    public void aimAndFire(boolean inRange) {
        // The whole method does nothing in match type 99 unless a script is running.
        if ((GameUtil.matchType != 99) || (Level.scripted)) {
            actionCounter = 0;
            aimState = -1;
            if (inRange) {
                Unit.aimState = -2;
            }

            this.velX = (this.velY = 0);

            setPhase(7);

            this.spawnCount += 1;

            // The ball's position is the target while a unit is active; otherwise the stored
            // target region is used.
            int targetX = Unit.activeUnit != null ? Ball.player.worldX : Unit.targetRegionX;
            int targetY = Unit.activeUnit != null ? Ball.player.worldY : Unit.targetRegionY;
            int targetHeight = Unit.activeUnit != null ? Ball.player.worldZ : Unit.targetZ2;
            faceDirection(this.facing);
            // Either focusTarget or activeUnit must be non-null here, because reference is
            // dereferenced a few lines below.
            Ball reference = Unit.focusTarget;
            if (reference == null) {
                reference = Unit.activeUnit;
            }
            int targetDist = GameUtil.distance(targetX - this.worldX, targetY - this.worldY);
            int facingDir = this.facing;
            int turn = turnDelta(this.heading, directionTo(targetX - this.worldX, targetY - this.worldY));
            int referenceDir = directionTo(reference.worldX - this.worldX, reference.worldY - this.worldY);
            int catchable = 1;
            int ballSpeed = GameUtil.distance(Ball.player.velX, Ball.player.velY);
            int excessSpeed = ballSpeed - this.minDistance;
            // Direction codes 0 and 4 compare the target region on X, every other code on Y. When
            // the region lies within 1408 on that axis, the shot counts as 1280 slower and is
            // easier to catch.
            if (((Unit.targetRegionY <= this.worldY + 1408) && (Unit.targetRegionY >= this.worldY - 1408)
                    && (referenceDir != 0) && (referenceDir != 4))
                    || ((Unit.targetRegionX <= this.worldX + 1408) && (Unit.targetRegionX >= this.worldX - 1408)
                    && ((referenceDir == 0) || (referenceDir == 4)))) {
                excessSpeed -= 1280;
            }

            StringBuffer logLine = new StringBuffer();
            logLine.append("GK          ballSpeed : ").append(ballSpeed * 10 >> 8);
            logLine.append("  inaccuracy : ").append(this.minDistance * 10 >> 8);
            logLine.append("  SpdUp : ").append(GameUtil.statLevel(effectLevel(8)));
            logLine.append("  Delay : ").append(this.kindJ);
            GameUtil.log(logLine.toString());

            // Each full 512 of excess speed is one step. More than two steps makes the shot
            // uncatchable outright. Otherwise the step count is raised by one and compared with a
            // random draw, so an excess of 600 (one step, raised to two) fails only on draws of 0
            // or 1.
            if (excessSpeed > 0) {
                int speedSteps = excessSpeed / 512;
                if (speedSteps > 2) {
                    catchable = 0;
                }
                if (speedSteps > 2) {
                    speedSteps = 2;
                }
                // The draw's upper bound is 3 at nonzero difficulty and 4 at difficulty 0, so
                // higher difficulty makes a failed catch more likely.
                if (GameUtil.random(0, GameUtil.difficulty != 0 ? 3 : 4) < ++speedSteps) {
                    catchable = 0;
                }
            }

            // && binds tighter than ||, so a team status other than -1 selects this normal-play
            // branch on its own, even while scripted or in match type 99; otherwise it needs no
            // script, a match type other than 99 and a phase other than 8.
            if ((!(Level.scripted)) && (GameUtil.matchType != 99) && (Level.phase != 8)
                    || (Level.teams[(GameUtil.isHomeSide ? Level.homeIndex : Level.awayIndex)].status != -1)) {
                // Heights of 19200 and up use the high band, above 8960 the middle band, and
                // anything lower falls through to the low checks. Both upper bands apply only when
                // not inRange.
                if ((targetHeight >= 19200) && (!(inRange))) {
                    if ((!(inRange)) && (isFacing(facingDir, referenceDir))
                            && (((Unit.targetRegionY <= this.worldY + 1408) && (Unit.targetRegionY >= this.worldY - 1408)
                            && (referenceDir != 0) && (referenceDir != 4))
                            || ((Unit.targetRegionX <= this.worldX + 1408) && (Unit.targetRegionX >= this.worldX - 1408)
                            && ((referenceDir == 0) || (referenceDir == 4))))) {
                        // Facing the reference and aligned with the target region chooses the
                        // catch state when the shot is catchable. Otherwise the state depends on
                        // which side of the region the unit stands, and the pair is swapped
                        // between the X and Y axes.
                        setState(catchable != 0 ? 116 : 123);
                    } else if ((referenceDir != 0) && (referenceDir != 4)) {
                        setState(this.worldY > Unit.targetRegionY ? 114 : 113);
                    } else {
                        setState(this.worldX > Unit.targetRegionX ? 113 : 114);
                    }
                } else if ((targetHeight > 8960) && (targetHeight <= 19200) && (!(inRange))) {
                    if ((!(inRange)) && (isFacing(facingDir, referenceDir))
                            && (((Unit.targetRegionY <= this.worldY + 1408) && (Unit.targetRegionY >= this.worldY - 1408)
                            && (referenceDir != 0) && (referenceDir != 4))
                            || ((Unit.targetRegionX <= this.worldX + 1408) && (Unit.targetRegionX >= this.worldX - 1408)
                            && ((referenceDir == 0) || (referenceDir == 4))))) {
                        setState(catchable != 0 ? 115 : 122);
                    } else if ((referenceDir != 0) && (referenceDir != 4)) {
                        setState(this.worldY > Unit.targetRegionY ? 100 : 101);
                    } else {
                        setState(this.worldX > Unit.targetRegionX ? 101 : 100);
                    }
                } else if ((!(inRange)) && (isFacing(facingDir, referenceDir))
                        && (((Unit.targetRegionY <= this.worldY + 1408) && (Unit.targetRegionY >= this.worldY - 1408)
                        && (referenceDir != 0) && (referenceDir != 4))
                        || ((Unit.targetRegionX <= this.worldX + 1408) && (Unit.targetRegionX >= this.worldX - 1408)
                        && ((referenceDir == 0) || (referenceDir == 4))))) {
                    setState(102);
                } else if (inRange) {
                    // activeUnit is preferred over focusTarget as the reference for the vertical
                    // comparison.
                    Ball source = Unit.activeUnit != null ? Unit.activeUnit : Unit.focusTarget;
                    setState(this.worldY > source.worldY ? 103 : 104);
                } else {
                    // The heading is nudged by two direction steps before the state is chosen,
                    // depending on the turn sign and heading.
                    if (((this.heading == 5) || (this.heading == 6))
                            && (directionTo(reference.worldX - this.worldX, reference.worldY - this.worldY) == 6) && (turn < 0)) {
                        setDirection(this.heading + 2);
                    } else if ((this.heading == 7)
                            && (directionTo(reference.worldX - this.worldX, reference.worldY - this.worldY) == 6)) {
                        setDirection(this.heading - 2);
                    }
                    if ((referenceDir != 0) && (referenceDir != 4)) {
                        setState(this.worldY > Unit.targetRegionY ? 103 : 104);
                    } else {
                        setState(this.worldX > Unit.targetRegionX ? 104 : 103);
                    }
                }
            } else {
                // The scripted path marks a forced save and resets both forced target coordinates
                // to -1 before picking a zone-based state.
                GameUtil.forcedSave = true;
                GameUtil.forcedTargetX = -1;
                GameUtil.forcedTargetY = -1;

                // Zones 0/1 and 2/3 mirror each other by the sign of worldX.
                if ((GameUtil.shotType == 0) && (!(inRange))) {
                    if ((GameUtil.shotZone == 0) || (GameUtil.shotZone == 1)) {
                        if (this.worldX > 0) {
                            setState(114);
                        } else {
                            setState(113);
                        }
                    } else if ((GameUtil.shotZone == 3) || (GameUtil.shotZone == 2)) {
                        if (this.worldX > 0) {
                            setState(113);
                        } else {
                            setState(114);
                        }
                    }
                } else if ((GameUtil.shotType == 1) && (!(inRange))) {
                    if (Level.scriptedZone == -1) {
                        setState(115);
                    } else if ((GameUtil.shotZone == 0) || (GameUtil.shotZone == 1)) {
                        if (this.worldX > 0) {
                            setState(100);
                        } else {
                            setState(101);
                        }
                    } else if ((GameUtil.shotZone == 3) || (GameUtil.shotZone == 2)) {
                        if (this.worldX > 0) {
                            setState(101);
                        } else {
                            setState(100);
                        }
                    }
                } else if (inRange) {
                    if (GameUtil.shotZone == 0) {
                        setState(103);
                    } else if (GameUtil.shotZone == 3) {
                        setState(104);
                    }
                } else if ((GameUtil.shotZone == 0) || (GameUtil.shotZone == 1)) {
                    if (this.worldX > 0) {
                        setState(103);
                    } else {
                        setState(104);
                    }
                } else if ((GameUtil.shotZone == 3) || (GameUtil.shotZone == 2)) {
                    if (this.worldX > 0) {
                        setState(104);
                    } else {
                        setState(103);
                    }
                }
            }
            aimState = 2;
            // The subtraction happens before the shift. A stat level of 10 gives (6 << 5) + 768 =
            // 960, 1056 when state2 is 0 and 1152 when it is 8. Levels below 4 lower the speed:
            // level 0 gives 640.
            int diveSpeed = (GameUtil.statLevel(effectLevel(8)) - 4 << 5) + 768;
            if (this.state2 == 0) {
                diveSpeed = diveSpeed * 11 / 10;
            } else if (this.state2 == 8) {
                diveSpeed = diveSpeed * 12 / 10;
            }

            // Units whose actionCode is 102, 115 or 116 keep the zero velocity set at the start of
            // this method.
            if ((this.actionCode != 102) && (this.actionCode != 115) && (this.actionCode != 116)) {
                // Within 7680 of the target, or when inRange, the short-move branch applies. From
                // 7680 up to 15360 the unit dives. At 15360 or more, the zero velocity set above
                // is kept.
                if ((!(inRange)) && (targetDist >= 7680)) {
                    if (targetDist < 15360) {
                        if ((!(Level.scripted)) && (GameUtil.matchType != 99) && (Level.phase != 8)
                                || (Level.teams[GameUtil.isHomeSide ? Level.homeIndex : Level.awayIndex].status != -1)) {
                            if (Level.scripted) {
                                if (Level.scriptedZone == 3) {
                                    // Zones 3 and 0 get a vertical speed of 512, and zones 2 and 1
                                    // get 128, with opposite signs.
                                    this.velY = 512;
                                } else if (Level.scriptedZone == 0) {
                                    this.velY = -512;
                                } else if (Level.scriptedZone == 2) {
                                    this.velY = 128;
                                } else if (Level.scriptedZone == 1) {
                                    this.velY = -128;
                                }
                                // In a scripted save the horizontal push always points toward the
                                // side opposite the target's sign of X.
                                this.velX = targetX > 0 ? -256 : 256;
                            } else {
                                int saveDir = directionTo(Unit.targetRegionX - this.worldX, Unit.targetRegionY - this.worldY);
                                // Dive speed scales with the distance to the target region and is
                                // capped at diveSpeed. With diveSpeed 960, a distance of 3840
                                // gives 480, and 11520 gives 1440, which is capped to 960.
                                int saveSpeed = GameUtil.distance(Unit.targetRegionX - this.worldX,
                                        Unit.targetRegionY - this.worldY) * diveSpeed / 7680;
                                StringBuffer speedLine = new StringBuffer();
                                speedLine.append("save speed:").append(saveSpeed);
                                GameUtil.log(speedLine.toString());
                                setVelocity(saveSpeed <= diveSpeed ? saveSpeed : diveSpeed, saveDir);
                                this.velX = Unit.offsetX;
                                this.velY = Unit.offsetY;
                            }
                        } else {
                            if (GameUtil.shotZone == 0) {
                                if (GameUtil.shotType == 1) {
                                    if (this.worldX > 0) {
                                        setVelocity(512, 0);
                                    } else {
                                        setVelocity(512, 4);
                                    }
                                } else if (this.worldX > 0) {
                                    setVelocity(768, 0);
                                } else {
                                    setVelocity(768, 4);
                                }
                            } else if (GameUtil.shotZone == 3) {
                                if (GameUtil.shotType == 1) {
                                    if (this.worldX > 0) {
                                        setVelocity(512, 4);
                                    } else {
                                        setVelocity(512, 0);
                                    }
                                } else if (this.worldX > 0) {
                                    setVelocity(768, 4);
                                } else {
                                    setVelocity(768, 0);
                                }
                            } else {
                                setVelocity(diveSpeed, facingDir);
                            }
                            this.velX = Unit.offsetX;
                            this.velY = Unit.offsetY;
                        }
                    }
                } else {
                    if (inRange) {
                        setVelocity(512, this.heading);
                    } else if ((!(Level.scripted)) && (GameUtil.matchType != 99) && (Level.phase != 8)
                            || (Level.teams[GameUtil.isHomeSide ? Level.homeIndex : Level.awayIndex].status != -1)) {
                        int saveDir = directionTo(Unit.targetRegionX - this.worldX, Unit.targetRegionY - this.worldY);
                        int saveSpeed = GameUtil.distance(Unit.targetRegionX - this.worldX,
                                Unit.targetRegionY - this.worldY) * diveSpeed / 7680;
                        StringBuffer speedLine = new StringBuffer();
                        speedLine.append("save speed:").append(saveSpeed);
                        GameUtil.log(speedLine.toString());
                        setVelocity(saveSpeed <= diveSpeed ? saveSpeed : diveSpeed, saveDir);
                    } else if (GameUtil.shotZone == 0) {
                        if (GameUtil.shotType == 1) {
                            if (this.worldX > 0) {
                                setVelocity(512, 0);
                            } else {
                                setVelocity(512, 4);
                            }
                        } else if (this.worldX > 0) {
                            setVelocity(768, 0);
                        } else {
                            setVelocity(768, 4);
                        }
                    } else if (GameUtil.shotZone == 3) {
                        if (GameUtil.shotType == 1) {
                            if (this.worldX > 0) {
                                setVelocity(512, 4);
                            } else {
                                setVelocity(512, 0);
                            }
                        } else if (this.worldX > 0) {
                            setVelocity(768, 4);
                        } else {
                            setVelocity(768, 0);
                        }
                    } else if (GameUtil.shotZone == 1) {
                        if (GameUtil.shotType == 1) {
                            if (this.worldX > 0) {
                                setVelocity(128, 0);
                            } else {
                                setVelocity(128, 4);
                            }
                        } else if (this.worldX > 0) {
                            setVelocity(192, 0);
                        } else {
                            setVelocity(192, 4);
                        }
                    } else if (GameUtil.shotZone == 2) {
                        if (GameUtil.shotType == 1) {
                            if (this.worldX > 0) {
                                setVelocity(128, 4);
                            } else {
                                setVelocity(128, 0);
                            }
                        } else if (this.worldX > 0) {
                            setVelocity(192, 4);
                        } else {
                            setVelocity(192, 0);
                        }
                    }
                    // Every branch of this chain ends by taking the velocity from offsetX/offsetY
                    // after setVelocity.
                    this.velX = Unit.offsetX;
                    this.velY = Unit.offsetY;
                }
            }
            // A scripted save is used once: as soon as a scripted zone is set, the scripted flag
            // is cleared for the next shot.
            if (Level.scriptedZone != -1) {
                Level.scripted = false;
            }
        }
    }
}
