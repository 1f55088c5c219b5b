package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball {
    public static int repeatCount;
    public static boolean quickTurn;
    public static int targetX;
    public static int targetY;
    public static int targetFlag;
    static boolean forceSecondary;
    static boolean forcePrimary;
    public static Unit nearestUnit;
    public static Unit ballCarrier;
    public static Unit controlledUnit;
    public static Unit focusUnit;
    public static int inputState;
    public static int retryCount;
    public static int comboCount;
    private static int pathStopIndex;
    public static int offsetX;
    public static int offsetY;
    public static boolean chaseLoose = false;
    public static boolean chaseLocked;
    public static boolean repeatActive;
    public static int repeatLimit;
    public static Unit lockedUnit;
    private static long[] inputTimes;
    public static int[] inputDirections;
    private static int[] queuedDirections;
    public static int passTargetIndex;
    public static int passerIndex;
    public static int actionZone;
    public static int lastInputDirection;
    public static int attackZone;
    public static int freeZone;
    public static int supportZone;
    public static boolean targetReached;
    public static Unit[] chasers;
    public Team team;
    public Team opponents;
    public int index;
    public int aimDirection;
    public int goalDistance;
    public int speed;
    public int shotRange;
    public int turnLevel;
    public boolean readyToShoot;
    private int reachRadius;
    public int state;
    public int subState;
    public int direction;
    public int fineDirection;
    protected int nextDirection;
    public int markFlag;
    public int actionState;
    public boolean directionChanged;
    public boolean holdDirection;
    public boolean autoRun;
    public boolean runRequested;
    public boolean stopRequested;
    public boolean engaged;
    public boolean turning;
    public boolean sprinting;
    boolean slowTurn;
    public int homeX;
    public int homeY;
    public boolean chasing;
    public int animation;
    public int sideOffset;
    public byte flags = 0;
    public int pendingAction = -1;
    public int queuedDirection = -1;
    public int desiredFineDirection = -1;
    public int controllerIndex = -1;
    public int moveState = 0;

    // Picks the teammate lying in the direction of the last key, preferring near ones
    private boolean choosePassTarget() {
        int keyDirection = GameUtil.keyToDirection(GameUtil.lastKey);
        // Slots hold the best player per cone, and the slot index is the priority: 0 is the key's
        // own direction within 38400, 1 a neighbouring direction within 38400, 2 the own direction
        // farther out, 3 a neighbouring direction farther out.
        int[] bestInCone = {-1, -1, -1, -1};
        int[] bestDistance = {0, 0, 0, 0};
        int closeDistance = 0;
        int chosen = -1;
        // Scans players 10 down to 0, skipping this unit and disabled players, so team.players
        // must hold at least 11 entries.
        for (int k = 10; k >= 0; k--) {
            if (k != index && team.players[k].disabledState == 0) {
                int dir = directionTo(team.players[k].posX - posX, team.players[k].posY - posY);
                int dist = GameUtil.distance(posX - team.players[k].posX, posY - team.players[k].posY);
                int cone;
                if (dir == keyDirection) {
                    if (dist <= 38400) {
                        cone = 0;
                    } else {
                        cone = 2;
                    }
                } else if (dir != (keyDirection + 1) % 8 && dir != (keyDirection - 1) % 8) {
                    cone = -1;
                } else if (dist <= 38400) {
                    cone = 1;
                } else {
                    cone = 3;
                }
                if (cone != -1) {
                    // Player 0 is reached last and is taken only while comboCount is below 3 and
                    // nothing else has been picked yet.
                    if (k == 0) {
                        if (comboCount < 3 && chosen == -1) {
                            closeDistance = dist;
                            chosen = k;
                        }
                    } else if (dist <= 5120) {
                        if (chosen == -1 || closeDistance <= dist) {
                            closeDistance = dist;
                            chosen = k;
                        }
                    } else if (bestDistance[cone] == 0 || dist < bestDistance[cone]) {
                        bestInCone[cone] = k;
                        bestDistance[cone] = dist;
                    }
                }
            }
        }
        // Any cone result replaces the close pick, so a very close player or player 0 is used only
        // when every cone slot is empty.
        if (bestInCone[0] != -1) {
            chosen = bestInCone[0];
        } else if (bestInCone[1] != -1) {
            chosen = bestInCone[1];
        } else if (bestInCone[2] != -1) {
            chosen = bestInCone[2];
        } else if (bestInCone[3] != -1) {
            chosen = bestInCone[3];
        }
        boolean found;
        if (chosen != -1) {
            Team.passTarget = team.players[chosen];
            Team.passTargetX = Team.passTarget.posX;
            Team.passTargetY = Team.passTarget.posY;
            passTargetIndex = chosen;
            found = true;
        } else {
            // 12 marks "no target"; passerIndex is only written on this path.
            passTargetIndex = 12;
            passerIndex = index;
            found = false;
        }
        return found;
    }

    private void handleInput() {
        // 1 when a direction was released this frame; a cleared touch target below also forces it
        // to 1.
        int released = GameUtil.getReleasedDirection() != -1 ? 1 : 0;
        int inputDir = GameUtil.getInputDirection();
        // A pending direction is used once, only when there is no live input, and is cleared on
        // every call.
        if (GameUtil.pendingDirection != -1 && inputDir == -1) {
            inputDir = GameUtil.pendingDirection;
        }
        GameUtil.pendingDirection = -1;
        if (Team.pauseState == 0) {
            // A touch with either coordinate exactly 0 counts as no touch, and touch steering is
            // skipped while actionState is 4.
            if (GameUtil.touchX != 0 && GameUtil.touchY != 0 && GameUtil.hasTouchTarget && actionState != 4) {
                inputDir = directionTo(GameUtil.touchX - posX, GameUtil.touchY - posY);
                int dist = GameUtil.distance(GameUtil.touchX - posX, GameUtil.touchY - posY);
                // The wider 2560 radius only latches targetReached; the target is cleared against
                // the tighter radius below.
                reachRadius = 2560;
                if (dist <= reachRadius && !targetReached) {
                    targetReached = true;
                }
                // The else branch drops the touch target while sprinting (held or active), either
                // once it was reached while engaged, or when the drag's coarse sector
                // (dragDirection / 2) matches the current direction, fineDirection is even and the
                // touch lies in another direction.
                if (!GameUtil.sprintHeld && !sprinting || (!targetReached || !engaged) && (GameUtil.dragDirection == -1 || GameUtil.dragDirection / 2 != direction || fineDirection % 2 != 0 || direction == inputDir)) {
                    int diff = angleDiff(direction, inputDir);
                    // Arrival radius is 1280 while state is 1 and 1024 otherwise; when sprinting
                    // the target clears only once the unit already faces it (diff 0).
                    reachRadius = 1280;
                    if (state != 1) {
                        reachRadius = 1024;
                    }
                    if (dist <= reachRadius && (!GameUtil.sprintHeld && !sprinting || (GameUtil.sprintHeld || sprinting) && diff == 0)) {
                        GameUtil.touchX = 0;
                        GameUtil.touchY = 0;
                        // The marker is moved to -10000 so it no longer matches any field
                        // position, and the clear is treated as a release.
                        GameUtil.markerX = -10000;
                        GameUtil.markerY = -10000;
                        GameUtil.hasTouchTarget = false;
                        targetReached = false;
                        inputDir = -1;
                        released = 1;
                    }
                } else {
                    GameUtil.touchX = 0;
                    GameUtil.touchY = 0;
                    GameUtil.markerX = -10000;
                    GameUtil.markerY = -10000;
                    GameUtil.hasTouchTarget = false;
                    targetReached = false;
                    inputDir = -1;
                    released = 1;
                }
            }
            if (released != 0) {
                // A release zeroes this controller's input timestamp so the stored direction is
                // not treated as fresh.
                inputTimes[controllerIndex] = 0L;
            }
            resolve: {
                if (inputDir != -1) {
                    int diff = angleDiff(direction, inputDir);
                    if (state == 1 && GameUtil.sprintHeld && (diff == 2 || diff == -2)) {
                        // While running with sprint held, a 90-degree request is cut to one
                        // sector: direction 0 with diff 2 gives 1, with diff -2 gives (0 - 1 + 8)
                        // & 7 = 7.
                        inputDir = direction + (diff >> 1) + 8 & 7;
                    } else if (state == 1 && !GameUtil.sprintHeld && engaged && (diff >= 2 || diff <= -2)) {
                        // An engaged runner without sprint turns two or more sectors through
                        // startTurn instead of steering directly.
                        queuedDirection = inputDir;
                        nextDirection = inputDir;
                        startTurn();
                        quickTurn = true;
                    } else if (state == 1 && !GameUtil.sprintHeld && (diff == -1 || diff == 1)) {
                        // Keep the current direction when the drag slope still lies within its sector
                        int slope;
                        if (GameUtil.dragDX == 0) {
                            slope = 1500;
                        } else {
                            // Slope is |dy| / |dx| in 8.8 fixed point, so 256 means equal |dx| and
                            // |dy|; e.g. dy 10, dx 20 gives 2560 / 20 = 128. A zero dx is treated
                            // as steep (1500).
                            slope = (GLLib.abs(GameUtil.dragDY) << 8) / GLLib.abs(GameUtil.dragDX);
                        }
                        // These checks imply direction 0 points to negative Y, 2 to positive X, 4
                        // to positive Y and 6 to negative X, with odd values on the diagonals
                        // between them.
                        if (direction == 0 && slope > 383 && GameUtil.dragDY < 0) {
                            inputDir = direction;
                        } else if (direction == 1 && slope > 51 && slope < 1287 && GameUtil.dragDY < 0 && GameUtil.dragDX > 0) {
                            inputDir = direction;
                        } else if (direction == 2 && slope < 171 && GameUtil.dragDX > 0) {
                            inputDir = direction;
                        } else if (direction == 3 && slope > 51 && slope < 1287 && GameUtil.dragDY > 0 && GameUtil.dragDX > 0) {
                            inputDir = direction;
                        } else if (direction == 4 && slope > 383 && GameUtil.dragDY > 0) {
                            inputDir = direction;
                        } else if (direction == 5 && slope > 51 && slope < 1287 && GameUtil.dragDY > 0 && GameUtil.dragDX < 0) {
                            inputDir = direction;
                        } else if (direction == 6 && slope < 171 && GameUtil.dragDX < 0) {
                            inputDir = direction;
                        } else if (direction == 7 && slope > 51 && slope < 1287 && GameUtil.dragDY < 0 && GameUtil.dragDX < 0) {
                            inputDir = direction;
                        }
                    }
                    // Uses diff from before the adjustment above; a turn of more than two sectors
                    // while engaged and running clears the stored input so it is not replayed.
                    if (engaged && state == 1 && GLLib.abs(diff) > 2) {
                        inputTimes[controllerIndex] = 0L;
                        inputDirections[controllerIndex] = -1;
                    } else {
                        inputTimes[controllerIndex] = GLLib.frameTime;
                        inputDirections[controllerIndex] = inputDir;
                    }
                } else if (inputDirections[controllerIndex] == -1 || this == controlledUnit) {
                    // Keys for the eight directions, in direction order
                    int[] keys = {8, 9, 12, 15, 14, 13, 10, 7};
                    for (int k = 0; k <= 7; k++) {
                        if (GameUtil.isKeyReleased(keys[k], controllerIndex)) {
                            // A released key ends the combo, sets inputState 4 and stops the scan,
                            // even if a later key is held.
                            inputState = 4;
                            comboCount = 0;
                            inputDir = -1;
                            break resolve;
                        }
                        if (GameUtil.isKeyDown(keys[k], controllerIndex)) {
                            // keys[k] maps to direction (k + 1) & 7, so keys[7] gives direction 0.
                            inputDir = k + 1 & 7;
                            break resolve;
                        }
                    }
                    inputDir = -1;
                } else {
                    inputDir = -1;
                }
            }
            if (inputDir != -1) {
                // Sprint is dropped first in move states 0 and 2 and is set again below only while
                // sprint is held.
                if (moveState == 0 || moveState == 2) {
                    setSprinting(false);
                }
                // In game mode 6 sprint is ignored until scriptStep reaches 4.
                if (GameUtil.sprintHeld && (GameUtil.gameMode != 6 || Team.scriptStep >= 4)) {
                    if (this == controlledUnit && inputDir != direction) {
                        directionChanged = true;
                    }
                    if (chasing) {
                        quickTurn = true;
                    }
                    setMoveState(1);
                    setSprinting(true);
                    // fineDirection has two steps per coarse direction; it snaps to direction * 2
                    // when it is more than one fine step away.
                    if (GLLib.abs(fineDirection - direction * 2) > 1) {
                        fineDirection = direction * 2;
                    }
                    desiredFineDirection = directionTo(GameUtil.touchX - posX, GameUtil.touchY - posY) * 2;
                }
            }
            // pendingAction 0 waits for any key or direction before resuming the run.
            if (pendingAction == 0 && (inputDir != -1 || GLLib.pressedKey() != -1 || GLLib.releasedKey() != -1)) {
                resumeRun();
            }
            lastInputDirection = inputDir;
            // Reset on every call; only the branches below set it for this frame.
            actionZone = -1;
            if (chasing) {
                steer(inputDir);
            } else if (zoneOf(inputDir) == attackZone && team.controlMode != 1 && (GameUtil.isKeyDown(11, controllerIndex) && !GameUtil.isKeyReleased(11, controllerIndex) || forcePrimary || forceSecondary) && !engaged) {
                int clear;
                if (nearestUnit != null) {
                    directionTo(posX - nearestUnit.posX, posY - nearestUnit.posY);
                    // clear is 1 when nearestUnit is not in front of this unit and its direction
                    // is adjacent to the reverse of ours; otherwise being within 1280 of goal with
                    // nearestUnit not in front, or nearestUnit in state 4, also clears. State 14
                    // blocks. Without a nearestUnit it is always 1.
                    if (!nearestUnit.isInFrontOf(posX, posY) && isAdjacentDirection(direction + 4 & 7, nearestUnit.direction)) {
                        clear = 1;
                    } else {
                        clear = 0;
                    }
                    if (clear == 0) {
                        if (goalDistance < 1280 && !nearestUnit.isInFrontOf(posX, posY)) {
                            clear = 1;
                        } else if (nearestUnit.state == 4) {
                            clear = 1;
                        } else {
                            clear = 0;
                        }
                    } else if (nearestUnit.state == 14) {
                        clear = 0;
                    }
                } else {
                    clear = 1;
                }
                if (forceSecondary) {
                    secondaryAction();
                } else if (goalDistance >= 1280 && (goalDistance >= 2560 || !team.isInDangerZone(posX, posY)) || nearestUnit == null || clear == 0) {
                    if (nearestUnit == null) {
                        moveTo(Ball.ball.posX, Ball.ball.posY, true);
                    } else if (opponents.activeUnit.state != 8) {
                        actOnTeammate(nearestUnit.index);
                    }
                } else {
                    pendingAction = -1;
                    primaryAction();
                }
            } else if (GameUtil.gameMode == 13 && (GameUtil.isKeyDown(16, controllerIndex) || GameUtil.isKeyReleased(16, controllerIndex)) && !engaged && this != controlledUnit) {
                // Home coordinates are mirrored for the team's side.
                moveTo(team.mirrorCoord(homeX), team.mirrorCoord(homeY), false);
            } else if (GameUtil.isKeyDown(16, controllerIndex) && !GameUtil.isKeyReleased(16, controllerIndex) && !engaged) {
                // Inside shotRange, key 16 triggers primaryAction except at script step 40; the
                // line depth is set whenever a nearestUnit exists.
                if (goalDistance < shotRange && nearestUnit != null) {
                    if (Team.scriptStep != 40) {
                        primaryAction();
                    }
                } else {
                    moveTo(Ball.ball.posX, Ball.ball.posY, true);
                }
                if (nearestUnit != null) {
                    team.setLineDepth(30720);
                }
            } else if (state != 1 && state != 0 || !GameUtil.isKeyDown(6, controllerIndex) || GameUtil.isKeyReleased(6, controllerIndex) || engaged) {
                if (pendingAction == 1) {
                    // inputState 4 cancels a queued move and ends the combo.
                    if (inputState == 4) {
                        pendingAction = -1;
                        comboCount = 0;
                    }
                    if (inputDir != -1 && ballCarrier != this && controlledUnit != this && lockedUnit != this && zoneOf(inputDir) == freeZone) {
                        actionZone = freeZone;
                        queuedDirection = -1;
                        setActionState(-1);
                        if (inputState == 4) {
                            inputState = 0;
                            comboCount = 0;
                        }
                        runInDirection(inputDir);
                    } else if (zoneOf(inputDir) == supportZone) {
                        actionZone = supportZone;
                        runInDirection((nearestUnit != null ? nearestUnit : controlledUnit).direction);
                    } else {
                        actionZone = attackZone;
                        moveTo(Ball.ball.posX, Ball.ball.posY, runRequested || sprinting);
                    }
                } else if (pendingAction == 3) {
                    // pendingAction 3 waits until the unit is readyToShoot or within 1280 of goal.
                    if (readyToShoot || goalDistance < 1280) {
                        primaryAction();
                        pendingAction = -1;
                    }
                } else if (inputDir != -1) {
                    if (this == controlledUnit) {
                        if (animation == 32) {
                            holdDirection = true;
                        }
                        runInDirection(direction);
                        // The controlled unit keeps its current direction; a different input is
                        // queued as pendingAction 1 in moveState 2 unless subState is 4.
                        if (inputDir != direction && subState != 4) {
                            setSprinting(false);
                            setMoveState(2);
                            queuedDirection = inputDir;
                            setActionState(-1);
                            pendingAction = 1;
                        }
                    } else if (nearestUnit == null && controlledUnit == null) {
                        if (GameUtil.gameMode != 13) {
                            if (inputDir != -1 && ballCarrier != this && lockedUnit != this) {
                                queuedDirection = -1;
                                setActionState(-1);
                                if (inputState == 4) {
                                    inputState = 0;
                                    comboCount = 0;
                                }
                                runInDirection(inputDir);
                            } else {
                                pendingAction = 1;
                                setQueuedDirection(inputDir);
                            }
                        }
                    } else if (engaged) {
                        holdDirection = false;
                        int turn = GLLib.abs(angleDiff(direction, inputDir));
                        // Turns over one sector while running: turnLevel 0 brakes, 2 or more turns
                        // slowly, 1 does neither.
                        if (state == 1 && turn > 1 && subState != 4) {
                            if (turning) {}
                            inputState = 0;
                            queuedDirections[controllerIndex] = inputDir;
                            if (turnLevel == 0) {
                                setBraking(true);
                                slowTurn = false;
                            } else if (turnLevel >= 2) {
                                setBraking(false);
                                slowTurn = true;
                            } else {
                                setBraking(false);
                                slowTurn = false;
                            }
                            setMoveState(0);
                            setSprinting(false);
                        } else if (state != 13 && inputState != 5 && actionState != 4) {
                            queuedDirection = -1;
                            setActionState(-1);
                            if (inputState == 4) {
                                inputState = 0;
                                comboCount = 0;
                            }
                            runInDirection(inputDir);
                        }
                    } else if (GameUtil.gameMode == 13) {
                        queuedDirection = -1;
                        setActionState(-1);
                        if (inputState == 4) {
                            inputState = 0;
                            comboCount = 0;
                        }
                        runInDirection(inputDir);
                        actionZone = freeZone;
                    } else if (nearestUnit == opponents.activeUnit) {
                        queuedDirection = -1;
                        setActionState(-1);
                        if (inputState == 4) {
                            inputState = 0;
                            comboCount = 0;
                        }
                        runInDirection(inputDir);
                        actionZone = freeZone;
                    } else {
                        int clear;
                        if (nearestUnit != null) {
                            directionTo(posX - nearestUnit.posX, posY - nearestUnit.posY);
                            if (!nearestUnit.isInFrontOf(posX, posY) && (direction + 4 & 7) == nearestUnit.direction) {
                                clear = 1;
                            } else {
                                clear = 0;
                            }
                            if (clear == 0 && goalDistance < 1280 && isAdjacentDirection(direction + 4 & 7, nearestUnit.direction)) {
                                clear = 1;
                            }
                        } else {
                            clear = 1;
                        }
                        if (goalDistance < 1280 && nearestUnit != null && clear != 0) {
                            pendingAction = -1;
                            primaryAction();
                        } else if (zoneOf(inputDir) == supportZone) {
                            actionZone = supportZone;
                            runInDirection((nearestUnit != null ? nearestUnit : controlledUnit).direction);
                        } else if (zoneOf(inputDir) == attackZone) {
                            actionZone = attackZone;
                            if (nearestUnit == null) {
                                moveTo(Ball.ball.posX, Ball.ball.posY, true);
                            } else if (opponents.activeUnit.state != 8) {
                                actOnTeammate(nearestUnit.index);
                            }
                        } else {
                            queuedDirection = -1;
                            setActionState(-1);
                            if (inputState == 4) {
                                inputState = 0;
                                comboCount = 0;
                            }
                            runInDirection(inputDir);
                            actionZone = freeZone;
                        }
                    }
                    // Stored so the direction can be replayed after release.
                    queuedDirections[controllerIndex] = inputDir;
                } else if (state == 1 && GameUtil.gameMode != 3) {
                    queuedDirection = -1;
                    autoRun = false;
                    if (this == controlledUnit) {
                        runInDirection(aimDirection);
                        setSprinting(false);
                        setMoveState(2);
                        if (inputState == 9) {}
                    } else if (inputState == 0) {
                        // With the touch target still present, the queued direction is replayed in
                        // inputState 4; otherwise the run stops.
                        if (queuedDirections[controllerIndex] != -1 && engaged) {
                            if (!GameUtil.hasTouchTarget) {
                                inputState = 0;
                                queuedDirections[controllerIndex] = -1;
                                setBraking(false);
                                setMoveState(0);
                                setSprinting(false);
                            } else {
                                inputState = 4;
                                retryCount = 0;
                                runInDirection(queuedDirections[controllerIndex]);
                                setSprinting(false);
                                setMoveState(2);
                            }
                        } else if (engaged && repeatActive) {
                            // Repeats the current direction for up to repeatLimit calls, then
                            // clears the repeat.
                            if (repeatCount < repeatLimit) {
                                holdDirection = false;
                                runInDirection(direction);
                                repeatCount++;
                            } else {
                                repeatActive = false;
                                repeatCount = 0;
                            }
                        } else {
                            if (pendingAction == 0) {
                                pendingAction = 1;
                            } else if (!runRequested && !stopRequested) {
                                setBraking(false);
                            }
                            setMoveState(0);
                            setSprinting(false);
                        }
                    } else if (inputState == 4) {
                        // inputState 4 replays the queued direction for up to 8 more calls, then
                        // drops the touch target and stops.
                        if (retryCount < 8) {
                            retryCount++;
                            runInDirection(queuedDirections[controllerIndex]);
                        } else {
                            GameUtil.hasTouchTarget = false;
                            inputState = 0;
                            queuedDirections[controllerIndex] = -1;
                            setBraking(false);
                            setMoveState(0);
                            setSprinting(false);
                        }
                    }
                } else if (state == 0 && !engaged && !chasing && direction != aimDirection) {
                    faceDirection(-1);
                }
            } else if (nearestUnit != null) {
                pendingAction = -1;
                secondaryAction();
            } else {
                moveTo(Ball.ball.posX, Ball.ball.posY, true);
            }
        }
    }

    // Computes the spot this unit should take up, within the band chosen by the last key
    private void updateSupportPosition() {
        int below = 0;
        int areaX;
        if (team.attacksRight) {
            // Field values are shifted left by 8 to match unit coordinates.
            areaX = GameUtil.fieldLeft << 8;
        } else {
            areaX = -135168;
        }
        int areaY = GameUtil.fieldTop << 8;
        int areaWidth = GameUtil.fieldWidth << 8;
        int fieldHeight = GameUtil.fieldHeight << 8;
        // Key 50 uses a third of the height from fieldTop, key 56 a third starting at -lowerStart,
        // and any other key the remainder from lowerStart; e.g. height 76801 gives thirds of 25600
        // and a remainder of 25601.
        int lowerStart = fieldHeight / 3 + areaY;
        int upperStart = -lowerStart;
        int areaHeight;
        if (GameUtil.lastKey == 50) {
            areaHeight = fieldHeight / 3;
        } else if (GameUtil.lastKey == 56) {
            areaHeight = fieldHeight / 3;
            areaY = upperStart;
        } else {
            areaHeight = fieldHeight - (fieldHeight / 3 << 1);
            areaY = lowerStart;
        }
        int inBand;
        // Inside the band, it is cut at the unit's Y: for negative Y it runs from posY to the
        // band's end, otherwise from the band's start to posY.
        if (posY >= areaY && posY <= areaY + areaHeight) {
            if (posY < 0 && team.attacksRight || posY < 0 && !team.attacksRight) {
                areaHeight = areaHeight + areaY - posY;
                areaY = posY;
                inBand = 1;
            } else {
                areaHeight = posY - areaY;
                inBand = 1;
            }
        } else {
            inBand = 0;
        }
        Unit target;
        // In game mode 13 focusUnit replaces the search while it lies inside the team's area.
        if (GameUtil.gameMode == 13 && focusUnit != null && team.containsPoint(focusUnit.posX, focusUnit.posY)) {
            target = focusUnit;
        } else {
            target = findUnitInArea(team.side, false, areaX, areaY, areaWidth, areaHeight);
        }
        if (target != null && target != this) {
            targetX = target.posX;
            targetY = target.posY;
            int yGap;
            if (inBand != 0) {
                // Being inside the band shrinks both gaps to 1280, from 6400 vertically and 5120
                // horizontally.
                yGap = 1280;
            } else {
                yGap = 6400;
            }
            int xGap;
            if (inBand != 0) {
                xGap = 1280;
            } else {
                xGap = 5120;
            }
            // A target in state 0 is taken at its exact position; otherwise the offset goes toward
            // the attacked end and away from the unit's half.
            if (target.state != 0) {
                if (posY > 0 && team.attacksRight || posY < 0 && !team.attacksRight) {
                    below = 1;
                }
                if (team.attacksRight) {
                    targetX = GameUtil.clamp(xGap + target.posX, GameUtil.fieldLeft << 8, 135168);
                } else {
                    targetX = GameUtil.clamp(target.posX - xGap, -135168, -GameUtil.fieldLeft << 8);
                }
                // Y is clamped to plus or minus |areaY|.
                targetY = GameUtil.clamp(target.posY + (below != 0 ? -yGap : yGap), -GLLib.abs(areaY), GLLib.abs(areaY));
            }
        } else {
            int dist = GameUtil.distance(posX - ((areaWidth >> 1) + areaX), posY - ((areaHeight >> 1) + areaY));
            int dir = directionTo((areaWidth >> 1) + areaX - posX, (areaHeight >> 1) + areaY - posY);
            if (team.setPiece != 0 && this != focusUnit) {
                // A set-piece unit that is already facing keeps targetX and targetY from the
                // previous call, since these fields are static.
                if (!isFacing(direction, 1)) {
                    targetX = Team.attackSide > 0 ? GameUtil.holdLineX << 8 : -GameUtil.holdLineX << 8;
                    targetY = 0;
                }
            } else {
                setOffsetFromDirection(dist, dir);
                targetX = Ball.ball.posX + offsetX;
                targetY = Ball.ball.posY + offsetY;
                targetFlag = -1;
                // The ±98304 / ±65536 clamp is skipped for direction 0 with a negative sideOffset
                // and for direction 4 with a positive one.
                if ((dir != 0 || sideOffset >= 0) && (dir != 4 || sideOffset <= 0)) {
                    targetX = GameUtil.clamp(targetX, -98304, 98304);
                    targetY = GameUtil.clamp(targetY, -65536, 65536);
                }
            }
        }
        if (GameUtil.gameMode == 6 && Team.scriptStep == 11) {
            Team.scriptFlag = true;
        }
    }

    /**
     * Chasers holds one slot per team side; clearing a slot also stops that unit's chase and
     * resets its timer.
     */
    public static void resetChasers() {
        if (chasers[0] != null) {
            chasers[0].chasing = false;
            chasers[0].chaseTimer = 0;
            chasers[0] = null;
        }
        if (chasers[1] != null) {
            chasers[1].chasing = false;
            chasers[1].chaseTimer = 0;
            chasers[1] = null;
        }
    }

    // Moves towards the point of the ball's predicted path that can be reached in time
    private void followBallPath() {
        // The special handling applies only while the opponents hold the ball, the chase is not
        // locked and the ball is grounded in state 0.
        if (ballCarrier.team.side != team.side && !chaseLocked && !Ball.airborne && Ball.ballState == 0) {
            if (!chaseLoose && !team.isInDangerZone(Ball.ball.landX, Ball.ball.landY)) {
                // chasers[opponents.side] is the opponent's chaser; unless it already aims at this
                // unit, stand 6400 off it along the line from (goalX, 0) to the chaser.
                if (chasers[opponents.side] != null) {
                    Unit chaser = chasers[opponents.side];
                    int dir = directionTo(posX - chaser.posX, posY - chaser.posY);
                    if (chaser.aimDirection != dir) {
                        int goalX = team.attacksRight ? 135168 : -135168;
                        setOffsetTowards(6400, chaser.posX - goalX, chaser.posY);
                        moveTo(chaser.posX + offsetX, chaser.posY + offsetY, false);
                        if (dir == team.directionFor(6)) {
                            markFlag = 1;
                        }
                        return;
                    }
                }
            } else if ((flags & 0x20) == 0 && chaseLoose) {
                if (hasClearRun()) {
                    moveTo(Ball.ball.landX, Ball.ball.landY, true);
                    return;
                }
                moveTo(posX, posY, false);
                return;
            }
        }
        int dist = GameUtil.distance(velX, velY);
        int ballSpeed = GameUtil.distance(Ball.ball.velX, Ball.ball.velY);
        if (dist == 0) {
            int speed = this.speed;
        }
        int frames = goalDistance / (ballSpeed + this.speed);
        int end;
        // end becomes the first index where the path stops changing (two equal neighbouring
        // points), or the last index.
        for (end = 0; end < Ball.pathX.length - 1 && (Ball.pathX[end] != Ball.pathX[end + 1] || Ball.pathY[end] != Ball.pathY[end + 1]); end++) {}
        if (isPathTooShort(end - Ball.pathIndex)) {
            moveTo(posX, posY, false);
        } else {
            int lastDirection = this.aimDirection;
            int none = 0 - 1;
            // Starting one before pathIndex; with pathIndex 0 the scan ends at once with nothing
            // found and the path end is used.
            int step = Ball.pathIndex - 1;
            int sameCount = 0;
            int found;
            int foundIndex;
            while (true) {
                if (step >= end) {
                    found = 0;
                    foundIndex = 0;
                    break;
                }
                if (step < 0) {
                    found = 0;
                    foundIndex = 0;
                    break;
                }
                int ahead = step - Ball.pathIndex;
                int pointX = Ball.pathX[step];
                int pointY = Ball.pathY[step];
                // During ball states 10 and 1, points higher than 16640 are skipped as out of
                // reach.
                if (Ball.ballState != 10 && Ball.ballState != 1 || Ball.pathZ[step] <= 16640) {
                    int dir = directionTo(pointX - posX, pointY - posY);
                    if (lastDirection != dir) {
                        sameCount = 0;
                        lastDirection = dir;
                    } else {
                        sameCount++;
                    }
                    setOffsetTowards(this.speed, pointX - posX, pointY - posY);
                    int length = GameUtil.magnitude(offsetX, offsetY);
                    if (length != 0) {
                        // speed * 256 >> 8 equals speed, so the offset is rescaled to a length of
                        // one step; e.g. speed 300 makes (600, 800) into (180, 240).
                        int scaled = this.speed * 256 >> 8;
                        offsetX = offsetX * scaled / length;
                        offsetY = scaled * offsetY / length;
                    }
                    int stepLength = GameUtil.magnitude(offsetX, offsetY);
                    int remaining = GameUtil.distance(pointX - posX, pointY - posY);
                    if (stepLength == 0) {
                        stepLength = this.speed;
                    }
                    // Frames to reach the point: remaining 3000 with step 300 gives 11. The point
                    // is taken when the ball needs more frames (ahead) and the heading has held
                    // for over three points; the index before it is used.
                    if ((remaining + stepLength) / stepLength < ahead && sameCount > 3) {
                        foundIndex = step - 1;
                        found = 1;
                        break;
                    }
                }
                step++;
            }
            if (found != 0) {
                end = foundIndex;
            }
            int endX = Ball.pathX[end];
            int endY = Ball.pathY[end];
            if (state == 1) {}
            // Run is 0 only within 5120 of the end with actionState -1, and it matters only when
            // this unit's side has the ball; sprinting always runs.
            int run = GameUtil.distance(endX - posX, endY - posY) < 5120 && actionState == -1 ? 0 : 1;
            moveTo(endX, endY, (ballCarrier.team.side != team.side ? 0 : run) != 0 || sprinting);
            // pathStopIndex is static, so the last unit to call this sets it.
            pathStopIndex = end;
            computeTravelTime(this.speed, posX, posY, Ball.pathX[end], Ball.pathY[end]);
        }
    }
}
