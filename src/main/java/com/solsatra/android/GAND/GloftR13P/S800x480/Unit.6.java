package com.solsatra.android.GAND.GloftR13P.S800x480;

/**
 * Every unit shares the static fields below, so selection, aiming and charge state are global to
 * the match, not per unit.
 */
public class Unit extends Ball
{

    public static int targetRegionX;
    public static int targetRegionY;
    private static int actionCounter;
    protected static boolean inPrepare;
    public static int aimX;
    public static int aimY;
    public static int aimZ;
    static boolean forceFlee;
    public static boolean readyFlag;
    public static Unit focusTarget;
    public static int threatLevel;
    public static Unit activeUnit;
    public static Unit activeUnit2;
    public static Unit selectedUnit;
    public static Unit leader;
    public static int aimState;
    static boolean skipCheck;
    public static int lastDistance;
    public static Unit allyUnit;
    static boolean forceAttack;
    static boolean attackStarted;
    static boolean attackCritical;
    static boolean attackReady;
    public static int fallbackDir;
    /**
     * Indexed by owner.courtSide, as is alertedGroups.
     */
    public static Unit[] actors;
    public static boolean[] alertedGroups;
    public static int attackMode;
    public static int unitCount;
    public static int lastMode;
    public static long nextActionTime;
    public static int chargeRate;
    public static boolean commandActive;
    public static int lastCommand;
    public int slot;
    public int unitType;
    public Level owner;
    public Level armyInfo;
    public byte flags = 0;
    public int distance;
    public int state2;
    public int bonus;
    public int facing;
    public int heading;
    protected int aimAngle;
    public int rangeD;
    public int minDistance;
    public int attackRange2;
    public int actionState;
    public int nextState = -1;
    protected int targetX;
    protected int targetY;
    public int commandType;
    public int actionCode;
    public boolean inCombat;
    public boolean canMove;
    public long lastTick2 = 0L;
    /**
     * -1 means no input slot. updateAi2 temporarily substitutes owner.courtSide for it.
     */
    public int slot2 = -1;

    // Resolves a save action against the active ball: the ball is either held or deflected
    private void think()
    {
        // Only horizontal motion is clamped. If the next step would reach ±135168, velX is zeroed
        // and velY is left alone.
        if(worldX + velX >= 135168 || worldX + velX <= -135168)
            velX = 0;
        loopFlag = true;
        // Only codes 100–106, 113–116 and 122–123 are resolved against the ball. Every other code
        // skips straight to the animation handling below.
        if(actionCode >= 100 && actionCode <= 106 || actionCode >= 113 && actionCode <= 116 || actionCode >= 122 && actionCode <= 123)
        {
            // checkTargetZone is evaluated last, so the bounds it writes (rightBound, left, right,
            // bottom, top) only change when no unit holds the ball and aimState is at least -1.
            if(activeUnit == null && aimState >= -1 && checkTargetZone())
            {
                int ballSpeed = Engine.vectorLength(Ball.activeBall.velX, Ball.activeBall.velY);
                boolean inSaveAction;
                if(actionCode >= 100 && actionCode <= 106 || actionCode >= 113 && actionCode <= 116 || actionCode >= 122 && actionCode <= 123)
                    inSaveAction = true;
                else
                    inSaveAction = false;
                // Curl is compared with half of Engine.maxCurve or minCurve, and the side is
                // mirrored by owner.attacksRight. Inside that half band, both flags are false.
                boolean curveOutward = Ball.activeBall.skill_State2 >> 8 > Engine.maxCurve >> 1 && !owner.attacksRight || Ball.activeBall.skill_State2 >> 8 < Engine.minCurve >> 1 && owner.attacksRight;
                boolean curveInward = Ball.activeBall.skill_State2 >> 8 > Engine.maxCurve >> 1 && owner.attacksRight || Ball.activeBall.skill_State2 >> 8 < Engine.minCurve >> 1 && !owner.attacksRight;
                // Codes 101, 104, 106 and 113 mirror 100, 103, 105 and 114. A ball curling toward
                // the wrong one of the pair is never held when it is over speed.
                boolean wrongSide = curveInward && (actionCode == 101 || actionCode == 104 || actionCode == 106 || actionCode == 113) || curveOutward && (actionCode == 100 || actionCode == 103 || actionCode == 105 || actionCode == 114);
                boolean holdsBall;
                // The ball is held unconditionally when an allyUnit on the same courtSide exists,
                // or when neither inSaveAction nor canEnter applies.
                if((allyUnit == null || allyUnit.owner.courtSide != owner.courtSide) && (inSaveAction || canEnter()))
                {
                    // minDistance is the speed threshold here. A ball at or below it is always
                    // held.
                    int overSpeed = ballSpeed - minDistance;
                    if(overSpeed > 0)
                    {
                        if(wrongSide)
                        {
                            holdsBall = false;
                        } else
                        {
                            // For example, overSpeed 1300 gives level 2 and slowEnough true. 1600
                            // gives level 3, which sets slowEnough false and is capped to 2.
                            int level = overSpeed / 512;
                            boolean slowEnough = level <= 2;
                            if(level > 2)
                                level = 2;
                            if(actionCode == 102 || actionCode == 115 || actionCode == 116)
                            {
                                holdsBall = true;
                            } else
                            if(actionCode == 122 || actionCode == 123)
                            {
                                holdsBall = false;
                            } else
                            {
                                // After the +2, level is 2–4. A roll below it deflects, and even a
                                // higher roll holds only when slowEnough. So overSpeed of 1536 or
                                // more always deflects here. A nonzero difficulty lowers the
                                // roll's upper bound to 3.
                                int roll = Engine.randomRange(0, Engine.difficulty != 0 ? 3 : 4);
                                level += 2;
                                holdsBall = roll < level ? false : slowEnough;
                            }
                        }
                    } else
                    {
                        holdsBall = true;
                    }
                } else
                {
                    holdsBall = true;
                }
                // Recorded for both outcomes, as the raw ball speed and not the excess.
                lastDistance = ballSpeed;
                if(holdsBall)
                {
                    if(Engine.gameMode != 2 && Engine.gameMode != 6)
                        if(owner == Level.homeTeam)
                            Engine.playSound(48);
                        else
                            Engine.playSound(49);
                    if(owner.typeId == 0)
                        Engine.recordEvent(true, owner.courtSide, 15);
                    // The ball is attached to the unit with its velocity. Codes 100/101 force
                    // height 10240, and 105/106 keep the ball's own height. Zero velZ stops any
                    // vertical travel.
                    Ball.activeBall.worldX = worldX;
                    Ball.activeBall.worldY = worldY;
                    if(actionCode == 100 || actionCode == 101)
                        Ball.activeBall.worldZ = 10240;
                    else
                    if(actionCode != 105 && actionCode != 106)
                        Ball.activeBall.worldZ = worldZ;
                    Ball.activeBall.velX = velX;
                    Ball.activeBall.velY = velY;
                    Ball.activeBall.velZ = 0;
                    startTurn();
                    Engine.shotPending = false;
                    bonus++;
                    // Same counting rule in both branches: only in matchPhase 8, and only when the
                    // last touch came from courtSide 1.
                    if(Level.matchPhase == 8 && Level.lastTouch != null && Level.lastTouch.owner.courtSide == 1)
                        Engine.saveCount++;
                } else
                {
                    if(Engine.gameMode != 2 && Engine.gameMode != 6)
                        if(owner == Level.homeTeam)
                            Engine.playSound(48);
                        else
                            Engine.playSound(49);
                    Engine.playSound(45);
                    if(owner.typeId == 0)
                        Engine.recordEvent(true, owner.courtSide, 16);
                    // The ball is released first. The turn is then opened and closed in the same
                    // frame.
                    Ball.kickBall(this);
                    startTurn();
                    endTurn();
                    bonus++;
                    if(Level.matchPhase == 8 && Level.lastTouch != null && Level.lastTouch.owner.courtSide == 1)
                        Engine.saveCount++;
                }
            } else
            if(aimState < -1 && (actionCode == 103 || actionCode == 104) && frameCounter < 4)
                attackOrMove();
            // Counts every frame spent in these codes, whether or not contact happened.
            actionCounter++;
        }
        // This runs every frame while inCombat, re-placing the player at the ball and setting
        // isDead.
        if(inCombat)
        {
            Ball.resetPlayer(Ball.activeBall.worldX, Ball.activeBall.worldY);
            Ball.isDead = true;
        }
        // Movement stops on a fixed frame per code pair: 4 for 103/104, 5 for 100/101, 6 for
        // 113/114. The log scales speed, e.g. 3584*100/14 = 25600, >>8 = 100.
        if((actionCode == 103 || actionCode == 104) && frameCounter == 4 || (actionCode == 101 || actionCode == 100) && frameCounter == 5 || (actionCode == 113 || actionCode == 114) && frameCounter == 6)
        {
            Engine.debugLog(" GK        distace " + (Engine.vectorLength(velX, velY) * 100 / 14 >> 8));
            velY = 0;
            velX = 0;
        }
        if(animDone)
            if(actionCode == 100 || actionCode == 101 || actionCode == 105 || actionCode == 106 || actionCode >= 102 && actionCode <= 104 || actionCode == 114 || actionCode == 113)
            {
                velX = 0;
                velY = 0;
                if(actionCode == 103)
                    faceDirection(((heading - 1 & 7) / 2) * 2 + 3 & 7);
                else
                if(actionCode == 104)
                {
                    Ball ball = Unit.focusTarget;
                    setDirection(headingTo(ball.worldX - worldX, ball.worldY - worldY));
                    // This nudge changes the result of the next line. With 6: (5/2)*2 + 7 = 11 & 7
                    // = 3. With 7: 6 + 7 = 13 & 7 = 5.
                    if(heading == 6 && !owner.attacksRight)
                        setDirection(heading + 1);
                    faceDirection(((heading - 1 & 7) / 2) * 2 + 7 & 7);
                } else
                if(actionCode == 100 || actionCode == 105 || actionCode == 114)
                    faceDirection(worldX > 0 ? 0 : 2);
                else
                if(actionCode == 101 || actionCode == 106 || actionCode == 113)
                    faceDirection(worldX > 0 ? 2 : 0);
                // Code 102 chains into state 107 instead of stopping. 107 has its own branch
                // below.
                if(actionCode == 102)
                    setState(107);
                else
                if(inCombat)
                    flee();
                else
                    stopMoving();
            } else
            if(actionCode == 115 || actionCode == 116)
            {
                faceDirection(worldX > 0 ? 0 : 2);
                if(inCombat)
                    flee();
                else
                    startAction(rangeD >> 3);
            } else
            if(actionCode == 122 || actionCode == 123)
            {
                if(inCombat)
                    flee();
                else
                if(actionCode != 122)
                    stopMoving();
                else
                    startAction(rangeD >> 3);
            } else
            if(actionCode == 107)
            {
                if(inCombat)
                    flee();
                else
                    stopMoving();
            } else
            {
                startAction(rangeD >> 1);
            }
    }

    // Builds the reach box around this unit and tests the active ball against it
    private boolean checkTargetZone()
    {
        boolean inZone = false;
        // Tutorial mode 6 never reports contact.
        if(Engine.gameMode == 6)
            return false;
        // Goal-line-side codes under height 25600 also count a ball that crossed the
        // |targetRegionX| or |targetRegionY| plane this frame within 1280 laterally. goalLineX <<
        // 8 puts the goal line on the same scale.
        if((actionCode == 102 || actionCode == 115 || actionCode == 116 || actionCode == 123 || actionCode == 122) && Ball.activeBall.worldZ < 25600 && GLLib.abs(targetRegionX) != Engine.goalLineX << 8)
        {
            // Headings other than 0 and 4 test the X plane, crossing outward. Headings 0 and 4
            // test the Y plane, crossing inward.
            if(heading != 0 && heading != 4)
            {
                if(GLLib.abs(Ball.activeBall.worldX) > GLLib.abs(targetRegionX) && GLLib.abs(Ball.activeBall.prevX) <= GLLib.abs(targetRegionX) && GLLib.abs(worldY - Ball.activeBall.worldY) < 1280)
                    return true;
            } else
            if(GLLib.abs(Ball.activeBall.worldY) < GLLib.abs(targetRegionY) && GLLib.abs(Ball.activeBall.prevY) >= GLLib.abs(targetRegionY) && GLLib.abs(worldX - Ball.activeBall.worldX) < 1280)
                return true;
        }
        int maxHeight;
        int minHeight;
        int maxSide;
        int minSide;
        // Each code gets a box with symmetric sides and a height band. Bands stack as 0–8960,
        // 8960–19200 and 19200–20480.
        if(actionCode == 102)
        {
            maxSide = 2816;
            maxHeight = 8960;
            minSide = -2816;
            minHeight = 0;
        } else
        if(actionCode == 115 || actionCode == 122)
        {
            minSide = -2816;
            minHeight = 8960;
            maxHeight = 19200;
            maxSide = 2816;
        } else
        if(actionCode == 116 || actionCode == 123)
        {
            minSide = -2816;
            minHeight = 19200;
            maxHeight = 20480;
            maxSide = 2816;
        } else
        if(actionCode == 100 || actionCode == 101)
        {
            minSide = -4480;
            minHeight = 8960;
            maxHeight = 17920;
            maxSide = 4480;
        } else
        if(actionCode == 103 || actionCode == 104)
        {
            maxSide = 8320;
            maxHeight = 8960;
            minSide = -8320;
            minHeight = 0;
        } else
        if(actionCode == 105 || actionCode == 106)
        {
            minSide = -8064;
            minHeight = 8960;
            maxHeight = 19200;
            maxSide = 8064;
        } else
        if(actionCode == 114 || actionCode == 113)
        {
            minSide = -8064;
            minHeight = 19200;
            maxHeight = 20480;
            maxSide = 8064;
        } else
        {
            maxSide = 3840;
            maxHeight = 8960;
            minSide = -3840;
            minHeight = 0;
        }
        int margin;
        // Flag 0x80 fixes the margin at 256. Otherwise attackRange2 applies, and it may be zero or
        // negative.
        if((flags & 0x80) != 0)
            margin = 256;
        else
            margin = attackRange2;
        // Codes 102, 115, 116, 122 and 123 keep their exact box. Other codes always grow sideways
        // by margin, but grow in height only for a positive margin. For example, code 103 with
        // margin 512 gives sides ±8832 and height -512..9472, clamped to 0..9472.
        if(actionCode != 115 && actionCode != 116 && actionCode != 102 && actionCode != 122 && actionCode != 123)
        {
            minSide -= margin;
            maxSide += margin;
        }
        if(margin > 0 && actionCode != 115 && actionCode != 116 && actionCode != 102 && actionCode != 122 && actionCode != 123)
        {
            minHeight -= margin;
            maxHeight += margin;
        }
        // Keeps the box from reaching below ground level.
        if(minHeight < 0)
            minHeight = 0;
        // Applies to every code, including the fixed-box ones. It cannot combine with the halving
        // below, since that needs skillLevel under 2.
        if(owner.typeId == 1 && Engine.skillLevel > 1)
        {
            minSide -= 256;
            maxSide += 256;
        }
        // The halving comes after the widening, and >> rounds negatives downward, e.g. -8833 >> 1
        // = -4417 while 8833 >> 1 = 4416.
        if(Engine.skillLevel < 2 && actionCode != 115 && actionCode != 116 && actionCode != 102 && actionCode != 122 && actionCode != 123)
        {
            maxSide >>= 1;
            minSide >>= 1;
        }
        // The stored bounds list min height as bottom, while clipSegment takes max height before
        // min. Keep that argument order when editing.
        if(heading != 0 && heading != 4)
        {
            rightBound = worldX;
            left = worldY + minSide;
            right = worldY + maxSide;
            bottom = worldZ + minHeight;
            top = worldZ + maxHeight;
            inZone = Ball.activeBall.clipSegment(3, worldX, minSide + worldY, maxSide + worldY, maxHeight + worldZ, minHeight + worldZ);
        } else
        {
            rightBound = worldY;
            left = worldX + minSide;
            right = worldX + maxSide;
            bottom = worldZ + minHeight;
            top = worldZ + maxHeight;
            inZone = Ball.activeBall.clipSegment(2, worldY, minSide + worldX, maxSide + worldX, maxHeight + worldZ, minHeight + worldZ);
        }
        return inZone;
    }

    /**
     * Leaves aimState at -2, so think stops resolving contact and only the 103/104 attackOrMove
     * retry can run.
     */
    private void prepareAttack()
    {
        inPrepare = true;
        setDirection(facing);
        setTargetDirection(heading);
        aimAndFire(true);
        aimState = -2;
    }

    /**
     * Stops the unit and drops the ball at its feet at height 16640. It faces 2 or 6 by attack
     * side and ends in state 108, which updateBehavior watches for.
     */
    private void flee()
    {
        velX = 0;
        velY = 0;
        Ball.resetPlayer(worldX, worldY);
        Ball.activeBall.worldZ = 16640;
        setPhase(8);
        setSubPhase(unitType);
        setDirection(owner.attacksRight ? 2 : 6);
        setTargetDirection(heading);
        Ball.isDead = true;
        setState(108);
    }

    /**
     * Close means under 0x19000. A roll over 5 when close gives phase 2, ball height 1 and state
     * 124. Otherwise phase 3, with state 110 when close or 109 when far.
     */
    private void startRandomMove()
    {
        setDirection(owner.attacksRight ? 2 : 6);
        setTargetDirection(heading);
        int dist = Engine.vectorLength(targetX - worldX, targetY - worldY);
        int roll = Engine.randomRange(1, 10);
        if(roll > 5 && dist < 0x19000)
        {
            setPhase(2);
            setSubPhase(2);
            Ball.activeBall.worldZ = 1;
        } else
        {
            setPhase(3);
            setSubPhase(3);
        }
        if(dist < 0x19000)
            setState(roll <= 5 ? 110 : 124);
        else
            setState(109);
    }

    /**
     * True only for those same three states from startRandomMove, on the slot-0 focus target, with
     * no unit holding the ball and threatLevel 0.
     */
    public static boolean isTargetSelected()
    {
        return activeUnit == null && focusTarget != null && focusTarget.slot == 0 && (focusTarget.actionCode == 109 || focusTarget.actionCode == 110 || focusTarget.actionCode == 124) && threatLevel == 0;
    }

    // Handles the charged key inputs (11, 17, 6, 16) for this unit
    private void updateBehavior()
    {
        // && binds tighter than ||. So input runs either in normal play with overlay 99 absent, or
        // in demo past step 4 when none of keys 11, 17, 6 and 16 is held.
        if(Level.eventState == 0 && Engine.overlayState != 99 || Level.demoMode && Level.demoStep > 4 && !(Engine.isKeyHeld(11) | Engine.isKeyHeld(17) | Engine.isKeyHeld(6) | Engine.isKeyHeld(16)))
        {
            if(Engine.gameMode == 6)
            {
                // In tutorial mode a confirm or cancel press ends this frame's input handling.
                if(Engine.isKeyPressed(GLLib.confirmKey()) || Engine.isKeyPressed(GLLib.cancelKey()))
                    return;
                if(Engine.isKeyPressed(1) && Engine.hintShown && Engine.hintId != 0)
                {
                    Engine.hintShown = false;
                    Engine.hintId = 0;
                    Engine.hintTimer = 0;
                }
            }
            // In game mode 13 only the leader reads input.
            if(Engine.gameMode != 13 || this == leader)
            {
                // The hint fires at most once per courtSide, since alertedGroups latches. Setting
                // inputIdleTime to 1000 also fails the <320 test right after.
                if(Engine.inputIdleTime < 320L && Engine.tapCount > 1 && System.currentTimeMillis() - Engine.lastTapTime > 1000L && !skipCheck && actors[owner.courtSide] == null && !alertedGroups[owner.courtSide] && slot != 0 && Engine.gameMode != 6)
                {
                    Level.showHint = true;
                    alertedGroups[owner.courtSide] = true;
                    Engine.inputIdleTime = 1000L;
                    Engine.tapCount = 0;
                    Engine.lastTapTime = System.currentTimeMillis();
                }
                // Key 11 charge: unitCount rises by 1 up to 4, then by 2, as 0, 1, 2, 3, 4, 6, 8,
                // 10, 12. The < 12 test stops it at exactly 12.
                if(attackMode == 5)
                {
                    if(!attackStarted && (Engine.keyHoldTime <= 50 || unitCount > 3))
                    {
                        if(Engine.isKeyHeld(11) && unitCount < 12)
                        {
                            if(unitCount <= 3)
                                unitCount++;
                            else
                                unitCount += 2;
                        } else
                        if(forceAttack)
                        {
                            if(unitCount >= 12)
                                unitCount = 12;
                            setActionKind(2);
                        } else
                        {
                            if(inCombat && unitType != 13)
                            {
                                if(!commandActive)
                                {
                                    // Only fills aimKey when none is set, so keyToDirection below
                                    // can turn it back into the current heading.
                                    if(Engine.aimKey == -1)
                                        if(heading == 0)
                                            Engine.aimKey = 50;
                                        else
                                        if(heading == 1)
                                            Engine.aimKey = 51;
                                        else
                                        if(heading == 2)
                                            Engine.aimKey = 54;
                                        else
                                        if(heading == 3)
                                            Engine.aimKey = 57;
                                        else
                                        if(heading == 4)
                                            Engine.aimKey = 56;
                                        else
                                        if(heading == 5)
                                            Engine.aimKey = 55;
                                        else
                                        if(heading == 6)
                                            Engine.aimKey = 52;
                                        else
                                        if(heading == 7)
                                            Engine.aimKey = 49;
                                    if(pickTarget2())
                                    {
                                        moveTo(Level.passTargetX, Level.passTargetY, Level.passReceiver.slot);
                                    } else
                                    {
                                        findTarget(Engine.keyToDirection(Engine.aimKey), 0);
                                        moveTo(aimX, aimY, aimZ);
                                    }
                                } else
                                {
                                    moveTo(Level.passTargetX, Level.passTargetY, Level.passReceiver.slot);
                                    // A receiver already within 0x500 of the target is halted so
                                    // it waits there.
                                    if(Engine.vectorLength(Level.passReceiver.worldX - targetX, Level.passReceiver.worldY - targetY) <= 0x500)
                                        Level.passReceiver.stopMoving();
                                }
                            } else
                            {
                                setActionKind(2);
                            }
                            // nextActionTime is only pushed 15 frames ahead when the charge
                            // reached at least 3.
                            Engine.charging = false;
                            Engine.aimKey = -1;
                            commandActive = false;
                            attackMode = 0;
                            if(unitCount >= 3)
                                nextActionTime = GLLib.frameCount + 15;
                        }
                    } else
                    {
                        // The start is latched once. Past the base line the count starts at 6 and
                        // never charges further; otherwise it starts at 4.
                        if(!attackStarted)
                        {
                            attackStarted = true;
                            attackCritical = isPastBaseLine();
                            if(attackCritical)
                                unitCount = 6;
                            else
                                unitCount = 4;
                        }
                        if(attackCritical)
                        {
                            if(forceAttack)
                            {
                                setActionKind(3);
                            } else
                            {
                                updateCamera();
                                attackReady = true;
                            }
                        } else
                        if(Engine.isKeyHeld(11) && unitCount < 12)
                        {
                            unitCount++;
                            if(unitCount > 12)
                                unitCount = 12;
                        } else
                        if(forceAttack)
                        {
                            setActionKind(3);
                            if(unitCount > 12)
                                unitCount = 12;
                        } else
                        {
                            attackReady = true;
                        }
                        if(attackReady)
                        {
                            // Returns before attackMode and nextActionTime are touched, so mode 5
                            // remains set.
                            if(Engine.gameMode == 6 && Level.tutorialStep == 9)
                            {
                                Level.tutorialActed = true;
                                selectedUnit.setTarget2(Level.tutorialTargetX, Level.tutorialTargetY, 0x1400);
                                attackStarted = false;
                                attackCritical = false;
                                attackReady = false;
                                return;
                            }
                            // Critical attacks take their aim from updateCamera instead of
                            // findTarget.
                            if(!attackCritical)
                                if(Engine.aimKey != -1)
                                    findTarget(Engine.keyToDirection(Engine.aimKey), 2);
                                else
                                    findTarget(heading, 2);
                            if(inCombat && unitType != 13)
                            {
                                if(Engine.gameMode == 6)
                                {
                                    Level.tutorialActed = true;
                                    if(Level.tutorialStep == 9 && activeUnit != Level.homeTeam.members[8])
                                    {
                                        Level.computePath(100, worldX, worldY, Level.homeTeam.members[8].worldX, Level.homeTeam.members[8].worldY);
                                        setTarget2(Level.pathX, Level.pathY, 0x1400);
                                    } else
                                    if((Level.tutorialStep == 19 || Level.tutorialStep == 11) && isPastBaseLine())
                                    {
                                        setTarget2(0x1dd40, 0, 0x1400);
                                        Level.tutorialShot = true;
                                    } else
                                    {
                                        setTarget2(aimX, aimY, 0x1400);
                                    }
                                } else
                                {
                                    setTarget2(aimX, aimY, 0x1400);
                                }
                                Engine.charging = false;
                                Engine.aimKey = -1;
                                attackStarted = false;
                                attackCritical = false;
                                attackReady = false;
                            } else
                            {
                                setActionKind(3);
                            }
                            attackMode = 0;
                            nextActionTime = GLLib.frameCount + 15;
                        }
                    }
                } else
                if(attackMode == 2)
                {
                    // Key 17 charge: starts at 4 and rises by 1 per frame while held, capped at
                    // 12.
                    if(Engine.isKeyHeld(17) && unitCount < 12)
                    {
                        unitCount++;
                        if(unitCount > 12)
                            unitCount = 12;
                    } else
                    {
                        if(Engine.gameMode == 6 && Level.tutorialStep == 9)
                        {
                            Level.tutorialActed = true;
                            selectedUnit.setTarget2(Level.tutorialTargetX, Level.tutorialTargetY, 0x1400);
                            return;
                        }
                        if(isPastBaseLine())
                            updateCamera();
                        else
                            findTarget(aimAngle, 2);
                        if(inCombat && unitType != 13)
                        {
                            if(Engine.gameMode == 6)
                            {
                                Level.tutorialActed = true;
                                if(Level.tutorialStep == 9 && activeUnit != Level.homeTeam.members[8])
                                {
                                    Level.computePath(100, worldX, worldY, Level.homeTeam.members[8].worldX, Level.homeTeam.members[8].worldY);
                                    setTarget2(Level.pathX, Level.pathY, 0x1400);
                                } else
                                if((Level.tutorialStep == 19 || Level.tutorialStep == 11) && isPastBaseLine())
                                {
                                    setTarget2(0x1dd40, 0, 0x1400);
                                    Level.tutorialShot = true;
                                } else
                                {
                                    setTarget2(aimX, aimY, 0x1400);
                                }
                            } else
                            {
                                setTarget2(aimX, aimY, 0x1400);
                            }
                            Engine.charging = false;
                            Engine.aimKey = -1;
                        } else
                        {
                            setActionKind(3);
                        }
                        attackMode = 0;
                        nextActionTime = GLLib.frameCount + 15;
                    }
                } else
                if(attackMode == 3)
                {
                    // Key 6 charge: starts at 1. powerHigh turns on once the count passes 6.
                    if(Engine.isKeyHeld(6) && unitCount < 12)
                    {
                        unitCount++;
                        if(unitCount > 12)
                            unitCount = 12;
                        if(unitCount > 6)
                            Engine.powerHigh = true;
                        else
                            Engine.powerHigh = false;
                    } else
                    {
                        if(inCombat && unitType != 13)
                        {
                            // Multiplying before dividing keeps precision. chargeRate 300 with
                            // count 7 gives 175, and count 12 gives the full rate.
                            releaseCharge(chargeRate * unitCount / 12);
                            Engine.charging = false;
                            Engine.aimKey = -1;
                        } else
                        {
                            setActionKind(4);
                        }
                        attackMode = 0;
                        nextActionTime = GLLib.frameCount + 15;
                    }
                } else
                if(attackMode == 6 || attackMode == 9)
                {
                    // Modes 6 and 9 wait, doing nothing, until this unit is inCombat. Then
                    // lastMode is applied and command timing restarts.
                    if(inCombat)
                    {
                        setCommandValue(lastMode);
                        unitCount = 0;
                        attackMode = 0;
                        lastMode = -1;
                        Engine.commandTimer = 0L;
                        Engine.commandStep = 0;
                        Engine.commandStartTime = System.currentTimeMillis();
                    }
                } else
                if(Level.demoMode || !Engine.isKeyPressedBy(11, slot2) && !Engine.isKeyPressedBy(17, slot2) && !Engine.isKeyPressedBy(6, slot2) && !Engine.isKeyPressedBy(16, slot2))
                {
                    if(forceFlee)
                    {
                        retreatUnit();
                    }
                } else
                if(slot == 0 && unitType == 8 && (actionCode == 107 || actionCode == 108))
                {
                    if(Engine.isKeyPressedBy(11, slot2))
                    {
                        int lastIndex = 1;
                        for(int index = 1; index < 11; index++)
                            if(owner.members[index].kind != 1)
                                lastIndex = index - 1;

                        Level.passReceiver = owner.members[Engine.randomRange(1, lastIndex)];
                        setTarget2(Level.passReceiver.worldX, Level.passReceiver.worldY, 0x1400);
                    } else
                    {
                        // The offset is -150..150 by -200..200. When the roll exceeds 20, X is
                        // pushed 30–60 further from zero. It is then mirrored for attack side and
                        // shifted into world units, e.g. 85 << 8 = 21760.
                        int offsetX = Engine.randomRange(-150, 150);
                        int offsetY = Engine.randomRange(-200, 200);
                        if(Engine.randomRange(0, 100) > 20)
                            offsetX += offsetX <= 0 ? -Engine.randomRange(30, 60) : Engine.randomRange(30, 60);
                        setTarget2((!owner.attacksRight ? -offsetX : offsetX) << 8, offsetY << 8, 0x1400);
                    }
                } else
                if(!canMove && this != activeUnit2)
                {
                    if(inCombat)
                    {
                        if(unitType == 13 && state2 == 1)
                        {
                            animDone = true;
                            lastTick2 = 0L;
                        }
                        if(Engine.isKeyReleased(11) && unitType != 13)
                        {
                            attackMode = 5;
                            unitCount = 0;
                            Engine.charging = true;
                        } else
                        if(Engine.isKeyReleased(17) && unitType != 13)
                        {
                            attackMode = 2;
                            unitCount = 4;
                            Engine.charging = true;
                        } else
                        if(Engine.isKeyReleased(6) && unitType != 13)
                        {
                            attackMode = 3;
                            unitCount = 1;
                            Engine.charging = true;
                        } else
                        if(Engine.isKeyPressedBy(16, slot2))
                        {
                            attackMode = 6;
                            unitCount = 0;
                        }
                    } else
                    if(activeUnit != null && owner != activeUnit.owner || activeUnit2 != null && owner != activeUnit2.owner)
                    {
                        if(Engine.isKeyPressedBy(17, slot2))
                        {
                            if(Engine.gameMode == 8)
                                owner.markSwitch(true);
                            owner.requestSwitch(true);
                        } else
                        if(armyInfo.activeMember.unitType != 8)
                        {
                            boolean claims;
                            if(Engine.isKeyPressedBy(11, slot2))
                            {
                                // A ball farther than 0x500, or tutorial step 40, marks the
                                // carrier instead of engaging.
                                if(distance > 0x500 || Level.tutorialStep == 40)
                                {
                                    setMarkedSlot(activeUnit != null ? activeUnit.slot : activeUnit2.slot);
                                    claims = false;
                                } else
                                {
                                    engageUnit();
                                    claims = true;
                                }
                            } else
                            if(Engine.isKeyPressedBy(17, slot2))
                            {
                                retreatUnit();
                                claims = true;
                            } else
                            if(Engine.isKeyPressedBy(6, slot2))
                            {
                                retreatUnit();
                                claims = false;
                            } else
                            {
                                if(forceFlee)
                                    retreatUnit();
                                claims = false;
                            }
                            // Claiming needs both a claiming input and nextState 0.
                            if(claims && nextState == 0)
                                claimTarget();
                        }
                    } else
                    if(Engine.gameMode == 13 && owner.controlMode == 1)
                    {
                        if(Engine.isKeyPressedBy(11, slot2))
                            readyFlag = true;
                    } else
                    {
                        if(Engine.gameMode != 13)
                            nextState = 1;
                        if(owner.controlMode == 1)
                        {
                            if(Engine.isKeyPressedBy(11, slot2))
                            {
                                setActionKind(2);
                                unitCount = 6;
                            } else
                            if(Engine.isKeyPressedBy(17, slot2))
                            {
                                setActionKind(3);
                                unitCount = 6;
                            } else
                            if(Engine.isKeyPressedBy(6, slot2))
                            {
                                setActionKind(4);
                                unitCount = 6;
                            }
                        } else
                        if(Engine.isKeyPressedBy(17, slot2))
                        {
                            if(Engine.gameMode == 8)
                                owner.markSwitch(true);
                            owner.requestSwitch(true);
                        } else
                        if(Engine.isKeyPressedBy(6, slot2))
                        {
                            setActionKind(4);
                            unitCount = 6;
                        }
                    }
                } else
                if(Engine.isKeyPressedBy(11, slot2) && unitType != 13)
                {
                    if(owner.controlMode == 1 && inCombat)
                    {
                        attackMode = 5;
                        unitCount = 0;
                        Engine.charging = true;
                    } else
                    {
                        attackMode = 5;
                        unitCount = 0;
                        forceAttack = true;
                        if(owner.controlMode == 1)
                            Engine.charging = true;
                    }
                } else
                if(Engine.isKeyPressedBy(17, slot2) && unitType != 13)
                {
                    if(inCombat)
                    {
                        attackMode = 2;
                        unitCount = 4;
                        Engine.charging = true;
                    } else
                    if(owner.controlMode == 1)
                    {
                        unitCount = 6;
                        setActionKind(3);
                    } else
                    {
                        if(Engine.gameMode == 8)
                            owner.markSwitch(true);
                        owner.requestSwitch(true);
                    }
                } else
                if(Engine.isKeyPressedBy(6, slot2) && unitType != 13)
                {
                    attackMode = 3;
                    unitCount = 1;
                    if(owner.controlMode == 1)
                        Engine.charging = true;
                } else
                if(Engine.isKeyPressedBy(16, slot2))
                {
                    attackMode = 9;
                    unitCount = 0;
                }
                // If slot2 is -1, updateAi2 sees owner.courtSide; the saved value is restored
                // afterwards.
                if(actionState == 1 || actionState == 0)
                {
                    int savedSlot = slot2;
                    if(slot2 == -1)
                        slot2 = owner.courtSide;
                    updateAi2();
                    slot2 = savedSlot;
                }
                // Charge state is cleared when either side's member 0 is inCombat, or when idle
                // with charging left on outside commands 2–4. Only the member-0 case also resets
                // lastCommand and fallbackDir.
                if(owner.members[0].inCombat || armyInfo.members[0].inCombat || attackMode == 0 && commandType != 2 && commandType != 4 && commandType != 3 && Engine.charging)
                {
                    Engine.charging = false;
                    Engine.aimKey = -1;
                    attackStarted = false;
                    attackCritical = false;
                    attackReady = false;
                    if(owner.members[0].inCombat || armyInfo.members[0].inCombat)
                    {
                        lastCommand = -1;
                        fallbackDir = -1;
                    }
                }
            }
        }
    }
}
