package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball
{
    protected static int routeX;
    protected static int routeY;
    protected static int routeZ;
    protected static int savedX;
    protected static int savedY;
    protected static int savedZ;
    public static boolean canAttack;
    protected static boolean inPrepare;
    public static int aimX;
    public static int aimY;
    public static int aimZ;
    static boolean forceFlee;
    static boolean aggressive;
    public static Unit activeUnit;
    public static Unit focusTarget;
    public static Unit activeUnit2;
    public static int idleFrames;
    public static int threatLevel;
    public static Unit selectedUnit;
    public static Unit leader;
    public static int attackMode;
    public static int unitCount;
    public static int offsetX;
    public static int offsetY;
    public static int maxSpeed = 780;
    public static boolean tickFlag;
    private static int[] lastDirs;
    static boolean unitsChanged;
    public static int pendingAction;
    public static Unit[] actors;
    public static boolean[] alertedGroups;
    public Level owner;
    public Level armyInfo;
    public int slot;
    public int kind;
    public int frontRank;
    public int dead;
    public int facing;
    public int stepLength;
    public int rangeD;
    public int actionRange;
    public int health;
    public int levelOffset2;
    public int levelBase;
    public int restTicks;
    public int stance;
    public boolean arrived;
    public long idleTicks2;
    private long waitUntil;
    private long lastHitTime;
    private long recoverTime;
    public int unitType;
    public int actionState;
    public int heading;
    public int lookDir;
    protected int aimAngle;
    protected int targetX;
    protected int targetY;
    public int state2;
    public int commandValue;
    public int commandType;
    public boolean atHome;
    public boolean flagLy;
    public boolean engagedA;
    public boolean engagedB;
    private int lastTouchX;
    private int lastTouchY;
    private int lastTouchIndex;
    public boolean inCombat;
    public boolean blockedByWall;
    public boolean forceFront;
    boolean moveLeft;
    public int cooldown2;
    public int bounceCount;
    public boolean canMove;
    public int actionCode;
    public byte flags = 0;
    public int nextState = -1;
    public int lockedIndex = -1;
    private int[] hitSteps = new int[6];
    public long nextAttackTime = 0L;
    public int slot2 = -1;
    
    public void resetState(int offset)
    {
        this.health = 0;
        // Skill level 0 always forces the offset to zero. restTicks changes only when flag 0x40 is
        // set.
        if (Game.skillLevel == 0)
            this.levelOffset2 = 0;
        else
            this.levelOffset2 = offset;
        this.levelBase = 0;
        if ((this.flags & 0x40) != 0)
            this.restTicks = 30;
    }
    
    /**
     * && binds tighter than ||: kind 3 can always act, while kinds 1 and 2 need stance 1 or 4.
     */
    public boolean canAct()
    {
        return this.kind == 3 || (this.kind == 2 || this.kind == 1) && 
                (this.stance == 1 || this.stance == 4);
    }

    // Finds where the ball path crosses the goal line and checks whether that point is inside the goal
    protected boolean findRoute()
    {
        // Saves the current position, then preloads the route with the last touch point. If no
        // crossing is found, the route statics keep those touch values.
        Unit.savedX = this.worldX;
        Unit.savedY = this.worldY;
        Unit.savedZ = this.worldZ;
        Unit.routeX = this.lastTouchX;
        Unit.routeY = this.lastTouchY;
        Unit.routeZ = this.lastTouchIndex;
        int j;
        // Positions carry 8 fractional bits, so the goal line is shifted left by 8 (goalLineX 420
        // gives 107520). The sign picks the goal end the owner attacks.
        if (owner.attacksRight)
            j = Game.goalLineX << 8;
        else
            j = -Game.goalLineX << 8;
        // Scans at most 200 samples, so pathX, pathY and pathZ must hold at least 200 entries.
        int diff = Ball.pathX[0] - j;
        int seg = 1;
        for (; seg < 200; seg++)
        {
            int ndiff = Ball.pathX[seg] - j;
            // A crossing is a strict sign change between neighbouring samples. A sample lying
            // exactly on the line makes diff 0, and no later sample can then match.
            if (ndiff > 0 && diff < 0 || ndiff < 0 && diff > 0)
                break;
            diff = ndiff;
        }
        // No crossing within 200 samples: the route stays at the last touch point.
        if (seg == 200)
            return false;
        // Linear interpolation at the crossing, truncated by integer division. The divisor cannot
        // be zero because the two samples lie on opposite sides. Example: pathX -100 to 300 with j
        // 0 gives a fraction of 100/400. A pathY of 1000 to 2000 then gives 1250.
        int crossY = Ball.pathY[seg - 1] + (Ball.pathY[seg] - Ball.pathY[seg - 1]) * (j - Ball.pathX[seg - 1]) / (Ball.pathX[seg] - Ball.pathX[seg - 1]);
        int crossZ = Ball.pathZ[seg - 1] + (Ball.pathZ[seg] - Ball.pathZ[seg - 1]) * (j - Ball.pathX[seg - 1]) / (Ball.pathX[seg] - Ball.pathX[seg - 1]);
        Unit.routeX = j;
        Unit.routeY = crossY;
        Unit.routeZ = crossZ;
        // ballSize << 7 is half a ball in the same fixed point (ballSize 4 gives 512). The goal
        // mouth is widened by that margin on both posts and above the bar. There is no lower bound
        // on height.
        return crossY > (Game.goalLeftY << 8) - (Game.ballSize << 7)
                && crossY < (Game.goalRightY << 8) + (Game.ballSize << 7)
                && crossZ < (Game.goalHeight << 8) + (Game.ballSize << 7);
    }

    public void startIdle()
    {
        setCommandType(4);
    }

    public void onEvent(int code)
    {
    }

    public int lookupFrame(int off)
    {
        // Looks above 10 are taken from the slot's override. The modulo keeps the look within the
        // team's count, so a count of zero throws.
        int team = owner.teamIndex;
        int idx = Game.playerLooks[team][slot];
        int look;
        if (idx > 10)
            look = (owner.lookOverrides[slot] % Game.lookCounts[team]);
        else
            look = idx % Game.lookCounts[team];
        // Each look spans 42 entries and each team spans lookStride. Example: team 1, look 2, off
        // 5 reads lookStride + 89.
        return Game.lookData[(team*Game.lookStride+look*42+off)];
    }

    public void startRetreat()
    {
        // When the leader's unitType is 8 the sub-phase is left unchanged.
        if (this.armyInfo.leadUnit.unitType != 8)
            setSubPhase(5);
    }

    public void startTackle()
    {
        if (this.blockedByWall)
        {
            Game.log("going to tackle");
            Unit.unitsChanged = false;
        }
        // Both shared flags are cleared before holding starts.
        Unit.forceFlee = false;
        Unit.aggressive = false;
        setHolding(true);
        if (this.armyInfo.leadUnit.unitType != 8)
            setSubPhase(6);
    }

    public void setIdleDelay(int delay)
    {
        if (this.unitType != 0)
        {
            onRelease(false);
            if (this.blockedByWall) ;
        }
        // The deadline is GLLib.uW plus delay. Type-0 units are not released first.
        this.idleTicks2 = GLLib.uW + (delay);
    }

    public void advanceStep()
    {
        setSubPhase(7);
        this.levelOffset2++;
    }

    public void setWaitUntil(int delay)
    {
        // Read by case 10 of update, which compares GLLib.uW against this value.
        this.waitUntil = GLLib.uW + (delay);
        setPhase(10);
    }

    public void computeNextState()
    {
        // Yields 1 only when both active units are null, the mode is not 13 and the unit is
        // blocked by a wall. Otherwise it yields -1.
        this.nextState = activeUnit == null && activeUnit2 == null
                && Game.gameMode != 13 && this.blockedByWall
                ? 1 : -1;
    }

    public void turnToward(int dir)
    {
        if (this.blockedByWall)
            ;
        int diff = angleDiff(this.heading, dir);
        // The unit turns at once when within one step of the heading, or when facing differs, it
        // leads, is in combat or can move. Otherwise it keeps its heading and stores the wanted
        // direction in targetX.
        if (diff >= -1 && diff <= 1 || this.facing != this.heading || this == leader || this.inCombat || canMove)
        {
            setDirection(dir);
            this.state2 = this.forceFront ? 7 : 3;
        }
        else
        {
            setDirection(this.heading);
            this.targetX = dir;
            // A difference of 4 means the opposite direction and uses state2 5.
            if (diff == 4)
                this.state2 = 5;
            else
                this.state2 = 4;
        }
        setSubPhase(1);
        // A new turn clears arrival and the idle deadline.
        this.arrived = false;
        this.idleTicks2 = 0L;
    }

    public void update()
    {
        if (dead != 0)
            return;
        // Tutorial gating: in mode 6, home-team units are frozen while the listed tutorial steps
        // are pending.
        if (Game.gameMode == 6 && owner.teamIndex == 0 && (Level.tutorialStep == 40 && !Game.isFlagSet(16) || Level.tutorialStep == 16 && this != selectedUnit && !Level.tutorialFlag || Level.tutorialStep == 14 && this != selectedUnit && Level.pendingIndex == -1))
        {
            stopAction();
            return;
        }
        // Tutorial step 29 sends the first home unit to a spawned point when the ball is inside
        // the second team's area.
        if (Game.gameMode == 6 && Level.tutorialStep == 29 && this == Level.firstTeam.units[0] && activeUnit != null && this != activeUnit && Level.secondTeam.containsPoint(Ball.player.worldX, Ball.player.worldY))
        {
            Level.spawn(60, 135168, 0, Ball.player.worldX, Ball.player.worldY);
            moveTo(Level.spawnX, Level.spawnY, false);
        }
        // writePacket runs for every live unit before any branch below can return.
        writePacket();
        if (this == Ball.humanBall)
        {
            // The human-controlled unit only chains its scripted animations; the AI below is
            // skipped.
            if (Level.sceneState == 2 && isDone)
            {
                if (actionCode == 80)
                {
                    setState(7);
                    vy = 0;
                    vx = 0;
                }
                else if (actionCode == 7)
                {
                    if (heading == 2)
                        setCurrentDir(6);
                    else
                        setCurrentDir(2);
                    setState(80);
                    // maxSpeed >> 2 is a quarter of the top speed (780 gives 195). The step result
                    // arrives through offsetX and offsetY.
                    applyStep(Unit.maxSpeed >> 2, heading);
                    vx = offsetX;
                    vy = offsetY;
                }
            }
            else if (Level.sceneState == 12 && animator.getCurrentAnim() == 291 && isDone)
            {
                setCurrentDir(4);
                applyStep(Unit.maxSpeed >> 1, heading);
                vx = offsetX;
                vy = offsetY;
                setState(1);
                Ball.ballGc.setFlag(11, true);
            }
        }
        else
        {
            // Wall avoidance runs only when Level.blockTick differs from GLLib.uW. In mode 9 it
            // also waits for no script and none of events 6, 11 and 17.
            if (blockedByWall && Level.blockTick != GLLib.uW)
                if (Game.gameMode != 9 || (!Game.scriptActive && !Game.isEventSet(6) && !Game.isEventSet(11) && !Game.isEventSet(17)))
                {
                    avoidWall();
                }

            if (Level.phase == 5 && Level.sceneState == 6 || Level.setPiece)
            {
                if (owner.teamIndex == Level.pickingTeam && this.slot != 0 && Game.touchActive && (Level.kicker == null
                        || this.slot != Level.kicker.slot) && (Level.receiver == null
                        || this.slot != Level.receiver.slot))
                {
                    Game.toScreen(this.worldX, this.worldY, 0);
                    // A unit is picked when its screen position lies within 10 pixels of the touch
                    // on both axes.
                    if (Game.screenX < Game.touchX + 10 && Game.screenY < Game.touchY + 10 && Game.screenX > Game.touchX - 10 && Game.screenY > Game.touchY - 10)
                    {
                        if (Level.phase == 5 || Level.setPiece)
                        {
                            vy = vx = 0;
                            loopFlag = false;
                            Level.pickedSlot = this.slot;
                            setCurrentDir(directionTo(Level.kicker.worldX - worldX, Level.kicker.worldY - worldY));
                            // Flip is chosen from the heading toward the kicker before the heading
                            // is reduced to 0 or 1. It is recomputed when the kicker attacks left.
                            isFlipped = this.heading > 4;
                            if (this.heading > 2)
                                setCurrentDir(1);
                            else
                                setCurrentDir(0);
                            if (!Level.kicker.owner.attacksRight)
                                isFlipped = this.heading > 0 && this.heading < 4;
                            setAnimation(297, false, loopFlag);
                        }
                        vx = vy = 0;
                        loopFlag = false;
                        setSubPhase(11);
                        targetX = worldX;
                        targetY = worldY;
                        state2 = 0;
                    }
                }
            }

            if (flagLy)
            {
                int dir = directionTo(Ball.player.worldX - worldX, Ball.player.worldY - worldY);
                if (this.heading != dir)
                {
                    faceDirection(dir);
                    stopAction();
                }
                if (Level.headerMode)
                {
                    if (Ball.player.worldZ > (10 << 8))
                        setState(118);
                    else
                    {
                        bounceCount = 0;
                        owner.readyFlags[slot] = true;
                    }
                }
                if (this.actionCode == 118 && isDone)
                {
                    bounceCount = 0;
                    owner.readyFlags[slot] = true;
                }
                if (!Level.catchDisabled && (Ball.ballState == 9 || Ball.ballState == 2))
                {
                    ActionMode am = animator.getSprite();
                    int offset = -am.getFrameOffset(animId, frameCounter);
                    int top = am.getFrameTop(frameIndex) / 2;
                    int bottom = am.getFrameHeight(frameIndex) / 2 + top;
                    Game.toScreen(worldX, worldY, 0);
                    // i is the height at the sprite's top edge and j the height at its bottom
                    // edge. The ball must lie between them, and this unit must be the closest of
                    // its team.
                    int i = Game.toHeight(Game.screenX, Game.screenY, Game.screenY + top);
                    int j = Game.toHeight(Game.screenX, Game.screenY, Game.screenY + bottom);
                    if (Ball.player.worldZ > j && Ball.player.worldZ <= i && this == findClosestUnit(this.owner.teamIndex, false))
                    {
                        boolean flag = Ball.canReach(worldX, worldY, 0);
                        if (flag)
                        {
                            int k = Game.random(1, 10);
                            // Zones over the span j..i: head is the top ninth, body lies above one
                            // third, foot is the rest. Example: j 0 and i 900 give head above 800,
                            // body above 300, foot up to 300. Each zone rejects the catch on a
                            // different roll threshold.
                            if (Ball.player.worldZ > j + (i - j) * 8 / 9)
                            {
                                Game.log("--------------    head    -----------------");
                                if (k > 5)
                                {
                                    return;
                                }
                            }
                            else if (Ball.player.worldZ > (j + j + i) / 3)
                            {
                                Game.log("--------------    body    -----------------");
                                if (k > 8)
                                {
                                    return;
                                }
                            }
                            else
                            {
                                Game.log("--------------    foot    -----------------");
                                if (k > 7)
                                {
                                    return;
                                }
                            }
                            Ball.catchBall(this);
                            // After a catch, flagLy is cleared on units 1 to 10, so owner.units
                            // needs at least 11 entries. Slot 0 is left as it is.
                            for (k = 1; k < 11; k++)
                                owner.units[k].flagLy = false;
                        }
                    }
                }
            }
            else
            {
                if (this.inCombat)
                {
                    idleFrames++;
                }
                else if (focusTarget == this)
                    threatLevel += Ball.shotCounterGB;
                // nextState 0 is never set by computeNextState, which only yields 1 or -1.
                if (nextState == 0 && Unit.unitsChanged && !Unit.canAttack)
                {
                    Unit.pendingAction = 0;
                    Ball target = this.armyInfo.units[this.commandValue];
                    int dist = Game.distance(target.worldX - worldX, target.worldY - worldY);
                    if (this.unitType == 9 && this.actionCode == 0)
                        isDone = true;
                    // 2048 is eight whole units. Both branches mark the commanded unit. Only the
                    // far branch forces a front-facing move.
                    if (dist < 2048)
                    {
                        owner.assignMark(slot, commandValue);
                        if (Game.distance(Level.formationX - worldX, Level.formationY - worldY) < rangeD)
                        {
                            if (this.blockedByWall)
                                ;
                            onRelease(false);
                            faceDirection(facing);
                        }
                        else
                            moveTo(Level.formationX, Level.formationY, this.forceFront);
                    }
                    else
                    {
                        owner.assignMark(slot, commandValue);
                        if (Game.distance(Level.formationX - worldX, Level.formationY - worldY) < rangeD)
                        {
                            if (this.blockedByWall)
                                ;
                            computeNextState();
                        }
                        else
                            moveTo(Level.formationX, Level.formationY, true || this.forceFront);
                    }
                }
                // Animations 308 and 309 raise event 15 only when no other event is pending.
                if ((animId == 308 || animId == 309) && isDone)
                {
                    if (Level.pendingEvent == -1)
                    {
                        Level.pendingEvent = 15;
                    }
                }
                else
                {
                    if (this.atHome && this.inCombat && animId >= 122 && animId <= 125)
                    {
                        // hitSteps holds extra repeats per frame. When the next frame is marked
                        // negative, the animation ends early.
                        if (frameCounter < this.hitSteps.length - 1 && this.hitSteps[frameCounter + 1] < 0)
                        {
                            isDone = true;
                        }
                        else if (isDone)
                        {
                            // At the end of the animation, a positive count for the current frame
                            // steps frameCounter back and resumes. This replays the frame once per
                            // remaining count.
                            if (this.hitSteps[frameCounter] > 0)
                            {
                                this.hitSteps[frameCounter]--;
                                frameCounter--;
                                isDone = false;
                            }
                        }
                        else if (frameCounter > 0 && this.hitSteps[frameCounter - 1] > 0)
                        {
                            this.hitSteps[frameCounter - 1]--;
                            frameCounter--;
                        }
                    }
                    switch (this.unitType)
                    {
                    default:
                        break;

                    case 0:
                    case 1:
                        if (!isDone && !loopFlag) 
                        {
                            if (isRangedKind(this.actionCode))
                            {
                                if (canPickUp())
                                    prepareAttack();
                                else if (canEnter())
                                    think();
                            }
                            else if ((this.actionCode == 29 || this.actionCode == 30) && this.inCombat)
                                Ball.serveBall(this);
                        }  
                        else if (this.actionState == 7)
                            finishMove(false);
                        else if (!canEngageEnemy() || Game.gameMode == 6)
                        {
                            if ((this.aimAngle & 7) != (this.heading & 7))
                            {
                                if (canPickUp())
                                    prepareAttack();
                                else if (canEnter())
                                    think();
                                else if (activeUnit2 != this || this.heading != this.facing)
                                {
                                    if (this.actionState == 2 || this.actionState == 3 || this.actionState == 4)
                                        this.aimAngle = this.heading;
                                    else
                                        applyMoveDirection();
                                }
                            }
                            else
                            {
                                switch (this.actionState)
                                {
                                case 0:
                                    stopAction();
                                    break;
                                    
                                case 1:
                                    updateAi();
                                    break;
                                    
                                case 2:
                                    handleTouch(2, false);
                                    break;
                                    
                                case 3:
                                    handleTouch(3, false);
                                    break;
                                    
                                case 4:
                                    handleTouch(4, false);
                                    break;
                                    
                                case 5:
                                    resolveOverlap();
                                    break;
                                    
                                case 6:
                                    startApproach();
                                    break;
                                    
                                case 8:
                                    flee();
                                    break;
                                    
                                case 11:
                                    moveOnce();
                                    break;
                                    
                                case 13:
                                    beginAction();
                                    break;

                                default:
                                    break;
                                }
                                if (canPickUp())
                                    prepareAttack();
                                else if (canEnter())
                                    think();
                            }
                        }
                        else if (!this.blockedByWall && (this.slot != 0 || !this.owner.isInZone(this.worldX, this.worldY)) && isFacing((this.heading + 4) & 7, activeUnit.heading) && Game.random(0, 5) < 1)
                            startApproach();
                        else
                            resolveOverlap();
                        break;
                    
                    case 2:
                    case 3:
                    case 4:
                        if (isDone)
                        {
                            if (this.actionCode != 47 && this.actionCode != 36 && this.actionCode != 50)
                            {
                                // A finished action outside ±86272 on Y stops and walks back to
                                // that line. Actions 47, 36 and 50 hold instead.
                                if (this.worldY > 86272)
                                {
                                    stopAction();
                                    moveTo(this.worldX, 86272, false);
                                }
                                else if (this.worldY < -86272)
                                {
                                    stopAction();
                                    moveTo(this.worldX, -86272, false);
                                }
                                else if (this.unitType == 3)
                                    startAction(actionRange >> 1);
                                else
                                    stopAction();
                            }
                            else
                                hold();
                            if (this.blockedByWall)
                                ;
                        }
                        else if (this.inCombat)
                            actTurn();
                        else if (this.actionCode != 15 && this.actionCode != 36 && this.actionCode != 50)
                        {
                            if (this.unitType == 2)
                            {
                                // The alert is consumed by whichever type-2 unit of the team sees
                                // it first, even slot 0. Only other slots occupy a station.
                                if (Unit.alertedGroups[owner.teamIndex])
                                {
                                    Unit.alertedGroups[owner.teamIndex] = false;
                                    if (this.slot != 0)
                                    {
                                        occupyStation();
                                        if (this.owner.controlMode == 0)
                                        {
                                            Unit.attackMode = 5;
                                            Unit.unitCount = 0;
                                        }
                                    }
                                }
                                else if (this.actionCode == 13 && Game.distance(this.worldX - owner.anchorX, this.worldY - owner.anchorY) > 1280)
                                {
                                    vy = 0;
                                    vx = 0;
                                }
                            }
                        }
                        else
                        {
                            // Action 15 starts decaying one frame later than the others.
                            if (frameCounter >= (this.actionCode == 15 ? 2 : 1))
                                decayVelocity();
                            if (vx != 0 || vy != 0)
                                tryRangedAttack();
                        }
                        break;

                    case 5:
                        if (isDone)
                        {
                            showRally();
                            if (activeUnit != null)
                                startAction(actionRange);
                            else
                                stopAction();
                        }
                        else if (frameCounter < 4)
                            attackOrMove();
                        break;

                    case 6:
                    {
                        int frameLimit;
                        // frontRank sets how many opening frames call performAttack: 1 below 70, 2
                        // below 80, else 3.
                        if (frontRank < 70)
                            frameLimit = 3 - 2;
                        else if (frontRank < 80)
                            frameLimit = 3 - 1;
                        else
                            frameLimit = 3;
                        if (isDone)
                        {
                            showRally();
                            if (activeUnit != null)
                                startAction(actionRange);
                            else
                            {
                                nextState = 1;
                                stopAction();
                            }
                            if (this.blockedByWall && !Unit.unitsChanged)
                            {
                                Unit.unitsChanged = true;
                            }
                        }
                        else if (frameCounter < frameLimit)
                            performAttack();
                        break;
                    }

                    case 7:
                        if (Level.phase == 6)
                        {
                            setPhase(0);
                            setSubPhase(0);
                        }
                        else
                            think2();
                        break;

                    case 8:
                    {
                        if (!this.inCombat)
                        {
                            if (this.blockedByWall)
                                ;
                            onRelease(false);
                        }
                        int key;
                        // Later checks override earlier ones, so button 4 wins over 3, 2 and 1.
                        // key stays -1 when nothing was released.
                        if (Game.wasReleased(1, slot2))
                            key = 1;
                        else
                            key = -1;
                        if (Game.wasReleased(2, slot2))
                            key = 5;
                        if (Game.wasReleased(3, slot2))
                            key = 7;
                        if (Game.wasReleased(4, slot2))
                            key = 3;
                        if (Level.cursorUnit != null)
                        {
                            // After a successful findTarget, aimZ holds the chosen slot index, and
                            // the cursor moves to that unit.
                            if (key != -1 && Level.cursorUnit.findTarget(key, 4))
                                Level.cursorUnit = Level.teams[this.owner.teamIndex].units[Unit.aimZ];
                            Level.cursorX = Level.cursorUnit.worldX;
                            Level.cursorY = Level.cursorUnit.worldY;
                            Game.toScreen(Level.cursorX, Level.cursorY, 0);
                            Level.cursorX = Game.screenX;
                            Level.cursorY = Game.screenY;
                        }
                        if (this.blockedByWall && idleFrames > 100)
                        {
                            findTarget(this.heading, 3);
                            setTarget2(aimX, aimY, 5120);
                        }
                        if (isDone)
                        {
                            // Action codes 104 and 103 end the sequence and flee. The break skips
                            // the move checks below.
                            if (this.actionCode == 104 || this.actionCode == 103)
                            {
                                Ball.isDead = true;
                                inPrepare = false;
                                flee();
                                break;
                            }
                            if (Game.gameMode == 0 && this.actionCode == 108 && Level.phase == 0 && !this.owner.isInZone(this.worldX, this.worldY) && this.slot != 0)
                            {
                                startMove(0);
                            }
                            else if (this.actionState == 3)
                            {
                                // The touch point is stored 256 (one whole unit) further along Y
                                // than targetY, with state2 as its index.
                                lastTouchX = targetX;
                                lastTouchY = targetY + 256;
                                lastTouchIndex = state2;
                                startRandomMove();
                            }
                        }
                        break;
                    }

                    case 9:
                        // Done is driven by recoverTime, not by the animation.
                        isDone = this.recoverTime <= GLLib.uW;
                        if (!isDone)
                            decayVelocity();
                        else
                        {
                            vy = vx = 0;
                            if (this.actionCode == 17)
                            {
                                // Action 17 keeps holding for 14 more after recoverTime.
                                if (GLLib.uW < this.recoverTime + 14L)
                                    hold();
                            }
                            else if (this.lastHitTime <= GLLib.uW)
                            {
                                if (this.actionState == 5)
                                {
                                    if (canEngageEnemy())
                                        resolveOverlap();
                                    else
                                        stopAction();
                                }
                                else if (this.actionState != 1)
                                    stopAction();
                                else
                                {
                                    stopAction();
                                    if (this.blockedByWall)
                                        ;
                                }
                            }
                            else
                                setState(0);
                        }
                        break;

                    case 10:
                        if (this.actionCode >= 2 && this.actionCode <= 9)
                        {
                            if (canPickUp())
                                prepareAttack();
                            else if (canEnter())
                                think();
                            // While the action code is 2 to 9 and not done, waitUntil grows by one
                            // per update. This pushes the deadline back.
                            if (!isDone)
                                waitUntil++;
                            else
                                setState(1);
                        }
                        else if (GLLib.uW <= waitUntil)
                            applyMoveCommand();
                        else
                            setPhase(1);
                        break;

                    case 11:
                        if (loopFlag)
                        {
                            if (isDone)
                            {
                                if (this.heading != this.aimAngle)
                                    applyMoveDirection();
                                else
                                    switch (actionState)
                                    {
                                    case 0:
                                        stopAction();
                                        break;
                                        
                                    case 1:
                                        updateAi();
                                        break;
                                        
                                    case 11:
                                        moveOnce();
                                        break;

                                    default:
                                        break;
                                    }
                            }
                            else
                                checkTargetInRange();
                        }
                        else
                        {
                            decayVelocity();
                            if (isDone)
                            {
                                if (this.actionCode == 36)
                                    hold();
                                else if (this.actionCode == 48)
                                {
                                    // The ball drop offset depends on the animation: 0 for 265 and
                                    // 266, -2560 for 267, otherwise 2560. The same shift is added
                                    // to X and Y.
                                    int shift = 2560;
                                    if (animId != 265 && animId != 266)
                                    {
                                        if (animId == 267)
                                            shift = -2560;
                                    }
                                    else
                                        shift = 0;
                                    Ball.isHidden = false;
                                    Ball.player.worldX = worldX + shift;
                                    Ball.player.worldY = shift + worldY;
                                    stopAction();
                                }
                                else if (this.actionCode != 55 && this.actionCode != 35 && this.actionCode != 36 && this.actionCode != 54 && this.actionCode != 92)
                                    stopAction();
                            }
                            else
                                checkTargetInRange();
                        }
                        break;

                    case 12:
                        if (isDone && this.lastHitTime <= GLLib.uW)
                        {
                            if (this.cooldown2 != 20)
                                stopAction();
                            else
                                setState(33);
                        }
                        break;

                    case 13:
                        if (isDone || loopFlag)
                        {
                            // Serving only happens while the ball lies within ±135168 on X and
                            // ±86272 on Y. Otherwise the unit returns to phase 0 and stops.
                            if (Ball.player.worldX <= 135168
                                    && Ball.player.worldX >= -135168
                                    && Ball.player.worldY <= 86272
                                    && Ball.player.worldY >= -86272)
                            {
                                if (this.actionState == 13)
                                {
                                    beginAction();
                                    break;
                                }
                                if (this.state2 == 3)
                                {
                                    setHolding(true);
                                    setMoveBonus(1);
                                    // + binds tighter than &, so the sum wraps to 0..7. Example:
                                    // heading 6 with lockedIndex 3 gives 1.
                                    faceDirection(this.heading + this.lockedIndex & 0x7);
                                    this.lockedIndex = -1;
                                }
                                else if (this.state2 == 1)
                                {
                                    if (this.blockedByWall && Unit.attackMode == 6)
                                        break;
                                    // The serve waits while nextAttackTime is ahead of GLLib.uW.
                                    // tickFlag is raised only when it is exactly one ahead.
                                    if (this.nextAttackTime > GLLib.uW)
                                    {
                                        if (this.nextAttackTime - 1L == GLLib.uW)
                                            Unit.tickFlag = true;
                                        break;
                                    }
                                    this.nextAttackTime = 0L;
                                    this.owner.passTarget = -1;
                                }
                                else
                                    this.lockedIndex = -1;
                                Ball.isHidden = false;
                                Ball.serveBall(this);
                                this.arrived = true;
                                if (this.state2 == 3)
                                {
                                    applyStep(stepLength, this.heading & 7);
                                    Ball.player.worldX += Unit.offsetX;
                                    Ball.player.worldY += Unit.offsetY;
                                }
                                // lastDirs only takes the heading on the first write, while it is
                                // still -1. For state2 3 it is overwritten again below.
                                if (this.slot2 != -1 && Unit.lastDirs[this.slot2] == -1)
                                    Unit.lastDirs[this.slot2] = this.heading;
                                if (this.commandType != -1)
                                    setMoveBonus(1);
                                if (this.state2 == 3)
                                {
                                    if (this.slot2 != -1)
                                        Unit.lastDirs[this.slot2] = this.heading;
                                    Ball.flagIa = true;
                                }
                                // state2 is reset before updateAi, so the next pass starts from
                                // the normal move state.
                                this.state2 = this.forceFront ? 7 : 3;
                                updateAi();
                                Unit.tickFlag = false;
                                break;
                            }
                            setPhase(0);
                            setSubPhase(0);
                            if (this.blockedByWall)
                            {
                            }
                            Ball.isHidden = false;
                            stopAction();
                        }
                        break;

                    case 14:
                        if (!isDone) break;
                        if (this.actionState == 0)
                        {
                            endTurn();
                            occupy();
                            this.state2 = 7;
                            setPhase(0);
                            setSubPhase(1);
                            if (this.blockedByWall)
                                ;
                        }
                        else
                            switch (actionState)
                            {
                            case 2:
                                handleTouch(2, true);
                                break;
                                
                            case 3:
                                handleTouch(3, true);
                                break;
                                
                            case 4:
                                if (this.armyInfo.isInZone(this.worldX, this.worldY)) ;
                                handleTouch(4, true);
                                break;
                                
                            default:
                                endTurn();
                                occupy();
                                this.state2 = 7;
                                setPhase(0);
                                setSubPhase(1);
                                if (this.blockedByWall)
                                    ;
                                break;
                            }
                        break;

                    case 15:
                        if (isDone)
                            switch (actionState)
                            {
                            case 1:
                                updateAi();
                                break;
                            case 2:
                                handleTouch(2, true);
                                break;
                            case 3:
                                handleTouch(3, true);
                                break;
                            case 4:
                                handleTouch(4, true);
                                break;
                            default:
                                stopAction();
                                break;
                            }
                        else
                            Ball.serveBall(this);
                        break;
                    }
                }
            }
        }
    }

    public void setAimAngle(int angle)
    {
        // -1 means keep the current facing.
        aimAngle = (angle == -1 ? facing : angle);
        if (owner.controlMode == 1)
        {
            if (this.blockedByWall)
                ;
            onRelease(false);
        }
    }

    public void detach(int index)
    {
        // Clears the team's entry in actors, so that team has no actor until one is set again.
        this.lockedIndex = index;
        setCommandType(-1);
        Unit.actors[owner.teamIndex] = null;
    }

    public void stopAction()
    {
        // The selected unit's lookDir uses twice the heading.
        if (this == Unit.selectedUnit)
            lookDir = heading * 2;
        vx = vy = 0;
        setPhase(0);
        setSubPhase(0);
        // Type 0x65 turns toward the ball on stopping, except during action 107.
        if (typeId == 0x65 && actionCode != 107)
            heading = headingTo(Ball.player.worldX - worldX, Ball.player.worldY - worldY);
        setDirection(heading);
        // moveLeft gives one state-40 stop while in combat and is cleared at once.
        if (moveLeft && inCombat)
        {
            moveLeft = false;
            setState(40);
        } 
        else
            setState(0);
        if (inCombat)
            Ball.serveBall(this);
        // An in-combat stop releases the activeUnit2 slot if this unit held it.
        if (this == activeUnit2 && inCombat)
            activeUnit2 = null;
    }

    public void smoothTarget(int delta)
    {
        if (engagedA || engagedB)
        {
            // Moves the target a tenth of the gap toward the unit, only while engaged. Example:
            // targetX 1000 and worldX 0 gives 900. Integer division stops it once the gap is under
            // 10.
            targetX -= (targetX - worldX) / 10;
            targetY -= (targetY - worldY) / 10;
        }
    }

}
