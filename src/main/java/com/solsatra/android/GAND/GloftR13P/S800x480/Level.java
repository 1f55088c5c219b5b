package com.solsatra.android.GAND.GloftR13P.S800x480;

/**
 * A team: one object per side in Level.teams, with its players, the direction it attacks and its
 * tactics. The statics are the match state: the phase, restarts and set pieces, the pass and
 * focus helpers, the tutorial and the replay. Coordinates are world units with 8 fraction bits.
 */
public class Level
{
	/**
	 * Awards restart type to team at world (x, y): 1 kick-off, 3 throw-in, 4 goal kick, 5 corner,
	 * 6 offside, 7 free kick, 8 penalty, 10 tutorial restart. The ball is put there at rest and
	 * the team's nearest outfield player takes it; a kick-off waits in phase 1, the others are
	 * set pieces (phase 3). The players go to their kick-off places, or clear of the ball.
	 */
	public static void restartPlay (int type, int team, int x, int y)
	{
		restarts[type]++;
		setPieceType = type;
		setPieceSide = team;
		matchState = type == 1 ? 1 : 3;
		matchSubState = 0;
		Ball.placeBall(x, y);
		GameUtil.placePlayers(type, x, y);
		// Unit's throw-in knows the taker as focusUnit (handleTouch) and replayShooter (actTurn).
		setPieceTaker = focusUnit = replayShooter = Unit.findNearestUnit(team, -1, x, y);
		if (setPieceTaker != null)
		{
			setPieceSlot = setPieceTaker.slot;
			// The taker stands just behind the ball, facing the goal his team attacks, and has it.
			setPieceTaker.posX = x - teams[team].mirrorForTeam(3 << 8);
			setPieceTaker.posY = y;
			setPieceTaker.startTurn();
			// At a throw-in he holds it in his hands until he throws it (Unit.handleTouch, actTurn).
			Ball.isHidden = type == 3;
		}
	}

	/**
	 * Whether unit stands offside in open play, with nothing frozen: the ball last played by a
	 * team-mate (Unit.focusTarget), and he nearer the opponents' goal line than the ball and than
	 * their second-last player (lineX, at most the halfway line, so he is in their half).
	 */
	public static boolean isOffside (Unit unit)
	{
		Level team = unit.owner;
		Unit passer = Unit.focusTarget;
		int x = team.mirrorForTeam(unit.posX);
		return matchState == 0 && freezeState == 0 && passer != null && passer != unit && passer.owner == team
				&& x > team.mirrorForTeam(Ball.ball.posX) && x > team.mirrorForTeam(lineX[team.attacksRight ? 1 : 0]);
	}

	/** The point distance units from (x1, y1) toward (x2, y2), in pathX and pathY. */
	public static void computePath (int distance, int x1, int y1, int x2, int y2)
	{
		int length = GameUtil.exactDistance(x2 - x1, y2 - y1);
		pathX = length == 0 ? x1 : x1 + (int) ((long) (x2 - x1) * (distance << 8) / length);
		pathY = length == 0 ? y1 : y1 + (int) ((long) (y2 - y1) * (distance << 8) / length);
	}

	/** Whole units from (x, y) to the middle of the nearer goal. */
	public static int distanceToGoal (int x, int y)
	{
		return GameUtil.exactDistance((GameUtil.goalLineX << 8) - GLLib.abs(x), y) >> 8;
	}

	public void raiseMorale (int amount)
	{
		morale = GameUtil.clamp(morale + amount, 0, 100);
	}

	public void lowerMorale (int amount)
	{
		morale = GameUtil.clamp(morale - amount, 0, 100);
	}

	public void setResult (int result)
	{
		this.result = result;
	}

	public void setTactic (int tactic)
	{
		tacticMode = tactic;
	}

	/** Negates a coordinate (x or y) when the team attacks left: world and team coordinates. */
	public int mirrorForTeam (int v)
	{
		return attacksRight ? v : -v;
	}

	/** A direction 0..7 for a team attacking right, turned round when it attacks left. */
	public int goalDirection (int direction)
	{
		return attacksRight ? direction : direction + 4 & 7;
	}

	/** Whether (x, y) lies in the team's own penalty area (16.5 m deep). */
	public boolean isInOwnBox (int x, int y)
	{
		return mirrorForTeam(x) < -(GameUtil.goalLineX - 165 << 8) && y > GameUtil.boxMinY << 8 && y < GameUtil.boxMaxY << 8;
	}

	public boolean isInOwnHalf (int x, int y)
	{
		return mirrorForTeam(x) < 0;
	}

	/** The tenth of the pitch that x lies in, -5 (own goal line) to 5, in team coordinates. */
	public int zoneOf (int x)
	{
		return mirrorForTeam(x) * 10 / (GameUtil.pitchWidth << 8);
	}

	/**
	 * Where a player heading that way is looking: 1 back toward the own goal, 2 forward toward
	 * the goal the team attacks, 4 across.
	 */
	public int getZoneFlags (int heading)
	{
		int turn = heading - goalDirection(2) & 7;
		return turn <= 1 || turn == 7 ? 2 : turn >= 3 && turn <= 5 ? 1 : 4;
	}

	/** Whether player slot's current command (the first of its 16) is n. */
	public boolean hasOrder (int slot, int n)
	{
		return commands[slot << 4] == n;
	}

	/** The spot for player slot marking opponent target: six units goal-side of it. */
	public void assignMark (int slot, int target)
	{
		Unit marked = opponent.units[target];
		markX = marked.posX + mirrorForTeam(-1536);
		markY = marked.posY;
	}

	/** The spot n units goal-side of opponent slot, in aimX and aimY. */
	public void setMarking (int slot, int n)
	{
		Unit marked = opponent.units[slot];
		aimX = marked.posX + mirrorForTeam(-n << 8);
		aimY = marked.posY;
	}

	/** The point halfway between players a and b. */
	public void passBetween (int a, int b)
	{
		passTargetX = units[a].posX + units[b].posX >> 1;
		passTargetY = units[a].posY + units[b].posY >> 1;
	}

	/** The route of player slot to (x, y), over n legs, for the debug view. */
	public void planRoute (int x, int y, int slot, int n)
	{
		originX = units[slot].posX;
		originY = units[slot].posY;
		targetX = originX + (x - originX) / n;
		targetY = originY + (y - originY) / n;
	}

	public void clearGrid ()
	{
		originX = targetX;
		originY = targetY;
	}

	/** A run n times ten units forward from the pass target, in runX and runY. */
	public void prepareRun (int n)
	{
		runX = passX + mirrorForTeam(n * 2560);
		runY = passY;
	}

	/** The defensive line depth units out from the team's goal line, for its linesman. */
	public void setLineDepth (int depth)
	{
		lineX[teamIndex] = mirrorForTeam(depth - (GameUtil.goalLineX << 8));
	}

	/** With two controllers: lets go of the locked player, so the switch may pick another. */
	public void markSwitch (boolean release)
	{
		if (release)
		{
			controlledIndex = -1;
		}
	}

	public void requestSwitch (boolean request)
	{
		GameUtil.switchRequested = request;
	}

	/** Player slot is now the one acting for the team. */
	public void notifySlot (int slot)
	{
		activeUnit = units[slot];
	}

	// teams
	public static Level[]		teams				= new Level[2];
	public static Level			homeTeam;
	public static Level			awayTeam;
	/** The team attacking right, as rightTeam: a foul in its own box gives a penalty on homeSpotX (Unit.move). */
	public static int			homeIndex;
	public static int			awayIndex			= 1;
	public static int			userTeam;
	public static Level			humanTeam;
	/** On a goal the scorer is posX > 0 ? rightTeam : 1 - rightTeam. */
	public static int			rightTeam;
	public static Level			defendingTeam;
	/** The team in possession. */
	public static int			attackingTeam;
	/** The sign of the attacking direction. */
	public static int			attackSide			= 1;
	public static int			pickingTeam;
	public static int			lastShotTeam;
	public static Level			replayTeam;

	// phase: 0 ball in play, 1 before kick-off, 3 set piece, 4 and 5 end of a half or the match,
	// 8 penalties
	public static int			matchState;
	public static int			matchSubState;
	/** Non-zero freezes fouls and input. */
	public static int			freezeState;

	// restarts and set pieces
	public static int			setPieceType;
	/** The restarts given in the match, by type. */
	public static int[]			restarts			= new int[11];
	public static Unit			setPieceTaker;
	public static int			setPieceSide;
	public static int			setPieceSlot;
	public static boolean		setPieceActive;
	public static Unit			restartUnit;
	public static Unit			receiver;
	public static int			pickedSlot;
	/** The x each linesman follows in open play, per variant. */
	public static int[]			lineX				= new int[2];
	public static boolean		restartFlag;
	public static Unit			lastTouch;
	public static Unit			eventUnit;

	// passes, marking and focus
	public static Unit			passReceiver;
	public static int			passTargetX;
	public static int			passTargetY;
	public static Unit			cursorUnit;
	public static int			cursorX;
	public static int			cursorY;
	public static int			markX;
	public static int			markY;
	public static int			aimX;
	public static int			aimY;
	public static int			pathX;
	public static int			pathY;
	public static int			referenceX;
	public static Unit			focusUnit;
	public static Unit			excludedUnit;
	public static Unit			secondaryUnit;
	public static boolean		hasSecondary;
	public static Unit			trackedUnit;
	public static int			trackedState		= -1;
	public static int			eventCode;
	public static boolean		eventFlag;
	public static boolean		eventReady;
	public static int			eventSlot;
	public static int			assignedSlot		= -1;
	public static int			targetSlot			= -1;
	public static int			chargeCount;
	/** -1 for none. */
	public static int			pendingEvent		= -1;
	public static int			pendingIndex;

	// flags
	public static boolean		markingActive;
	public static boolean		cornerPossible;
	public static boolean		targetHit;
	public static int			trajectoryFlag;
	public static long			blockTick;
	public static boolean		headerMode;
	public static boolean		catchDisabled;
	public static int			lockTimer;
	public static long			resumeTime;
	public static boolean		resumed;
	public static boolean		shotPending;
	public static boolean		trainingShot;
	public static boolean		specialPlay;
	public static boolean		showHint;
	public static boolean		specialScored;

	// tutorial
	public static int			tutorialStep;
	public static boolean		tutorialFlag;
	public static boolean		tutorialActed;
	public static boolean		tutorialShot;
	public static int			tutorialTargetX;
	public static int			tutorialTargetY;
	public static boolean		tutorialDone;
	public static boolean		demoMode;
	public static int			demoStep;
	public static boolean		scripted;
	public static int			scriptedZone		= -1;

	// replay: state 0 means no replay
	public static int			replayState;
	public static int			replayFrames;
	public static int			replayIndex			= -1;
	public static boolean		replayPaused;
	public static Unit			replayShooter;

	// options
	/** 0 is off. */
	public static int			commentary;
	public static int			assistLevel;
	/** 0 to 3. */
	public static int			indicatorStyle;

	public int					teamIndex;
	public boolean				attacksRight;
	/** 0 human, 1 CPU. */
	public int					controlType;
	public int					controlMode;
	/** -1 when no player is locked. */
	public int					controlledIndex		= -1;
	/** Index slot; 0 is the goalkeeper. */
	public Unit[]				units				= new Unit[11];
	public Unit					goalkeeper;
	public Unit					activeUnit;
	public Unit					lastDefender;
	public Level				opponent;
	public int					goals;
	private int					morale				= 50;
	private int					result;
	public int					status;
	public int					phase;
	public int					possessionState;
	public int					tacticMode;
	public boolean				autoTactics;
	public int					pressMode;
	public int					pressTimer;
	public int					actionStyle;
	public int					supportMode;
	public int					setPiece;
	public int					pendingCommand;
	public boolean				usePreset;
	public int					presetValue;
	public boolean				longShot;
	public int					targetX;
	public int					targetY;
	public int					originX;
	public int					originY;
	public int					runX;
	public int					runY;
	public int					passX;
	public int					passY;
	public int					passLead;
	public boolean				passPending;
	public int					passTimer;
	public int					anchorX;
	public int					anchorY;
	public int					passTarget			= -1;
	public boolean[]			readyFlags			= new boolean[11];
	/** Per-player stamina, indexed through slotIndex. */
	public int[]				staminaLevels				= new int[11];
	public int[]				slotIndex			= {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	/** 16 ints per slot. */
	public int[]				commands			= new int[11 * 16];
	public int[]				lookOverrides		= new int[11];
}
