package com.solsatra.android.GAND.GloftR13P.S800x480;

public class Unit extends Ball {
   public static Unit focusTarget;
   public static int randomRoll;
   public static Unit activeUnit;
   public static Unit activeUnit2;
   public static Unit leader;
   public static int idleFrames;
   public static int unitCount;
   public byte flags;
   public int slot;
   public int nextState = -1;
   protected static boolean inPrepare;
   public static int offsetX;
   public static int offsetY;
   protected int aimAngle;
   public int frontRank;
   public int distance;
   public int rangeD;
   public int armorBonus;
   public Level owner;
   public int unitType;
   public int attackAnim;
   public int bombCount;
   public int hitCount;
   public Level armyInfo;
   public int rangeBonus;
   public static int baseX;
   public int attackCount;
   public static boolean inSpecialMove;
   public int frameCurrent;
   public int actionCode;
   public int heading;
   public int damageTaken;
   public int agility;
   public int facing;
   public static int actionAttack;
   public static int actionChase;
   public int health;
   public static Unit bumpedUnit;
   private int lastTouchX;
   private int lastTouchIndex;
   private int lastTouchY;
   private int endHeight;
   public int distanceLevel;
   public boolean blockedByWall;

   private void actTurn() {
      int lastFrame = this.getPriority();
      int playerDistance = Engine.hypot(Ball.player.prevX - this.worldX, Ball.player.prevY - this.worldY);
      // On the frame just before the last one of actions 25/26, a type 4 unit stops the player in
      // place.
      if(this.unitType == 4 && (this.actionCode == 26 || this.actionCode == 25) && this.frameCounter == lastFrame - 1) {
         Ball.player.velY = 0;
         Ball.player.velX = 0;
      } else if(this.distance > playerDistance) {
         Ball.state = 7;
         Ball.player.velY = 0;
         Ball.player.velX = 0;
         if(this.unitType == 4 && !this.owner.longShot) {
            int direction = this.heading;
            if(this.actionCode != 19 && this.actionCode != 21 && this.actionCode != 25 && this.actionCode != 111) {
               if(this.actionCode != 20 && this.actionCode != 22 && this.actionCode != 26 && this.actionCode != 112) {
                  if(this.actionCode == 27 || this.actionCode == 28) {
                     // Headings are eight directions kept in 0..7 by "& 7", so subtracting 4 gives
                     // the opposite direction. For example, heading 6 gives 2.
                     direction = this.heading - 4 & 7;
                  }
               } else {
                  // Turns the direction two steps the other way, wrapping below zero. For example,
                  // heading 1 gives 7.
                  direction = this.heading - 2 & 7;
               }
            } else {
               direction = this.heading + 2 & 7;
            }

            // offsetX/offsetY are shared static scratch values, so they must be read before
            // another computeOffset or computeVelocity call replaces them.
            computeOffset(2048, direction);
            // During a replay the recorded positions are kept, so the player is not snapped next
            // to this unit.
            if(Level.replayState == 0) {
               Ball.player.worldX = this.worldX + offsetX;
               Ball.player.worldY = this.worldY + offsetY;
            }
         } else {
            // The player is pushed back to its previous position, and distance and facing are
            // refreshed from it.
            Ball.player.worldX = Ball.player.prevX;
            Ball.player.worldY = Ball.player.prevY;
            this.distance = playerDistance;
            this.facing = directionTo(Ball.player.prevX - this.worldX, Ball.player.prevY - this.worldY);
         }
      }

      if(this.actionCode != 13 && this.actionCode != 47) {
         if(this.distance < 1280 && GLLib.abs(directionDiff(this.heading, this.facing)) <= 1) {
            ;
         }
      } else {
         int targetHeight;
         if(this.actionCode == 13) {
            targetHeight = 20480;
         } else {
            targetHeight = 17920;
         }

         // Lower the ball from its start height towards the target height over the remaining frames
         if(this.frameCounter < lastFrame) {
            // Weight runs from lastFrame/(lastFrame+1) down towards zero as frameCounter and
            // frameTimerA grow. For example, with lastFrame 9, frameCounter 3 and frameTimerA 0,
            // worldZ = target + (endHeight - target) * 6 / 10.
            Ball.player.worldZ = targetHeight + (this.endHeight - targetHeight) * (lastFrame + 1 - this.frameCounter - this.frameTimerA - 1) / (lastFrame + 1);
            if(this.distance < 1280) {
               computeOffset(1280, this.heading);
               Ball.player.worldX = this.worldX + offsetX;
               Ball.player.worldY = this.worldY + offsetY;
            }
         } else {
            computeOffset(1280, this.heading);
            Ball.player.worldZ = targetHeight;
            Ball.player.worldX = this.worldX + offsetX;
            Ball.player.worldY = this.worldY + offsetY;
         }
      }

      SoundPlayer animPlayer = new SoundPlayer(this.animator.getSprite(), this.animStartA, this.animStartB);
      animPlayer.setAnimSpeed(this.animId, -1);
      animPlayer.setFrameIndex(this.frameCounter);
      animPlayer.getFrameDuration();
      // Runs once, when the animation reaches its last frame. The shared unitCount is reset before
      // any branch reads it, so the later unitCount tests see 0.
      if(this.frameCounter == lastFrame) {
         unitCount = 0;
         // Comments are only shown for the human side (controller 0) or for the leader; the same
         // rule is used throughout this class.
         if((this.owner.controller == 0 || this == leader) && this.armyInfo.longShot) {
            Engine.showComment(true, this.owner.teamId, 12);
         }

         // A replay longer than 4 frames ends here. The camera moves to the replay team's side
         // unless endReplay is called.
         if(Level.replayState != 0 && Level.replayFrames > 4) {
            Level.replayState = 0;
            Level.replayIndex = -1;
            Level.replayPaused = false;
            if(!Engine.replaySkipped && Engine.gameMode != 99) {
               Engine.endReplay(true);
            } else if(Level.replayTeam.flipped) {
               Engine.moveCamera(false, Engine.cameraLeftX, Engine.cameraLeftY, 18, -1);
            } else {
               Engine.moveCamera(false, Engine.cameraRightX, Engine.cameraRightY, 18, -1);
            }
         }

         if(Ball.isHidden && Level.replayShooter == this) {
            this.endTurn();
            Ball.isHidden = false;
            // Keeps the ball inside -86271..86271 on Y before it is put back into play.
            Ball.player.worldY = Engine.clamp(Ball.player.worldY, -86271, 86271);
            Ball.player.worldZ = 20480;
            if(this.unitType == 3) {
               Ball.launchBall(0, this.lastTouchX, this.lastTouchY, 0, -1, -1);
               Engine.addStat(this.owner.teamId, 10);
               ++this.attackCount;
            }
         } else if(this.actionCode == 13) {
            this.velY = 0;
            this.velX = 0;
            this.endTurn();
            if(this.unitType != 2 && this.unitType != 3) {
               if(this.unitType == 4) {
                  if(this.owner.controller == 0 || this == leader) {
                     Engine.showComment(true, this.owner.teamId, 5);
                  }

                  Ball.bonusCount = this.attackAnim;
                  Ball.launchBall(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  Engine.addStat(this.owner.teamId, 0);
                  ++this.bombCount;
                  if(this.isPerfectShot()) {
                     ++this.damageTaken;
                     Engine.addStat(this.owner.teamId, 1);
                  }

                  Engine.playSound(44);
               }
            } else {
               Ball.launchBall(0, this.lastTouchX, this.lastTouchY, 0, -1, -1);
               Engine.addStat(this.owner.teamId, 10);
               ++this.attackCount;
               Engine.playSound(45);
            }
         } else {
            this.endTurn();
            if(this.unitType == 2) {
               if((this.flags & 8) != 0) {
                  Ball.bonusCount = 40;
               }

               Ball.launchBall(0, this.lastTouchX, this.lastTouchY, 0, -1, -1);
               Engine.addStat(this.owner.teamId, 10);
               ++this.attackCount;
               if(focusTarget.owner.controller != 0 && focusTarget != leader || unitCount >= 3) {
                  ;
               }

               Engine.playSound(45);
            } else if(this.unitType == 3) {
               Engine.shotFromDeep = false;
               // A flipped team has X mirrored, so "deep" always means past -deepLineX on the
               // unit's own side. Limits are shifted by 8 to match fixed-point world positions.
               if((this.owner.flipped?-this.worldX:this.worldX) < -Engine.deepLineX << 8 && (this.worldY < Engine.laneMinY << 8 || this.worldY > Engine.laneMaxY << 8)) {
                  Engine.shotFromDeep = true;
               }

               if(this.slot == 0 || Engine.matchMode == 11 && this.teamId == Level.homeTeam.teamId) {
                  if(this.actionCode == 110) {
                     Ball.launchBall(10, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  } else {
                     // inSpecialMove is set only around this launch and is cleared straight after,
                     // so it is never left set outside launchBall.
                     inSpecialMove = true;
                     Ball.launchBall(1, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  }

                  inSpecialMove = false;
               } else if(this.nextState == 4) {
                  this.nextState = -1;
                  Ball.launchBall(1, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
               } else if(!this.owner.flipped && this.worldX < baseX << 8 || this.owner.flipped && this.worldX > -baseX << 8) {
                  if(unitCount == 12 && this.isPastBaseLine()) {
                     Ball.bonusCount = 2;
                     Ball.launchBall(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  } else {
                     Ball.bonusCount = this.armorBonus;
                     Ball.launchBall(10, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  }
               } else {
                  Ball.launchBall(1, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
               }

               Engine.addStat(this.owner.teamId, 10);
               ++this.attackCount;
               if(this.actionCode != 110 && this.actionCode != 124 && this.actionCode != 46) {
                  Engine.playSound(45);
               }
            } else if(this.unitType == 4) {
               if(Engine.matchMode == 6) {
                  Level.specialScored = true;
               }

               this.setStage(1);
               if((focusTarget.owner.controller == 0 || focusTarget == leader) && Engine.gameMode != 99) {
                  if(this.actionCode == 47) {
                     Engine.showComment(true, this.owner.teamId, 6);
                  } else if((this.flags & 4) != 0 && unitCount >= 6) {
                     Engine.showComment(true, this.owner.teamId, 2);
                  } else if((this.flags & 2) != 0 && this.lastTouchIndex > 0) {
                     Engine.showComment(true, this.owner.teamId, 3);
                  } else if(unitCount < 6) {
                     Engine.showComment(true, this.owner.teamId, 0);
                  } else if(this.owner.longShot) {
                     Engine.showComment(true, this.owner.teamId, 4);
                  } else {
                     Engine.showComment(true, this.owner.teamId, 1);
                  }
               }

               Ball.bonusCount = this.attackAnim;
               // For a human-controlled unit, flag 4 needs unitCount of at least 6. For an AI
               // unit, it takes a random coin flip instead.
               if((this.flags & 4) != 0 && (this.owner.controller == 0 && unitCount >= 6 || this.owner.controller == 1 && Engine.random(0, 1) == 0)) {
                  if((this.flags & 2) != 0 && this.lastTouchIndex > 0 && Engine.random(0, 2) == 0) {
                     Ball.launchBall(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, 150, 0);
                  } else {
                     Ball.launchBall(9, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  }
               } else if((this.flags & 2) != 0 && this.lastTouchIndex > 0 && Engine.random(0, 1) == 0) {
                  Ball.launchBall(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, 150, 0);
               } else {
                  Ball.launchBall(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
               }

               // Copies the ball's projected screen position to ballGb after the launch.
               Engine.project(Ball.player.worldX, Ball.player.worldY, Ball.player.worldZ);
               Ball.ballGb.posX = Engine.projectedX;
               Ball.ballGb.posY = Engine.projectedY;
               Ball.ballGb.setAnim(0, true);
               Engine.addStat(this.owner.teamId, 0);
               ++this.bombCount;
               if(this.isPerfectShot()) {
                  ++this.damageTaken;
                  Engine.addStat(this.owner.teamId, 1);
               }

               Engine.playSound(44);
            }
         }

         // A shot counts as long only for ball states 10 or 1 with lastDist at least 30720. Slot 0
         // must also start in a zone above -4.
         this.owner.longShot = (Ball.state == 10 || Ball.state == 1) && Ball.lastDist >= 30720 && (this.slot != 0 || this.owner.zoneOf(Ball.player.startX) > -4);
         this.armyInfo.longShot = this.owner.longShot;
         Level.lastShotTeam = this.owner.teamId;
         // lastDist is consumed here and reset, so the next shot starts from 0.
         Ball.lastDist = 0;
         if(Level.replayState != 0) {
            Engine.showComment(false, this.owner.teamId, -1);
         }
      }

   }

   // Attack range in fixed point (<< 8), depending on controller and difficulty
   private int getAttackRange() {
      int range;
      if(this.owner.controller == 0) {
         range = Engine.difficulty > 2?5:3;
      } else if(Engine.difficulty == 0) {
         range = 2;
      } else if(Engine.difficulty == 1) {
         range = 2;
      } else if(Engine.difficulty == 2) {
         range = 4;
      } else if(Engine.difficulty == 3) {
         range = 4;
      } else if(Engine.difficulty == 4) {
         range = 5;
      } else {
         range = 5;
      }

      return (!this.hasAdvantage()?2:range) << 8;
   }

   /**
    * kind is a direction from directionTo, 0..7, or -1. Any other value gives 0, which only a
    * distance of 0 can satisfy. For example, kind 2 gives 17 << 8 = 4352.
    */
   private int getRangeByKind(int kind) {
      int range = 0;
      if(kind >= 1 && kind <= 3) {
         range = 17;
      } else if(kind == 0 || kind == 4) {
         range = 15;
      } else if(kind == 5 || kind == 7) {
         range = 14;
      } else if(kind == 6) {
         range = 14;
      }

      return range << 8;
   }

   /**
    * target is dereferenced on most paths, so activeUnit or activeUnit2 must be set. The human
    * side above difficulty 2 and AI at difficulty 4 and up always have the advantage.
    */
   private boolean hasAdvantage() {
      boolean advantage = true;
      Unit target = null;
      if(activeUnit != null) {
         target = activeUnit;
      } else if(activeUnit2 != null) {
         target = activeUnit2;
      }

      if(this.owner.controller == 0) {
         advantage = Engine.difficulty > 2?true:target.distanceLevel > -2;
      } else if(Engine.difficulty == 0) {
         advantage = target.distanceLevel > 2;
      } else if(Engine.difficulty == 1) {
         advantage = target.distanceLevel > -2;
      } else if(Engine.difficulty != 2) {
         if(Engine.difficulty == 3) {
            advantage = target.distanceLevel > -8;
         } else if(Engine.difficulty == 4) {
            advantage = true;
         } else {
            advantage = true;
         }
      } else {
         advantage = target.distanceLevel > -8;
      }

      return advantage;
   }

   /**
    * Compared against idleFrames in canEngageEnemy. The AI scales across all six difficulties,
    * while the human side uses only two values.
    */
   private int getSightRange() {
      int range;
      if(this.owner.controller == 1) {
         range = Engine.byDifficulty(Engine.sightRange0, Engine.sightRange1, Engine.sightRange2, Engine.sightRange3, Engine.sightRange4, Engine.sightRange5);
      } else {
         range = Engine.byDifficulty(Engine.sightRange2, Engine.sightRange2, Engine.sightRange2, Engine.sightRange5, Engine.sightRange5, Engine.sightRange5);
      }

      return range;
   }

   /**
    * Tactic 1, or no known direction (-1), always gives actionAttack. Otherwise a unit closer than
    * 6400 also attacks, and a farther one chases.
    */
   private int selectCost(int direction) {
      int cost;
      if(this.owner.tactic != 1 && direction != -1) {
         int opposite = this.facing + 4 & 7;
         if(isDirectionClose(this.facing, direction)) {
            cost = actionAttack;
         } else {
            Unit target = null;
            if(activeUnit != null) {
               target = activeUnit;
            } else if(activeUnit2 != null) {
               target = activeUnit2;
            }

            if(this.distance < 6400) {
               cost = actionAttack;
            } else {
               cost = actionChase;
            }
         }
      } else {
         cost = actionAttack;
      }

      return cost;
   }

   private boolean canEngageEnemy() {
      // Engaging needs all of these: no replay, an enemy activeUnit, ball state not 3, and being
      // close enough. Close enough means attack range + 2048, or 7680 for slot 0, or activeUnit
      // within 2048. Slot 0 targets of types 5, 7, 8 and 14 are excluded.
      if(Level.replayState == 0 && activeUnit != null && Ball.state != 3 && (this.distance < this.getAttackRange() + 2048 || this.slot == 0 && this.distance < 7680 || Engine.hypot(this.worldX - activeUnit.worldX, this.worldY - activeUnit.worldY) < 2048) && activeUnit.owner.teamId != this.owner.teamId && (activeUnit.slot != 0 || activeUnit.unitType != 8 && activeUnit.unitType != 7 && activeUnit.unitType != 14 && activeUnit.unitType != 5)) {
         if(Engine.matchMode == 3) {
            ;
         }

         if(idleFrames > this.getSightRange() && !activeUnit.isOnSide(this.worldX, this.worldY)) {
            return this.owner.controller == 1 && activeUnit.unitType == 0 && Engine.random(0, 1) > 0?true:true;
         }

         // An enemy of command or unit type 4 that is not already in action 13 or 47 can be
         // engaged.
         if((activeUnit.commandType == 4 || activeUnit.unitType == 4) && activeUnit.actionCode != 13 && activeUnit.actionCode != 47) {
            return true;
         }
      }

      return false;
   }

   private void attackOrMove() {
      if(this.slot != 0 || activeUnit != null && activeUnit.owner.teamId != this.owner.teamId) {
         boolean inRange = false;
         if(this.slot == 0 && this.owner.isInOwnHalf(this.worldX, this.worldY)) {
            if(this.actionCode != 104 && this.actionCode != 103) {
               if(this.distance <= 4608) {
                  inRange = true;
               }
            } else {
               // Shift binds looser than "+" and "-", so this is ((animId - 10) << 1) + 1, an odd
               // direction. For example, animId 11 gives 3 and animId 12 gives 5.
               int animDirection = (this.animId - 11 + 1 << 1) + 1;
               if(this.mirrorX && (animDirection == 3 || animDirection == 7)) {
                  // Mirroring swaps direction 3 and 7 (3 ^ 4 = 7).
                  animDirection ^= 4;
               }

               if(this.facing == animDirection || this.facing == (animDirection + 4 & 7)) {
                  if(this.distance <= 4608) {
                     inRange = true;
                  }
               } else if(this.distance <= (7 - this.rangeBonus << 8) + 2304) {
                  inRange = true;
               }
            }
         } else {
            this.setDirection(this.facing);
            // The ball must be at height 16640 or lower to be in range.
            if(activeUnit != null && this.distance <= this.getSpacing() && Ball.player.worldZ <= 16640) {
               inRange = true;
            }

            // A slot 0 target is never in range on this path.
            if(activeUnit != null && activeUnit.slot == 0) {
               inRange = false;
            }

            int direction = -1;
            if(activeUnit != null) {
               direction = directionTo(this.worldX - activeUnit.worldX, this.worldY - activeUnit.worldY);
            } else if(activeUnit2 != null) {
               direction = directionTo(this.worldX - Ball.player.worldX, this.worldY - Ball.player.worldY);
            }

            if(inRange && Level.tutorialStep != 37 || activeUnit != null && activeUnit.unitType == 0 || Engine.matchMode == 6) {
               // dodgeChance is compared against Engine.random(0, 99). For example, direction 0
               // with health 95 in the own half gives (20 + 7) >> 1 = 13.
               int dodgeChance;
               if(direction == 2) {
                  dodgeChance = 5;
               } else if(direction != 1 && direction != 3) {
                  dodgeChance = 20;
               } else {
                  dodgeChance = 15;
               }

               if(this.frontRank > this.agility) {
                  dodgeChance += -10;
               }

               if(activeUnit.kind2 == 1 || (activeUnit.flags & 16) != 0) {
                  dodgeChance += 5;
               }

               if((this.flags & 32) != 0) {
                  dodgeChance += -10;
               }

               if(this.health > 90) {
                  dodgeChance += 7;
               } else if(this.health > 70) {
                  dodgeChance += 5;
               } else if(this.health > 60) {
                  dodgeChance += 3;
               }

               if(this.owner.isInOwnHalf(this.worldX, this.worldY)) {
                  // Halved in the unit's own half, rounding down.
                  dodgeChance >>= 1;
               }

               boolean dodged = Engine.random(0, 99) < dodgeChance;
               if(dodged && Engine.matchMode != 6) {
                  activeUnit.velY = 0;
                  activeUnit.velX = 0;
                  // Aggression shifts the reaction upwards, which makes state 17 more likely.
                  int reaction = Engine.random(0, 99);
                  if(Engine.aggression == 2) {
                     reaction += 10;
                  } else if(Engine.aggression == 1) {
                     reaction += 5;
                  }

                  if(direction == 2) {
                     activeUnit.setState(16);
                  } else if(direction != 1 && direction != 3) {
                     if(reaction < 50) {
                        activeUnit.setState(16);
                     } else {
                        activeUnit.setState(17);
                        if(Engine.random(0, 99) < 5) {
                           this.pickTarget();
                        }
                     }
                  } else if(reaction < 80) {
                     activeUnit.setState(16);
                  } else {
                     activeUnit.setState(17);
                     if(Engine.random(0, 99) < 5) {
                        this.pickTarget();
                     }
                  }

                  // Below 10 means move 1, and 10..14 in the own half means move 2. Everything
                  // else means move 0.
                  int moveRoll = Engine.random(0, 99);
                  if(moveRoll < 10) {
                     this.move(1);
                  } else if(moveRoll >= 15 || !this.owner.isInOwnHalf(this.worldX, this.worldY)) {
                     this.move(0);
                  } else {
                     this.move(2);
                  }

                  inRange = false;
               } else {
                  int pushBack = 0;
                  int reaction = Engine.random(0, 99);
                  if(Engine.aggression == 2) {
                     reaction += 10;
                  } else if(Engine.aggression == 1) {
                     reaction += 5;
                  }

                  if(direction == 2) {
                     pushBack = 12;
                     activeUnit.setState(16);
                  } else if(direction != 1 && direction != 3) {
                     if(reaction < 50) {
                        pushBack = 12;
                        activeUnit.setState(16);
                     } else {
                        pushBack = 40;
                        activeUnit.setState(17);
                     }
                  } else if(Engine.random(0, 99) < 50) {
                     pushBack = 12;
                     activeUnit.setState(16);
                  }

                  // For example, pushBack 12 and rangeD 6 give 12 + (3 * 4 + 4) = 28.
                  int actionTime = pushBack + ((this.rangeD >> 1) * 4 + 4);
                  // Parsed as (rangeD << 1) > actionTime. An AI target whose doubled rangeD
                  // exceeds the time uses rangeD itself.
                  if(activeUnit.owner.controller == 1 && activeUnit.rangeD << 1 > actionTime) {
                     actionTime = activeUnit.rangeD;
                  }

                  if(Engine.difficulty == 5) {
                     actionTime += 6;
                  }

                  // The target's action starts and its turn ends before this unit's turn starts
                  // and ends; launchBall then uses the aim offset.
                  activeUnit.startAction(actionTime);
                  activeUnit.endTurn();
                  this.startTurn();
                  this.endTurn();
                  computeOffset(5120, this.aimAngle);
                  Ball.launchBall(5, Ball.player.worldX + offsetX, Ball.player.worldY + offsetY, 0, -1, -1);
                  GLLib.vibrate(11);
                  bumpedUnit = this;
                  // nextState is not changed during a replay.
                  if(Level.replayState == 0) {
                     this.nextState = 1;
                  }

                  Engine.playSound(45);
                  inRange = false;
               }
            }
         }

         if(inRange && this.unitType == 7) {
            this.startTurn();
            if(GLLib.abs(directionDiff(this.heading, focusTarget.heading)) <= 1) {
               if(Engine.random(0, 9) < 2) {
                  this.move(0);
               }
            }
         }
      } else {
         if(inPrepare && this.distance <= 1280) {
            this.startTurn();
            inPrepare = false;
         }

         this.setSubPhase(0);
         if(this.blockedByWall) {
            ;
         }
      }

   }

   /**
    * Base 13, adjusted by at most one per rule, so 11..15. This is returned in fixed point, e.g.
    * 13 gives 3328.
    */
   private int getSpacing() {
      int spacing = 13;
      if(this.frontRank > activeUnit.agility) {
         ++spacing;
      } else if(activeUnit.agility > this.frontRank) {
         --spacing;
      }

      if(activeUnit.kind2 == 1 || (activeUnit.flags & 16) != 0) {
         --spacing;
      }

      if((this.flags & 32) != 0) {
         ++spacing;
      }

      return spacing << 8;
   }

   /**
    * Kinds 2 through 9 inclusive count as ranged.
    */
   public static boolean isRangedKind(int kind) {
      boolean ranged = false;
      if(kind >= 2 && kind <= 9) {
         ranged = true;
      }

      return ranged;
   }

   private void showRally() {
      if(Level.replayState == 0 && activeUnit == null && focusTarget.slot == this.slot) {
         if(this.owner.controller == 0 || this == leader) {
            if(this.unitType == 5) {
               Engine.showComment(true, this.owner.teamId, 13);
            } else {
               Engine.showComment(true, this.owner.teamId, 14);
            }
         }

         // A rally raises the owner's morale by 10 and lowers armyInfo's by 5.
         this.owner.raiseMorale(10);
         this.armyInfo.lowerMorale(5);
      }

   }

   private void startApproach() {
      if(this.blockedByWall && !Engine.isHintShown(11)) {
         Engine.setHintShown(11, true);
      }

      // With no enemy to approach, or with actions 15 or 90, the unit only resets its sub-phase.
      if((this.owner.controller != 0 || activeUnit2 == null || activeUnit2.owner.teamId == this.owner.teamId) && (activeUnit == null || activeUnit.owner.teamId == this.owner.teamId || this.actionCode == 15 || this.actionCode == 90)) {
         this.setSubPhase(0);
         if(this.blockedByWall) {
            ;
         }
      } else {
         // At difficulty 0 the unit does not chase a human-controlled target that has crossed past
         // X = 0 towards this side.
         if(Engine.difficulty == 0 && activeUnit != null && activeUnit.owner.controller == 0 && (activeUnit.owner.flipped && activeUnit.worldX < 0 || !activeUnit.owner.flipped && activeUnit.worldX > 0)) {
            this.setSubPhase(0);
         } else {
            int speed = 768;
            if(Engine.aggression != 0) {
               // For example, 768 * 3 / 2 = 1152.
               speed = 768 * 3 / 2;
            }

            this.setDirection(this.facing);
            computeVelocity(speed, this.heading);
            this.velX = offsetX;
            this.velY = offsetY;
            if(this.unitType == 0) {
               // Type 0 moves at half speed. The drag below is derived from the halved value.
               this.velX >>= 1;
               this.velY >>= 1;
            }

            // Drag is one twelfth of the velocity with the opposite sign, truncated. For example,
            // velX 1152 gives dragX -96.
            this.dragX = -this.velX / 12;
            this.dragY = -this.velY / 12;
            // performAttack reads randomRoll, so it must be set before the call.
            randomRoll = Engine.random(0, 10);
            Engine.addStat(this.owner.teamId, 11);
            ++this.hitCount;
            this.setStage(1);
            this.performAttack();
         }
      }

   }

   private void performAttack() {
      this.decayVelocity();
      Unit target = null;
      if(activeUnit != null) {
         target = activeUnit;
      } else if(activeUnit2 != null) {
         target = activeUnit2;
      }

      if(target != null && target.owner.teamId != this.owner.teamId) {
         int direction = -1;
         if(activeUnit != null) {
            direction = directionTo(this.worldX - activeUnit.worldX, this.worldY - activeUnit.worldY);
         } else if(activeUnit2 != null) {
            direction = directionTo(this.worldX - Ball.player.worldX, this.worldY - Ball.player.worldY);
         }

         boolean inReach = true;
         int roll = randomRoll;
         boolean counterHit = false;
         boolean nearFreeTarget = false;
         // A counter needs roll below 4 with flag 16, or below 2 with agility over 80. The target
         // also needs type other than 15, a non-zero slot, and distance within 4352.
         if(activeUnit != null && ((activeUnit.flags & 16) != 0 && roll < 4 || activeUnit.agility > 80 && roll < 2) && activeUnit.unitType != 15 && this.distance <= 4352 && activeUnit.slot != 0) {
            counterHit = true;
         }

         if(this.distance <= this.getRangeByKind(direction)) {
            ;
         }

         if(activeUnit != null && activeUnit.slot == 0 && this.distance <= 4352) {
            nearFreeTarget = true;
         }

         if(inReach && counterHit && activeUnit != null) {
            Ball.isHidden = false;
            activeUnit.setSubPhase(activeUnit.unitType);
            activeUnit.setPhase(15);
            // The target's frameCurrent is used as the push length along its own heading.
            computeOffset(activeUnit.frameCurrent, activeUnit.heading);
            activeUnit.setTargetDirection(activeUnit.heading);
            activeUnit.velX = offsetX;
            activeUnit.velY = offsetY;
            activeUnit.setState(119);
            if(activeUnit.owner.controller == 0 || activeUnit == leader) {
               Engine.showComment(true, activeUnit.owner.teamId, 11);
            }
         }

         if(Engine.matchMode == 6 && Level.tutorialStep == 38 && this.distance <= 8704) {
            ;
         }

         if(inReach || nearFreeTarget) {
            this.setState(90);
            this.setPhase(6);
            if(!counterHit) {
               if(activeUnit == null) {
                  // With no activeUnit the aim offset is doubled, 10240 instead of 5120.
                  computeOffset(10240, this.heading);
               } else {
                  computeOffset(5120, this.heading);
               }

               bumpedUnit = this;
               if(activeUnit != null) {
                  if(this.distance <= this.getRangeByKind(direction)) {
                     // The aim leads the unit's own motion by six frames of velocity.
                     Ball.launchBall(5, Ball.player.worldX + offsetX + this.velX * 6, Ball.player.worldY + offsetY + this.velY * 6, 0, -1, -1);
                     boolean strongHit = Engine.random(0, 9) < 4;
                     int actionTime = 12;
                     if(strongHit) {
                        actionTime = 40;
                        activeUnit.setState(17);
                     } else {
                        activeUnit.setState(16);
                     }

                     actionTime += (this.rangeD >> 1) * 4 + 4;
                     activeUnit.velX >>= 1;
                     activeUnit.velY >>= 1;
                     int chance;
                     if(this.owner.isInOwnHalf(this.worldX, this.worldY)) {
                        chance = Engine.random(0, 99);
                     } else {
                        // Outside the own half the roll runs to 109, so the chance thresholds
                        // below are met less often.
                        chance = Engine.random(0, 109);
                     }

                     int moveRoll = Engine.random(0, 99);
                     if(activeUnit.slot == 0 && nearFreeTarget) {
                        this.move(2);
                     }

                     // Smaller heading differences use higher thresholds: 15, 35, 65 and 80 for
                     // differences of 3 or more, 2, 1 and 0.
                     int turn = directionDiff(this.heading, activeUnit.heading);
                     if(GLLib.abs(turn) >= 3) {
                        if(strongHit && Engine.random(0, 99) < 10) {
                           this.pickTarget();
                        }

                        if(chance < 15) {
                           if(moveRoll < 5) {
                              this.move(1);
                           } else {
                              this.move(0);
                           }
                        }
                     } else if(GLLib.abs(turn) == 2) {
                        if(chance < 35) {
                           if(strongHit && Engine.random(0, 99) < 10) {
                              this.pickTarget();
                           }

                           if(moveRoll < 10) {
                              this.move(1);
                           } else {
                              this.move(0);
                           }
                        }
                     } else if(GLLib.abs(turn) == 1) {
                        if(chance < 65) {
                           if(strongHit && Engine.random(0, 99) < 10) {
                              this.pickTarget();
                           }

                           if(moveRoll < 10) {
                              this.move(2);
                           } else if(moveRoll < 70) {
                              this.move(1);
                           } else {
                              this.move(0);
                           }
                        }
                     } else if(turn == 0 && chance < 80) {
                        if(strongHit && Engine.random(0, 99) < 10) {
                           this.pickTarget();
                        }

                        if(moveRoll < 15) {
                           this.move(2);
                        } else if(moveRoll < 75) {
                           this.move(1);
                        } else {
                           this.move(0);
                        }
                     }

                     if(activeUnit.owner.controller == 1 && activeUnit.rangeD << 1 > actionTime) {
                        actionTime = activeUnit.rangeD;
                     }

                     activeUnit.startAction(actionTime);
                     activeUnit.endTurn();
                     this.startTurn();
                     this.endTurn();
                  }

                  Engine.playSound(46);
               }
            }
         } else if(this.animDone) {
            this.setSubPhase(0);
            if(this.blockedByWall) {
               ;
            }
         }
      } else {
         this.setSubPhase(0);
         if(this.blockedByWall) {
            ;
         }
      }

   }

   // Stores the tracked unit and its key (team id << 8 plus slot), or clears it
   private void pickTarget() {
      // "&&" binds tighter than "||". Types 0 and 1 off slot 0 are always tracked; slot 0 is
      // tracked only on a roll below 3.
      if((activeUnit.unitType == 0 || activeUnit.unitType == 1) && activeUnit.slot != 0 || activeUnit.slot == 0 && Engine.random(0, 10) < 3) {
         Level.trackedUnit = activeUnit;
         Engine.trackedUnitKey = Level.trackedUnit.slot;
         Engine.trackedUnitKey = 0;
         // For example, team 1, slot 3 gives a key of (1 << 8) + 3 = 259.
         Engine.trackedUnitKey = Level.trackedUnit.owner.teamId << 8;
         Engine.trackedUnitKey += Level.trackedUnit.slot;
      } else {
         Level.trackedUnit = null;
      }

   }
}
