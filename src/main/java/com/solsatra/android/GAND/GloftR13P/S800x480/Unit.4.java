package com.solsatra.android.GAND.GloftR13P.S800x480;

/**
 * Unit moves one player: it picks a speed and a target, steers, and ramps its velocity. Its static
 * fields are shared by every unit, so one unit's move leaves its result in offsetX and offsetY for
 * the next line to read.
 */
public class Unit
  extends Ball
{
  public static int pathIndex2;
  public static Unit attacker;
  public static Unit defender;
  public static long actionTime;
  public static Unit primaryTarget;
  public static Unit secondaryTarget;
  public static boolean canAttack;
  public static Unit activeUnit;
  public static Unit focusTarget;
  public static Unit activeUnit2;
  public static Unit selectedUnit;
  public static Unit leader;
  public static int attackMode;
  public static int unitCount;
  public static int offsetX;
  public static int offsetY;
  public static int maxSpeed = 780;
  public static int offsetBase = 88;
  public static int[][] targetPositions;
  public static int[][] predictedPositions;
  public static int baseSpeed;
  private static boolean skipMove;
  public static boolean blocked;
  private static int limitA;
  private static int centerX;
  private static int limitC;
  private static int centerY;
  public static int halfTile;
  private static int baseline;
  private static int[] lastDirs;
  public static int edgeX;
  public Level owner;
  public Level opponent;
  public int slot;
  public int typeIndex;
  public int distance;
  public boolean repositionFlag;
  public int runSpeed;
  public int carrySpeed;
  public int chaseSpeed;
  public int tiredRunSpeed;
  public int tiredCarrySpeed;
  public int frameD;
  public int dodgeBonus;
  public int health;
  public int level;
  public boolean arrived;
  public boolean armed;
  private int attackReach;
  private int stepsPerPhase;
  private int lastFX;
  private int lastFY;
  private int idleCounter;
  public int attackRange;
  public int actionState;
  public int heading;
  public int currentDir;
  protected int aimAngle;
  protected int targetX;
  protected int targetY;
  public int state2;
  public int commandType;
  public boolean atHome;
  public boolean longStep;
  public boolean dampTurn;
  public boolean engagedA;
  public boolean engagedB;
  public boolean inCombat;
  public boolean blockedByWall;
  public boolean useSlotDirection;
  public boolean forceFront;
  public int cooldown2;
  public boolean canMove;
  public boolean turned;
  public int actionCode;
  public byte flags = 0;
  public int nextState = -1;
  public boolean hasFrameData = false;
  private int stepCounter = 0;
  private int stepIndex = 0;
  public int totalSteps = 4;
  public int slot2 = -1;
  public int commandMode = 0;
  
  public static void initLimits()
  {
    limitA = 124928;
    // Values are in 8-bit fixed point like world coordinates, so this must run after the Game
    // pitch size is set.
    centerX = (Game.pitchWidth / 2 << 8);
    limitC = ((Game.pitchTop << 8) + 5120);
    centerY = (Game.pitchBottom << 8);
    halfTile = 32768;
    baseline = Game.pitchWidth / 2;
    edgeX = 130048;
  }
  
  private void findNearbyTargets()
  {
    int dir = directionTo(this.targetX - this.worldX, this.targetY - this.worldY);
    int dist = Game.distance(this.targetX - this.worldX, this.targetY - this.worldY);
    for (int k = 1; k < 11; k++)
    {
      // Reads players[1] to players[10], so players must hold at least 11 entries.
      Unit localUnit = this.owner.opponent.players[k];
      // (typeIndex+4)&7 is the direction opposite typeIndex. An opponent is kept when that matches
      // our direction, it is nearer than the target, and it is within 2048 of our path.
      if ((dir == (localUnit.typeIndex + 4 & 0x7)) && (localUnit.distance < dist) && (Game.distanceToSegment(localUnit.worldX, localUnit.worldY, this.worldX, this.worldY, this.targetX, this.targetY) < 2048))
      {
        // pathIndex2 is static and not reset here, so repeated calls append. The two checks stop
        // writes past targetPositions.
        if (pathIndex2 >= targetPositions.length) {
          break;
        }
        targetPositions[pathIndex2][0] = localUnit.worldX;
        targetPositions[pathIndex2][1] = localUnit.worldY;
        pathIndex2 += 1;
      }
      if (pathIndex2 >= targetPositions.length) {
        break;
      }
    }
    for (int k = 0; k < pathIndex2; k++)
    {
      // Predicted point for each kept opponent lies dist along the direction toward it, read back
      // from offsetX/offsetY.
      setMoveVector(dist, targetPositions[k][0] - this.worldX, targetPositions[k][1] - this.worldY);
      predictedPositions[k][0] = (this.worldX + offsetX);
      predictedPositions[k][1] = (this.worldY + offsetY);
    }
  }
  
  private int scaledSpeed(int paramInt)
  {
    int j = this.level / 10;
    int i;
    if (j > 5) {
      i = 15 - j;
    } else {
      i = 10;
    }
    if ((this.flags & 0x40) != 0) {
      j = i - 1;
    } else {
      j = i;
    }
    // Factor is 10 up to level 59, then 15 - level/10. Flag 0x40 takes one off. For example, level
    // 70 with the flag gives 7, so 25000 maps to 7. Level 150 or more gives zero or less.
    return paramInt * j / 25000;
  }
  
  private void decayVelocity()
  {
    if (this.velX != 0) {
      // Drag is added only while it does not flip the sign. For example, velX=3 with dragX=-5
      // becomes 0, not -2.
      if (((this.velX <= 0) || (this.velX + this.dragX >= 0)) && ((this.velX >= 0) || (this.velX + this.dragX <= 0))) {
        this.velX += this.dragX;
      } else {
        this.velX = 0;
      }
    }
    if (this.velY != 0) {
      if (((this.velY <= 0) || (this.velY + this.dragY >= 0)) && ((this.velY >= 0) || (this.velY + this.dragY <= 0))) {
        this.velY += this.dragY;
      } else {
        this.velY = 0;
      }
    }
  }
  
  private void updateAi()
  {
    if (selectedUnit == this) {
      if (Game.altControl)
      {
        if (!Game.isFlagSet(1)) {
          Game.setFlag(1, true);
        }
        setHolding(true);
      }
      else
      {
        if (!Game.isFlagSet(0)) {
          Game.setFlag(0, true);
        }
        setHolding(false);
        this.currentDir = (this.heading * 2);
      }
    }
    // State -1 only idles and never moves.
    if (this.state2 == -1)
    {
      idle();
      if (this.blockedByWall) {}
      return;
    }
    if ((this.forceFront) && (this.state2 == 0)) {
      this.idleCounter += 1;
    }
    if ((this.state2 == 0) || (this.state2 == 1) || (this.state2 == 2) || (this.state2 == 8))
    {
      if (this.attackRange != 1) {
        this.attackReach = 1024;
      }
      if (Game.distance(this.targetX - this.worldX, this.targetY - this.worldY) <= this.attackReach)
      {
        this.arrived = true;
        this.worldX = this.targetX;
        this.worldY = this.targetY;
      }
      else
      {
        // Also counts as arrived when the bR sum after one more velocity step is larger than the
        // sum now.
        this.arrived = (GLLib.bR(this.targetX - (this.worldX + this.velX)) + GLLib.bR(this.targetY - (this.worldY + this.velY)) > GLLib.bR(this.targetX - this.worldX) + GLLib.bR(this.targetY - this.worldY));
      }
      if (this.arrived)
      {
        this.idleCounter = 0;
        if (this == activeUnit2)
        {
          this.state2 = 0;
          setMoveBonus(0);
          setHolding(false);
        }
        else
        {
          if (Game.gameMode == 6)
          {
            idle();
          }
          else if ((this.cooldown2 == 7) && (canAttack) && ((this.engagedA) || (this.engagedB)))
          {
            Unit target = getTarget();
            if (!isOnSide(Ball.player.worldX, Ball.player.worldY))
            {
              // Pass first, then move to the pass target set by passBetween.
              this.owner.passBetween(this.slot, target.slot);
              moveTo(Level.passTargetX, Level.passTargetY, false);
            }
          }
          else if ((canAttack) && (!this.inCombat) && (!isOnSide(Ball.player.worldX, Ball.player.worldY)) && ((this.engagedA) || (this.engagedB)))
          {
            moveTo(Ball.player.worldX, Ball.player.worldY, false);
          }
          else if ((this.cooldown2 != 8) && ((this.cooldown2 != 7) || (activeUnit == null)))
          {
            if ((this.canMove) && (activeUnit == null) && (Level.matchState == 0))
            {
              if (((Ball.state != 0) && (Ball.state != 5)) || (blocked))
              {
                int ballX = Ball.player.startX;
                int ballY = Ball.player.startY2;
                if (Ball.reachedTarget)
                {
                  ballX = Ball.player.worldX;
                  ballY = Ball.player.worldY;
                }
                int dist = Game.distance(ballX - this.worldX, ballY - this.worldY);
                if ((dist > this.attackReach) && (this.owner.supportMode != 0))
                {
                  // Runs only when more than 12800 away.
                  moveTo(ballX, ballY, dist > 12800);
                }
                else if (focusTarget != this)
                {
                  if (this.blockedByWall) {}
                  idle();
                }
              }
              else if ((this.owner.controlType != 0) && (this != leader))
              {
                if (focusTarget != this) {
                  idle();
                }
              }
              else
              {
                onRelease(false);
                if (this.blockedByWall) {}
              }
            }
            else if (this.cooldown2 == 5)
            {
              if (this.blockedByWall) {}
              onRelease(false);
            }
            else
            {
              idle();
              if (this.blockedByWall) {}
            }
          }
          else if (this.cooldown2 == 8)
          {
            if (this.blockedByWall) {}
            onRelease(false);
          }
          else
          {
            if (this.blockedByWall) {}
            idle();
          }
          // Returns early only when attackRange and actionState are both 0. Otherwise the state
          // switch below still runs this frame.
          if ((this.attackRange == 0) && (this.actionState == 0)) {
            return;
          }
        }
      }
    }
    int speed;
    switch (this.state2)
    {
    case 0: 
      if (this.armed)
      {
        if (this.inCombat) {
          speed = this.carrySpeed;
        } else {
          speed = this.runSpeed;
        }
        if (speed == this.carrySpeed) {
          setMoveBonus((this.dodgeBonus == 3) && (this.frameD > 5) && (Game.gameMode != 6) ? 1 : 0);
        }
        setMoveVector(speed, this.targetX - this.worldX, this.targetY - this.worldY);
        this.armed = false;
      }
      else
      {
        speed = -1;
      }
      if ((this.forceFront) && (this.idleCounter > 3))
      {
        this.idleCounter = 0;
        this.state2 = 8;
        setMoveBonus(1);
        this.armed = true;
      }
      setState(1);
      break;
    case 1: 
    case 2: 
      if (this.inCombat)
      {
        if (this.blockedByWall) {}
        idle();
        setTargetDirection(this.heading);
        return;
      }
      if (this.armed)
      {
        if (this.slot == 0) {
          speed = this.runSpeed;
        } else {
          speed = this.chaseSpeed;
        }
        setMoveVector(speed, this.targetX - this.worldX, this.targetY - this.worldY);
        this.armed = false;
      }
      else
      {
        speed = -1;
      }
      if ((this.cooldown2 == 14) && (this.slot == 0)) {
        adjustHold(-1);
      }
      if (this.state2 == 2)
      {
        setState(24);
        break;
      }
      setState(23);
      break;
    case 3: 
      int aimDir;
      if (activeUnit != null)
      {
        this.owner.setMarking(activeUnit.slot, 1);
        aimDir = directionTo(Level.aimX - this.worldX, Level.aimY - this.worldY);
      }
      else
      {
        aimDir = 0;
      }
      if (this.inCombat) {
        speed = this.carrySpeed;
      } else {
        speed = this.runSpeed;
      }
      if ((activeUnit == null) && (this.heading == this.typeIndex))
      {
        setMoveVector(speed, Ball.player.worldX - this.worldX, Ball.player.worldY - this.worldY);
      }
      else if (((this.blockedByWall) && (Level.specialPlay)) || (activeUnit == null) || (activeUnit.owner.teamId == this.owner.teamId) || (GLLib.bR(angleDiff(this.heading, aimDir)) > 1))
      {
        // Slope of the input vector, scaled by 256
        int slope;
        if (Game.inputDx == 0)
        {
          if (Game.inputDy != 0) {
            slope = 1500;
          } else {
            slope = -1;
          }
        }
        else
        {
          // |dy| * 256 / |dx|. For example, dx=100 and dy=50 gives 128. A pure vertical input uses
          // 1500 and no input uses -1, so neither divides by zero.
          slope = (GLLib.bR(Game.inputDy) << 8) / GLLib.bR(Game.inputDx);
        }
        // Stick input is used only if it lies in the sector around the heading; otherwise the unit
        // keeps moving along its heading. Heading 0 needs dy<0, 2 needs dx>0, 4 needs dy>0 and 6
        // needs dx<0, so headings run clockwise from negative y. In slope terms, 383 is about 1.5,
        // 171 about 0.67, 51 about 0.2 and 1287 about 5.
        if (((this.heading == 0) && (slope > 383) && (Game.inputDy < 0))
            || ((this.heading == 1) && (slope > 51) && (slope < 1287) && (Game.inputDy < 0) && (Game.inputDx > 0))
            || ((this.heading == 2) && (slope < 171) && (Game.inputDx > 0))
            || ((this.heading == 3) && (slope > 51) && (slope < 1287) && (Game.inputDy > 0) && (Game.inputDx > 0))
            || ((this.heading == 4) && (slope > 383) && (Game.inputDy > 0))
            || ((this.heading == 5) && (slope > 51) && (slope < 1287) && (Game.inputDy > 0) && (Game.inputDx < 0))
            || ((this.heading == 6) && (slope < 171) && (Game.inputDx < 0))
            || ((this.heading == 7) && (slope > 51) && (slope < 1287) && (Game.inputDy < 0) && (Game.inputDx < 0)))
        {
          offsetX = 0;
          offsetY = 0;
          setMoveVector(speed, Game.inputDx, Game.inputDy);
        }
        else
        {
          moveInDirection(speed, this.heading);
        }
      }
      else if (((!this.blockedByWall) && (!this.useSlotDirection)) || (this.slot2 == -1) || (lastDirs[this.slot2] == -1))
      {
        setDirection(directionTo(Level.aimX - this.worldX, Level.aimY - this.worldY));
        setMoveVector(speed, Level.aimX - this.worldX, Level.aimY - this.worldY);
      }
      else
      {
        moveInDirection(speed, this.heading);
      }
      if ((this == activeUnit2) && (this == focusTarget) && (!this.inCombat))
      {
        setState(this.actionCode);
        break;
      }
      if ((attackMode == 4) && (unitCount > 3)) {
        speed >>= 1;
      }
      setState(1);
      break;
    case 4: 
    case 5: 
      if (this.inCombat)
      {
        if (this.blockedByWall) {}
        idle();
        setTargetDirection(this.heading);
        return;
      }
      speed = this.chaseSpeed;
      moveInDirection(speed, this.targetX);
      if (this.state2 == 5)
      {
        setState(24);
        break;
      }
      setState(23);
      break;
    case 7: 
      // Health over 90 uses the fresh speeds, otherwise the tired ones.
      if ((activeUnit2 != this) && (!this.inCombat))
      {
        if (this.health > 90) {
          speed = this.runSpeed;
        } else {
          speed = this.tiredRunSpeed;
        }
      }
      else if (this.health > 90) {
        speed = this.carrySpeed;
      } else {
        speed = this.tiredCarrySpeed;
      }
      if ((activeUnit2 != this) && (this.heading != this.typeIndex))
      {
        if ((this.forceFront) && (this.commandMode == 1)) {
          moveWithHeading(speed, this.currentDir);
        } else {
          moveInDirection(speed, this.heading);
        }
      }
      else
      {
        if (this.typeIndex != this.heading)
        {
          // In match state 9, a full reversal (difference 4) ends the turn instead of turning.
          if ((Level.matchState == 9) && (GLLib.bR(this.typeIndex - this.heading) == 4))
          {
            if (this.blockedByWall) {}
            endTurn();
            idle();
            return;
          }
          setTargetDirection(this.typeIndex);
          turnTowardTarget();
          setMoveBonus(0);
          setHolding(false);
          return;
        }
        if (this.inCombat)
        {
          // skipMove lets one frame use the held direction, then it is cleared.
          if ((this.currentDir >> 1 != this.heading) && (!skipMove))
          {
            moveInDirection(speed, this.heading);
          }
          else
          {
            moveWithHeading(speed, this.currentDir);
            skipMove = false;
          }
        }
        else
        {
          setMoveVector(speed, Ball.player.worldX - this.worldX, Ball.player.worldY - this.worldY);
        }
      }
      setState(32);
      break;
    case 8: 
      if (this.armed)
      {
        if ((activeUnit2 != this) && (!this.inCombat))
        {
          if (this.health > 90) {
            speed = this.runSpeed;
          } else {
            speed = this.tiredRunSpeed;
          }
        }
        else if (this.health > 90) {
          speed = this.carrySpeed;
        } else {
          speed = this.tiredCarrySpeed;
        }
        // The selected unit heads for the touch point only if it already faces it.
        int pointDir = directionTo(Game.targetPointX - this.worldX, Game.targetPointY - this.worldY);
        if ((this == selectedUnit) && (this.heading == pointDir)) {
          setMoveVector(speed, Game.targetPointX - this.worldX, Game.targetPointY - this.worldY);
        } else {
          setMoveVector(speed, this.targetX - this.worldX, this.targetY - this.worldY);
        }
        this.armed = false;
      }
      else
      {
        speed = -1;
      }
      if ((this.cooldown2 == 14) && (this.slot == 0)) {
        adjustHold(-1);
      }
      setState(32);
      break;
    default: 
      speed = -1;
      break;
    }
    // Starting from rest restarts the ramp at step 1.
    if ((this.velX == 0) && (this.velY == 0))
    {
      this.hasFrameData = true;
      this.stepIndex = 1;
      this.stepCounter = 0;
      if (this.actionCode == 32) {
        this.stepsPerPhase = 1;
      } else if (this.actionCode == 1) {
        this.stepsPerPhase = 1;
      }
    }
    // The ramp divides by totalSteps only while stepIndex < totalSteps, and stepIndex is at least
    // 1 there. So a zero or negative totalSteps just ends the ramp and never divides by zero.
    this.totalSteps = baseSpeed;
    if (this.inCombat) {
      this.totalSteps = (baseSpeed - 2);
    }
    this.totalSteps -= Game.convertSteps(delayFor(8));
    // On stage 7 the leader is held inside ±135168 x and ±86272 y. Only the outward component is
    // zeroed, so it can still slide along the edge.
    if ((Game.stageId == 7) && (this == leader) && (Level.matchState == 0))
    {
      if ((this.worldY >= 86272) && (offsetY > 0))
      {
        this.worldY = 86272;
        offsetY = 0;
      }
      else if ((this.worldY <= -86272) && (offsetY < 0))
      {
        this.worldY = -86272;
        offsetY = 0;
      }
      if ((this.worldX >= 135168) && (offsetX > 0))
      {
        this.worldX = 135168;
        offsetX = 0;
      }
      else if ((this.worldX <= -135168) && (offsetX < 0))
      {
        this.worldX = -135168;
        offsetX = 0;
      }
    }
    // A speed of -1 means no new move vector this frame, so velocity and reach stay as they were.
    if (speed != -1)
    {
      this.attackReach = ((speed >> 1) + 256);
      this.velX = offsetX;
      this.velY = offsetY;
      int length = Game.vectorLength(this.velX, this.velY);
      // A zero-length vector leaves the velocity at zero and skips the division.
      if (length != 0)
      {
        // States 7 and 8 use the sprint percentage and all others the walk percentage. For
        // example, 780 at 50% gives 390.
        int scaled = ((this.state2 != 7) && (this.state2 != 8) ? speed * Game.walkSpeedPercent / 100 : speed * Game.sprintSpeedPercent / 100) * 256 >> 8;
        this.velX = (this.velX * scaled / length);
        this.velY = (this.velY * scaled / length);
        // The vertical component is cut to 90% after normalising.
        this.velY = (this.velY * 90 / 100);
        this.attackReach = (scaled * this.attackReach / length);
      }
      this.lastFX = this.velX;
      this.lastFY = this.velY;
    }
    if (this.animDone) {}
    // Ramp the velocity up to its full value over totalSteps steps
    if (this.hasFrameData)
    {
      this.stepCounter += 1;
      // stepIndex advances once every stepsPerPhase calls. With totalSteps 4, velocity goes 1/4,
      // 2/4, 3/4 and then stays full.
      if (this.stepsPerPhase == this.stepCounter)
      {
        this.stepCounter = 0;
        this.stepIndex += 1;
      }
      if (this.stepIndex >= this.totalSteps)
      {
        this.hasFrameData = false;
      }
      else
      {
        this.velX = (this.lastFX * this.stepIndex / this.totalSteps);
        this.velY = (this.lastFY * this.stepIndex / this.totalSteps);
      }
    }
    else if ((this.velX >= this.lastFX) && (this.velY >= this.lastFY))
    {
      this.hasFrameData = false;
    }
    // Outside match state 0, facing follows the velocity unless it already matches the velocity or
    // the target direction.
    if ((Level.matchState != 0) && (this.heading != directionTo(this.velX, this.velY)) && (this.heading != directionTo(this.targetX - this.worldX, this.targetY - this.worldY)) && ((this.velX != 0) || (this.velY != 0))
        && ((this.state2 == 0) || (this.state2 == 3) || (this.state2 == 8) || (this.state2 == 7)))
    {
      setDirection(directionTo(this.velX, this.velY));
      setState(this.actionCode);
    }
    beginAction(1);
    setSubPhase(1);
    if (this.inCombat)
    {
      if ((this.commandType != 2) && (this.attackRange != 2) && (attackMode != 5) && (this.commandType != 4) && (this.attackRange != 4) && (attackMode != 3) && (this.commandType != 3) && (this.attackRange != 3) && (attackMode != 2)
          && (this.commandType != 13) && (this.attackRange != 13) && (attackMode == 6)) {}
      if ((this.attackRange == 1) && (this.commandMode == 1)) {
        switchControl();
      } else {
        Ball.serveBall(this);
      }
    }
  }
  
  private void performAttack2()
  {
    Unit localUnit = primaryTarget;
    if (this.engagedA) {
      localUnit = secondaryTarget;
    }
    directionTo(localUnit.worldX - this.worldX, localUnit.worldY - this.worldY);
    endTurn();
    localUnit.startTurn();
    localUnit.endTurn();
    blocked = true;
    actionTime = Game.currentTime();
    attacker = this;
    defender = localUnit;
    // 2*maxSpeed - offsetBase. With the defaults, 780*2 - 88 = 1472.
    int i = (maxSpeed + maxSpeed * 1 / 1 - offsetBase) * 1 / 1;
    Ball localBall = primaryTarget;
    moveWithSpeed(i, localBall.velX, localBall.velY, 0);
    Ball.launchBall(0, Ball.player.worldX + offsetX, Ball.player.worldY + offsetY, 0, -1, -1);
    Game.distance(offsetX, offsetY);
    if (localUnit.blockedByWall)
    {
      localUnit.nextState = 1;
      defender = localUnit;
      return;
    }
    if (localUnit.owner.controlType == 1) {
      localUnit.cooldown2 = 1;
    }
  }
  
  private void applyCommand(int paramInt)
  {
    // The command starts from rest with no drag.
    this.velX = 0;
    this.velY = 0;
    this.dragX = 0;
    this.dragY = 0;
    if (paramInt == 6)
    {
      setState(15);
    }
    else
    {
      // Turns of ±2 or ±3 from the goal direction sidestep to heading∓2. A turn of 4 faces
      // aimAngle instead.
      switch (angleDiff(this.heading, this.owner.goalDirection(2)))
      {
      case -3: 
      case -2: 
        if (paramInt == 4) {
          setState(25);
        } else if (paramInt == 3) {
          setState(151);
        }
        setDirection(this.heading - 2 & 0x7);
        break;
      case -1: 
      case 0: 
      case 1: 
        if (paramInt == 3)
        {
          setState(12);
          break;
        }
        if (paramInt == 4) {
          setState(18);
        }
        break;
      case 2: 
      case 3: 
        if (paramInt == 4) {
          setState(26);
        } else if (paramInt == 3) {
          setState(152);
        }
        setDirection(this.heading + 2 & 0x7);
        break;
      case 4: 
        if (paramInt == 4) {
          setState(28);
        } else if (paramInt == 3) {
          setState(22);
        }
        setDirection(this.aimAngle);
        break;
      default: 
        break;
      }
    }
    beginAction(paramInt);
    setSubPhase(0);
    if (this.blockedByWall) {}
  }
  
  private void switchControl()
  {
    // commandMode 2 releases the ball; any other mode takes hold of it.
    if (this.commandMode == 2)
    {
      activeUnit2 = null;
      Ball.serveBall(this);
    }
    else
    {
      endTurn();
      activeUnit2 = this;
      Ball.holdBall(this);
    }
  }
  
  private void startRetreat(int paramInt)
  {
    // Faces roughly away: the opposite direction ±1, wrapped to 0..7. For example, 6 gives 1, 2 or
    // 3.
    faceDirection(paramInt + 4 + Game.randomRange(-1, 1) & 0x7);
    this.velX >>= 1;
    this.velY >>= 1;
    // Drag is a quarter of the already halved velocity.
    this.dragX = (this.velX >> 2);
    this.dragY = (this.velY >> 2);
    setState(13);
  }
  
  private void turnTowardTarget()
  {
    int step = 6;
    // Any turn other than ±1 stops the unit before turning.
    int turn = angleDiff(this.heading, this.aimAngle);
    if ((turn != 1) && (turn != -1))
    {
      this.velX = 0;
      this.velY = 0;
    }
    else if (this.inCombat)
    {
      if ((turn != 1) && (turn != -1))
      {
        if ((this.heading != 0) && (this.heading != 4))
        {
          if ((this.heading != 2) && (this.heading != 6))
          {
            if ((this.aimAngle != 0) && (this.aimAngle != 4))
            {
              if ((this.aimAngle == 2) || (this.aimAngle == 6)) {
                this.velY = 0;
              }
            }
            else
            {
              this.velX = 0;
            }
          }
          else
          {
            this.velX >>= 1;
            this.velY = 0;
          }
        }
        else
        {
          this.velY >>= 1;
          this.velX = 0;
        }
      }
      else
      {
        GLLib.bQ(this.velX * this.velX + this.velY * this.velY);
        if ((this.heading != 0) && (this.heading != 4))
        {
          if ((this.heading != 2) && (this.heading != 6))
          {
            if ((this.heading != 1) && (this.heading != 5))
            {
              if ((this.heading == 3) || (this.heading == 7))
              {
                if (turn == -1)
                {
                  // (v<<8)/362*2 scales by about 1.41. For example, 256 gives 362, then the result
                  // is cut to 80%.
                  this.velX = ((this.velX << 8) / 362 * 2);
                  this.velY = 0;
                }
                else
                {
                  this.velX = 0;
                  this.velY = ((this.velY << 8) / 362 * 2);
                }
                this.velX = (this.velX * 8 / 10);
                this.velY = (this.velY * 8 / 10);
              }
            }
            else
            {
              if (turn == -1)
              {
                this.velX = 0;
                this.velY = ((this.velY << 8) / 362 * 2);
              }
              else
              {
                this.velX = ((this.velX << 8) / 362 * 2);
                this.velY = 0;
              }
              this.velX = (this.velX * 8 / 10);
              this.velY = (this.velY * 8 / 10);
            }
          }
          else
          {
            // v*362>>9 scales by about 0.71. For example, 512 gives 362, and the same value goes
            // on the other axis with a sign set by the turn direction.
            this.velX = (this.velX * 362 >> 9);
            if (turn == -1) {
              this.velY = (-this.velX);
            } else {
              this.velY = this.velX;
            }
            this.velX = (this.velX * 8 / 10);
            this.velY = (this.velY * 8 / 10);
          }
        }
        else
        {
          this.velY = (this.velY * 362 >> 9);
          if (turn == -1) {
            this.velX = this.velY;
          } else {
            this.velX = (-this.velY);
          }
          this.velX = (this.velX * 8 / 10);
          this.velY = (this.velY * 8 / 10);
        }
      }
    }
    boolean sharpTurn;
    if (((this.inCombat) && (this.attackRange == 1) && (!this.dampTurn) && ((this.forceFront) || (this.atHome))) || (((turn == 3) || (turn == -3)) && (this.inCombat))) {
      sharpTurn = true;
    } else {
      sharpTurn = false;
    }
    // Without a sharp turn, turns are capped at ±2.
    if (!sharpTurn) {
      if (turn == 3) {
        turn = 2;
      } else if (turn == -3) {
        turn = -2;
      }
    }
    // dampTurn softens one ±2 turn to ±1 and is then cleared.
    if (this.dampTurn)
    {
      this.dampTurn = false;
      if (turn == 2) {
        turn = 1;
      } else if (turn == -2) {
        turn = -1;
      }
    }
    if (((!this.engagedA) && (!this.engagedB)) || (this.inCombat) || (this.owner.controlType != 1))
    {
      switch (turn)
      {
      case -3: 
        if (sharpTurn)
        {
          if (this.longStep) {
            step = 2;
          } else {
            step = 0;
          }
          step += 8;
          if (this.longStep) {}
          this.turned = true;
          setState(8);
        }
        break;
      case -2: 
        if (sharpTurn)
        {
          step = 7;
          this.turned = true;
          setState(8);
          break;
        }
        this.turned = true;
        if (this.inCombat)
        {
          if (this.dodgeBonus == 0) {
            step = 5;
          } else if (this.dodgeBonus == 3) {
            step = 7;
          } else {
            step = 6;
          }
        }
        else
        {
          step = 2;
        }
        setState(4);
        break;
      case -1: 
        this.turned = true;
        if (this.inCombat)
        {
          step = 6;
          setState(2);
          break;
        }
        step = 2;
        break;
      case 1: 
        this.turned = true;
        if (this.inCombat)
        {
          step = 6;
          setState(3);
          break;
        }
        step = 2;
        break;
      case 2: 
        if (sharpTurn)
        {
          step = 7;
          this.turned = true;
          setState(9);
          break;
        }
        this.turned = true;
        if (this.inCombat)
        {
          if (this.dodgeBonus == 0) {
            step = 5;
          } else if (this.dodgeBonus == 3) {
            step = 7;
          } else {
            step = 6;
          }
        }
        else
        {
          step = 2;
        }
        setState(5);
        break;
      case 3: 
        if (sharpTurn)
        {
          if (this.longStep) {
            step = 2;
          } else {
            step = 0;
          }
          step += 8;
          if (this.longStep) {}
          this.turned = true;
          setState(9);
        }
        break;
      case 4: 
        if (sharpTurn)
        {
          int stepCount = (this.longStep ? 3 : 1) + 8;
          if (this.longStep) {}
          this.turned = true;
          setState(9);
          step = 8;
          break;
        }
        this.turned = true;
        setState(7);
        if (this.dodgeBonus == 0)
        {
          step = 4;
          break;
        }
        if (this.dodgeBonus == 3)
        {
          step = 4;
          break;
        }
        step = 8;
        break;
      default: 
        break;
      }
      // Heading moves by turn and wraps to 0..7.
      setDirection(this.heading + turn & 0x7);
      if (this.inCombat)
      {
        if ((!this.blockedByWall) && (this.heading == this.aimAngle) && (this.actionState != 1) && (this.slot != 0)) {
          applyStep(5);
        }
        if ((this.blockedByWall) && ((turn == 1) || (turn == -1))) {
          applyStep(2);
        }
        if ((this.blockedByWall) && ((turn == 1) || (turn == -1))) {
          applyStep(2);
        }
        moveInDirection(1280, this.heading);
        // The ball aims where the unit will be after step frames at this velocity, plus offset.
        Ball.setTarget(this.worldX + this.velX * step + offsetX, this.worldY + this.velY * step + offsetY, step);
      }
    }
    else
    {
      setDirection(this.heading + turn & 0x7);
    }
  }
  
  private void applyMoveCommand()
  {
    int i;
    // forceFront moves at the tired speeds in state 32.
    if (this.forceFront)
    {
      if (this.inCombat) {
        i = this.tiredCarrySpeed;
      } else {
        i = this.tiredRunSpeed;
      }
      setState(32);
    }
    else
    {
      if (this.inCombat) {
        i = this.carrySpeed;
      } else {
        i = this.runSpeed;
      }
      setState(1);
    }
    moveAtAngle(i, this.heading);
    this.velX = offsetX;
    this.velY = offsetY;
    if (this.inCombat)
    {
      if (this.commandMode != 0) {
        switchControl();
      } else {
        Ball.serveBall(this);
      }
    }
  }
  
  private void checkTargetInRange()
  {
    // In match state 4, phase 15, units only idle.
    if ((Level.matchState == 4) && (Level.playPhase == 15))
    {
      idle();
    }
    else if ((this.state2 == 1) || (this.state2 == 25) || (this.state2 == 20))
    {
      int i;
      if ((this.state2 != 1) && (this.state2 != 25)) {
        // State 20 moves at maxSpeed/2 and states 1 and 25 at 4/3 maxSpeed. With the default that
        // is 390 or 1040.
        i = maxSpeed >> 1;
      } else {
        i = (maxSpeed << 2) / 3;
      }
      this.attackReach = moveWithSpeed(i, this.targetX - this.worldX, this.targetY - this.worldY, (i >> 1) + 256);
      this.velX = offsetX;
      this.velY = offsetY;
      if (Game.distance(this.targetX - this.worldX, this.targetY - this.worldY) <= this.attackReach)
      {
        this.arrived = true;
        this.worldX = this.targetX;
        this.worldY = this.targetY;
      }
      else if ((this.worldY <= this.targetY) && (Level.playPhase == 12))
      {
        this.arrived = true;
      }
      if (this.arrived)
      {
        idle();
        if (this.blockedByWall) {}
      }
      else
      {
        if ((this.armed) && (!this.repositionFlag)) {
          this.armed = false;
        }
        faceDirection(directionTo(this.targetX - this.worldX, this.targetY - this.worldY));
      }
    }
  }
}
