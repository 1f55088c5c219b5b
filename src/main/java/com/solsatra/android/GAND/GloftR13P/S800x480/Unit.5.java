package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball {
    public static long actionTime;
    public static Unit primaryTarget;
    public static Unit secondaryTarget;
    public static boolean canAttack;
    public static boolean closeContact;
    public static boolean swapPending;
    public static boolean pairActive;
    public static boolean inRange;
    public static Unit activeUnit;
    public static Unit focusTarget;
    public static Unit activeUnit2;
    public static Unit allyUnit;
    public static Unit selectedUnit;
    public static int sharedCounter;
    public static int offsetX;
    public static int offsetY;
    public static int maxSpeed = 780;
    public static int animStep;
    public static int stepIncrement;
    private static int holdFrames;
    private static int waitFrames;
    private static int divisor;
    private static int limitFrames;
    private static int followDistance;
    private static int phase;
    public static Unit[] chaserSlots;
    public Level owner;
    public Level armyInfo;
    public int slot;
    public int hitCount;
    public int hitCount2;
    public int defenseStat;
    public int frontRank;
    public int agility;
    public int dead;
    public int facing;
    public int distance;
    public boolean repositionFlag;
    public int attackRange;
    public boolean arrived;
    public boolean armed;
    private int attackReach;
    private int lastFX;
    private int lastFY;
    private long lastHitTime;
    private long nextAttackTime;
    public int unitType;
    public int actionState;
    public int heading;
    protected int aimAngle;
    protected int targetX;
    protected int targetY;
    public int state2;
    public boolean inCombat;
    public boolean blockedByWall;
    public int unitRole;
    public int packetIndex;
    public int packetTick;
    public boolean attackPending;
    public int packetSlot;
    public byte variant;
    public int actionCode;
    public int nextState = -1;
    public byte[] packetBuffer = new byte[32];
    public boolean attackedThisTurn = false;

    private void startAction(int lastHit) {
        int pow;
        lastHitTime = GLLib.frameCounter + lastHit;
        if((actionCode == 16) || (actionCode == 17)) {
            if(actionCode == 17) {
                nextAttackTime = GLLib.frameCounter + 26L;
                pow = 9;
            } else if(actionCode == 16) {
                nextAttackTime = GLLib.frameCounter + 12;
                pow = 12;
            } else {
                pow = 0;
            }
            setOffsetFor(attackRange, heading);
            velX = offsetX;
            velY = offsetY;
            // Drag is the velocity split into pow equal parts with the opposite sign. velX 900
            // with pow 9 gives a drag of -100.
            dragX = -velX / pow;
            dragY = -velY / pow;
        } else {
            velX = 0;
            velY = 0;
            dragY = 0;
            dragX = 0;
        }
        setPhase(9);
        setSubPhase(0);
        if(blockedByWall);
        if(actionCode == 16) {
            faceDirection(facing);
        }
        // If the animation has already finished, the unit stops and returns to state 0.
        if(animDone) {
            velX = 0;
            velY = 0;
            dragY = 0;
            dragX = 0;
            setState(0);
        }
    }

    public static void resolveCollision(Unit a, Unit b) {
        if((a.unitType == 0) && !a.inCombat) {
            return;
        }
        boolean frozen = false;
        if(a.unitType != 0) {
            // frozen decides whether b is knocked into state 17 with a 40-frame hit time or into
            // state 16 with 12. Outside the reset frame it is partly random by frame: 3 of every
            // 10 frames on a large stat gap, or 5 of 10 when a is farther away.
            if(GLLib.frameCounter == Ball.resetTime) {
                frozen = ((Engine.statLevel(a.defenseStat) - 2) >= Engine.statLevel(b.defenseStat));
            } else {
                if(!canAttack) {
                    if((((Engine.statLevel(a.defenseStat) - Engine.statLevel(b.defenseStat)) > 3) && ((GLLib.frameCounter % 10) < 3)) || b.inCombat) {
                        frozen = true;
                    }
                } else {
                    if((a.distance > b.distance) && ((GLLib.frameCounter % 10) < 5)) {
                        frozen = true;
                    }
                }
            }
        }
        if((activeUnit == b) || (activeUnit2 == b)) {
            a.hitCount++;
            a.hitCount2++;
            if(a.owner.teamIndex == 0) {
                Engine.playEffect(1);
            }
            b.applyCommand();
            a.setPhase(1);
            a.setSubPhase(1);
        }
        if((Ball.player.worldZ < 2560) && (a.inCombat || a.canEnter()) && (focusTarget != a)) {
            if(a.inCombat) {
                a.endTurn();
            }
            // The launch point is the player's position plus offsetX and offsetY as left by steer,
            // so steer must come right before the launch.
            steer(5120, a.heading);
            Ball.launchBall(4, Ball.player.worldX + offsetX, Ball.player.worldY + offsetY, 0, -1, -1);
        }
        if(frozen) {
            b.faceDirection(a.heading);
            b.setState(17);
            b.startAction(40);
        } else {
            b.setState(16);
            b.startAction(12);
        }
        a.owner.notifySlot(a.slot);
        // nextState is 1 only when a is neither active unit.
        a.nextState = ((activeUnit != a) && (activeUnit2 != a)) ? 1 : -1;
        clearCollisionState();
    }

    // Fills 8-byte records of the packet buffer with animation and projected screen position.
    private void writePacket() {
        int b;
        if(Engine.effectMode == 1) {
            if(actionCode == 15) {
                int e = packetIndex * 8;
                packetBuffer[e + 0] = 0x10;
                if(heading == 4) {
                    b = 3;
                } else {
                    if((heading == 2) || (heading == 3) || (heading == 7)) {
                        b = 4;
                    } else {
                        b = 2;
                    }
                }
                packetBuffer[e + 1] = (byte) b;
                packetBuffer[e + 2] = (byte)(Engine.sprites[0x10].getFrameCount(b) & 0xff);
                packetBuffer[e + 3] = 0;
                Engine.project(worldX, worldY, worldZ);
                packetBuffer[e + 4] = (byte)(Engine.projectedX & 0xff);
                packetBuffer[e + 4 + 1] = (byte)((Engine.projectedX >> 8) & 0xff);
                packetBuffer[e + 6] = (byte)(Engine.projectedY & 0xff);
                packetBuffer[6 + 1 + e] = (byte)((Engine.projectedY >> 8) & 0xff);
                packetIndex = (packetIndex + 1) % 4;
            } else {
                // Apart from action 15, a record is written only on every 4th call and only while
                // the unit moves.
                if(((packetTick++) % 4) == 0) {
                    if((velX != 0) || (velY != 0)) {
                        int e = packetIndex * 8;
                        packetBuffer[e + 0] = 0x10;
                        packetBuffer[e + 1] = 6;
                        packetBuffer[e + 2] = (byte)(Engine.sprites[0x10].getFrameCount(6) & 0xff);
                        packetBuffer[e + 3] = 0;
                        Engine.project(worldX, worldY, worldZ);
                        packetBuffer[e + 4] = (byte)(Engine.projectedX & 0xff);
                        packetBuffer[e + 4 + 1] = (byte)((Engine.projectedX >> 8) & 0xff);
                        packetBuffer[e + 6] = (byte)(Engine.projectedY & 0xff);
                        packetBuffer[e + 6 + 1] = (byte)((Engine.projectedY >> 8) & 0xff);
                        packetIndex = (packetIndex + 1) % 4;
                    }
                }
            }
        } else {
            if(Engine.effectMode == 2) {
                if(((packetTick++) % 4) == 0) {
                    if((velX != 0) || (velY != 0)) {
                        int e = packetIndex * 8;
                        packetBuffer[e + 0] = 0x10;
                        packetBuffer[e + 1] = 0;
                        packetBuffer[e + 2] = (byte)(Engine.sprites[0x10].getFrameCount(0) & 0xff);
                        packetBuffer[e + 3] = 0;
                        Engine.project(worldX, worldY, worldZ);
                        packetBuffer[e + 4] = (byte)(Engine.projectedX & 0xff);
                        packetBuffer[e + 4 + 1] = (byte)((Engine.projectedX >> 8) & 0xff);
                        packetBuffer[e + 6] = (byte)(Engine.projectedY & 0xff);
                        packetBuffer[e + 6 + 1] = (byte)((Engine.projectedY >> 8) & 0xff);
                        packetIndex = (packetIndex + 1) % 4;
                    }
                }
            }
        }
        if(attackPending) {
            // Trail slots are 10 groups of 5 ints, and nextTrailSlot wraps from 10 back to 0.
            // Heading 6, for example, is stored as 2 | 0x40.
            packetSlot = (Engine.nextTrailSlot++);
            if(Engine.nextTrailSlot >= 10)
                Engine.nextTrailSlot = 0;
            b = packetSlot * 5;
            // directions past 4 are stored mirrored, marked with 0x40
            int dir = heading & 7;
            int mirrorFlag;
            if(dir > 4) {
                dir = 8 - dir;
                mirrorFlag = 0x40;
            } else {
                mirrorFlag = 0;
            }
            Engine.trailSlots[b] = dir | mirrorFlag;
            Engine.trailSlots[b + 1] = 0;
            Engine.trailSlots[b + 4] = 200;
            attackPending = false;
        }
        if((packetSlot >= 0) && ((actionCode == 15) || (actionCode == 90))) {
            b = packetSlot * 5;
            // The trail follows the unit only while its counter in the second int is below 4.
            if(Engine.trailSlots[b + 1] < 4) {
                Engine.project(worldX, worldY, worldZ);
                Engine.trailSlots[b + 2] = Engine.projectedX;
                Engine.trailSlots[b + 3] = Engine.projectedY;
            }
        }
        // Off screen, the first byte of every record is set to -1 to mark the records as unused.
        if(!onScreen) {
            for(int index = 0; index < 4; index++) {
                packetBuffer[index * 8] = -1;
            }
        }
    }

    private void moveTowardTarget2() {
        if(actionState == 40) {
            return;
        }
        if(GLLib.abs(targetX) > 4096 * 33) {
            targetX = targetX > 0 ? 5 : (4096 * -33);
        }
        int b = angleTo(targetX - worldX, targetY - worldY);
        int dist = Engine.approxDistance(worldX - targetX, worldY - targetY);
        turnToward(heading, b);
        // aimAngle is kept once the unit is within 1024, so the aim does not swing at close range.
        if(dist > 1024) {
            aimAngle = b;
        }
        if(Engine.approxDistance(targetX - worldX, targetY - worldY) <= attackReach) {
            arrived = true;
            worldX = targetX;
            worldY = targetY;
        } else {
            // arrived once the next step would move away from the target
            arrived = ((GLLib.abs(targetX - (worldX + velX)) + GLLib.abs(targetY - (worldY + velY))) > (GLLib.abs(
                    targetX - worldX) + GLLib.abs(targetY - worldY)));
        }
        if(arrived) {
            if((Level.matchPhase == 5) || (Level.matchPhase == 4)) {
                setSubPhase(Level.matchPhase == 5 ? 41 : 42);
                animDone = true;
                attackedThisTurn = true;
            } else {
                setDead(false);
            }
        } else {
            int speed = -1;
            // The move vector is computed once per arming and then armed is cleared. Later frames
            // reuse velX and velY.
            if(armed) {
                speed = (state2 == 1 ? (maxSpeed >> 1) : maxSpeed);
                setMoveVector(speed, targetX - worldX, targetY - worldY);
                armed = false;
            }
            if(state2 == 1) {
                if(targetX > worldX) {
                    applyAction(variant == 0 ? 20 : 22, true);
                } else {
                    applyAction(variant == 0 ? 21 : 23, true);
                }
            } else {
                if(targetX > worldX) {
                    applyAction(16, true);
                } else {
                    applyAction(17, true);
                }
            }
            loopFlag = true;
            if(speed != -1) {
                // attackReach is half the speed plus 256, scaled by speed over the vector length.
                // A speed of 780 gives 646, and with a length of 1560 the velocity and the reach
                // are both halved, giving 323.
                attackReach = (speed >> 1) + 256;
                velX = offsetX;
                velY = offsetY;
                int m = Engine.vectorLength(velX, velY);
                if(m != 0) {
                    int tmp = speed * 256;
                    tmp >>= 8;
                    velX = (velX * tmp) / m;
                    velY = (velY * tmp) / m;
                    attackReach = (tmp * attackReach) / m;
                }
                lastFX = velX;
                lastFY = velY;
            }
            setPhase(1);
            setSubPhase(1);
        }
    }

    /**
     * The targets are kept, and only their collision flags and the pair flags are reset.
     */
    public static void clearCollisionState() {
        if(primaryTarget != null) {
            primaryTarget.inCollision = false;
            primaryTarget.collisionHandled = false;
        }
        if(secondaryTarget != null) {
            secondaryTarget.inCollision = false;
            secondaryTarget.collisionHandled = false;
        }
        canAttack = false;
        pairActive = false;
    }

    public static void resolveEngagement() {
        Unit b2;
        Unit b = null;
        // No new engagement is picked while a collision pair is still being handled.
        if(canAttack) {
            return;
        }
        clearCollisionState();
        if((Engine.gameState == 2) || (Engine.gameState == 6) || (Engine.gameState == 9)) {
            return;
        }
        if(Level.matchPhase != 0) {
            return;
        }
        if(activeUnit == null) {
            b2 = ((chaserSlots[0] != null) && (chaserSlots[0].slot != 0)) ? chaserSlots[0] : findClosestUnit(
                    0, false);
            Unit other = ((chaserSlots[1] != null) && (chaserSlots[1].slot != 0)) ? chaserSlots[1] : findClosestUnit(
                    1, false);
            if(focusTarget == null) {
                b = b2;
                b2 = other;
            } else {
                b = (focusTarget.owner.teamIndex == 0) ? other : b2;
                if(focusTarget.owner.teamIndex != 0) {
                    b2 = other;
                }
            }
            // The allied unit is kept in b2 and never placed in b.
            if((b != null) && (b2 != null) && b == allyUnit) {
                Unit tmp = b;
                b = b2;
                b2 = tmp;
            }
        } else {
            b2 = activeUnit;
            if(activeUnit.armyInfo.controlMode == 1) {
                // Under controlMode 1 the first living unit with role 7 in slots 1 to 10 is
                // preferred as the opponent.
                for(int i = 1; i < 11; i++) {
                    Unit candidate = activeUnit.armyInfo.units[i];
                    if((candidate.dead == 0) && (candidate.unitRole == 7)) {
                        b = candidate;
                        break;
                    }
                }
            } else if(selectedUnit.slot != 0) {
                b = selectedUnit;
            }
            if(b == null) {
                b = findClosestUnit(1 - b2.owner.teamIndex, false);
            }
        }
        if((b == null) || (b2 == null)) {
            return;
        }
        // A unit in slot 0 never takes part in an engagement.
        if((b.slot == 0) || (b2.slot == 0)) {
            return;
        }
        int defBonusB = 0;
        int[][] cc = {
                {0, 0},
                {0, 0},
                {0, 20},
                {20, 40},
                {30, 50},
                {50, 60}
        };
        int[][] cc2 = {
                {0, 0},
                {0, 0},
                {0, 20},
                {20, 40},
                {30, 50},
                {50, 60}
        };
        int[] dd0 = {4, 4, 3, 3, 2, 0};
        int defAdjB2 = 0, defAdjA2 = 0;
        if(Engine.difficulty == 5) {
            defBonusB = GLLib.randomRange(0, 15);
        } else {
            if(Engine.difficulty == 4) {
                defBonusB = GLLib.randomRange(0, 8);
            } else {
                if((Engine.difficulty == 3) || (Engine.difficulty == 2)) {
                    defBonusB = GLLib.randomRange(0, 4);
                }
            }
        }
        // The random bonus goes to the unit opposite b2 when b2's owner has controlMode 0, and to
        // b2 otherwise.
        if(b2.owner.controlMode == 0) {
            b.defenseStat += defBonusB;
        } else {
            b2.defenseStat += defBonusB;
        }
        if(activeUnit != null) {
            if((Engine.difficulty == 5) || (Engine.difficulty == 4) || (Engine.difficulty == 3) || (Engine.difficulty == 2)) {
                if(activeUnit.actionCode == 1) {
                    if(activeUnit == b2) {
                        // While the active unit does action 1 it is weakened, and a non-active
                        // unit doing action 32 is strengthened. The amounts come from cc and cc2,
                        // whose rows for difficulty 0 and 1 add nothing.
                        defAdjB2 = -GLLib.randomRange(cc[Engine.difficulty][0], cc[Engine.difficulty][1]);
                    } else {
                        defAdjA2 = -GLLib.randomRange(cc[Engine.difficulty][0], cc[Engine.difficulty][1]);
                    }
                }
                if((activeUnit != b2) && (b2.actionCode == 32)) {
                    defAdjB2 += GLLib.randomRange(cc2[Engine.difficulty][0], cc2[Engine.difficulty][1]);
                }
                if((activeUnit != b) && (b.actionCode == 32)) {
                    defAdjA2 += GLLib.randomRange(cc2[Engine.difficulty][0], cc2[Engine.difficulty][1]);
                }
            }
            b.defenseStat += defAdjA2;
            b2.defenseStat += defAdjB2;
        }
        int defC = 0, defD = 0;
        if(b2.unitType == 0) {
            defC = 1;
            defD = 0;
        } else {
            if(b.unitType == 0) {
                defC = 0;
                defD = 1;
            } else {
                // A unit that is both closer and stronger wins outright, unless the active unit is
                // doing action 1. The opposite case makes b2 win outright.
                if(((b.distance < b2.distance) && (b.defenseStat > b2.defenseStat)) && ((activeUnit != null) && (activeUnit.actionCode != 1))) {
                    defC = 1;
                    defD = 0;
                } else {
                    if(((b.distance > b2.distance) && (b.defenseStat < b2.defenseStat)) && ((activeUnit != null) && (activeUnit.actionCode != 1))) {
                        defC = 0;
                        defD = 1;
                    } else {
                        int j2 = 0, k2 = 0;
                        // The closer unit gets the difficulty bonus from dd0. For b the score adds
                        // frontRank, and for b2 it adds agility. The arrays here are indexed by
                        // Engine.difficulty, which must be 0 to 5.
                        j2 = (b.distance < b2.distance) ? dd0[Engine.difficulty] : 0;
                        k2 = (b.distance > b2.distance) ? dd0[Engine.difficulty] : 0;
                        k2 += (Engine.statLevel(b2.defenseStat) + Engine.statLevel(b2.getStat(8)) + Engine.statLevel(b2.agility));
                        j2 += (Engine.statLevel(b.defenseStat) + Engine.statLevel(b.getStat(8)) + Engine.statLevel(b.frontRank));
                        // near-equal scores alternate every 16 frames
                        if((((GLLib.frameCounter & 0xFFFFFFF0) >> 4) % 2) == 0) {
                            if(GLLib.abs(j2 - k2) <= 1) {
                                int tmp = j2;
                                j2 = k2;
                                k2 = tmp;
                            }
                        }
                        defC = j2;
                        defD = k2;
                    }
                }
            }
        }
        // At difficulty 0 and 1 the result is flipped so that the side whose owner has controlMode
        // 0 wins. Equal scores stay equal after the swap, so a tie still goes to b.
        if(Engine.difficulty < 2) {
            if(((defC >= defD) && (b2.owner.controlMode == 0)) || ((defC < defD) && (b.owner.controlMode == 0))) {
                int tmp2 = defC;
                defC = defD;
                defD = tmp2;
            }
        }
        // stepIncrement is half the stat-level gap rounded up, with a minimum of 1. A gap of 5
        // gives 3 and a gap of 0 gives 1. separateUnits advances animStep by this amount, so a
        // wider gap shortens the separation sequence.
        stepIncrement = ((GLLib.abs(Engine.statLevel(b.defenseStat) - Engine.statLevel(b2.defenseStat)) + 1) >> 1);
        if(stepIncrement == 0)
            stepIncrement = 1;
        // The difficulty bonus and the action adjustments were added only for scoring and
        // stepIncrement. They are taken off again here, in the same amounts, before the loser is
        // chosen. Any new adjustment above needs a matching undo here, or defenseStat drifts on
        // every engagement.
        if(b2.owner.controlMode == 0) {
            b.defenseStat -= defBonusB;
        } else {
            b2.defenseStat -= defBonusB;
        }
        b.defenseStat -= defAdjA2;
        b2.defenseStat -= defAdjB2;
        if(defC >= defD) {
            applyCollision(b, b2);
        } else {
            applyCollision(b2, b);
        }
    }

    public static void detectCollision() {
        Unit a = primaryTarget;
        Unit b2 = secondaryTarget;
        if((a != null) && (b2 != null) && (a != b2)) {
            Engine.approxDistance(b2.velX, b2.velY);
            Engine.approxDistance(a.velX, a.velY);
            // Any unit in one of these actions or types cancels the pair entirely, including its
            // targets.
            if(a.actionCode == 15 || a.actionCode == 90 || a.actionCode == 17 || a.actionCode == 14
                    || a.actionCode == 31 || a.actionCode == 13 || a.unitType == 9 || a.unitType == 13
                    || a.actionCode == 16 || a.actionCode == 119 || b2.actionCode == 119 || b2.unitType == 9
                    || b2.unitType == 13 || b2.actionCode == 14 || b2.actionCode == 15 || b2.actionCode == 90
                    || b2.actionCode == 17 || b2.actionCode == 16 || b2.actionCode == 31) {
                clearCollisionState();
                primaryTarget = null;
                secondaryTarget = null;
                swapPending = false;
                return;
            }
            int dist3 = Engine.vectorLength(a.worldX - b2.worldX, a.worldY - b2.worldY);
            if(dist3 <= 3072) {
                if(dist3 <= 2048) {
                    closeContact = true;
                }
                if(!canAttack) {
                    // Without an ongoing attack, a collision starts only when the headings are
                    // close. b2 must not be heading back toward a, and a must not be heading
                    // straight at b2.
                    if(!isHeadingClose(b2.heading, a.heading)) {
                        clearCollisionState();
                        return;
                    }
                    int b27 = angleTo(b2.worldX - a.worldX, b2.worldY - a.worldY);
                    if(b2.heading == ((b27 + 4) & 7)) {
                        clearCollisionState();
                        return;
                    } else {
                        if(a.heading == b27) {
                            clearCollisionState();
                            return;
                        }
                    }
                } else {
                    if(primaryTarget.inCombat || secondaryTarget.inCombat) {
                        Unit a2;
                        Unit b3;
                        if(primaryTarget.inCombat) {
                            a2 = primaryTarget;
                            b3 = secondaryTarget;
                        } else {
                            a2 = secondaryTarget;
                            b3 = primaryTarget;
                        }
                        // With an attack under way, a unit in combat resolves against the other
                        // only on the reset frame or when it is type 0. It wins by side position
                        // or by a stat-level lead of 2.
                        if((GLLib.frameCounter == Ball.resetTime) || (a2.unitType == 0)) {
                            if(a2.isOnSide(b3.worldX, b3.worldY) && (a2.unitType != 0)) {
                                applyCollision(a2, b3);
                            } else {
                                if(((Engine.statLevel(a2.defenseStat) - 2) >= Engine.statLevel(b3.defenseStat)) && (a2.unitType != 0)) {
                                    resolveCollision(a2, b3);
                                } else {
                                    resolveCollision(b3, a2);
                                }
                            }
                        }
                    }
                }
                canAttack = true;
                swapPending = true;
                return;
            }
        }
        // Outside 3072 the pair is dropped and every pair flag is reset.
        clearCollisionState();
        primaryTarget = null;
        secondaryTarget = null;
        closeContact = false;
        canAttack = false;
        swapPending = false;
        pairActive = false;
    }

    /**
     * This reverses the last movement step so that separateUnits can replay it at a lower speed.
     */
    private void undoStep() {
        worldX -= velX;
        worldY -= velY;
    }

    public static void separateUnits() {
        int maxStep = 0;
        Unit a = primaryTarget;
        Unit b = secondaryTarget;
        int distA2, distB2;
        if((!canAttack || !swapPending)) {
            animStep = 0;
            phase = 0;
            return;
        }
        distB2 = Engine.approxDistance(b.velX, b.velY);
        distA2 = Engine.approxDistance(a.velX, a.velY);
        // maxStep is 80% of the slower unit's step length. With step lengths of 1000 and 1500 it
        // is 800, and followDistance is then capped to 800. A maxStep of 0 leaves followDistance
        // at 1100.
        maxStep = (((distA2 > distB2) ? distB2 : distA2) * 80) / 100;
        followDistance = 1100;
        if((followDistance > maxStep) && (maxStep != 0)) {
            followDistance = maxStep;
        }
        // A new sequence starts in phase 2 when both units already move no faster than
        // followDistance. Phase 2 only resets phase, so no slowdown happens.
        if(phase == 0) {
            if((distB2 <= followDistance) && (distA2 <= followDistance)) {
                phase = 2;
            } else {
                phase = 1;
            }
        }
        // When a pair was just resolved, animStep jumps to waitFrames, so the slowdown steps
        // before it are skipped.
        if(pairActive) {
            animStep = waitFrames;
            pairActive = false;
        }
        switch(phase) {
            case 1:
                if(animStep < holdFrames) {
                    if(distA2 > followDistance) {
                        a.undoStep();
                        // The step just taken is undone and redone at a speed that falls linearly
                        // to followDistance. With distA2 1500, followDistance 1100 and holdFrames
                        // 4, the steps are 1400, 1300, 1200 and 1100.
                        setMoveVector(distA2 - (((distA2 - followDistance) / holdFrames) * (animStep + 1)), a.velX, a.velY);
                        a.worldX += offsetX;
                        a.worldY += offsetY;
                    }
                    if(distB2 > followDistance) {
                        b.undoStep();
                        setMoveVector(distB2 - (((distB2 - followDistance) / holdFrames) * (animStep + 1)), b.velX, b.velY);
                        b.worldX += offsetX;
                        b.worldY += offsetY;
                    }
                } else {
                    if((animStep >= holdFrames) && (animStep < (holdFrames + waitFrames))) {
                        a.followUnit(a);
                        b.followUnit((maxStep == 0 || !isHeadingClose(b.heading,
                                angleTo(a.velX, a.velY))) ? b : a);
                    } else {
                        if(animStep < limitFrames) {
                            b.followUnit(b);
                            setMoveVector(((distA2 - followDistance) / divisor), a.velX, a.velY);
                            setMoveVector(((distB2 - followDistance) / divisor), b.velX, b.velY);
                        } else if(animStep >= limitFrames) {
                            animStep = 0;
                            phase = 0;
                            angleTo(b.worldX - a.worldX, b.worldY - a.worldY);
                            resolveCollision(a, b);
                            swapPending = false;
                            pairActive = true;
                        }
                    }
                }
                animStep += stepIncrement;
                break;
            case 2:
                phase = 0;
                break;
        }
    }

    public static void checkProximity() {
        Unit b2;
        Unit b;
        int j3;
        int d2;
        if((Engine.gameState == 2) || (Engine.gameState == 6) || (Engine.gameState == 9)) {
            return;
        }
        if(Level.matchPhase != 0) {
            return;
        }
        b2 = primaryTarget;
        b = secondaryTarget;
        if((b2 == null) || (b == null) || (b2 == b) || !closeContact) {
            return;
        }
        Engine.approxDistance(b.velX, b.velY);
        Engine.approxDistance(b2.velX, b2.velY);
        if(b2.actionCode == 15 || b2.actionCode == 90 || b2.actionCode == 17 || b2.actionCode == 14
                || b2.actionCode == 31 || b2.actionCode == 13 || b2.unitType == 13 || b.unitType == 13
                || b.unitType == 9 || b.actionCode == 14 || b.actionCode == 15 || b.actionCode == 90
                || b.actionCode == 17 || b.actionCode == 16 || b.actionCode == 31) {
            closeContact = false;
            return;
        }
        // j3 is 1 when the next step moves the pair apart
        d2 = GLLib.abs((b2.worldX + b2.velX) - b.worldX - b.velX) + GLLib.abs((b2.worldY + b2.velY) - b.worldY - b.velY);
        j3 = GLLib.abs(b.worldX - b2.worldX) + GLLib.abs(b.worldY - b2.worldY);
        j3 = (d2 > j3) ? 1 : 0;
        boolean intersectA = Engine.isNearSegment(b.worldX, b.worldY, b2.worldX + b2.velX, b2.worldY + b2.velY,
                b2.worldX, b2.worldY, 8 * 0x100);
        boolean intersectB = Engine.isNearSegment(b2.worldX, b2.worldY, b.worldX + b.velX, b.worldY + b.velY,
                b.worldX, b.worldY, 8 * 0x100);
        // The pair is handled only while it is closing in, or while either unit's next step passes
        // within 2048 of the other.
        if(!((j3 == 0) || intersectA || intersectB)) {
            return;
        }
        d2 = Engine.vectorLength(b2.worldX - b.worldX, b2.worldY - b.worldY);
        inRange = false;
        if(d2 <= 1536) {
            inRange = true;
            // On even frames, a clearly stronger b swaps roles with b2 when no attack is under
            // way.
            if((!canAttack && (b2.defenseStat < b.defenseStat)) && (b.unitType != 0) && (((Engine.statLevel(b.defenseStat) - Engine.statLevel(b2.defenseStat)) > 2) && (((GLLib.frameCounter & 0x1) == 0)))) {
                b = primaryTarget;
                b2 = secondaryTarget;
            }
            int b29 = angleTo(b.worldX - b2.worldX, b.worldY - b2.worldY);
            // After more than 3000 since actionTime, a close pair or a type-0 b is resolved, with
            // the type-0 unit as the one hit. Otherwise b is pushed back to 2048 from b2.
            if(((Engine.currentTime() - actionTime) > 3000L) && ((!canAttack && (d2 < 1280)) || b.unitType == 0)) {
                if(b2.unitType == 0) {
                    resolveCollision(b, b2);
                } else {
                    resolveCollision(b2, b);
                }
            } else {
                setMoveVector(8 * 256, b.worldX - b2.worldX, b.worldY - b2.worldY);
                b.worldX = b2.worldX + offsetX;
                b.worldY = b2.worldY + offsetY;
                b.armed = true;
                b.repositionFlag = true;
                // If b lies straight ahead of b2 and not on its side, b is nudged two directions
                // round so that it does not stay in b2's path.
                if(!b2.isOnSide(b.worldX, b.worldY) && isHeadingClose(b2.heading, b29) && (b2.heading == b29)) {
                    b29 += 2;
                    steer(204, b29 & 7);
                    b.worldX += offsetX;
                    b.worldY += offsetY;
                }
                boolean doneB = false;
                // After the nudge, b is placed back at 2048 if it ended up nearer than 1408.
                if(Engine.approxDistance(b.worldX - b2.worldX, b.worldY - b2.worldY) < 1408) {
                    setMoveVector(8 * 0x100, b.worldX - b2.worldX, b.worldY - b2.worldY);
                    b.worldX = b2.worldX + offsetX;
                    b.worldY = b2.worldY + offsetY;
                    doneB = true;
                }
                if(doneB && (!b.blockedByWall || (b.unitType != 1) || (b.state2 != 7))) {
                    b.armed = true;
                    b.repositionFlag = true;
                    if(b.heading != b.facing) {
                        b.aimAngle = b.facing;
                    }
                }
            }
        }
    }

}
