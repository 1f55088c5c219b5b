package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball
{
    public static Unit   attacker;
    public static Unit   defender;
    public static long   actionTime;
    public static long   lastMoveTime;
    static boolean       flagged;
    public static int    targetX2;
    public static int    targetY2;
    public static int    lockedTarget;
    public static Unit   activeUnit;
    public static Unit   focusTarget;
    public static Unit   activeUnit2;
    public static int    threatLevel;
    public static Unit   selectedUnit;
    public static int    offsetX;
    public static int    offsetY;
    public static boolean alertMode;
    public static boolean blocked;
    public static int    aimState;
    public static Unit[] unitSlots;
    public static int    lastCommand;
    public Level        owner;
    public int          slot;
    public int          hitCount;
    public int          dead;
    public int          facing;
    public int          distance;
    public int          attackRange;
    public int          frameCurrent;
    public int          chaseRange;
    public int          frameRun;
    public int          stepsLeft;
    public int          stepDelta;
    public boolean      arrived;
    private int         attackReach;
    public int          unitType;
    public int          actionState;
    public int          heading;
    protected int       aimAngle;
    protected int       targetX;
    protected int       targetY;
    public int          state2;
    public int          commandType;
    public boolean      engagedA;
    public boolean      engagedB;
    public boolean      blockedByWall;
    public boolean      forceFront;
    public int          aiRole;
    public boolean      canMove;
    private int         registerStep;
    private boolean     hasSecondMove;
    public int          actionCode;
    public int          lockedIndex;
    public int          lastState;
    public long         lastTick2;
    public int          ai_wait;
    
    public Unit() {
        // -1 means no locked direction and no previous state yet.
        this.lockedIndex = -1;
        this.lastState = -1;
        this.lastTick2 = 0L;
        this.ai_wait = 0;
    }
    
    /**
     * Returns at once while Level.freezeState is set or in game modes 2, 6 and 11. Otherwise
     * stepsLeft changes and a restart is always started.
     */
    public void move(int stepDelta) {
        if (Level.freezeState == 0 && GameUtil.gameMode != 2 && GameUtil.gameMode != 6 && GameUtil.gameMode != 11) {
            // A move that would take stepsLeft above 1 for a squad entry at order 11 or beyond
            // only counts when activeUnit is slot 0. Otherwise stepDelta becomes 0 and the restart
            // still happens.
            if (this.stepsLeft + stepDelta > 1 && (GameUtil.swapTeam == 2 || GameUtil.swapTeam == this.owner.teamIndex) && GameUtil.squadOrder[this.owner.teamIndex][this.slot] >= 11) {
                if (Unit.activeUnit != null && Unit.activeUnit.slot == 0) {
                    // swap this player's squad entry with the one stored at its order index
                    final int team = this.owner.teamIndex;
                    final byte order = GameUtil.squadOrder[this.owner.teamIndex][this.slot];
                    final int n2 = this.slot;
                    byte b = -1;
                    byte b2 = 0;
                    // Counts entries from index 11 whose order lies outside [11, squadSize). b
                    // holds the count reached at this unit's order, and the scan stops once the
                    // count passes 2.
                    for (int i = 11; i < GameUtil.squadSize[team]; ++i) {
                        if (GameUtil.squadOrder[team][i] < 11 || GameUtil.squadOrder[team][i] >= GameUtil.squadSize[team]) {
                            b2 = (byte)(b2 + 1);
                        }
                        if (GameUtil.squadOrder[team][i] == order) {
                            b = b2;
                        }
                        if (b2 > 2) {
                            break;
                        }
                    }
                    final byte b3 = (byte)(3 - b2);
                    // Shifts entries down inside this team's 6-wide block of swapQueue.
                    for (int j = b; b2 > b && j < b2 - b; ++j) {
                        GameUtil.swapQueue[team * 6 + 3 - j] = GameUtil.swapQueue[team * 6 + 3 - j + 1];
                        GameUtil.swapQueue[team * 6 + 6 - j] = GameUtil.swapQueue[team * 6 + 3 - j + 1];
                    }
                    // order is at least 11 here, guaranteed by the check above, so this swaps a
                    // bench position with this unit's slot.
                    final byte swapped = GameUtil.squadOrder[team][order];
                    GameUtil.squadOrder[team][order] = GameUtil.squadOrder[team][n2];
                    GameUtil.squadOrder[team][n2] = swapped;
                    // b3 is 3 only when no out-of-range entry was counted; then swapTeam goes back
                    // to -1.
                    if (b3 == 3) {
                        GameUtil.swapTeam = -1;
                    }
                }
                else {
                    stepDelta = 0;
                }
            }
            if (this.owner.isInOwnBox(this.worldX, this.worldY)) {
                final int n3 = 8;
                final int n4 = 1 - this.owner.teamIndex;
                int n5;
                if (Level.homeTeam == this.owner.teamIndex) {
                    // The spot is shifted by 8 (times 256) into the same scale as worldX. For
                    // example, 40 becomes 10240.
                    n5 = GameUtil.homeSpotX << 8;
                }
                else {
                    n5 = GameUtil.awaySpotX << 8;
                }
                int n6;
                if (Level.homeTeam == this.owner.teamIndex) {
                    n6 = GameUtil.homeSpotY << 8;
                }
                else {
                    n6 = GameUtil.awaySpotY << 8;
                }
                // In this branch the restart starts before restartUnit and stepsLeft are set. The
                // other branch sets them first.
                Level.startRestart(n3, n4, n5, n6);
                Level.restartUnit = this;
                this.stepDelta = stepDelta;
                this.setStepsLeft(this.stepsLeft + stepDelta);
            }
            else {
                Level.restartUnit = this;
                this.stepDelta = stepDelta;
                this.setStepsLeft(this.stepsLeft + stepDelta);
                Level.startRestart(7, 1 - this.owner.teamIndex, this.worldX, this.worldY);
            }
            // Tested after the update, so event 8 means this move brought stepsLeft to exactly 0.
            if (this.stepsLeft == 0) {
                GameUtil.notifyEvent(8);
            }
            else {
                GameUtil.notifyEvent(9);
            }
            GameUtil.addTeamStat(this.owner.teamIndex, 4);
            // Going from 1 to 2 with stepDelta 1 adds stats 4, 6 and 7. stepDelta 2 adds 4 and 7.
            if (stepDelta > 0) {
                GameUtil.addTeamStat(this.owner.teamIndex, (stepDelta == 1) ? 6 : 7);
                if (stepDelta == 1 && this.stepsLeft > 1) {
                    GameUtil.addTeamStat(this.owner.teamIndex, 7);
                }
            }
            if (this.stepsLeft > 1) {
                clearFocus();
            }
            Unit.lastMoveTime = GLLib.currentTime;
        }
    }
    
    public void setMoveBonus(final int ai_wait) {
        this.ai_wait = ai_wait;
    }
    
    /**
     * Nothing happens while Ball.isDead. state2 values other than 0, 1 and 3 still set lastState,
     * the phases, and serve the ball.
     */
    public void beginAction() {
        if (!Ball.isDead) {
            switch (this.state2) {
                case 1: {
                    this.setTargetDirection(this.heading);
                    this.lastTick2 = GLLib.currentTime + 12L;
                    // The step is half of attackRange; for example, 1024 gives 512. heading & 0x7
                    // keeps the direction in 0..7.
                    this.applyStep(this.attackRange >> 1, this.heading & 0x7);
                    // The velocity is read from the shared offsetX/offsetY statics straight after
                    // applyStep.
                    this.velX = Unit.offsetX;
                    this.velY = Unit.offsetY;
                    this.setState(61);
                    break;
                }
                case 0: {
                    this.heading &= 0x7;
                    this.aimAngle = this.heading;
                    int n;
                    if (hasFlag(this.heading, 7)) {
                        n = 1;
                    }
                    else {
                        n = -1;
                    }
                    this.lockedIndex = n;
                    // For example, frameCurrent 1024 gives an attackReach of 768.
                    this.attackReach = (this.frameCurrent >> 1) + 256;
                    // + binds tighter than &, so the turned direction wraps: heading 7 with
                    // lockedIndex 1 gives 0.
                    this.applyStep(this.frameCurrent, this.heading + this.lockedIndex & 0x7);
                    this.velX = Unit.offsetX;
                    this.velY = Unit.offsetY;
                    this.setState(60);
                    break;
                }
                case 3: {
                    this.faceDirection(this.heading & 0x7);
                    int turn;
                    if (hasFlag(this.heading, 7)) {
                        turn = 1;
                    }
                    else {
                        turn = -1;
                    }
                    this.lockedIndex = turn;
                    this.applyStep(this.chaseRange, this.heading & 0x7);
                    this.velX = Unit.offsetX;
                    this.velY = Unit.offsetY;
                    this.setState(63);
                    break;
                }
            }
            this.lastState = this.state2;
            this.setPhase(13);
            this.setSubPhase(1);
            ServeBall(this);
            Ball.isHidden = true;
        }
    }
    
    public void setPhase(final int unitType) {
        this.unitType = unitType;
    }
    
    public void setSubPhase(final int actionState) {
        this.actionState = actionState;
    }
    
    /**
     * Decides whether this unit may act on the ball now. It is not a pure query: it can reset
     * Level.chargeCount and owner.pressMode, change commandType or owner.actionStyle, and call
     * applyCommand.
     */
    public boolean canEnter() {
        boolean b;
        // The selected unit whose slot equals lastCommand is allowed at once while Ball.player is
        // under 1280 away, skipping every rule below.
        if (Unit.selectedUnit != null && Unit.selectedUnit.slot == Unit.lastCommand && Unit.selectedUnit.slot == this.slot && Unit.selectedUnit.owner.teamIndex == this.owner.teamIndex && GameUtil.dist(Ball.player.worldX - this.worldX, Ball.player.worldY - this.worldY) < 1280) {
            b = true;
        }
        else {
            // This runs before the activeUnit test, so chargeCount is cleared even on calls that
            // then return false.
            if (Level.chargeCount != 0 && Unit.activeUnit != null && Unit.activeUnit != Level.setPieceTaker) {
                Level.chargeCount = 0;
            }
            if (Unit.activeUnit != null) {
                b = false;
            }
            else if (Level.assignedSlot != -1 && this.slot != Level.assignedSlot && this.aiRole != 1) {
                b = false;
            }
            else {
                if (Unit.threatLevel < 6) {
                    if (Ball.state != 2 && Ball.state != 9) {
                        if (GameUtil.gameMode == 6 && (Level.tutorialStep == 23 || Level.tutorialStep == 33) && Unit.focusTarget != this) {
                            if (Level.tutorialStep == 23) {
                                return false;
                            }
                        }
                        else if (!Unit.blocked || Unit.defender != this) {
                            if (Unit.focusTarget != null && Unit.focusTarget.owner.teamIndex != this.owner.teamIndex) {
                                if (Unit.activeUnit2 == null) {
                                    return false;
                                }
                                final Ball player = Ball.player;
                                if (Ball.state != 0) {
                                    return false;
                                }
                            }
                            else {
                                if (Unit.focusTarget != null && Unit.focusTarget.owner.teamIndex == this.owner.teamIndex) {
                                    return false;
                                }
                                if (Unit.focusTarget == this) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                else if (Unit.threatLevel < 10 && Unit.alertMode && Unit.focusTarget != null && Unit.focusTarget.owner.teamIndex != this.owner.teamIndex) {
                    return false;
                }
                // The current attacker stays locked out for 200 ms after actionTime.
                if (this == Unit.attacker && GameUtil.now() - Unit.actionTime < 200L) {
                    b = false;
                }
                else if (Unit.activeUnit2 != null && Unit.activeUnit2 != this && Unit.activeUnit2.owner.teamIndex == this.owner.teamIndex) {
                    b = false;
                }
                else if ((Ball.state != 2 && Ball.state != 9) || Unit.focusTarget.owner.teamIndex != this.owner.teamIndex || Unit.threatLevel >= 6) {
                    if (Level.chargeCount != 0 && Ball.state == 9 && GameUtil.random(0, 3) == 0 && this.owner != Level.teams[Level.attackingTeam] && this.slot >= 11 - Level.chargeCount) {
                        b = false;
                    }
                    else if (Level.freezeState != 0) {
                        b = false;
                    }
                    else if (!Ball.hitsSegment(this.worldX, this.worldY, 0) && this.slot != 0 && (this.commandType == 1 || Ball.state == 10) && ((this.owner.actionStyle == 0 && Ball.hitsTarget(this.worldX, this.worldY, 6) && Ball.pathZ[Ball.pathIdx + 6] <= 20480) || (this.owner.actionStyle == 4 && Ball.hitsTarget(this.worldX, this.worldY, 6) && Ball.pathZ[Ball.pathIdx + 6] <= 17920))) {
                        this.applyCommand();
                        b = false;
                    }
                    else {
                        // Units with canMove reach up to 10240; the others reach up to 20480.
                        if ((this.canMove && this.distance < 10240) || (!this.canMove && this.distance < 20480)) {
                            if (this.slot != 0 && Ball.state == 0 && this.owner.pressMode == 1 && (this.distance <= 1280 || !hasFlag(this.owner.getZoneFlags(this.heading), 2))) {
                                this.owner.pressMode = 0;
                            }
                            // Very close (1280 or less) with the ball height at 16640 or below is
                            // an immediate yes, before any segment test.
                            if (this.distance <= 1280 && Ball.player.worldZ <= 16640) {
                                return true;
                            }
                            if (Ball.player.worldZ <= 16640 || Ball.pathZ[Ball.pathIdx] <= 16640) {
                                b = Ball.hitsSegment(this.worldX, this.worldY, 0);
                                if (b && Ball.state == 9 && Level.chargeCount != 0 && this.owner != Level.teams[Level.attackingTeam] && GameUtil.random(0, 100) > 20) {
                                    return false;
                                }
                                if (!b && this.commandType == 4 && this.slot != 0 && Ball.state == 0) {
                                    if (this.owner.pressMode == 1) {
                                        if (!Ball.reachedTarget && Ball.hitsSegment(this.targetX, this.targetY, this.owner.passLead - 1)) {
                                            this.owner.passX = this.targetX;
                                            this.owner.passY = this.targetY;
                                            this.owner.runX = this.worldX;
                                            this.owner.runY = this.worldY;
                                            this.applyCommand();
                                            return false;
                                        }
                                    }
                                    else if (this.arrived && this.isPassable(6)) {
                                        this.applyCommand();
                                        return false;
                                    }
                                }
                                if (!b && Ball.state == 0 && Unit.focusTarget.owner.teamIndex == this.owner.teamIndex) {
                                    // Projects one velocity step ahead, so a unit about to cross
                                    // the ball path also counts.
                                    final int n = this.worldX + this.velX;
                                    final int n2 = this.worldY + this.velY;
                                    if (Ball.hitsSegment(n, n2, 0) && GameUtil.isNearSegment(Ball.pathX[Ball.pathIdx], Ball.pathY[Ball.pathIdx], this.worldX, this.worldY, n, n2, 1280)) {
                                        return true;
                                    }
                                }
                                return b;
                            }
                        }
                        if (this.canMove && this != Unit.activeUnit2 && Ball.player.worldZ < 20480) {
                            if (this.owner.controlMode == 1 && this.commandType != 4 && this.owner.isInLine(this.slot, 11)) {
                                this.setActionKind(4);
                            }
                            if (this.commandType == 4 && this.slot != 0 && this.owner.pressMode != 0 && !Ball.reachedTarget && Ball.hitsSegment(this.owner.passX, this.owner.passY, this.owner.passLead - 1)) {
                                this.applyCommand();
                                return false;
                            }
                            if ((this.commandType == 2 || this.commandType == 4) && this.slot != 0 && this.owner.actionStyle == 0) {
                                // A unit standing still compares distance with frameRun; a moving
                                // unit uses rangeBetween to passX/passY and allows up to 7.
                                final boolean b3 = (GameUtil.dist(this.velX, this.velY) == 0) ? (this.distance < this.frameRun) : (rangeBetween(this.attackRange, this.worldX, this.worldY, this.owner.passX, this.owner.passY) <= 7);
                                if (b3 && !Ball.reachedTarget && Ball.hitsSegment(this.owner.passX, this.owner.passY, 5) && Ball.pathZ[Ball.pathIdx + 6] > 10240 && Ball.pathZ[Ball.pathIdx + 6] < 20480) {
                                    this.applyCommand();
                                    return false;
                                }
                            }
                            if (this.arrived) {
                                boolean b4 = false;
                                // hasSecondMove is consumed on first use, so this branch fires at
                                // most once until it is set again.
                                if (this.hasSecondMove && (Ball.state == 1 || Ball.state == 10) && this.isPassable(6)) {
                                    this.hasSecondMove = false;
                                    if (Ball.pathZ[Ball.pathIdx + 6] > 10240 && Ball.pathZ[Ball.pathIdx + 6] < 20480) {
                                        b4 = true;
                                    }
                                }
                                if (b4 && this.commandType != -1) {
                                    if (GameUtil.random(0, 5) > 3 && this.commandType == 4) {
                                        this.owner.actionStyle = 4;
                                    }
                                    else {
                                        this.owner.actionStyle = 0;
                                    }
                                    this.applyCommand();
                                }
                            }
                        }
                        b = false;
                    }
                }
                else {
                    b = false;
                }
            }
        }
        return b;
    }
    
    public void setActionKind(final int commandType) {
        this.commandType = commandType;
    }
    
    public void setDirection(final int heading) {
        this.heading = heading;
    }
    
    public void setTargetDirection(final int aimAngle) {
        this.aimAngle = aimAngle;
    }
    
    public void faceDirection(final int aimAngle) {
        this.aimAngle = aimAngle;
        this.heading = aimAngle;
    }
    
    public void setStepsLeft(final int stepsLeft) {
        this.stepsLeft = stepsLeft;
    }
    
    public boolean hasTerrain(final int n) {
        return Ball.hitsTarget(this.worldX, this.worldY, n);
    }
    
    public boolean isPassable(final int n) {
        return Ball.hitsSegment(this.worldX, this.worldY, n);
    }
    
    /**
     * Scans slots 1..10 of the owner's own units, skipping slot 0, this unit, dead, on-screen and
     * selected units. Ties keep the lower slot. When nothing qualifies it returns false and leaves
     * lockedTarget, targetX2 and targetY2 unchanged.
     */
    public boolean findNearestEnemy(final int n) {
        int n2 = -1;
        for (int i = 1; i < 11; ++i) {
            if (i != this.slot) {
                final Unit unit = this.owner.units[i];
                if (unit.dead == 0 && !unit.onScreen && unit != Unit.selectedUnit) {
                    final int n3 = unit.facing + 4 & 0x7;
                    final int distance = unit.distance;
                    if (n2 > distance || n2 == -1) {
                        Unit.lockedTarget = i;
                        Unit.targetX2 = unit.worldX;
                        Unit.targetY2 = unit.worldY;
                        n2 = distance;
                    }
                }
            }
        }
        return n2 != -1;
    }
    
    /**
     * Takes slot n in unitSlots. The previous holder's slot2 becomes -1, and its flagD moves to
     * this unit unless this unit is blockedByWall.
     */
    public void registerSlot(final int n) {
        final boolean b = false;
        boolean flagD;
        if (Unit.unitSlots[n] != null) {
            Unit.unitSlots[n].slot2 = -1;
            if (Unit.unitSlots[n].flagD) {
                Unit.unitSlots[n].flagD = false;
                flagD = true;
            }
            else {
                flagD = b;
            }
            Unit.unitSlots[n] = null;
        }
        else {
            flagD = b;
        }
        // The slot was emptied above, so this branch is always taken.
        if (Unit.unitSlots[n] == null || Unit.unitSlots[n] != this) {
            Unit.unitSlots[n] = this;
            if (flagD && !this.blockedByWall) {
                Unit.unitSlots[n].flagD = true;
            }
            Unit.unitSlots[n].slot2 = n;
        }
    }
    
    public void resolveOverlap() {
        if (this.blockedByWall && !GameUtil.isFlagSet(9)) {
            GameUtil.setFlag(9, true);
        }
        // Reacts only when the active unit belongs to the other team, unless that unit is a slot 0
        // in unitType 7.
        if (Unit.activeUnit != null && Unit.activeUnit.owner.teamIndex != this.owner.teamIndex && (Unit.activeUnit.slot != 0 || Unit.activeUnit.unitType != 7)) {
            // A slot 0 unit inside its own box aims and fires instead of taking state 14.
            if (this.slot == 0 && this.owner.isInOwnBox(this.worldX, this.worldY)) {
                this.setDirection(this.facing);
                this.setTargetDirection(this.heading);
                this.aimAndFire(true);
                Unit.aimState = -2;
            }
            else {
                this.setDirection(this.facing);
                this.setTargetDirection(this.heading);
                this.setState(14);
                this.velX = 0;
                this.velY = 0;
                GameUtil.addTeamStat(this.owner.teamIndex, 11);
                ++this.hitCount;
                this.setPhase(5);
                if (1 == 0) {
                    Unit.flagged = true;
                }
                this.setPending(1);
            }
        }
        else {
            this.setSubPhase(0);
            if (this.blockedByWall) {}
        }
    }
    
    /**
     * Runs one step of the registerStep machine: 1 picks a destination, 2 moves until arrived, 3
     * waits for the animation, and 4 follows the ball. Step 1 goes straight to 4 while a pass is
     * pending.
     */
    public void updateAction(final int n) {
        if (n != -1 && this.commandType != 4 && this.commandType != 2) {
            this.setLockedIndex(n);
        }
        // lockedIndex is already updated when the tutorial (step 33 or later) or mode 9 returns
        // early.
        if ((GameUtil.gameMode == 6 && Level.tutorialStep >= 33) || GameUtil.gameMode == 9) {
            return;
        }
        switch (this.registerStep) {
            case 1: {
                if (!this.owner.passPending) {
                    int aimX = Ball.player.startX;
                    int aimY = Ball.player.startY2;
                    if ((Ball.state == 1 || Ball.state == 10) && this.owner.tacticMode == 1) {
                        this.owner.prepareRun(1);
                        aimX = this.owner.runX;
                        aimY = this.owner.runY;
                    }
                    int pointX = Ball.pathX[0];
                    int pointY = Ball.pathY[0];
                    final int pointZ = Ball.pathZ[0];
                    int i = 1;
                    // walk the ball path until it stops or passes the aim point
                    while (i < 200) {
                        final int n5 = Ball.pathX[i];
                        final int n6 = Ball.pathY[i];
                        final int zag = Ball.pathZ[i];
                        if ((n5 == pointX && n6 == pointY && n5 == pointX) || GameUtil.isOnSegment(aimX, aimY, n5, n6, pointX, pointY)) {
                            break;
                        }
                        pointY = n6;
                        ++i;
                        pointX = n5;
                    }
                    final boolean b = rangeBetween(this.attackRange, this.worldX, this.worldY, Ball.player.startX, Ball.player.startY2) > i;
                    // With no tactic, control or engagement, the aim point moves 16384 toward the
                    // owner's facing side.
                    if (this.owner.tacticMode == -1 && this.owner.controlMode == 0 && !Unit.blocked && !this.engagedA && !this.engagedB && Unit.activeUnit == null && Unit.activeUnit2 == null) {
                        if (this.owner.facingLeft) {
                            aimX -= 16384;
                        }
                        else {
                            aimX += 16384;
                        }
                    }
                    if (Ball.reachedTarget) {
                        if (Ball.state != 0) {
                            this.moveTo(Ball.player.startX, Ball.player.startY2, true);
                        }
                        else {
                            this.moveTo(Ball.player.worldX, Ball.player.worldY, true);
                        }
                    }
                    else {
                        this.moveTo(aimX, aimY, b || this.forceFront);
                    }
                    if (isRangedKind(this.actionCode) && this != Unit.focusTarget && (this.owner.tacticMode == 1 || this.owner.controlMode == 1) && (this.unitType == 0 || this.unitType == 1)) {
                        this.setDirection(this.aimAngle);
                        this.animDone = true;
                    }
                    this.registerStep = 2;
                    break;
                }
                // owner.passTimer counts down the pass. While this unit's arrival estimate is
                // below it, the timer shrinks by shotCounterGB and nothing moves yet.
                int n2 = rangeBetween(this.attackRange, this.worldX, this.worldY, this.owner.runX, this.owner.runY) + this.owner.passLead;
                boolean longRun;
                if (n2 > this.owner.passTimer) {
                    // If the attackRange estimate is too slow, it is retried with frameRun, and
                    // the move becomes a long run.
                    n2 = rangeBetween(this.frameRun, this.worldX, this.worldY, this.owner.runX, this.owner.runY) + this.owner.passLead;
                    longRun = true;
                }
                else {
                    longRun = false;
                }
                if (n2 < this.owner.passTimer) {
                    this.owner.passTimer -= Ball.shotCounterGB;
                    break;
                }
                // Arrival exactly on time runs to runX/runY. Anything later abandons the pass and
                // heads for the ball start, clamped to ±135168 by ±86272.
                if (n2 == this.owner.passTimer) {
                    this.moveTo(this.owner.runX, this.owner.runY, longRun);
                }
                else {
                    this.moveTo(GameUtil.clamp(Ball.player.startX, -135168, 135168), GameUtil.clamp(Ball.player.startY2, -86272, 86272), true);
                    this.owner.passPending = false;
                    this.owner.pressMode = 0;
                }
                // -1 marks the timer as spent after either outcome.
                this.owner.passTimer = -1;
                if (this.owner.passPending) {
                    this.registerStep = 4;
                }
                else {
                    this.registerStep = 2;
                }
                break;
            }
            case 2: {
                // On arrival a unit facing away and unable to enter drops its aim with -1 before
                // moving to step 3.
                if (this.arrived) {
                    if (this.heading != this.facing && this.aimAngle != this.facing && !this.hasTerrain(9) && !this.canEnter()) {
                        this.setAimMode(-1);
                    }
                    this.registerStep = 3;
                }
                else if (this.engagedA || this.engagedB || Unit.blocked) {
                    if (Ball.reachedTarget) {
                        this.moveTo(Ball.player.worldX, Ball.player.worldY, true);
                    }
                }
                else if (Ball.reachedTarget) {
                    if (this.unitType == 0 && this.actionState == 0) {
                        this.moveTo(this.targetX, this.targetY, false);
                    }
                    else if (Unit.activeUnit2 != null && this != Unit.activeUnit2) {
                        this.owner.assignMark(this.slot, Unit.activeUnit2.slot);
                        this.moveTo(Level.markX, Level.markY, true);
                    }
                    else {
                        this.chaseTarget();
                    }
                }
                else {
                    this.chaseTarget();
                }
                break;
            }
            case 3: {
                // Waits for either the animation end or the loop flag before moving to step 4.
                if (this.animDone || this.loopFlag) {
                    this.registerStep = 4;
                }
                break;
            }
            case 4: {
                if (Ball.reachedTarget) {
                    if (Unit.activeUnit2 == null || this == Unit.activeUnit2) {
                        this.moveTo(Ball.player.worldX, Ball.player.worldY, true);
                        break;
                    }
                    this.owner.assignMark(this.slot, Unit.activeUnit2.slot);
                    this.moveTo(Level.markX, Level.markY, true);
                    break;
                }
                else {
                    if (this.blockedByWall) {
                        if (Ball.state == 6) {
                            if (this.owner.tacticMode == -1 && this.owner.controlMode == 0) {
                                this.moveTo(Ball.player.worldX, Ball.player.worldY, false);
                                break;
                            }
                            this.moveTo(Ball.player.worldX, Ball.player.worldY, true);
                            break;
                        }
                        else if (Ball.state == 0) {
                            // Under alertMode, or within attackRange of the ball start, the unit
                            // goes to the start point rather than the ball.
                            if (Unit.alertMode || GameUtil.dist(this.worldX - Ball.player.startX, this.worldY - Ball.player.startY2) <= this.attackRange) {
                                this.moveTo(Ball.player.startX, Ball.player.startY2, false);
                                break;
                            }
                            this.moveTo(Ball.player.worldX, Ball.player.worldY, false);
                            break;
                        }
                        else if ((Ball.state == 1 || Ball.state == 10) && this.owner.tacticMode == -1 && Ball.player.worldZ < 16640 && this.distance < 20480 && (Ball.state == 10 || Ball.state == 1) && Ball.pathIdx > 5 && this.hasTerrain(-4)) {
                            this.moveTo(Ball.player.worldX, Ball.player.worldY, true);
                        }
                    }
                    break;
                }
            }
        }
    }
    
    static {
        Unit.alertMode = false;
    }
}
