package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Graphics;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Most battle and input state here is static, so every unit shares it. The direction helpers below
 * return their result through offsetX and offsetY instead of a return value.
 *
 * Unit moves one player: it picks a speed and a target, steers, and ramps its velocity. Its static
 * fields are shared by every unit, so one unit's move leaves its result in offsetX and offsetY for
 * the next line to read.
 *
 * Every unit shares the static fields below, so selection, aiming and charge state are global to
 * the match, not per unit.
 *
 * Turn state is kept in static fields shared by every unit; at most one unit is active at a time.
 */
public class Unit extends Ball
{
	public static int randomRoll;
	public static int screenTargetX;
	public static int screenTargetY;
	public static int screenLinkX;
	public static int screenLinkY;
	public static int dragOffsetY;
	public static int dragOffsetX;
	public static int dragState;
	public static int passDestX;
	public static int passDestY;
	public static int dragStartX;
	public static int dragStartY;
	public static int pathIndex2;
	public static int dragLastY;
	public static int dragLastX;
	protected static int areaLeft;
	public static int selectedCount;
	public static Unit selectedUnit;
	public static Unit previousUnit;
	public static long lastActionTime;
	public static long lastMoveTime;
	protected static int areaTop;
	protected static int areaRight;
	protected static int areaBottom;
	protected static int areaWidth;
	protected static int areaHeight;
	public static boolean unitsLocked;
	public static Unit primaryTarget;
	public static Unit secondaryTarget;
	public static boolean canAttack;
	public static boolean closeContact;
	public static boolean pairActive;
	public static boolean swapPending;
	public static boolean inRange;
	public static int targetRegionX;
	public static int targetRegionY;
	public static int targetRegionZ;
	private static int actionCounter;
	protected static boolean inPrepare;
	static boolean duelMode;
	public static int aimX;
	public static int aimY;
	public static int aimZ;
	public static int nearestMateX;
	public static int nearestMateY;
	public static int lockedTarget;
	public static int foremostMateX;
	public static int foremostMateY;
	public static int targetIndex;
	public static int boundsMin;
	public static int boundsMax;
	static boolean forceFlee;
	static boolean aggressive;
	public static Unit activeUnit;
	public static Unit focusTarget;             // nearest enemy target
	/** The player running onto the ball: switchControl sets him as he kicks it on ahead of him. */
	public static Unit ballRunner;
	public static Unit allyUnit;
	public static Unit leaderUnit;
	public static int idleFrames;
	public static int idleLimit;
	public static Unit targetUnit;
	public static Unit blockingUnit;
	public static Unit pickedUnit;
	public static boolean pickActive;
	public static int pickMode;
	public static int attackMode;
	public static int moveStep;
	public static int unitCount;
	public static int unitLimit;
	public static int unitIndex;
	public static long pickTime;
	private static boolean cycleStarted;
	public static Unit lastAttacker;
	public static Unit lastDefender;
	public static Unit hoveredUnit;
	private static int cycleIndex;
	public static int offsetX;
	public static int offsetY;
	public static int maxSpeed = 780;
	public static int speedBonus = 64;
	public static int[] speedTable = { 860, 835, 810, 780, 748, 724, 710, 690 };
	public static int turnSpeed = 88;
	public static int marginX = 20;
	public static int marginY = 20;
	public static int[] slotValues = new int[6];
	/**
	 * This is computed once at class load as 780 + 64 = 844. Later changes to maxSpeed or
	 * speedBonus do not update it.
	 */
	public static final int maxSpeedTotal = Unit.maxSpeed + Unit.speedBonus;
	/**
	 * Row n - 1 lists the slots for n units, so the rows hold 1 to 6 entries. The six-unit row
	 * uses slot 3 twice.
	 */
	public static final int[][] formationSlots = { { 3 }, { 1, 4 }, { 2, 3, 5 }, { 1, 2, 5, 4 }, { 1, 2, 3, 5, 4 }, { 1, 2, 3, 3, 5, 4 } };
	public static boolean pathsVisible = false;
	public static boolean rangesVisible = false;
	public static boolean gridVisible = false;
	public static final byte[] stateBuffer = new byte[693];
	public static int[][] startPositionsA;
	public static int[][] startPositionsB;
	public static boolean mapScrolling;
	public static int mapWidth;
	public static int mapHeight;
	private static final int mapSectionWidth;
	public static int mapScrollY;
	public static boolean autoBattle;
	public static int maxUnits;
	private static boolean unitsLoaded;
	public static boolean cameraFollow;
	public static boolean cameraLocked;
	public static int idleDelay;
	public static boolean retreatOrdered;
	public static boolean chargeOrdered;
	public static boolean holdOrdered;
	public static Unit commandTarget;
	public static int commandIndex;
	private static int scrollStartX;
	private static int scrollStartY;
	private static int scrollEndX;
	private static int scrollEndY;
	public static int scrollStep;
	private static int scrollTimer;
	private static int[] scrollSpeeds;
	public static int sideLeft;
	public static int sideRight;
	private static int introFrames;
	private static int holdFrames;
	private static int outroFrames;
	private static int totalFrames;
	private static int flashDuration;
	private static int flashTimer;
	public static int turnIndex;
	public static int turnCount;
	public static int turnLimit;
	public static long turnStartTime;
	public static Unit[] leaders;
	public static int maxRank;
	private static long[] lastHitTimes;
	public static int[] lastHitIds;
	private static int[] hitCounts;
	public static int speedScale;
	static boolean soundEnabled;
	static boolean musicPlaying;
	static boolean effectPlaying;
	static boolean voicePlaying;
	static boolean alarmPlaying;
	static boolean victoryPlaying;
	public static int lastSoundId;
	public static int lastMusicId;
	public static int lastEffectId;
	public static int lastVoiceId;
	public static int soundLow;
	public static int soundMid;
	public static int soundHigh;
	public static boolean soundMuted;
	public static int[] soundQueue;
	public static Unit[] champions;
	private static int patternIndex;
	private static final int[] patternTable;
	public static int tickSpan;
	public static int tickStep;
	public static Unit[] duelists;
	public static int[] duelScores;
	public static boolean[] duelReady;
	public static int duelRound;

	public Level owner;
	public Level armyInfo;
	public int slot;
	public int typeIndex;
	public int kind;
	public int health;
	public int prevLevel;
	public int maxHealth;
	public int experience;
	public int timer;
	public int tackleCount;
	public int tacklesWon;
	public int passCount;
	public int passesReceived;
	public int diveCount;
	public int defenseStat;
	public int frontRank;
	public int gaugeCurrent;
	public int gaugeGoal;
	public int agility;
	public int facing;
	public int distance;
	public boolean repositionFlag;
	public int savesMade;
	public int shotCount;
	public int shotsOnTarget;
	public int effectLevel;
	public int assistCount;
	public int score;
	public int energy;
	public int interceptions;
	public int startMinute;
	public int attackCounter;
	public int attackRange;
	public int frameCurrent;
	public int chaseRange;
	public int frameRun;
	public int frameAttack;
	public int rangeDefault;
	public int minDistance;
	/** How far checkTargetZone widens the reach box on each side (unless flag 0x80 fixes it at 256); set from the skills. */
	public int reachMargin;
	public int comboTimer;
	public int chargeTimer;
	public int chargeLevel;
	public int stunTimer;
	public int stunLevel;
	public boolean isLeader;
	public boolean isReserve;
	public boolean isVisible;
	public boolean isSelected;
	public boolean isLocked;
	public int homeX;
	public int homeY;
	public int goalX;
	public int goalY;
	public int goalDirection;
	public int attackBonus;
	public int frameCount;
	public int frameDelay;
	public int dodgeBonus;
	public int armorBonus;
	public int shieldBonus;
	public int attackAnim;
	public int resistA;
	public int attackKind;
	public int defenseKind;
	public int rangeBonus;
	public int levelOffset2;
	public int levelBase;
	public int rangeMax;
	public int stance;
	public boolean arrived;
	public boolean armed;
	private int turnDelay;
	public long lastUpdateTime;
	private long lastTurnTime;
	private int blinkTimer;
	private int shakeX;
	private int shakeY;
	private int shakeTimer;
	private long spawnTime;
	private long deathTime;
	public int phase;
	public int subPhase;
	/* current direction (8 directions) */
	public int heading;
	public int previousHeading;
	protected int lookDirection;
	protected int targetX;
	protected int targetY;
	/** The argument that the action state (setSubPhase) was set with: in state 1 the kind of walk, run or turn, in 13 the animation. */
	public int actionParam;
	public int stateTimer;
	public int stateFrame;
	private int moveTimer;
	private int moveFrames;
	public boolean inCombat;
	public boolean isDefending;
	public boolean forceFront;
	public boolean isFleeing;
	public boolean isCharging;
	public boolean engagedA;
	public boolean engagedB;
	private int boxLeft;
	private int boxTop;
	private int boxRight;
	private int boxBottom;
	public boolean isOffscreen;
	public boolean blockedByWall;
	public boolean isPushed;
	public boolean isStuck;
	boolean wasBlocked;
	public int pushX;
	public int pushY;
	public int pushTimer;
	public int knockX;
	public int knockY;
	public int knockTimer;
	public int turnFrames;
	public int turnTimer;
	public int pendingHeading;
	public int turnSign;
	public int turnsLeft;
	public int turnTarget;
	public boolean isStationed;
	public int packetIndex;
	public int packetTick;
	public boolean attackPending;
	public int packetSlot;
	public byte variant;
	public boolean canMove;
	private int registerStep;
	private int registerDelay;
	private boolean hasSecondMove;
	public boolean isTurning;
	public int actionCode;
	public int distanceLevel;
	public int sideBias;
	public int anchorX;
	public int anchorY;
	public int anchorDirection;
	public int lastState;
	public int savedTargetX;
	public int savedTargetY;
	public int savedHeading;
	public int placedX;
	public boolean isReady = false;
	public int readyTimer = 0;
	public byte teamColor = 0;
	public int[] history = new int[10];
	public int historyCount = 0;
	public int queuedState = -1;
	public int queuedTargetX = -1;
	public int queuedTargetY = -1;
	public boolean hasQueued = false;
	private int queueTimer = 0;
	private int queueDelay = 0;
	public int queueLimit = 4;
	private int[] queueBuffer = new int[6];
	public int lastHitBy = -1;
	public long lastHitTime = 0L;
	public int scoreKills = 0;
	public int scoreHits = 0;
	public int scoreDodges = 0;
	public int scoreBlocks = 0;
	public int groupIndex = -1;
	public int groupOrder = 0;
	public int[] trailXs = new int[2];
	public int[] trailYs = new int[2];
	public byte[] packetBuffer = new byte[32];
	public boolean attackedThisTurn = false;

	static
	{
		// This is equivalent to new int[5][2]: five start positions of two coordinates each.
		int[] dimensions = { 5, 2 };
		startPositionsA = (int[][]) Array.newInstance(int.class, dimensions);
		int[] dimensions2 = { 5, 2 };
		startPositionsB = (int[][]) Array.newInstance(int.class, dimensions2);
		mapScrolling = false;
		mapWidth = 48640;
		mapHeight = 37184;
		// 48640 / 6 + 1 = 8107, because integer division truncates 8106.67 to 8106.
		mapSectionWidth = mapWidth / 6 + 1;
		mapScrollY = 0;
		autoBattle = false;
		maxUnits = 13;
		unitsLoaded = false;
		cameraFollow = false;
		cameraLocked = false;
		idleDelay = 10;
		retreatOrdered = false;
		chargeOrdered = false;
		holdOrdered = false;
		commandTarget = null;
		commandIndex = -1;
		scrollStartX = 0;
		scrollStartY = 0;
		scrollEndX = 0;
		scrollEndY = 0;
		scrollStep = 0;
		scrollTimer = 0;
		scrollSpeeds = new int[] { 30, 40, 50, 58, 66, 74 };
		sideLeft = 0;
		sideRight = 1;
		introFrames = 4;
		holdFrames = 20;
		outroFrames = 5;
		// 4 + 20 + 5 = 29 frames.
		totalFrames = introFrames + holdFrames + outroFrames;
		flashDuration = 500;
		flashTimer = 0;
		turnIndex = -1;
		turnCount = 0;
		turnLimit = 7;
		turnStartTime = 0L;
		leaders = new Unit[2];
		maxRank = 9;
		lastHitTimes = new long[] { -1L, -1L };
		lastHitIds = new int[] { -1, -1 };
		hitCounts = new int[2];
		speedScale = 1;
		soundEnabled = true;
		musicPlaying = false;
		effectPlaying = false;
		voicePlaying = false;
		alarmPlaying = false;
		victoryPlaying = false;
		lastSoundId = -1;
		lastMusicId = -1;
		lastEffectId = -1;
		lastVoiceId = -1;
		soundLow = 0;
		soundMid = 1;
		soundHigh = 2;
		soundMuted = false;
		soundQueue = new int[11];
		champions = new Unit[2];
		patternIndex = 0;
		// Five groups of five entries, each group a permutation of 0 to 4.
		patternTable = new int[] { 0, 1, 2, 3, 4, 3, 2, 1, 4, 0, 4, 2, 0, 3, 1, 2, 4, 3, 1, 0, 1, 2, 4, 0, 3 };
		// This is read once when the class is initialised, so it keeps GameUtil's tick values from
		// that moment only.
		tickSpan = GameUtil.tickCount - GameUtil.tickBase;
		tickStep = 1;
		duelists = new Unit[2];
		duelScores = new int[2];
		duelReady = new boolean[2];
		duelRound = 0;
	}

	/**
	 * count is the number of units, 1 to 6, and index must be below count. For example, index 1 of
	 * 3 gives formationSlots[2][1] = 3. Other values throw ArrayIndexOutOfBoundsException.
	 */
	public static int getFormationSlot(final int index, int count)
	{
		--count;
		return Unit.formationSlots[count][index];
	}

	// Eight directions, clockwise from 0 = up, for the vector (dx, dy)
	public static int directionTo(final int dx, final int dy)
	{
		// A zero vector also takes this branch and returns 0. Positive dy points down, as on
		// screen.
		if (dx == 0)
		{
			return (dy > 0) ? 4 : 0;
		}
		if (dy == 0)
		{
			return (dx > 0) ? 2 : 6;
		}

		// The slope is |dy / dx| in 8-bit fixed point. |dy| must stay below 2^23 or the shift
		// overflows.
		int slope = (dy << 8) / dx;
		if (slope < 0)
		{
			slope = -slope;
		}

		// Below 93/256 (about 0.36) the vector counts as horizontal, and from 703/256 (about 2.75)
		// as vertical; between the two it is diagonal. For example, (100, 50) gives slope 128 and
		// direction 3.
		if (slope <= 93)
		{
			return (dx > 0) ? 2 : 6;
		}
		if (slope >= 703)
		{
			return (dy > 0) ? 4 : 0;
		}

		return (dx > 0)
				? ((dy > 0) ? 3 : 1)
				: ((dy > 0) ? 5 : 7);
	}

	// Sixteen directions, clockwise from 0 = up, for the vector (dx, dy)
	public static int getDirection16(final int dx, final int dy)
	{
		if (dx == 0)
		{
			return (dy > 0) ? 8 : 0;
		}
		if (dy == 0)
		{
			return (dx > 0) ? 4 : 12;
		}

		final int slope = (dy << 8) / dx;
		// A negative slope means opposite signs: up-right (1 to 4) or down-left (9 to 12), cut at
		// 50, 173 and 340.
		if (slope < 0)
		{
			int absSlope = -slope;
			if (absSlope <= 50)
			{
				return (dx > 0) ? 4 : 12;
			}
			if (absSlope <= 173)
			{
				return (dx > 0) ? 3 : 11;
			}
			if (absSlope <= 340)
			{
				return (dx > 0) ? 2 : 10;
			}

			return (dx > 0) ? 1 : 9;
		}
		else
		{
			// Equal signs mean down-right (5 to 8) or up-left (13 to 15, 0), cut at 173, 340 and
			// 1317. Every slope under 173 gives 5 or 13.
			if (slope >= 1317)
			{
				return (dy > 0) ? 8 : 0;
			}
			if (slope >= 340)
			{
				return (dy > 0) ? 7 : 15;
			}
			if (slope >= 173)
			{
				return (dy > 0) ? 6 : 14;
			}

			return (dy > 0) ? 5 : 13;
		}
	}

	// Like directionTo, but with a lower threshold for the vertical directions
	public static int getDirection8Steep(final int dx, final int dy)
	{
		if (dx == 0)
		{
			return (dy > 0) ? 4 : 0;
		}
		if (dy == 0)
		{
			return (dx > 0) ? 2 : 6;
		}
		int slope = (dy << 8) / dx;
		if (slope < 0)
		{
			slope = -slope;
		}
		if (slope <= 93)
		{
			return (dx > 0) ? 2 : 6;
		}
		// The vertical cut here is 443/256 (about 1.73) instead of 703/256, so steep diagonals
		// snap to 0 or 4 sooner.
		if (slope >= 443)
		{
			return (dy > 0) ? 4 : 0;
		}
		if (dx > 0)
		{
			if (dy > 0)
			{
				return 3;
			}
			return 1;
		}
		else
		{
			if (dy > 0)
			{
				return 5;
			}
			return 7;
		}
	}

	// Shortest signed turn between two of eight directions
	public static int angleDiff(final int from, final int to)
	{
		// Inputs must be 0 to 7, and the raw difference -7..7 is wrapped into -3..4. From 1 to 7
		// gives 6 - 8 = -2, and from 7 to 1 gives -6 + 8 = 2. A half turn always comes out as +4.
		int delta = to - from;
		if (delta > 4)
		{
			delta -= 7;
			delta--;
		}
		else if (delta < -3)
		{
			delta += 7;
			delta++;
		}
		return delta;
	}

	// Shortest signed turn between two of sixteen directions
	public static int getTurnDelta16(final int from, final int to)
	{
		// Inputs must be 0 to 15, and the result lies in -7..8; a half turn always comes out as
		// +8. From 14 to 2 gives -12 + 16 = 4.
		int delta = to - from;
		if (delta > 8)
		{
			delta -= 15;
			delta--;
		}
		else if (delta < -7)
		{
			delta += 15;
			delta++;
		}
		return delta;
	}

	/**
	 * True when the directions are equal or one step apart, with 7 and 0 counted as neighbours.
	 */
	public static boolean isFacing(final int from, final int to)
	{
		final int delta = to - from;
		return (delta < 2 && delta > -2) || delta == 7 || delta == -7;
	}

	/**
	 * True within two steps, with wraparound: a difference of 6 or 7 in either sign is 2 or 1
	 * steps the other way. For example, 0 and 6 count as near.
	 */
	public static boolean isNearDirection8(final int from, final int to)
	{
		final int delta = to - from;
		return (delta < 3 && delta > -3) || delta > 5 || delta < -5;
	}

	// Sets offsetX and offsetY to a step of the given speed in one of eight directions; 362 / 512 is about cos 45 degrees
	public static void setVelocity(final int speed, final int direction)
	{
		// A direction outside 0..7 leaves offsetX and offsetY as the previous call set them.
		// Diagonals give 780 * 362 >> 9 = 551 on each axis.
		switch (direction)
		{
			case 0:
				offsetX = 0;
				offsetY = -speed;
				break;
			case 1:
				offsetX = speed * 362 >> 9;
				offsetY = -offsetX;
				break;
			case 2:
				offsetX = speed;
				offsetY = 0;
				break;
			case 3:
				offsetX = offsetY = speed * 362 >> 9;
				break;
			case 4:
				offsetX = 0;
				offsetY = speed;
				break;
			case 5:
				offsetY = speed * 362 >> 9;
				offsetX = -offsetY;
				break;
			case 6:
				offsetX = -speed;
				offsetY = 0;
				break;
			case 7:
				offsetX = -(speed * 362 >> 9);
				offsetY = offsetX;
				break;
			default:
				break;
		}
	}

	// Sets offsetX and offsetY to a step of the given speed in one of sixteen directions
	public static void setDirectionVector16(final int speed, final int direction)
	{
		switch (direction)
		{
			// 98/256 and 237/256 approximate sin and cos of 22.5 degrees, and 362/512 is used for
			// the diagonals.
			case 0:
				offsetX = 0;
				offsetY = -speed;
				break;
			case 1:
				offsetX = speed * 98 >> 8;
				// Negating before the shift rounds toward negative infinity, so a negative
				// component can be one unit longer than its positive mirror. For example, -(5 *
				// 237) >> 8 = -5, while 5 * 237 >> 8 = 4.
				offsetY = -(speed * 237) >> 8;
				break;
			case 2:
				offsetX = speed * 362 >> 9;
				offsetY = -offsetX;
				break;
			case 3:
				offsetX = speed * 237 >> 8;
				offsetY = -(speed * 98) >> 8;
				break;
			case 4:
				offsetX = speed;
				offsetY = 0;
				break;
			case 5:
				offsetX = speed * 237 >> 8;
				offsetY = speed * 98 >> 8;
				break;
			case 6:
				offsetX = offsetY = speed * 362 >> 9;
				break;
			case 7:
				offsetX = speed * 98 >> 8;
				offsetY = speed * 237 >> 8;
				break;
			case 8:
				offsetX = 0;
				offsetY = speed;
				break;
			case 9:
				offsetX = -(speed * 98) >> 8;
				offsetY = speed * 237 >> 8;
				break;
			case 10:
				offsetY = speed * 362 >> 9;
				offsetX = -offsetY;
				break;
			case 11:
				offsetX = -(speed * 237) >> 8;
				offsetY = speed * 98 >> 8;
				break;
			case 12:
				offsetX = -speed;
				offsetY = 0;
				break;
			case 13:
				offsetX = -(speed * 237) >> 8;
				offsetY = -(speed * 98) >> 8;
				break;
			case 14:
				offsetX = -(speed * 362 >> 9);
				offsetY = offsetX;
				break;
			case 15:
				offsetX = -(speed * 98) >> 8;
				offsetY = -(speed * 237) >> 8;
				break;
			default:
				break;
		}
	}

	// Eight-direction step rescaled to the exact length of the given speed
	public static void setScaledVector8(final int speed, final int direction)
	{
		setVelocity(speed, direction);
		// This equals speed unless speed * 256 overflows, which happens from |speed| = 2^23
		// upward.
		final int scaled = speed * 256 >> 8;
		final int length = GameUtil.distance(offsetX, offsetY);
		// A zero length (speed 0, or an unknown direction with zero offsets left over) leaves the
		// offsets unchanged.
		if (length != 0)
		{
			offsetX = offsetX * scaled / length;
			offsetY = scaled * offsetY / length;
		}
	}

	// Number of steps of the given speed from (fromX, fromY) to (toX, toY), plus two
	static int countSteps(final int speed, int fromX, int fromY, final int toX, final int toY)
	{
		// The arrival tolerance is half a step plus 256, so speed 780 gives 390 + 256 = 646. It is
		// rescaled together with the step so their ratio holds.
		int threshold = (speed >> 1) + 256;
		int steps = 0;
		setMoveVector(speed, toX - fromX, toY - fromY);
		final int length = GameUtil.distance(offsetX, offsetY);
		if (length != 0)
		{
			final int scaled = speed * 256 >> 8;
			offsetX = offsetX * scaled / length;
			offsetY = offsetY * scaled / length;
			threshold = threshold * scaled / length;
		}
		// The step must be nonzero whenever the points lie farther apart than the threshold, or
		// this loop does not end. Along one axis, 3000 units at a step of 780 leave 2220, 1440,
		// 660 and then -120, so four steps are taken and 6 is returned.
		while (GameUtil.distance(toX - fromX, toY - fromY) > threshold)
		{
			fromX += offsetX;
			fromY += offsetY;
			steps++;
		}
		return steps + 2;
	}

	public static final InputStream getResourceAsStream(final Class clazz, final String name)
	{
		// clazz is ignored; only name is passed on.
		return com.solsatra.android.useragent.AppContext.getResourceAsStream(name);
	}

	static void drawStateIcon(final Graphics graphics, final int x, final int y, final int iconState, final boolean alternate)
	{
		// Icon mode 1 overrides every state.
		if (GameUtil.iconMode == 1)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, 1, 0, x, y, 0, 0, 0);
			return;
		}
		// Each block of eight states picks one frame row of sprite 19, and the offset inside the
		// block picks the frame. The ranges 850..889 and 0..39 map to the same rows.
		if (iconState >= 850 && iconState <= 857)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, 2, iconState - 850, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 858 && iconState <= 865)
		{
			// alternate chooses between paired rows: 3/5 (reversed for 874..881 and 24..31), 4/7,
			// 9/11 (reversed for 914..921) and 10/13.
			GameUtil.sprites[19].paintAnimFrame(graphics, (!alternate) ? 3 : 5, iconState - 858, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 866 && iconState <= 873)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, alternate ? 7 : 4, iconState - 866, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 874 && iconState <= 881)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, alternate ? 3 : 5, iconState - 874, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 882 && iconState <= 889)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, 6, iconState - 882, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 0 && iconState <= 7)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, 2, iconState, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 8 && iconState <= 15)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, (!alternate) ? 3 : 5, iconState - 8, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 16 && iconState <= 23)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, alternate ? 7 : 4, iconState - 16, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 24 && iconState <= 31)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, alternate ? 3 : 5, iconState - 24, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 32 && iconState <= 39)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, 6, iconState - 32, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 890 && iconState <= 897)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, 8, iconState - 890, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 898 && iconState <= 905)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, alternate ? 11 : 9, iconState - 898, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 906 && iconState <= 913)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, alternate ? 13 : 10, iconState - 906, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 914 && iconState <= 921)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, alternate ? 9 : 11, iconState - 914, x, y, 0, 0, 0);
			return;
		}
		if (iconState >= 922 && iconState <= 929)
		{
			GameUtil.sprites[19].paintAnimFrame(graphics, 12, iconState - 922, x, y, 0, 0, 0);
			return;
		}
		// Any other state falls back to row 0, frame 0.
		GameUtil.sprites[19].paintAnimFrame(graphics, 0, 0, x, y, 0, 0, 0);
	}

	public static void setCompetitors(final Unit first, final Unit second)
	{
		// Both units must be non-null; a null throws at the flag check below.
		clearCollisionState();
		primaryTarget = first;
		secondaryTarget = second;

		// Neither unit may already be engaged. A violation is only logged, and the flags below are
		// still set.
		if (first.engagedA || first.engagedB || second.engagedA || second.engagedB)
		{
			GameUtil.log("error in competitor set");
		}

		primaryTarget.engagedA = true;
		secondaryTarget.engagedB = true;
	}

	/**
	 * Starts phase 11 from zero velocity and picks the action state from actionParam. Cases 6, 7, 8,
	 * 11, 21 and 22 do not set a sub-phase.
	 */
	private void beginActionPhase()
	{
		setPhase(11);
		velY = 0;
		velX = 0;
		dragY = 0;
		dragX = 0;
		switch (actionParam)
		{
			case 1:
			case 20:
			case 25:
			{
				checkTargetInRange();
				if (actionParam == 1)
				{
					setState(56);
				}
				else if (actionParam == 25)
				{
					setState(93);
				}
				else
				{
					setState(1);
				}
				setSubPhase(11);
				break;
			}
			case 2:
			{
				setState(33);
				setSubPhase(11);
				break;
			}
			case 3:
			case 4:
			case 12:
			case 13:
			case 24:
			{
				setScaledVector8(maxSpeed, heading);
				velX = offsetX;
				velY = offsetY;
				int frames;
				int nextAnim;
				if (actionParam == 3)
				{
					frames = 20;
					nextAnim = 35;
				}
				else if (actionParam == 4)
				{
					frames = 20;
					nextAnim = 36;
				}
				else if (actionParam == 12)
				{
					frames = 15;
					nextAnim = 54;
				}
				else if (actionParam == 24)
				{
					frames = 30;
					nextAnim = 92;
				}
				else
				{
					frames = 15;
					nextAnim = 55;
				}
				// The drag spreads the stop over frames - 1 additions. If velX is 780 with 20
				// frames, drag is -780 / 19 = -41, and 19 additions remove 779. frames must stay
				// above 1.
				dragX = -velX / (frames - 1);
				dragY = -velY / (frames - 1);
				setState(nextAnim);
				setSubPhase(11);
				break;
			}
			case 5:
			{
				setState(37);
				setSubPhase(11);
				break;
			}
			case 6:
			{
				setState(38);
				break;
			}
			case 7:
			{
				setState(39);
				break;
			}
			case 8:
			{
				setState(48);
				// Ball.isHidden is static, so this hides every Ball, not only this unit.
				Ball.isHidden = true;
				break;
			}
			case 11:
			{
				if (slot != 0)
				{
					GameUtil.speakerUnit = this;
					// Save records hold 42 bytes per slot, and byte 31 of this slot's record is
					// set to 3. Slot 0 skips this and the message timer.
					GameUtil.playerData[owner.teamIndex * GameUtil.teamDataSize + slot * 42 + 31] = 3;
					adjustSkills(-4);
					GameUtil.messageTimer = 200;
				}
				// Folds the heading to an even direction: 0 and 7 to 0, 1 and 2 to 2, 3 and 4 to
				// 4, 5 and 6 to 6.
				switch (heading)
				{
					case 0:
					case 7:
					{
						faceDirection(0);
						break;
					}
					case 1:
					case 2:
					{
						faceDirection(2);
						break;
					}
					case 3:
					case 4:
					{
						faceDirection(4);
						break;
					}
					case 5:
					case 6:
					{
						faceDirection(6);
						break;
					}
					default:
						break;
				}
				int choice = GameUtil.random(0, 1);
				// Bits 8 to 11 of messageCode pick the name and the low byte picks the sub-name.
				// String 906 or 907 supplies the text, with '~' replaced.
				int nameIndex = GameUtil.messageCode >> 8 & 0xF;
				GameUtil.messageText = GameUtil.replaceToken(GameUtil.getString(choice + 906), '~', choice == 0 ? GameUtil.nameList[nameIndex] : GameUtil.subNameList[nameIndex][GameUtil.messageCode & 0xFF]);
				setState(53);
				break;
			}
			case 14:
			{
				setState(23);
				setSubPhase(11);
				break;
			}
			case 16:
			{
				setState(71);
				setSubPhase(11);
				break;
			}
			case 17:
			{
				setState(72);
				setSubPhase(11);
				break;
			}
			case 19:
			{
				// Here targetX holds a direction and targetY a coordinate. Direction 0 moves along
				// posY, any other direction along posX. The step is a quarter of maxSpeed, 195
				// at the default.
				int step = maxSpeed >> 2;
				setScaledVector8(step, targetX);
				velX = offsetX;
				velY = offsetY;
				if (heading != targetX)
				{
					setDirection(targetX);
				}
				if (targetX == 0)
				{
					// Within one step of the goal the unit snaps onto it instead of overshooting.
					if (GLLib.abs(targetY - posY) <= step)
					{
						arrived = true;
						posY = targetY;
					}
				}
				else if (GLLib.abs(targetY - posX) <= step)
				{
					arrived = true;
					posX = targetY;
				}
				// After arrival this branch ends without a new state or sub-phase; only onArrived
				// runs.
				if (arrived)
				{
					onArrived();
					if (blockedByWall)
					{
					}
					break;
				}
				if (armed && !repositionFlag)
				{
					armed = false;
					setDirection(targetX);
				}
				setState(57);
				setSubPhase(11);
				break;
			}
			case 21:
			{
				setState(49);
				setScaledVector8(maxSpeed >> 2, heading);
				velX = offsetX;
				velY = offsetY;
				dragX = velX / 4;
				dragY = velY / 4;
				break;
			}
			case 22:
			{
				faceDirection(4);
				setState(51);
				setScaledVector8(maxSpeed >> 1, heading);
				// Only the vertical component of the half-speed step is used, and the drag takes
				// it off over about ten additions.
				velY = offsetY;
				dragY = -velY / 10;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Enters phase 12. Only action codes 17, 36 and 50 change the state; any other code keeps the
	 * current one.
	 */
	private void beginRecoverPhase()
	{
		setPhase(12);
		if (actionCode == 17 || actionCode == 36 || actionCode == 50)
		{
			setState(31);
		}
	}

	public static boolean alerted;
	public static Unit lastFriend;
	public static Unit leader;
	public static boolean heavyAttack = false;
	public static int chargeRate;
	private static boolean skipMove;
	public static boolean blocked;
	public static boolean forceRetreat;
	public static boolean retreated;
	public static boolean commandActive;
	public static Unit bumpedUnit;
	private static int[] lastDirs = {-1, -1};
	static boolean attackStarted;
	static boolean attackReady;
	static boolean attackCritical;
	public static int lastCommand;
	/**
	 * Indexed by owner.teamIndex, as is alertedGroups.
	 * Indexed by side, 0 or 1, like alertedGroups.
	 */
	public static Unit[] actors;

	public int dead;
	/** The GLLib.frameCounter value until which isActionable holds the unit back (setIdleDelay); 0 frees him. */
	public long idleUntilFrame;
	public int unitType;
	public int actionState;
	/* current direction on the 16 directions compass */
	public int currentDir;
	protected int aimAngle;
	/* the command to be executed */
	public int commandType;
	private int holdX;
	private int holdY;
	public boolean isBusy;
	public boolean atHome;
	public boolean flagB;
	private int throwTargetX;
	private int throwTargetY;
	private int throwTargetZ;
	public boolean directControl;
	private int lastHealth;
	public byte flags          = 0;
	public int lockedIndex     = -1;
	public int cooldown        = -1;
	/**
	 * -1 means no input slot. updateAi temporarily substitutes owner.teamIndex for it.
	 */
	public int controllerSlot           = -1;
	public int moveMode        = 0;

	/**
	 * Called for follower units each turn.
	 * Handles hits, friendly passes and the ball based on commandType and ballPhase.
	 */
	private void think() {
		// Phases 0 and 4 are moved to 1 before anything else, so every check below sees phase 1
		// instead.
		if (owner.phase == 0 || owner.phase == 4) {
			owner.phase = 1;
		}

		boolean ballEvented;
		// check enemy hit
		if (ballRunner != null && ballRunner.owner.teamIndex != owner.teamIndex
				&& GameUtil.distance(ballRunner.posX - posX, ballRunner.posY - posY) < 3840) {
			// collision: apply hit reaction and block counter
			if (GameUtil.randomRange(0, 3) < 4) {
				ballRunner.setState(16);
				ballRunner.startAction(12);
			} else {
				ballRunner.setState(17);
				ballRunner.startAction(40);
			}
			interceptions++;
			if (owner.teamIndex == 0) GameUtil.addStat(1);
			setVelocity(5 << 10, heading);
			kick(4, Ball.ball.posX + offsetX,
				Ball.ball.posY + offsetY, 0, -1, -1);
			ballEvented = true;
		} else {
			ballEvented = false;
		}

		if (bumpedUnit != null && bumpedUnit.owner.teamIndex == owner.teamIndex) {
			bumpedUnit.tacklesWon++;
			if (owner.teamIndex == 0) GameUtil.addStat(1);
			GameUtil.addTeamStat(owner.teamIndex, 9);
			setActionKind(-1);
			unitCount = 0;
		} else if (ballRunner == null && focusTarget != null
				&& focusTarget.owner.teamIndex != owner.teamIndex
				&& (Ball.ballState == 0 || Ball.ballState == 1 || Ball.ballState == 10)) {
			interceptions++;
			if (owner.teamIndex == 0) GameUtil.addStat(1);
			ballEvented = true;
		}
		// Cleared after use so a bump is counted only once.
		bumpedUnit = null;

		// check friendly ball catch (only during interactive phases)
		if (focusTarget != this
				&& focusTarget != null && focusTarget.owner.teamIndex == owner.teamIndex
				&& !blocked
				&& (Ball.ballState == 0 || Ball.ballState == 1 || Ball.ballState == 10)) {
			forceRetreat = false;
			lastFriend = focusTarget;
			focusTarget.passesReceived++;
			GameUtil.addTeamStat(owner.teamIndex, 12);
			if (owner.controlType == 0
					&& GameUtil.gameMode == 6
					&& (Level.eventCode == 7
					|| (Level.eventCode == 14 && Level.eventSlot == slot)
					|| (Level.eventCode == 9 && Level.eventReady && Ball.ballState == 10))) {
				Level.eventFlag = true;
			}
			if (actors[owner.teamIndex] != null
					&& actors[owner.teamIndex] == this
					&& (focusTarget.owner.controlType == 0 || focusTarget == leader)) {
				if (GameUtil.gameMode == 6
						&& Level.eventCode == 16) {
					Level.eventFlag = true;
				}
				GameUtil.showComment(true, owner.teamIndex, 17);
				owner.setResult(5);
			} else if (((!owner.attacksRight && focusTarget.posX < posX && posX > 0)
					|| (owner.attacksRight && focusTarget.posX > posX && posX < 0))
					&& Level.lockTimer == 0) {
				boolean flag = true;
				// Requires armyInfo.units to hold at least 11 entries, all non-null.
				for (int i = 0; i < 11; i++) {
					// a standing unit still close by cancels the special result
					if (armyInfo.units[i].dead == 0
							&& armyInfo.units[i].distance < 8 << 10) {
						flag = false;
						break;
					}
				}
				if (flag) {
					if (focusTarget.owner.controlType == 0
							|| focusTarget == leader) {
						GameUtil.showComment(true, owner.teamIndex,
							Unit.heavyAttack ? 9 : 10);
					}
					owner.setResult(10);
				} else {
					owner.setResult(5);
				}
			} else {
				owner.setResult(5);
			}
			// Each catch adds one to the combo, and one more when the ball was in phase 1 or 10;
			// any turn without a catch resets it to 0.
			GameUtil.comboCount++;
			if (Ball.ballState == 1 || Ball.ballState == 10) {
				GameUtil.comboCount++;
			}
		} else {
			GameUtil.comboCount = 0;
		}

		int counterBase = directionTo(Ball.ball.velX, Ball.ball.velY);
		int angleDiff = angleDiff(
			(velX != 0 || velY != 0) ? directionTo(velX, velY) : counterBase,
			counterBase);
		GLLib.abs(angleDiff);
		// -1 means no turn is needed: either nothing is locked or the lock already matches the
		// heading.
		int attackDir = ((lockedIndex == -1) || (lockedIndex == heading)) ? -1 : lockedIndex;

		if (owner.controlType == 1 && this != leader) {
			if (owner.hasOrder(slot, 11)) {
				// AI throw: only when there is an angle towards the goal
				int retreatDir = directionTo(
					(!owner.attacksRight ? GameUtil.baseDistX << 8 : -GameUtil.baseDistX << 8) - posX,
					(0 - posY));
				// Direction 0 or 4 toward the goal is treated as no angle, so the throw is
				// cancelled.
				if (retreatDir != 0 && retreatDir != 4) {
					setActionKind(4);
				} else {
					GameUtil.log("not shoot when no angle");
					setActionKind(-1);
				}
			} else if (owner.hasOrder(slot, 10) && owner.isInOwnHalf(posX, posY)) {
				setActionKind(2);
			}
			if ((Ball.ballState == 1 || Ball.ballState == 10) && commandType == -1
					&& Ball.ball.posZ < (9 << 10)
					&& findClosestUnit(1 - owner.teamIndex, false).distance < 17 << 8) {
				setActionKind(2);
			} else if ((commandType == 2 || commandType == 4) && Ball.bounced) {
				setActionKind(-1);
			}
		} else if (ballEvented && (commandType == 2 || commandType == 4)) {
			setActionKind(-1);
		}

		// skip gesture handling if a command was applied
		if (!applyCommand()) {
			// The default 7 keeps the gesture test (abs < 3) false unless a lock turns it into a
			// real angle difference.
			int gestureTarget = 0x07;
			if (!flagB) {
				flagB = atHome && isBusy;
			}
			if (flagB && lockedIndex != -1) {
				// (lockedIndex + 8) & 7 keeps the lock in the 0..7 range, since + binds tighter
				// than &; lockedIndex 7 gives 15 & 7 = 7.
				int gestTmp = lockedIndex + 8 & 7;
				gestureTarget = angleDiff(heading, gestTmp);
			}
			int dragTarget = getTurnDelta16(currentDir & 0x0F, GameUtil.inputDir);
			if (GameUtil.inputActive
					&& ballRunner == this
					&& ((GameUtil.inputDir != -1 && GameUtil.inputDir != cooldown
					&& GLLib.abs(gestureTarget) < 3)
					|| (GameUtil.inputDir != -1 && GameUtil.inputDir != currentDir
					&& GLLib.abs(dragTarget) < 6))) {
				forceRetreat = false;
				if (unitType == 1) {
					if (moveMode == 1) {
						endTurn();
						setActiveUnit();
						return;
					}
					if (directControl) {
						flagB = gestureTarget != 0;
						setHolding(true);
						setMoveBonus(1);
						// turn one step on the 16 directions compass
						int step;
						if (dragTarget > 0) {
							step = 1;
						} else if (dragTarget < 0) {
							step = -1;
						} else {
							if ((GameUtil.inputDir % 2) != 0) {
								step = currentDir - cooldown;
							} else {
								step = 0;
							}
						}
						cooldown = currentDir;
						// Clamps the step to one compass point; a difference such as 3 from the
						// odd-direction case still turns only by 1.
						if (step > 0) step = 1;
						else if (step < 0) step = -1;
						// The & 0x0F wraps the compass, so 15 + 1 gives 0 and 0 - 1 gives 15.
						currentDir = (currentDir + step) & 0x0F;
						// Stepping backwards onto 1, 5, 9 or 13 rounds the 8-way heading up
						// instead of down; currentDir 5 faces 3, not 5 >> 1 = 2.
						if (step < 0 && (currentDir % 4) == 1) {
							skipMove = true;
							faceDirection((currentDir + 1) >> 1);
						} else {
							faceDirection(currentDir >> 1);
						}
						actionParam = 7;
						arrived = false;
						idleUntilFrame = 0;
						// controllerSlot starts at -1, so it must be set to a valid index before a directly
						// controlled unit turns.
						lastDirs[controllerSlot] = heading;
						endTurn();
						updateAi();
						return;
					}
				}
			}
			if (isBusy) {
				setHolding(true);
				setMoveBonus(1);
			}
			boolean drag = ballEvented && Ball.ballState == 0;
			if (attackDir != -1) {
				forceRetreat = false;
				aimAngle = attackDir;
				if (directControl) {
					lastDirs[controllerSlot] = attackDir;
				}
				// Read before endTurn() so the facing check uses the value from before the turn
				// ends.
				boolean hadRecent = Unit.alerted;
				endTurn();
				if (isFacing((facing + 4) & 0x07, aimAngle)
						&& ((owner.controlType == 1 && this != leader)
						|| ((owner.controlType == 0 || this == leader) && hadRecent))
						&& focusTarget != this && Ball.ballState == 0) {
					setDirection(aimAngle);
					occupy();
					resetMotion();
					actionParam = 7;
					setSubPhase(1);
					return;
				}
				if (drag && directControl) {
					setTargetDirection(heading);
					idleUntilFrame = 0;
					lastDirs[controllerSlot] = heading;
					actionParam = 3;
					arrived = false;
					updateAi();
				} else {
					if (flagB) {
						aimAngle = directionTo(GameUtil.touchX - posX, GameUtil.touchY - posY);
					}
					turnTowardTarget();
					setSubPhase(0);
					if (directControl) {
					}
				}
			} else if (drag
					&& (owner.controlType == 0
					|| this == leader)) {
				endTurn();
				setTargetDirection(heading);
				idleUntilFrame = 0;
				if (controllerSlot != -1) lastDirs[controllerSlot] = heading;
				actionParam = 3;
				arrived = false;
				updateAi();
			} else {
				// look at ball in flight
				if (Ball.ballState == 10 || Ball.ballState == 1) {
					if (!Ball.bounced) {
						faceDirection(
							(directionTo(Ball.ball.velX, Ball.ball.velY) + 4) & 0x07);
					}
				}
				if (focusTarget == this
						|| Ball.ball.posZ <= (10 << 10)
						|| Ball.ballState == 4
						|| Ball.ballState == 2
						|| Ball.ballState == 5) {
					moveTowardTarget();
				} else {
					fireAtBase();
				}
			}
		}
	}

	private void fireAtBase() {
		if (directControl) {
		}
		clearPath();
		boolean mercy = false;
		// ball falling and not the first slot
		if (Ball.ball.velZ < 0 && slot != 0) {
			setState(150);
			mercy = true;
		} else {
			setState(10);
		}
		endTurn();
		if (mercy) {
			if (owner.controlType == 0) {
				select();
			}
			setPhase(14);
			setVelocity(10 << 8, heading);
			Ball.ball.posX = posX;
			// Moves the ball one unit toward the offset side; offsetY -30 gives posY - 1, and 0
			// leaves it unchanged.
			Ball.ball.posY = posY + (offsetY > 0 ? 1 : offsetY < 0 ? -1 : 0);
			Ball.ball.posZ = (55 << 8);
			kick(4, posX + offsetX,
				posY + offsetY, 0, -1, -1);
		} else {
			setVelocity(6 << 8, heading);
			Ball.ball.posX = posX;
			Ball.ball.posY = posY + (offsetY > 0 ? 1 : offsetY < 0 ? -1 : 0);
			kick(5, posX + offsetX,
				posY + offsetY, 0, -1, -1);
		}
	}

	private void moveTowardTarget() {
		// only the controlled unit keeps its own velocity
		if (ballRunner == null || this != ballRunner) {
			velX = 0;
			velY = 0;
		}
		int r;
		if (Ball.ball.velX == 0 && Ball.ball.velY == 0) {
			r = 2;
		} else if (owner.controlType == 1) {
			if (GLLib.abs(angleDiff(heading, directionTo(Ball.ball.velX, Ball.ball.velY))) >= 2) {
				if (distance < 5 << 8
						&& Ball.ballState == 0) {
					setVelocity(5 << 8, heading);
					Ball.ball.posX = posX + offsetX;
					Ball.ball.posY = posY + offsetY;
				} else if (Ball.ballState == 1
						|| Ball.ballState == 10) {
					if (directControl) {
					}
					clearPath();
				}
				setState(29);
				r = 6;
			} else if (isOnSide(Ball.ball.posX, Ball.ball.posY)) {
				setState(30);
				r = 6;
			} else {
				r = 2;
			}
		} else if (((!owner.attacksRight && heading > 0 && heading < 4)
				|| (owner.attacksRight && heading > 4)) && unitType == 1
				|| ballRunner != null && this == ballRunner) {
			r = 2;
		} else {
			if (distance < 5 << 8
					&& Ball.ballState == 0) {
				setVelocity(5 << 8, heading);
				Ball.ball.posX = posX + offsetX;
				Ball.ball.posY = posY + offsetY;
			} else if (Ball.ballState == 1
					|| Ball.ballState == 10) {
				if (directControl) {
				}
				clearPath();
			}
			setState(29);
			r = 6;
		}
		setVelocity(5 << 8, aimAngle);
		endTurn();
		// The target leads the unit by velocity times r; velX 100 with r 6 puts it 600 ahead, and
		// r also goes to setTarget.
		Ball.moveTo(posX + offsetX + velX * r,
			posY + offsetY + velY * r, r);
	}

	private boolean applyCommand() {
		// Saved before the command runs, so setSubPhase puts the same action state back
		// afterwards.
		int phase = actionState;
		boolean handled;
		if (commandType == 2) {
			lastCommand = -1;
			commandActive = true;
			if (owner.controlType == 0) {
				if (focusTarget.owner.teamIndex != owner.teamIndex) {
					// A human-side pass while the focus is an enemy is not handled here, so the
					// gesture path runs instead.
					return false;
				}
				if (lockedIndex == -1) {
					lockedIndex = heading;
				}
				if (GameUtil.queuedCommand == -1) {
					// default key code for the current heading
					if (heading == 0) {
						GameUtil.queuedCommand = 50;
					} else if (heading == 1) {
						GameUtil.queuedCommand = 51;
					} else if (heading == 2) {
						GameUtil.queuedCommand = 54;
					} else if (heading == 3) {
						GameUtil.queuedCommand = 57;
					} else if (heading == 4) {
						GameUtil.queuedCommand = 56;
					} else if (heading == 5) {
						GameUtil.queuedCommand = 55;
					} else if (heading == 6) {
						GameUtil.queuedCommand = 52;
					} else if (heading == 7) {
						GameUtil.queuedCommand = 49;
					}
				}
				if (choosePassTarget()) {
					passTo(Level.passTargetX, Level.passTargetY, Level.passReceiver.slot);
				} else {
					findTarget(
						GameUtil.keyToDirection(GameUtil.queuedCommand), 0);
					passTo(aimX, aimY, aimZ);
				}
			} else {
				passTo(holdX, holdY, -1);
			}
			// The pending key is used up by every handled command, so it cannot carry over into
			// the next turn.
			GameUtil.charging = false;
			GameUtil.queuedCommand = -1;
			setSubPhase(phase);
			handleTouch(2, true);
			handled = true;
		} else if (commandType == 3) {
			if (owner.controlType != 0 && this != leader) {
				dribPass(holdX, holdY, 5120);
			} else {
				if (isPastBaseLine()) {
					updateCamera();
				} else if (GameUtil.queuedCommand != -1) {
					findTarget(GameUtil.keyToDirection(GameUtil.queuedCommand), 2);
				} else {
					findTarget(heading, 2);
				}
				dribPass(aimX, aimY, 5120);
			}
			GameUtil.charging = false;
			GameUtil.queuedCommand = -1;
			attackStarted = false;
			attackReady = false;
			attackCritical = false;
			setSubPhase(phase);
			handleTouch(3, true);
			handled = true;
		} else if (commandType == 4) {
			// Phase 1 power scales with the charge; chargeRate 24 and unitCount 6 give 24 * 6 / 12
			// = 12.
			int aimPhase = (chargeRate * unitCount) / 12;
			if (owner.phase != 1) {
				if (owner.phase == 0) {
					int spread = spreadRoll(15) / 10;
					// The shift binds after the sums: (basePower + roll - spread) << 8; basePower
					// 10, roll 7 and spread 1 give 16 << 8 = 4096.
					aimPhase = GameUtil.basePower + GameUtil.randomRange(5, 10) - spread << 8;
				} else {
					int spread = spreadRoll(5) / 10;
					aimPhase = GameUtil.basePower + GameUtil.randomRange(7, 13) - spread << 8;
				}
			}
			think(aimPhase);
			GameUtil.charging = false;
			GameUtil.queuedCommand = -1;
			if (this.actionState == 4) {
				setSubPhase(phase);
				if (ballRunner != null && ballRunner == this) {
					retreated = true;
				}
				handleTouch(4, true);
			} else {
				setSubPhase(phase);
				handleTouch(3, true);
			}
			handled = true;
		} else {
			// With no command, the ball height is remembered while the ball is in phase 1 or 10.
			if (Ball.ballState == 1 || Ball.ballState == 10) {
				lastHealth = Ball.ball.posZ;
			}
			handled = false;
		}
		return handled;
	}

	private void tryRangedAttack() {
		if ((Ball.ballState == 0 && focusTarget.owner.teamIndex == owner.teamIndex
				&& unitType == 4 && actionCode == 0x0F)
				|| (focusTarget != this && activeUnit == null && owner.longShot)) {
			SoundPlayer am = new SoundPlayer(anim.getSprite(), animOffsetX, animOffsetY);
			am.setAnimLoops(animation, -1);
			am.setFrameIndex(frame);
			int frameHalving = am.getFrameDuration();
			int triggerFrame = actionCode == 0x0F ? 2 : 1;
			// release on the trigger frame of the throw animation
			if ((frameHalving > 1
					&& frame == triggerFrame - 1
					&& frameTime == frameHalving - 1)
					|| (frameTime == 1 && frame == triggerFrame)) {
				if (distance < 20 << 8) {
					endTurn();
					occupy();
					int power;
					if (actionCode == 0x0F) {
						power = 20 << 8;
					} else {
						power = 42 << 8;
					}
					// In ball phase 0 the throw starts almost on the ground, at height 256,
					// whatever the action code.
					if (Ball.ballState == 0) {
						power = 1 << 8;
					}
					setVelocity(12 << 8, heading);
					Ball.ball.posX = posX + offsetX;
					Ball.ball.posY = posY + offsetY;
					Ball.ball.posZ = power;
					if (unitType == 2) {
						if ((flags & 0x08) != 0) {
							Ball.shotPowerIndex = 40;
						}
						kick(0, throwTargetX, throwTargetY, 0, -1, -1);
						GameUtil.addTeamStat(owner.teamIndex, 10);
						passCount++;
						GameUtil.playSound(45);
					} else if (unitType == 3) {
						kick(1, throwTargetX, throwTargetY, throwTargetZ,
							-1, -1);
						GameUtil.addTeamStat(owner.teamIndex, 10);
						passCount++;
						GameUtil.playSound(45);
					} else if (unitType == 4) {
						if (focusTarget.owner.controlType == 0
								|| focusTarget == leader) {
							if (actionCode == 0x0F) {
								GameUtil.showComment(true, owner.teamIndex, 4);
							} else {
								GameUtil.showComment(true, owner.teamIndex, 7);
							}
						}
						Ball.shotPowerIndex = armorBonus;
						kick(2, throwTargetX, throwTargetY, throwTargetZ,
							-1, -1);
						GameUtil.addTeamStat(owner.teamIndex, 0);
						shotCount++;
						if (isPerfectShot()) {
							GameUtil.addTeamStat(owner.teamIndex, 1);
							shotsOnTarget++;
						}
						GameUtil.playSound(44);
					}
					// a nearby opponent reacts to the throw
					Unit throwE = findClosestUnit(1 - owner.teamIndex, false);
					// 8 << 10 = 8192 is a squared distance, like the 3840 used for enemy contact.
					if (throwE != null && (throwE.unitType == 0 || throwE.unitType == 1) && GameUtil.distance((posX - throwE.posX), (posY - throwE.posY)) < 8 << 10) {
						throwE.reactToThrow(3);
					}
					// Clearing canShoot blocks the second entry condition until it is set again.
					owner.longShot = false;
				}
			}
		}
	}

	private int getPriority() {
		switch (this.actionCode) {
			case 11:
				// For an AI non-leader, or with fewer than 3 units, action 11 ranks 2 only when
				// another unit is the team's actor; otherwise it falls back to 1.
				if ((owner.controlType != 0 && this != leader)
						|| unitCount < 3) {
					if (actors[owner.teamIndex] != null
							&& actors[owner.teamIndex] != this) {
						return 2;
					}
					break;
				}
				return 2;
			case 12:
				return 2;
			case 13:
				return 2;
			case 15:
				return 2;
			case 18:
				// Action 18 ranks higher only when the throw has a target height.
				return throwTargetZ > 0 ? 2 : 1;
			case 19:
			case 20:
				return 2;
			case 21:
			case 22:
				return 2;
			case 25:
			case 26:
				return 1;
			case 28:
				return 2;
			case 46:
				return 3;
			case 47:
				return 2;
			case 50:
				return 1;
			case 109:
				return 5;
			case 110:
				return 3;
			case 111:
			case 112:
				return 3;
			case 124:
				return 3;
			case 151:
			case 152:
				return 3;
			default:
				break;
		}
		return 1;
	}

   /**
    * -1 means no pending state; startTurn and the per-slot reset restore it.
    */
   public int nextState = -1;
   public int rangeD;
   public static int baseX;
   public static boolean inSpecialMove;
   public static int actionAttack;
   public static int actionChase;
   private int lastTouchX;
   private int lastTouchIndex;
   private int lastTouchY;
   private int endHeight;

   private void actTurn() {
      int lastFrame = this.getPriority();
      int playerDistance = GameUtil.distance(Ball.ball.prevX - this.posX, Ball.ball.prevY - this.posY);
      // On the frame just before the last one of actions 25/26, a type 4 unit stops the player in
      // place.
      if(this.unitType == 4 && (this.actionCode == 26 || this.actionCode == 25) && this.frame == lastFrame - 1) {
         Ball.ball.velY = 0;
         Ball.ball.velX = 0;
      } else if(this.distance > playerDistance) {
         Ball.ballState = 7;
         Ball.ball.velY = 0;
         Ball.ball.velX = 0;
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
            setVelocity(2048, direction);
            // During a replay the recorded positions are kept, so the player is not snapped next
            // to this unit.
            if(Level.replayState == 0) {
               Ball.ball.posX = this.posX + offsetX;
               Ball.ball.posY = this.posY + offsetY;
            }
         } else {
            // The player is pushed back to its previous position, and distance and facing are
            // refreshed from it.
            Ball.ball.posX = Ball.ball.prevX;
            Ball.ball.posY = Ball.ball.prevY;
            this.distance = playerDistance;
            this.facing = directionTo(Ball.ball.prevX - this.posX, Ball.ball.prevY - this.posY);
         }
      }

      if(this.actionCode != 13 && this.actionCode != 47) {
         if(this.distance < 1280 && GLLib.abs(angleDiff(this.heading, this.facing)) <= 1) {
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
         if(this.frame < lastFrame) {
            // Weight runs from lastFrame/(lastFrame+1) down towards zero as frameCounter and
            // frameTimerA grow. For example, with lastFrame 9, frameCounter 3 and frameTimerA 0,
            // posZ = target + (endHeight - target) * 6 / 10.
            Ball.ball.posZ = targetHeight + (this.endHeight - targetHeight) * (lastFrame + 1 - this.frame - this.frameTime - 1) / (lastFrame + 1);
            if(this.distance < 1280) {
               setVelocity(1280, this.heading);
               Ball.ball.posX = this.posX + offsetX;
               Ball.ball.posY = this.posY + offsetY;
            }
         } else {
            setVelocity(1280, this.heading);
            Ball.ball.posZ = targetHeight;
            Ball.ball.posX = this.posX + offsetX;
            Ball.ball.posY = this.posY + offsetY;
         }
      }

      SoundPlayer animPlayer = new SoundPlayer(this.anim.getSprite(), this.animOffsetX, this.animOffsetY);
      animPlayer.setAnimLoops(this.animation, -1);
      animPlayer.setFrameIndex(this.frame);
      animPlayer.getFrameDuration();
      // Runs once, when the animation reaches its last frame. The shared unitCount (the charge)
      // is read by the branches below and reset once they are done.
      if(this.frame == lastFrame) {
         // Comments are only shown for the human side (controller 0) or for the leader; the same
         // rule is used throughout this class.
         if((this.owner.controlType == 0 || this == leader) && this.armyInfo.longShot) {
            GameUtil.showComment(true, this.owner.teamIndex, 12);
         }

         // A replay longer than 4 frames ends here. The camera moves to the replay team's side
         // unless endReplay is called.
         if(Level.replayState != 0 && Level.replayFrames > 4) {
            Level.replayState = 0;
            Level.replayIndex = -1;
            Level.replayPaused = false;
            if(!GameUtil.replaySkipped && GameUtil.matchType != 99) {
               GameUtil.endReplay(true);
            } else if(!Level.replayTeam.attacksRight) {
               GameUtil.moveCamera(false, GameUtil.cameraLeftX, GameUtil.cameraLeftY, 18, -1);
            } else {
               GameUtil.moveCamera(false, GameUtil.cameraRightX, GameUtil.cameraRightY, 18, -1);
            }
         }

         if(Ball.isHidden && Level.replayShooter == this) {
            this.endTurn();
            Ball.isHidden = false;
            // Keeps the ball inside -86271..86271 on Y before it is put back into play.
            Ball.ball.posY = GameUtil.clamp(Ball.ball.posY, -86271, 86271);
            Ball.ball.posZ = 20480;
            if(this.unitType == 3) {
               Ball.kick(0, this.lastTouchX, this.lastTouchY, 0, -1, -1);
               GameUtil.addTeamStat(this.owner.teamIndex, 10);
               ++this.passCount;
            }
         } else if(this.actionCode == 13) {
            this.velY = 0;
            this.velX = 0;
            this.endTurn();
            if(this.unitType != 2 && this.unitType != 3) {
               if(this.unitType == 4) {
                  if(this.owner.controlType == 0 || this == leader) {
                     GameUtil.showComment(true, this.owner.teamIndex, 5);
                  }

                  Ball.shotPowerIndex = this.attackAnim;
                  Ball.kick(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  GameUtil.addTeamStat(this.owner.teamIndex, 0);
                  ++this.shotCount;
                  if(this.isPerfectShot()) {
                     ++this.shotsOnTarget;
                     GameUtil.addTeamStat(this.owner.teamIndex, 1);
                  }

                  GameUtil.playSound(44);
               }
            } else {
               Ball.kick(0, this.lastTouchX, this.lastTouchY, 0, -1, -1);
               GameUtil.addTeamStat(this.owner.teamIndex, 10);
               ++this.passCount;
               GameUtil.playSound(45);
            }
         } else {
            this.endTurn();
            if(this.unitType == 2) {
               if((this.flags & 8) != 0) {
                  Ball.shotPowerIndex = 40;
               }

               Ball.kick(0, this.lastTouchX, this.lastTouchY, 0, -1, -1);
               GameUtil.addTeamStat(this.owner.teamIndex, 10);
               ++this.passCount;
               if(focusTarget.owner.controlType != 0 && focusTarget != leader || unitCount >= 3) {
                  ;
               }

               GameUtil.playSound(45);
            } else if(this.unitType == 3) {
               GameUtil.shotFromDeep = false;
               // A flipped team has X mirrored, so "deep" always means past -deepLineX on the
               // unit's own side. Limits are shifted by 8 to match fixed-point world positions.
               if((!this.owner.attacksRight?-this.posX:this.posX) < -GameUtil.deepLineX << 8 && (this.posY < GameUtil.laneMinY << 8 || this.posY > GameUtil.laneMaxY << 8)) {
                  GameUtil.shotFromDeep = true;
               }

               if(this.slot == 0 || GameUtil.gameMode == 11 && this.teamIndex == Level.homeTeam.teamIndex) {
                  if(this.actionCode == 110) {
                     Ball.kick(10, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  } else {
                     // inSpecialMove is set only around this launch and is cleared straight after,
                     // so it is never left set outside launchBall.
                     inSpecialMove = true;
                     Ball.kick(1, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  }

                  inSpecialMove = false;
               } else if(this.nextState == 4) {
                  this.nextState = -1;
                  Ball.kick(1, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
               } else if(this.owner.attacksRight && this.posX < baseX << 8 || !this.owner.attacksRight && this.posX > -baseX << 8) {
                  if(unitCount == 12 && this.isPastBaseLine()) {
                     Ball.shotPowerIndex = 2;
                     Ball.kick(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  } else {
                     Ball.shotPowerIndex = this.armorBonus;
                     Ball.kick(10, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  }
               } else {
                  Ball.kick(1, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
               }

               GameUtil.addTeamStat(this.owner.teamIndex, 10);
               ++this.passCount;
               if(this.actionCode != 110 && this.actionCode != 124 && this.actionCode != 46) {
                  GameUtil.playSound(45);
               }
            } else if(this.unitType == 4) {
               if(GameUtil.gameMode == 6) {
                  Level.specialScored = true;
               }

               this.setSubPhase(1);
               if((focusTarget.owner.controlType == 0 || focusTarget == leader) && GameUtil.matchType != 99) {
                  if(this.actionCode == 47) {
                     GameUtil.showComment(true, this.owner.teamIndex, 6);
                  } else if((this.flags & 4) != 0 && unitCount >= 6) {
                     GameUtil.showComment(true, this.owner.teamIndex, 2);
                  } else if((this.flags & 2) != 0 && this.lastTouchIndex > 0) {
                     GameUtil.showComment(true, this.owner.teamIndex, 3);
                  } else if(unitCount < 6) {
                     GameUtil.showComment(true, this.owner.teamIndex, 0);
                  } else if(this.owner.longShot) {
                     GameUtil.showComment(true, this.owner.teamIndex, 4);
                  } else {
                     GameUtil.showComment(true, this.owner.teamIndex, 1);
                  }
               }

               Ball.shotPowerIndex = this.attackAnim;
               // For a human-controlled unit, flag 4 needs unitCount of at least 6. For an AI
               // unit, it takes a random coin flip instead.
               if((this.flags & 4) != 0 && (this.owner.controlType == 0 && unitCount >= 6 || this.owner.controlType == 1 && GameUtil.random(0, 1) == 0)) {
                  if((this.flags & 2) != 0 && this.lastTouchIndex > 0 && GameUtil.random(0, 2) == 0) {
                     Ball.kick(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, 150, 0);
                  } else {
                     Ball.kick(9, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
                  }
               } else if((this.flags & 2) != 0 && this.lastTouchIndex > 0 && GameUtil.random(0, 1) == 0) {
                  Ball.kick(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, 150, 0);
               } else {
                  Ball.kick(2, this.lastTouchX, this.lastTouchY, this.lastTouchIndex, -1, -1);
               }

               // Copies the ball's projected screen position to shotEffect after the launch.
               GameUtil.project(Ball.ball.posX, Ball.ball.posY, Ball.ball.posZ);
               Ball.shotEffect.posX = GameUtil.projX;
               Ball.shotEffect.posY = GameUtil.projY;
               Ball.shotEffect.setAnimation(0, true);
               GameUtil.addTeamStat(this.owner.teamIndex, 0);
               ++this.shotCount;
               if(this.isPerfectShot()) {
                  ++this.shotsOnTarget;
                  GameUtil.addTeamStat(this.owner.teamIndex, 1);
               }

               GameUtil.playSound(44);
            }
         }

         // A shot counts as long only for ball states 10 or 1 with lastDist at least 30720. Slot 0
         // must also start in a zone above -4.
         this.owner.longShot = (Ball.ballState == 10 || Ball.ballState == 1) && Ball.kickDistance >= 30720 && (this.slot != 0 || this.owner.zoneOf(Ball.ball.targetX) > -4);
         this.armyInfo.longShot = this.owner.longShot;
         Level.lastShotTeam = this.owner.teamIndex;
         // lastDist is consumed here and reset, so the next shot starts from 0.
         Ball.kickDistance = 0;
         unitCount = 0;
         if(Level.replayState != 0) {
            GameUtil.showComment(false, this.owner.teamIndex, -1);
         }
      }

   }

   // Attack range in fixed point (<< 8), depending on controller and difficulty
   private int getAttackRange() {
      int range;
      if(this.owner.controlType == 0) {
         range = GameUtil.difficulty > 2?5:3;
      } else if(GameUtil.difficulty == 0) {
         range = 2;
      } else if(GameUtil.difficulty == 1) {
         range = 2;
      } else if(GameUtil.difficulty == 2) {
         range = 4;
      } else if(GameUtil.difficulty == 3) {
         range = 4;
      } else if(GameUtil.difficulty == 4) {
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
    * target is dereferenced on most paths, so activeUnit or ballRunner must be set. The human
    * side above difficulty 2 and AI at difficulty 4 and up always have the advantage.
    */
   private boolean hasAdvantage() {
      boolean advantage = true;
      Unit target = null;
      if(activeUnit != null) {
         target = activeUnit;
      } else if(ballRunner != null) {
         target = ballRunner;
      }

      if(this.owner.controlType == 0) {
         advantage = GameUtil.difficulty > 2?true:target.distanceLevel > -2;
      } else if(GameUtil.difficulty == 0) {
         advantage = target.distanceLevel > 2;
      } else if(GameUtil.difficulty == 1) {
         advantage = target.distanceLevel > -2;
      } else if(GameUtil.difficulty != 2) {
         if(GameUtil.difficulty == 3) {
            advantage = target.distanceLevel > -8;
         } else if(GameUtil.difficulty == 4) {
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
      if(this.owner.controlType == 1) {
         range = GameUtil.byDifficulty(GameUtil.sightRange0, GameUtil.sightRange1, GameUtil.sightRange2, GameUtil.sightRange3, GameUtil.sightRange4, GameUtil.sightRange5);
      } else {
         range = GameUtil.byDifficulty(GameUtil.sightRange2, GameUtil.sightRange2, GameUtil.sightRange2, GameUtil.sightRange5, GameUtil.sightRange5, GameUtil.sightRange5);
      }

      return range;
   }

   /**
    * Tactic 1, or no known direction (-1), always gives actionAttack. Otherwise a unit closer than
    * 6400 also attacks, and a farther one chases.
    */
   private int selectCost(int direction) {
      int cost;
      if(this.owner.tacticMode != 1 && direction != -1) {
         int opposite = this.facing + 4 & 7;
         if(isNearDirection8(this.facing, direction)) {
            cost = actionAttack;
         } else {
            Unit target = null;
            if(activeUnit != null) {
               target = activeUnit;
            } else if(ballRunner != null) {
               target = ballRunner;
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
      if(Level.replayState == 0 && activeUnit != null && Ball.ballState != 3 && (this.distance < this.getAttackRange() + 2048 || this.slot == 0 && this.distance < 7680 || GameUtil.distance(this.posX - activeUnit.posX, this.posY - activeUnit.posY) < 2048) && activeUnit.owner.teamIndex != this.owner.teamIndex && (activeUnit.slot != 0 || activeUnit.unitType != 8 && activeUnit.unitType != 7 && activeUnit.unitType != 14 && activeUnit.unitType != 5)) {
         if(GameUtil.gameMode == 3) {
            ;
         }

         if(idleFrames > this.getSightRange() && !activeUnit.isOnSide(this.posX, this.posY)) {
            return this.owner.controlType == 1 && activeUnit.unitType == 0 && GameUtil.random(0, 1) > 0?true:true;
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
      if(this.slot != 0 || activeUnit != null && activeUnit.owner.teamIndex != this.owner.teamIndex) {
         boolean inRange = false;
         if(this.slot == 0 && this.owner.isInOwnHalf(this.posX, this.posY)) {
            if(this.actionCode != 104 && this.actionCode != 103) {
               if(this.distance <= 4608) {
                  inRange = true;
               }
            } else {
               // Shift binds looser than "+" and "-", so this is ((animId - 10) << 1) + 1, an odd
               // direction. For example, animId 11 gives 3 and animId 12 gives 5.
               int animDirection = (this.animation - 11 + 1 << 1) + 1;
               if(this.flipX && (animDirection == 3 || animDirection == 7)) {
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
            if(activeUnit != null && this.distance <= this.getSpacing() && Ball.ball.posZ <= 16640) {
               inRange = true;
            }

            // A slot 0 target is never in range on this path.
            if(activeUnit != null && activeUnit.slot == 0) {
               inRange = false;
            }

            int direction = -1;
            if(activeUnit != null) {
               direction = directionTo(this.posX - activeUnit.posX, this.posY - activeUnit.posY);
            } else if(ballRunner != null) {
               direction = directionTo(this.posX - Ball.ball.posX, this.posY - Ball.ball.posY);
            }

            if(activeUnit != null && (inRange && Level.tutorialStep != 37 || activeUnit.unitType == 0 || GameUtil.gameMode == 6)) {
               // dodgeChance is compared against GameUtil.random(0, 99). For example, direction 0
               // with health 95 in the own half gives (20 + 7) >> 1 = 13.
               int dodgeChance;
               if(direction == 2) {
                  dodgeChance = 5;
               } else if(direction != 1 && direction != 3) {
                  dodgeChance = 20;
               } else {
                  dodgeChance = 15;
               }

               if(this.frontRank > activeUnit.agility) {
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

               if(this.owner.isInOwnHalf(this.posX, this.posY)) {
                  // Halved in the unit's own half, rounding down.
                  dodgeChance >>= 1;
               }

               boolean dodged = GameUtil.random(0, 99) < dodgeChance;
               if(dodged && GameUtil.gameMode != 6) {
                  activeUnit.velY = 0;
                  activeUnit.velX = 0;
                  // Aggression shifts the reaction upwards, which makes state 17 more likely.
                  int reaction = GameUtil.random(0, 99);
                  if(GameUtil.aggression == 2) {
                     reaction += 10;
                  } else if(GameUtil.aggression == 1) {
                     reaction += 5;
                  }

                  if(direction == 2) {
                     activeUnit.setState(16);
                  } else if(direction != 1 && direction != 3) {
                     if(reaction < 50) {
                        activeUnit.setState(16);
                     } else {
                        activeUnit.setState(17);
                        if(GameUtil.random(0, 99) < 5) {
                           this.pickTarget();
                        }
                     }
                  } else if(reaction < 80) {
                     activeUnit.setState(16);
                  } else {
                     activeUnit.setState(17);
                     if(GameUtil.random(0, 99) < 5) {
                        this.pickTarget();
                     }
                  }

                  // Below 10 means move 1, and 10..14 in the own half means move 2. Everything
                  // else means move 0.
                  int moveRoll = GameUtil.random(0, 99);
                  if(moveRoll < 10) {
                     this.move(1);
                  } else if(moveRoll >= 15 || !this.owner.isInOwnHalf(this.posX, this.posY)) {
                     this.move(0);
                  } else {
                     this.move(2);
                  }

                  inRange = false;
               } else {
                  int pushBack = 0;
                  int reaction = GameUtil.random(0, 99);
                  if(GameUtil.aggression == 2) {
                     reaction += 10;
                  } else if(GameUtil.aggression == 1) {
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
                  } else if(GameUtil.random(0, 99) < 50) {
                     pushBack = 12;
                     activeUnit.setState(16);
                  }

                  // For example, pushBack 12 and rangeD 6 give 12 + (3 * 4 + 4) = 28.
                  int actionTime = pushBack + ((this.rangeD >> 1) * 4 + 4);
                  // Parsed as (rangeD << 1) > actionTime. An AI target whose doubled rangeD
                  // exceeds the time uses rangeD itself.
                  if(activeUnit.owner.controlType == 1 && activeUnit.rangeD << 1 > actionTime) {
                     actionTime = activeUnit.rangeD;
                  }

                  if(GameUtil.difficulty == 5) {
                     actionTime += 6;
                  }

                  // The target's action starts and its turn ends before this unit's turn starts
                  // and ends; launchBall then uses the aim offset.
                  activeUnit.startAction(actionTime);
                  activeUnit.endTurn();
                  this.startTurn();
                  this.endTurn();
                  setVelocity(5120, this.aimAngle);
                  Ball.kick(5, Ball.ball.posX + offsetX, Ball.ball.posY + offsetY, 0, -1, -1);
                  GLLib.vibrate(11);
                  bumpedUnit = this;
                  // nextState is not changed during a replay.
                  if(Level.replayState == 0) {
                     this.nextState = 1;
                  }

                  GameUtil.playSound(45);
                  inRange = false;
               }
            }
         }

         if(inRange && this.unitType == 7) {
            this.startTurn();
            if(GLLib.abs(angleDiff(this.heading, focusTarget.heading)) <= 1) {
               if(GameUtil.random(0, 9) < 2) {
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
         if(this.owner.controlType == 0 || this == leader) {
            if(this.unitType == 5) {
               GameUtil.showComment(true, this.owner.teamIndex, 13);
            } else {
               GameUtil.showComment(true, this.owner.teamIndex, 14);
            }
         }

         // A rally raises the owner's morale by 10 and lowers armyInfo's by 5.
         this.owner.raiseMorale(10);
         this.armyInfo.lowerMorale(5);
      }

   }

   private void startApproach() {
      if(this.blockedByWall && !GameUtil.isFlagSet(11)) {
         GameUtil.setFlag(11, true);
      }

      // With no enemy to approach, or with actions 15 or 90, the unit only resets its sub-phase.
      if((this.owner.controlType != 0 || ballRunner == null || ballRunner.owner.teamIndex == this.owner.teamIndex) && (activeUnit == null || activeUnit.owner.teamIndex == this.owner.teamIndex || this.actionCode == 15 || this.actionCode == 90)) {
         this.setSubPhase(0);
         if(this.blockedByWall) {
            ;
         }
      } else {
         // At difficulty 0 the unit does not chase a human-controlled target that has crossed past
         // X = 0 towards this side.
         if(GameUtil.difficulty == 0 && activeUnit != null && activeUnit.owner.controlType == 0 && (!activeUnit.owner.attacksRight && activeUnit.posX < 0 || activeUnit.owner.attacksRight && activeUnit.posX > 0)) {
            this.setSubPhase(0);
         } else {
            int speed = 768;
            if(GameUtil.aggression != 0) {
               // For example, 768 * 3 / 2 = 1152.
               speed = 768 * 3 / 2;
            }

            this.setDirection(this.facing);
            setVelocity(speed, this.heading);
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
            randomRoll = GameUtil.random(0, 10);
            GameUtil.addTeamStat(this.owner.teamIndex, 11);
            ++this.tackleCount;
            this.setSubPhase(1);
            this.performAttack();
         }
      }

   }

   private void performAttack() {
      this.decayVelocity();
      Unit target = null;
      if(activeUnit != null) {
         target = activeUnit;
      } else if(ballRunner != null) {
         target = ballRunner;
      }

      if(target != null && target.owner.teamIndex != this.owner.teamIndex) {
         int direction = -1;
         if(activeUnit != null) {
            direction = directionTo(this.posX - activeUnit.posX, this.posY - activeUnit.posY);
         } else if(ballRunner != null) {
            direction = directionTo(this.posX - Ball.ball.posX, this.posY - Ball.ball.posY);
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
            setVelocity(activeUnit.frameCurrent, activeUnit.heading);
            activeUnit.setTargetDirection(activeUnit.heading);
            activeUnit.velX = offsetX;
            activeUnit.velY = offsetY;
            activeUnit.setState(119);
            if(activeUnit.owner.controlType == 0 || activeUnit == leader) {
               GameUtil.showComment(true, activeUnit.owner.teamIndex, 11);
            }
         }

         if(GameUtil.gameMode == 6 && Level.tutorialStep == 38 && this.distance <= 8704) {
            ;
         }

         if(inReach || nearFreeTarget) {
            this.setState(90);
            this.setPhase(6);
            if(!counterHit) {
               if(activeUnit == null) {
                  // With no activeUnit the aim offset is doubled, 10240 instead of 5120.
                  setVelocity(10240, this.heading);
               } else {
                  setVelocity(5120, this.heading);
               }

               bumpedUnit = this;
               if(activeUnit != null) {
                  if(this.distance <= this.getRangeByKind(direction)) {
                     // The aim leads the unit's own motion by six frames of velocity.
                     Ball.kick(5, Ball.ball.posX + offsetX + this.velX * 6, Ball.ball.posY + offsetY + this.velY * 6, 0, -1, -1);
                     boolean strongHit = GameUtil.random(0, 9) < 4;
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
                     if(this.owner.isInOwnHalf(this.posX, this.posY)) {
                        chance = GameUtil.random(0, 99);
                     } else {
                        // Outside the own half the roll runs to 109, so the chance thresholds
                        // below are met less often.
                        chance = GameUtil.random(0, 109);
                     }

                     int moveRoll = GameUtil.random(0, 99);
                     if(activeUnit.slot == 0 && nearFreeTarget) {
                        this.move(2);
                     }

                     // Smaller heading differences use higher thresholds: 15, 35, 65 and 80 for
                     // differences of 3 or more, 2, 1 and 0.
                     int turn = angleDiff(this.heading, activeUnit.heading);
                     if(GLLib.abs(turn) >= 3) {
                        if(strongHit && GameUtil.random(0, 99) < 10) {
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
                           if(strongHit && GameUtil.random(0, 99) < 10) {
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
                           if(strongHit && GameUtil.random(0, 99) < 10) {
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
                        if(strongHit && GameUtil.random(0, 99) < 10) {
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

                     if(activeUnit.owner.controlType == 1 && activeUnit.rangeD << 1 > actionTime) {
                        actionTime = activeUnit.rangeD;
                     }

                     activeUnit.startAction(actionTime);
                     activeUnit.endTurn();
                     this.startTurn();
                     this.endTurn();
                  }

                  GameUtil.playSound(46);
               }
            }
         } else if(this.isDone) {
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
      if((activeUnit.unitType == 0 || activeUnit.unitType == 1) && activeUnit.slot != 0 || activeUnit.slot == 0 && GameUtil.random(0, 10) < 3) {
         Level.trackedUnit = activeUnit;
         GameUtil.trackedUnitKey = Level.trackedUnit.slot;
         GameUtil.trackedUnitKey = 0;
         // For example, team 1, slot 3 gives a key of (1 << 8) + 3 = 259.
         GameUtil.trackedUnitKey = Level.trackedUnit.owner.teamIndex << 8;
         GameUtil.trackedUnitKey += Level.trackedUnit.slot;
      } else {
         Level.trackedUnit = null;
      }

   }

  public static Unit attacker;
  public static Unit defender;
  public static long actionTime;
  public static int offsetBase = 88;
  public static int[][] targetPositions;
  public static int[][] predictedPositions;
  public static int baseSpeed;
  private static int limitA;
  private static int centerX;
  private static int limitC;
  private static int centerY;
  public static int halfTile;
  private static int baseline;
  public static int edgeX;
  public Level opponent;
  public int runSpeed;
  public int carrySpeed;
  public int chaseSpeed;
  public int tiredRunSpeed;
  public int tiredCarrySpeed;
  public int frameD;
  public int level;
  int attackReach;
  private int stepsPerPhase;
  private int lastFX;
  private int lastFY;
  private int idleCounter;
  public boolean longStep;
  public boolean dampTurn;
  public boolean useSlotDirection;
  public int cooldown2;
  public boolean turned;
  public boolean hasFrameData = false;
  private int stepCounter = 0;
  private int stepIndex = 0;
  public int totalSteps = 4;
  public int commandMode = 0;
  
  public static void initLimits()
  {
    limitA = 124928;
    // Values are in 8-bit fixed point like world coordinates, so this must run after the Game
    // pitch size is set.
    centerX = (GameUtil.pitchWidth / 2 << 8);
    limitC = ((GameUtil.pitchTop << 8) + 5120);
    centerY = (GameUtil.pitchBottom << 8);
    halfTile = 32768;
    baseline = GameUtil.pitchWidth / 2;
    offsetTable = new int[] { 25, 28, 31, 34, 37 };
    edgeX = 130048;
  }
  
  private void findNearbyTargets()
  {
    int dir = directionTo(this.targetX - this.posX, this.targetY - this.posY);
    int dist = GameUtil.distance(this.targetX - this.posX, this.targetY - this.posY);
    for (int k = 1; k < 11; k++)
    {
      // Reads players[1] to players[10], so players must hold at least 11 entries.
      Unit rival = this.owner.opponent.units[k];
      // (typeIndex+4)&7 is the direction opposite typeIndex. An opponent is kept when that matches
      // our direction, it is nearer than the target, and it is within 2048 of our path.
      if ((dir == (rival.typeIndex + 4 & 0x7)) && (rival.distance < dist) && (GameUtil.distanceToSegment(rival.posX, rival.posY, this.posX, this.posY, this.targetX, this.targetY) < 2048))
      {
        // pathIndex2 is static and not reset here, so repeated calls append. The two checks stop
        // writes past targetPositions.
        if (pathIndex2 >= targetPositions.length) {
          break;
        }
        targetPositions[pathIndex2][0] = rival.posX;
        targetPositions[pathIndex2][1] = rival.posY;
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
      setMoveVector(dist, targetPositions[k][0] - this.posX, targetPositions[k][1] - this.posY);
      predictedPositions[k][0] = (this.posX + offsetX);
      predictedPositions[k][1] = (this.posY + offsetY);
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
      if (GameUtil.altControl)
      {
        if (!GameUtil.isFlagSet(1)) {
          GameUtil.setFlag(1, true);
        }
        setHolding(true);
      }
      else
      {
        if (!GameUtil.isFlagSet(0)) {
          GameUtil.setFlag(0, true);
        }
        setHolding(false);
        this.currentDir = (this.heading * 2);
      }
    }
    // State -1 only idles and never moves.
    if (this.actionParam == -1)
    {
      idle();
      if (this.blockedByWall) {}
      return;
    }
    if ((this.forceFront) && (this.actionParam == 0)) {
      this.idleCounter += 1;
    }
    if ((this.actionParam == 0) || (this.actionParam == 1) || (this.actionParam == 2) || (this.actionParam == 8))
    {
      if (this.attackRange != 1) {
        this.attackReach = 1024;
      }
      if (GameUtil.distance(this.targetX - this.posX, this.targetY - this.posY) <= this.attackReach)
      {
        this.arrived = true;
        this.posX = this.targetX;
        this.posY = this.targetY;
      }
      else
      {
        // Also counts as arrived when |dx| + |dy| to the target after one more velocity step is larger than the
        // sum now.
        this.arrived = (GLLib.abs(this.targetX - (this.posX + this.velX)) + GLLib.abs(this.targetY - (this.posY + this.velY)) > GLLib.abs(this.targetX - this.posX) + GLLib.abs(this.targetY - this.posY));
      }
      if (this.arrived)
      {
        this.idleCounter = 0;
        if (this == ballRunner)
        {
          this.actionParam = 0;
          setMoveBonus(0);
          setHolding(false);
        }
        else
        {
          if (GameUtil.gameMode == 6)
          {
            idle();
          }
          else if ((this.cooldown2 == 7) && (canAttack) && ((this.engagedA) || (this.engagedB)))
          {
            Unit target = getTarget();
            if (!isOnSide(Ball.ball.posX, Ball.ball.posY))
            {
              // Pass first, then move to the pass target set by passBetween.
              this.owner.passBetween(this.slot, target.slot);
              moveTo(Level.passTargetX, Level.passTargetY, false);
            }
          }
          else if ((canAttack) && (!this.inCombat) && (!isOnSide(Ball.ball.posX, Ball.ball.posY)) && ((this.engagedA) || (this.engagedB)))
          {
            moveTo(Ball.ball.posX, Ball.ball.posY, false);
          }
          else if ((this.cooldown2 != 8) && ((this.cooldown2 != 7) || (activeUnit == null)))
          {
            if ((this.canMove) && (activeUnit == null) && (Level.matchState == 0))
            {
              if (((Ball.ballState != 0) && (Ball.ballState != 5)) || (blocked))
              {
                int ballX = Ball.ball.targetX;
                int ballY = Ball.ball.targetY;
                if (Ball.bounced)
                {
                  ballX = Ball.ball.posX;
                  ballY = Ball.ball.posY;
                }
                int dist = GameUtil.distance(ballX - this.posX, ballY - this.posY);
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
    switch (this.actionParam)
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
          setMoveBonus((this.dodgeBonus == 3) && (this.frameD > 5) && (GameUtil.gameMode != 6) ? 1 : 0);
        }
        setMoveVector(speed, this.targetX - this.posX, this.targetY - this.posY);
        this.armed = false;
      }
      else
      {
        speed = -1;
      }
      if ((this.forceFront) && (this.idleCounter > 3))
      {
        this.idleCounter = 0;
        this.actionParam = 8;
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
        setMoveVector(speed, this.targetX - this.posX, this.targetY - this.posY);
        this.armed = false;
      }
      else
      {
        speed = -1;
      }
      if ((this.cooldown2 == 14) && (this.slot == 0)) {
        adjustHold(-1);
      }
      if (this.actionParam == 2)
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
        aimDir = directionTo(Level.aimX - this.posX, Level.aimY - this.posY);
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
        setMoveVector(speed, Ball.ball.posX - this.posX, Ball.ball.posY - this.posY);
      }
      else if (((this.blockedByWall) && (Level.specialPlay)) || (activeUnit == null) || (activeUnit.owner.teamIndex == this.owner.teamIndex) || (GLLib.abs(angleDiff(this.heading, aimDir)) > 1))
      {
        // Slope of the input vector, scaled by 256
        int slope;
        if (GameUtil.dragDX == 0)
        {
          if (GameUtil.dragDY != 0) {
            slope = 1500;
          } else {
            slope = -1;
          }
        }
        else
        {
          // |dy| * 256 / |dx|. For example, dx=100 and dy=50 gives 128. A pure vertical input uses
          // 1500 and no input uses -1, so neither divides by zero.
          slope = (GLLib.abs(GameUtil.dragDY) << 8) / GLLib.abs(GameUtil.dragDX);
        }
        // Stick input is used only if it lies in the sector around the heading; otherwise the unit
        // keeps moving along its heading. Heading 0 needs dy<0, 2 needs dx>0, 4 needs dy>0 and 6
        // needs dx<0, so headings run clockwise from negative y. In slope terms, 383 is about 1.5,
        // 171 about 0.67, 51 about 0.2 and 1287 about 5.
        if (((this.heading == 0) && (slope > 383) && (GameUtil.dragDY < 0))
            || ((this.heading == 1) && (slope > 51) && (slope < 1287) && (GameUtil.dragDY < 0) && (GameUtil.dragDX > 0))
            || ((this.heading == 2) && (slope < 171) && (GameUtil.dragDX > 0))
            || ((this.heading == 3) && (slope > 51) && (slope < 1287) && (GameUtil.dragDY > 0) && (GameUtil.dragDX > 0))
            || ((this.heading == 4) && (slope > 383) && (GameUtil.dragDY > 0))
            || ((this.heading == 5) && (slope > 51) && (slope < 1287) && (GameUtil.dragDY > 0) && (GameUtil.dragDX < 0))
            || ((this.heading == 6) && (slope < 171) && (GameUtil.dragDX < 0))
            || ((this.heading == 7) && (slope > 51) && (slope < 1287) && (GameUtil.dragDY < 0) && (GameUtil.dragDX < 0)))
        {
          offsetX = 0;
          offsetY = 0;
          setMoveVector(speed, GameUtil.dragDX, GameUtil.dragDY);
        }
        else
        {
          setVelocity(speed, this.heading);
        }
      }
      else if (((!this.blockedByWall) && (!this.useSlotDirection)) || (this.controllerSlot == -1) || (lastDirs[this.controllerSlot] == -1))
      {
        setDirection(directionTo(Level.aimX - this.posX, Level.aimY - this.posY));
        setMoveVector(speed, Level.aimX - this.posX, Level.aimY - this.posY);
      }
      else
      {
        setVelocity(speed, this.heading);
      }
      if ((this == ballRunner) && (this == focusTarget) && (!this.inCombat))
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
      setVelocity(speed, this.targetX);
      if (this.actionParam == 5)
      {
        setState(24);
        break;
      }
      setState(23);
      break;
    case 7: 
      // Health over 90 uses the fresh speeds, otherwise the tired ones.
      if ((ballRunner != this) && (!this.inCombat))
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
      if ((ballRunner != this) && (this.heading != this.typeIndex))
      {
        if ((this.forceFront) && (this.commandMode == 1)) {
          setDirectionVector16(speed, this.currentDir);
        } else {
          setVelocity(speed, this.heading);
        }
      }
      else
      {
        if (this.typeIndex != this.heading)
        {
          // In match state 9, a full reversal (difference 4) ends the turn instead of turning.
          if ((Level.matchState == 9) && (GLLib.abs(this.typeIndex - this.heading) == 4))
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
            setVelocity(speed, this.heading);
          }
          else
          {
            setDirectionVector16(speed, this.currentDir);
            skipMove = false;
          }
        }
        else
        {
          setMoveVector(speed, Ball.ball.posX - this.posX, Ball.ball.posY - this.posY);
        }
      }
      setState(32);
      break;
    case 8: 
      if (this.armed)
      {
        if ((ballRunner != this) && (!this.inCombat))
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
        int pointDir = directionTo(GameUtil.touchX - this.posX, GameUtil.touchY - this.posY);
        if ((this == selectedUnit) && (this.heading == pointDir)) {
          setMoveVector(speed, GameUtil.touchX - this.posX, GameUtil.touchY - this.posY);
        } else {
          setMoveVector(speed, this.targetX - this.posX, this.targetY - this.posY);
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
    this.totalSteps -= GameUtil.convertSteps(delayFor(8));
    // On stage 7 the leader is held inside ±135168 x and ±86272 y. Only the outward component is
    // zeroed, so it can still slide along the edge.
    if ((GameUtil.stageId == 7) && (this == leader) && (Level.matchState == 0))
    {
      if ((this.posY >= 86272) && (offsetY > 0))
      {
        this.posY = 86272;
        offsetY = 0;
      }
      else if ((this.posY <= -86272) && (offsetY < 0))
      {
        this.posY = -86272;
        offsetY = 0;
      }
      if ((this.posX >= 135168) && (offsetX > 0))
      {
        this.posX = 135168;
        offsetX = 0;
      }
      else if ((this.posX <= -135168) && (offsetX < 0))
      {
        this.posX = -135168;
        offsetX = 0;
      }
    }
    // A speed of -1 means no new move vector this frame, so velocity and reach stay as they were.
    if (speed != -1)
    {
      this.attackReach = ((speed >> 1) + 256);
      this.velX = offsetX;
      this.velY = offsetY;
      int length = GameUtil.distance(this.velX, this.velY);
      // A zero-length vector leaves the velocity at zero and skips the division.
      if (length != 0)
      {
        // States 7 and 8 use the sprint percentage and all others the walk percentage. For
        // example, 780 at 50% gives 390.
        int scaled = ((this.actionParam != 7) && (this.actionParam != 8) ? speed * GameUtil.walkSpeedPercent / 100 : speed * GameUtil.sprintSpeedPercent / 100) * 256 >> 8;
        this.velX = (this.velX * scaled / length);
        this.velY = (this.velY * scaled / length);
        // The vertical component is cut to 90% after normalising.
        this.velY = (this.velY * 90 / 100);
        this.attackReach = (scaled * this.attackReach / length);
      }
      this.lastFX = this.velX;
      this.lastFY = this.velY;
    }
    if (this.isDone) {}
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
    if ((Level.matchState != 0) && (this.heading != directionTo(this.velX, this.velY)) && (this.heading != directionTo(this.targetX - this.posX, this.targetY - this.posY)) && ((this.velX != 0) || (this.velY != 0))
        && ((this.actionParam == 0) || (this.actionParam == 3) || (this.actionParam == 8) || (this.actionParam == 7)))
    {
      setDirection(directionTo(this.velX, this.velY));
      setState(this.actionCode);
    }
    setPhase(1);
    setSubPhase(1);
    if (this.inCombat)
    {
      if ((this.commandType != 2) && (this.attackRange != 2) && (attackMode != 5) && (this.commandType != 4) && (this.attackRange != 4) && (attackMode != 3) && (this.commandType != 3) && (this.attackRange != 3) && (attackMode != 2)
          && (this.commandType != 13) && (this.attackRange != 13) && (attackMode == 6)) {}
      if ((this.attackRange == 1) && (this.commandMode == 1)) {
        switchControl();
      } else {
        Ball.dribble(this);
      }
    }
  }
  
  private void performAttack2()
  {
    Unit localUnit = primaryTarget;
    if (this.engagedA) {
      localUnit = secondaryTarget;
    }
    directionTo(localUnit.posX - this.posX, localUnit.posY - this.posY);
    endTurn();
    localUnit.startTurn();
    localUnit.endTurn();
    blocked = true;
    actionTime = GameUtil.currentTime();
    attacker = this;
    defender = localUnit;
    // 2*maxSpeed - offsetBase. With the defaults, 780*2 - 88 = 1472.
    int i = (maxSpeed + maxSpeed * 1 / 1 - offsetBase) * 1 / 1;
    Ball localBall = primaryTarget;
    moveWithSpeed(i, localBall.velX, localBall.velY, 0);
    Ball.kick(0, Ball.ball.posX + offsetX, Ball.ball.posY + offsetY, 0, -1, -1);
    GameUtil.distance(offsetX, offsetY);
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
    setPhase(paramInt);
    setSubPhase(0);
    if (this.blockedByWall) {}
  }
  
  private void switchControl()
  {
    // commandMode 2 releases the ball; any other mode takes hold of it.
    if (this.commandMode == 2)
    {
      ballRunner = null;
      Ball.dribble(this);
    }
    else
    {
      endTurn();
      ballRunner = this;
      Ball.kickFromPlayer(this);
    }
  }
  
  private void startRetreat(int fromDir)
  {
    // Faces roughly away: the opposite direction ±1, wrapped to 0..7. For example, 6 gives 1, 2 or
    // 3.
    faceDirection(fromDir + 4 + GameUtil.randomRange(-1, 1) & 0x7);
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
        GLLib.sqrt(this.velX * this.velX + this.velY * this.velY);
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
        setVelocity(1280, this.heading);
        // The ball aims where the unit will be after step frames at this velocity, plus offset.
        Ball.moveTo(this.posX + this.velX * step + offsetX, this.posY + this.velY * step + offsetY, step);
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
    setVelocity(i, this.heading);
    this.velX = offsetX;
    this.velY = offsetY;
    if (this.inCombat)
    {
      if (this.commandMode != 0) {
        switchControl();
      } else {
        Ball.dribble(this);
      }
    }
  }
  
  private void checkTargetInRange()
  {
    // In match state 4, phase 15, units only idle.
    if ((Level.matchState == 4) && (Level.matchSubState == 15))
    {
      idle();
    }
    else if ((this.actionParam == 1) || (this.actionParam == 25) || (this.actionParam == 20))
    {
      int i;
      if ((this.actionParam != 1) && (this.actionParam != 25)) {
        // State 20 moves at maxSpeed/2 and states 1 and 25 at 4/3 maxSpeed. With the default that
        // is 390 or 1040.
        i = maxSpeed >> 1;
      } else {
        i = (maxSpeed << 2) / 3;
      }
      this.attackReach = moveWithSpeed(i, this.targetX - this.posX, this.targetY - this.posY, (i >> 1) + 256);
      this.velX = offsetX;
      this.velY = offsetY;
      if (GameUtil.distance(this.targetX - this.posX, this.targetY - this.posY) <= this.attackReach)
      {
        this.arrived = true;
        this.posX = this.targetX;
        this.posY = this.targetY;
      }
      else if ((this.posY <= this.targetY) && (Level.matchSubState == 12))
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
        faceDirection(directionTo(this.targetX - this.posX, this.targetY - this.posY));
      }
    }
  }

    public static int sharedCounter;
    public static int animStep;
    public static int stepIncrement;
    private static int followDistance;
    private static int separatePhase;
    /**
     * Indexed by side, 0 or 1.
     */
    public static Unit[] chaserSlots;
    public int unitRole;

    private void startAction(int lastHit) {
        int pow;
        lastHitTime = GLLib.frameCounter + lastHit;
        if((actionCode == 16) || (actionCode == 17)) {
            if(actionCode == 17) {
                recoverTime = GLLib.frameCounter + 26L;
                pow = 9;
            } else if(actionCode == 16) {
                recoverTime = GLLib.frameCounter + 12;
                pow = 12;
            } else {
                pow = 0;
            }
            setVelocity(attackRange, heading);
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
        if(isDone) {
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
            if(GLLib.frameCounter == Ball.dribbleEndTime) {
                frozen = ((GameUtil.statLevel(a.defenseStat) - 2) >= GameUtil.statLevel(b.defenseStat));
            } else {
                if(!canAttack) {
                    if((((GameUtil.statLevel(a.defenseStat) - GameUtil.statLevel(b.defenseStat)) > 3) && ((GLLib.frameCounter % 10) < 3)) || b.inCombat) {
                        frozen = true;
                    }
                } else {
                    if((a.distance > b.distance) && ((GLLib.frameCounter % 10) < 5)) {
                        frozen = true;
                    }
                }
            }
        }
        if((activeUnit == b) || (ballRunner == b)) {
            a.tackleCount++;
            a.tacklesWon++;
            if(a.owner.teamIndex == 0) {
                GameUtil.addStat(1);
            }
            b.applyCommand();
            a.setPhase(1);
            a.setSubPhase(1);
        }
        if((Ball.ball.posZ < 2560) && (a.inCombat || a.canEnter()) && (focusTarget != a)) {
            if(a.inCombat) {
                a.endTurn();
            }
            // The launch point is the player's position plus offsetX and offsetY as left by steer,
            // so steer must come right before the launch.
            setVelocity(5120, a.heading);
            Ball.kick(4, Ball.ball.posX + offsetX, Ball.ball.posY + offsetY, 0, -1, -1);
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
        a.nextState = ((activeUnit != a) && (ballRunner != a)) ? 1 : -1;
        clearCollisionState();
    }

    // Fills 8-byte records of the packet buffer with animation and projected screen position.
    private void writePacket() {
        int b;
        if(GameUtil.effectMode == 1) {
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
                packetBuffer[e + 2] = (byte)(GameUtil.sprites[0x10].getAnimFrameCount(b) & 0xff);
                packetBuffer[e + 3] = 0;
                GameUtil.project(posX, posY, posZ);
                packetBuffer[e + 4] = (byte)(GameUtil.projX & 0xff);
                packetBuffer[e + 4 + 1] = (byte)((GameUtil.projX >> 8) & 0xff);
                packetBuffer[e + 6] = (byte)(GameUtil.projY & 0xff);
                packetBuffer[6 + 1 + e] = (byte)((GameUtil.projY >> 8) & 0xff);
                packetIndex = (packetIndex + 1) % 4;
            } else {
                // Apart from action 15, a record is written only on every 4th call and only while
                // the unit moves.
                if(((packetTick++) % 4) == 0) {
                    if((velX != 0) || (velY != 0)) {
                        int e = packetIndex * 8;
                        packetBuffer[e + 0] = 0x10;
                        packetBuffer[e + 1] = 6;
                        packetBuffer[e + 2] = (byte)(GameUtil.sprites[0x10].getAnimFrameCount(6) & 0xff);
                        packetBuffer[e + 3] = 0;
                        GameUtil.project(posX, posY, posZ);
                        packetBuffer[e + 4] = (byte)(GameUtil.projX & 0xff);
                        packetBuffer[e + 4 + 1] = (byte)((GameUtil.projX >> 8) & 0xff);
                        packetBuffer[e + 6] = (byte)(GameUtil.projY & 0xff);
                        packetBuffer[e + 6 + 1] = (byte)((GameUtil.projY >> 8) & 0xff);
                        packetIndex = (packetIndex + 1) % 4;
                    }
                }
            }
        } else {
            if(GameUtil.effectMode == 2) {
                if(((packetTick++) % 4) == 0) {
                    if((velX != 0) || (velY != 0)) {
                        int e = packetIndex * 8;
                        packetBuffer[e + 0] = 0x10;
                        packetBuffer[e + 1] = 0;
                        packetBuffer[e + 2] = (byte)(GameUtil.sprites[0x10].getAnimFrameCount(0) & 0xff);
                        packetBuffer[e + 3] = 0;
                        GameUtil.project(posX, posY, posZ);
                        packetBuffer[e + 4] = (byte)(GameUtil.projX & 0xff);
                        packetBuffer[e + 4 + 1] = (byte)((GameUtil.projX >> 8) & 0xff);
                        packetBuffer[e + 6] = (byte)(GameUtil.projY & 0xff);
                        packetBuffer[e + 6 + 1] = (byte)((GameUtil.projY >> 8) & 0xff);
                        packetIndex = (packetIndex + 1) % 4;
                    }
                }
            }
        }
        if(attackPending) {
            // Trail slots are 10 groups of 5 ints, and nextTrailSlot wraps from 10 back to 0.
            // Heading 6, for example, is stored as 2 | 0x40.
            packetSlot = (GameUtil.nextTrailSlot++);
            if(GameUtil.nextTrailSlot >= 10)
                GameUtil.nextTrailSlot = 0;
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
            GameUtil.trailSlots[b] = dir | mirrorFlag;
            GameUtil.trailSlots[b + 1] = 0;
            GameUtil.trailSlots[b + 4] = 200;
            attackPending = false;
        }
        if((packetSlot >= 0) && ((actionCode == 15) || (actionCode == 90))) {
            b = packetSlot * 5;
            // The trail follows the unit only while its counter in the second int is below 4.
            if(GameUtil.trailSlots[b + 1] < 4) {
                GameUtil.project(posX, posY, posZ);
                GameUtil.trailSlots[b + 2] = GameUtil.projX;
                GameUtil.trailSlots[b + 3] = GameUtil.projY;
            }
        }
        // Off screen, the first byte of every record is set to -1 to mark the records as unused.
        if(!visible) {
            for(int index = 0; index < 4; index++) {
                packetBuffer[index * 8] = -1;
            }
        }
    }

    private void moveLinesman() {
        if(actionState == 40) {
            return;
        }
        if(GLLib.abs(targetX) > 4096 * 33) {
            targetX = targetX > 0 ? (4096 * 33) : (4096 * -33);
        }
        int b = directionTo(targetX - posX, targetY - posY);
        int dist = GameUtil.distance(posX - targetX, posY - targetY);
        angleDiff(heading, b);
        // aimAngle is kept once the unit is within 1024, so the aim does not swing at close range.
        if(dist > 1024) {
            aimAngle = b;
        }
        if(GameUtil.distance(targetX - posX, targetY - posY) <= attackReach) {
            arrived = true;
            posX = targetX;
            posY = targetY;
        } else {
            // arrived once the next step would move away from the target
            arrived = ((GLLib.abs(targetX - (posX + velX)) + GLLib.abs(targetY - (posY + velY))) > (GLLib.abs(
                    targetX - posX) + GLLib.abs(targetY - posY)));
        }
        if(arrived) {
            if((Level.matchState == 5) || (Level.matchState == 4)) {
                setSubPhase(Level.matchState == 5 ? 41 : 42);
                isDone = true;
                attackedThisTurn = true;
            } else {
                endMove(false);
            }
        } else {
            int speed = -1;
            // The move vector is computed once per arming and then armed is cleared. Later frames
            // reuse velX and velY.
            if(armed) {
                speed = (actionParam == 1 ? (maxSpeed >> 1) : maxSpeed);
                setMoveVector(speed, targetX - posX, targetY - posY);
                armed = false;
            }
            if(actionParam == 1) {
                if(targetX > posX) {
                    applyAction(variant == 0 ? 20 : 22, true);
                } else {
                    applyAction(variant == 0 ? 21 : 23, true);
                }
            } else {
                if(targetX > posX) {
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
                int m = GameUtil.distance(velX, velY);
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
        if((GameUtil.gameMode == 2) || (GameUtil.gameMode == 6) || (GameUtil.gameMode == 9)) {
            return;
        }
        if(Level.matchState != 0) {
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
        if(GameUtil.difficulty == 5) {
            defBonusB = GLLib.randomRange(0, 15);
        } else {
            if(GameUtil.difficulty == 4) {
                defBonusB = GLLib.randomRange(0, 8);
            } else {
                if((GameUtil.difficulty == 3) || (GameUtil.difficulty == 2)) {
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
            if((GameUtil.difficulty == 5) || (GameUtil.difficulty == 4) || (GameUtil.difficulty == 3) || (GameUtil.difficulty == 2)) {
                if(activeUnit.actionCode == 1) {
                    if(activeUnit == b2) {
                        // While the active unit does action 1 it is weakened, and a non-active
                        // unit doing action 32 is strengthened. The amounts come from cc and cc2,
                        // whose rows for difficulty 0 and 1 add nothing.
                        defAdjB2 = -GLLib.randomRange(cc[GameUtil.difficulty][0], cc[GameUtil.difficulty][1]);
                    } else {
                        defAdjA2 = -GLLib.randomRange(cc[GameUtil.difficulty][0], cc[GameUtil.difficulty][1]);
                    }
                }
                if((activeUnit != b2) && (b2.actionCode == 32)) {
                    defAdjB2 += GLLib.randomRange(cc2[GameUtil.difficulty][0], cc2[GameUtil.difficulty][1]);
                }
                if((activeUnit != b) && (b.actionCode == 32)) {
                    defAdjA2 += GLLib.randomRange(cc2[GameUtil.difficulty][0], cc2[GameUtil.difficulty][1]);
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
                        // GameUtil.difficulty, which must be 0 to 5.
                        j2 = (b.distance < b2.distance) ? dd0[GameUtil.difficulty] : 0;
                        k2 = (b.distance > b2.distance) ? dd0[GameUtil.difficulty] : 0;
                        k2 += (GameUtil.statLevel(b2.defenseStat) + GameUtil.statLevel(b2.statValue(8)) + GameUtil.statLevel(b2.agility));
                        j2 += (GameUtil.statLevel(b.defenseStat) + GameUtil.statLevel(b.statValue(8)) + GameUtil.statLevel(b.frontRank));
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
        if(GameUtil.difficulty < 2) {
            if(((defC >= defD) && (b2.owner.controlMode == 0)) || ((defC < defD) && (b.owner.controlMode == 0))) {
                int tmp2 = defC;
                defC = defD;
                defD = tmp2;
            }
        }
        // stepIncrement is half the stat-level gap rounded up, with a minimum of 1. A gap of 5
        // gives 3 and a gap of 0 gives 1. separateUnits advances animStep by this amount, so a
        // wider gap shortens the separation sequence.
        stepIncrement = ((GLLib.abs(GameUtil.statLevel(b.defenseStat) - GameUtil.statLevel(b2.defenseStat)) + 1) >> 1);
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
            resolveCollision(b, b2);
        } else {
            resolveCollision(b2, b);
        }
    }

    public static void detectCollision() {
        Unit a = primaryTarget;
        Unit b2 = secondaryTarget;
        if((a != null) && (b2 != null) && (a != b2)) {
            GameUtil.distance(b2.velX, b2.velY);
            GameUtil.distance(a.velX, a.velY);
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
            int dist3 = GameUtil.distance(a.posX - b2.posX, a.posY - b2.posY);
            if(dist3 <= 3072) {
                if(dist3 <= 2048) {
                    closeContact = true;
                }
                if(!canAttack) {
                    // Without an ongoing attack, a collision starts only when the headings are
                    // close. b2 must not be heading back toward a, and a must not be heading
                    // straight at b2.
                    if(!isNearDirection8(b2.heading, a.heading)) {
                        clearCollisionState();
                        return;
                    }
                    int b27 = directionTo(b2.posX - a.posX, b2.posY - a.posY);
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
                        if((GLLib.frameCounter == Ball.dribbleEndTime) || (a2.unitType == 0)) {
                            if(a2.isOnSide(b3.posX, b3.posY) && (a2.unitType != 0)) {
                                resolveCollision(a2, b3);
                            } else {
                                if(((GameUtil.statLevel(a2.defenseStat) - 2) >= GameUtil.statLevel(b3.defenseStat)) && (a2.unitType != 0)) {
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
        posX -= velX;
        posY -= velY;
    }

    public static void separateUnits() {
        int maxStep = 0;
        Unit a = primaryTarget;
        Unit b = secondaryTarget;
        int distA2, distB2;
        if((!canAttack || !swapPending)) {
            animStep = 0;
            separatePhase = 0;
            return;
        }
        distB2 = GameUtil.distance(b.velX, b.velY);
        distA2 = GameUtil.distance(a.velX, a.velY);
        // maxStep is 80% of the slower unit's step length. With step lengths of 1000 and 1500 it
        // is 800, and followDistance is then capped to 800. A maxStep of 0 leaves followDistance
        // at 1100.
        maxStep = (((distA2 > distB2) ? distB2 : distA2) * 80) / 100;
        followDistance = 1100;
        if((followDistance > maxStep) && (maxStep != 0)) {
            followDistance = maxStep;
        }
        // A new sequence starts in phase 2 when both units already move no faster than
        // followDistance. Phase 2 only resets separatePhase, so no slowdown happens.
        if(separatePhase == 0) {
            if((distB2 <= followDistance) && (distA2 <= followDistance)) {
                separatePhase = 2;
            } else {
                separatePhase = 1;
            }
        }
        // When a pair was just resolved, animStep jumps to holdFrames, so the slowdown steps
        // before it are skipped.
        if(pairActive) {
            animStep = holdFrames;
            pairActive = false;
        }
        switch(separatePhase) {
            case 1:
                if(animStep < introFrames) {
                    if(distA2 > followDistance) {
                        a.undoStep();
                        // The step just taken is undone and redone at a speed that falls linearly
                        // to followDistance. With distA2 1500, followDistance 1100 and introFrames
                        // 4, the steps are 1400, 1300, 1200 and 1100.
                        setMoveVector(distA2 - (((distA2 - followDistance) / introFrames) * (animStep + 1)), a.velX, a.velY);
                        a.posX += offsetX;
                        a.posY += offsetY;
                    }
                    if(distB2 > followDistance) {
                        b.undoStep();
                        setMoveVector(distB2 - (((distB2 - followDistance) / introFrames) * (animStep + 1)), b.velX, b.velY);
                        b.posX += offsetX;
                        b.posY += offsetY;
                    }
                } else {
                    if((animStep >= introFrames) && (animStep < (introFrames + holdFrames))) {
                        a.followUnit(a);
                        b.followUnit((maxStep == 0 || !isNearDirection8(b.heading,
                                directionTo(a.velX, a.velY))) ? b : a);
                    } else {
                        if(animStep < totalFrames) {
                            b.followUnit(b);
                            setMoveVector(((distA2 - followDistance) / outroFrames), a.velX, a.velY);
                            setMoveVector(((distB2 - followDistance) / outroFrames), b.velX, b.velY);
                        } else if(animStep >= totalFrames) {
                            animStep = 0;
                            separatePhase = 0;
                            directionTo(b.posX - a.posX, b.posY - a.posY);
                            resolveCollision(a, b);
                            swapPending = false;
                            pairActive = true;
                        }
                    }
                }
                animStep += stepIncrement;
                break;
            case 2:
                separatePhase = 0;
                break;
        }
    }

    public static void checkProximity() {
        Unit b2;
        Unit b;
        int j3;
        int d2;
        if((GameUtil.gameMode == 2) || (GameUtil.gameMode == 6) || (GameUtil.gameMode == 9)) {
            return;
        }
        if(Level.matchState != 0) {
            return;
        }
        b2 = primaryTarget;
        b = secondaryTarget;
        if((b2 == null) || (b == null) || (b2 == b) || !closeContact) {
            return;
        }
        GameUtil.distance(b.velX, b.velY);
        GameUtil.distance(b2.velX, b2.velY);
        if(b2.actionCode == 15 || b2.actionCode == 90 || b2.actionCode == 17 || b2.actionCode == 14
                || b2.actionCode == 31 || b2.actionCode == 13 || b2.unitType == 13 || b.unitType == 13
                || b.unitType == 9 || b.actionCode == 14 || b.actionCode == 15 || b.actionCode == 90
                || b.actionCode == 17 || b.actionCode == 16 || b.actionCode == 31) {
            closeContact = false;
            return;
        }
        // j3 is 1 when the next step moves the pair apart
        d2 = GLLib.abs((b2.posX + b2.velX) - b.posX - b.velX) + GLLib.abs((b2.posY + b2.velY) - b.posY - b.velY);
        j3 = GLLib.abs(b.posX - b2.posX) + GLLib.abs(b.posY - b2.posY);
        j3 = (d2 > j3) ? 1 : 0;
        boolean intersectA = GameUtil.segmentHits(b.posX, b.posY, b2.posX + b2.velX, b2.posY + b2.velY,
                b2.posX, b2.posY, 8 * 0x100);
        boolean intersectB = GameUtil.segmentHits(b2.posX, b2.posY, b.posX + b.velX, b.posY + b.velY,
                b.posX, b.posY, 8 * 0x100);
        // The pair is handled only while it is closing in, or while either unit's next step passes
        // within 2048 of the other.
        if(!((j3 == 0) || intersectA || intersectB)) {
            return;
        }
        d2 = GameUtil.distance(b2.posX - b.posX, b2.posY - b.posY);
        inRange = false;
        if(d2 <= 1536) {
            inRange = true;
            // On even frames, a clearly stronger b swaps roles with b2 when no attack is under
            // way.
            if((!canAttack && (b2.defenseStat < b.defenseStat)) && (b.unitType != 0) && (((GameUtil.statLevel(b.defenseStat) - GameUtil.statLevel(b2.defenseStat)) > 2) && (((GLLib.frameCounter & 0x1) == 0)))) {
                b = primaryTarget;
                b2 = secondaryTarget;
            }
            int pairDir = directionTo(b.posX - b2.posX, b.posY - b2.posY);
            // After more than 3000 since actionTime, a close pair or a type-0 b is resolved, with
            // the type-0 unit as the one hit. Otherwise b is pushed back to 2048 from b2.
            if(((GameUtil.currentTime() - actionTime) > 3000L) && ((!canAttack && (d2 < 1280)) || b.unitType == 0)) {
                if(b2.unitType == 0) {
                    resolveCollision(b, b2);
                } else {
                    resolveCollision(b2, b);
                }
            } else {
                setMoveVector(8 * 256, b.posX - b2.posX, b.posY - b2.posY);
                b.posX = b2.posX + offsetX;
                b.posY = b2.posY + offsetY;
                b.armed = true;
                b.repositionFlag = true;
                // If b lies straight ahead of b2 and not on its side, b is nudged two directions
                // round so that it does not stay in b2's path.
                if(!b2.isOnSide(b.posX, b.posY) && isNearDirection8(b2.heading, pairDir) && (b2.heading == pairDir)) {
                    pairDir += 2;
                    setVelocity(204, pairDir & 7);
                    b.posX += offsetX;
                    b.posY += offsetY;
                }
                boolean doneB = false;
                // After the nudge, b is placed back at 2048 if it ended up nearer than 1408.
                if(GameUtil.distance(b.posX - b2.posX, b.posY - b2.posY) < 1408) {
                    setMoveVector(8 * 0x100, b.posX - b2.posX, b.posY - b2.posY);
                    b.posX = b2.posX + offsetX;
                    b.posY = b2.posY + offsetY;
                    doneB = true;
                }
                if(doneB && (!b.blockedByWall || (b.unitType != 1) || (b.actionParam != 7))) {
                    b.armed = true;
                    b.repositionFlag = true;
                    if(b.heading != b.facing) {
                        b.aimAngle = b.facing;
                    }
                }
            }
        }
    }

    public static boolean readyFlag;
    public static int threatLevel;
    public static int aimState;
    static boolean skipCheck;
    public static int lastDistance;
    static boolean forceAttack;
    public static int fallbackDir;
    public static boolean[] alertedGroups;
    public static int lastMode;
    public static long nextActionTime;
    public long lastTick2 = 0L;

    // Resolves a save action against the active ball: the ball is either held or deflected
    private void resolveSave()
    {
        // Only horizontal motion is clamped. If the next step would reach ±135168, velX is zeroed
        // and velY is left alone.
        if(posX + velX >= 135168 || posX + velX <= -135168)
            velX = 0;
        loopFlag = true;
        // Only codes 100–106, 113–116 and 122–123 are resolved against the ball. Every other code
        // skips straight to the animation handling below.
        if(actionCode >= 100 && actionCode <= 106 || actionCode >= 113 && actionCode <= 116 || actionCode >= 122 && actionCode <= 123)
        {
            // checkTargetZone is evaluated last, so the reach box it writes (Ball's reachBox
            // fields) only change when no unit holds the ball and aimState is at least -1.
            if(activeUnit == null && aimState >= -1 && checkTargetZone())
            {
                int ballSpeed = GameUtil.distance(Ball.ball.velX, Ball.ball.velY);
                boolean inSaveAction;
                if(actionCode >= 100 && actionCode <= 106 || actionCode >= 113 && actionCode <= 116 || actionCode >= 122 && actionCode <= 123)
                    inSaveAction = true;
                else
                    inSaveAction = false;
                // Curl is compared with half of GameUtil.maxCurve or minCurve, and the side is
                // mirrored by owner.attacksRight. Inside that half band, both flags are false.
                boolean curveOutward = Ball.ball.curl >> 8 > GameUtil.maxCurve >> 1 && !owner.attacksRight || Ball.ball.curl >> 8 < GameUtil.minCurve >> 1 && owner.attacksRight;
                boolean curveInward = Ball.ball.curl >> 8 > GameUtil.maxCurve >> 1 && owner.attacksRight || Ball.ball.curl >> 8 < GameUtil.minCurve >> 1 && !owner.attacksRight;
                // Codes 101, 104, 106 and 113 mirror 100, 103, 105 and 114. A ball curling toward
                // the wrong one of the pair is never held when it is over speed.
                boolean wrongSide = curveInward && (actionCode == 101 || actionCode == 104 || actionCode == 106 || actionCode == 113) || curveOutward && (actionCode == 100 || actionCode == 103 || actionCode == 105 || actionCode == 114);
                boolean holdsBall;
                // The ball is held unconditionally when an allyUnit on the same courtSide exists,
                // or when neither inSaveAction nor canEnter applies.
                if((allyUnit == null || allyUnit.owner.teamIndex != owner.teamIndex) && (inSaveAction || canEnter()))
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
                                int roll = GameUtil.randomRange(0, GameUtil.difficulty != 0 ? 3 : 4);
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
                    if(GameUtil.gameMode != 2 && GameUtil.gameMode != 6)
                        if(owner == Level.homeTeam)
                            GameUtil.playSound(48);
                        else
                            GameUtil.playSound(49);
                    if(owner.controlType == 0)
                        GameUtil.showComment(true, owner.teamIndex, 15);
                    // The ball is attached to the unit with its velocity. Codes 100/101 force
                    // height 10240, and 105/106 keep the ball's own height. Zero velZ stops any
                    // vertical travel.
                    Ball.ball.posX = posX;
                    Ball.ball.posY = posY;
                    if(actionCode == 100 || actionCode == 101)
                        Ball.ball.posZ = 10240;
                    else
                    if(actionCode != 105 && actionCode != 106)
                        Ball.ball.posZ = posZ;
                    Ball.ball.velX = velX;
                    Ball.ball.velY = velY;
                    Ball.ball.velZ = 0;
                    startTurn();
                    Level.shotPending = false;
                    savesMade++;
                    // Same counting rule in both branches: only in matchPhase 8, and only when the
                    // last touch came from courtSide 1.
                    if(Level.matchState == 8 && Level.lastTouch != null && Level.lastTouch.owner.teamIndex == 1)
                        GameUtil.saveCount++;
                } else
                {
                    if(GameUtil.gameMode != 2 && GameUtil.gameMode != 6)
                        if(owner == Level.homeTeam)
                            GameUtil.playSound(48);
                        else
                            GameUtil.playSound(49);
                    GameUtil.playSound(45);
                    if(owner.controlType == 0)
                        GameUtil.showComment(true, owner.teamIndex, 16);
                    // The ball is released first. The turn is then opened and closed in the same
                    // frame.
                    Ball.keeperSave(this);
                    startTurn();
                    endTurn();
                    savesMade++;
                    if(Level.matchState == 8 && Level.lastTouch != null && Level.lastTouch.owner.teamIndex == 1)
                        GameUtil.saveCount++;
                }
            } else
            if(aimState < -1 && (actionCode == 103 || actionCode == 104) && frame < 4)
                attackOrMove();
            // Counts every frame spent in these codes, whether or not contact happened.
            actionCounter++;
        }
        // This runs every frame while inCombat, re-placing the player at the ball and setting
        // isDead.
        if(inCombat)
        {
            Ball.placeBall(Ball.ball.posX, Ball.ball.posY);
            Ball.ballHeld = true;
        }
        // Movement stops on a fixed frame per code pair: 4 for 103/104, 5 for 100/101, 6 for
        // 113/114. The log scales speed, e.g. 3584*100/14 = 25600, >>8 = 100.
        if((actionCode == 103 || actionCode == 104) && frame == 4 || (actionCode == 101 || actionCode == 100) && frame == 5 || (actionCode == 113 || actionCode == 114) && frame == 6)
        {
            GameUtil.log(" GK        distace " + (GameUtil.distance(velX, velY) * 100 / 14 >> 8));
            velY = 0;
            velX = 0;
        }
        if(isDone)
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
                    setDirection(directionTo(ball.posX - posX, ball.posY - posY));
                    // This nudge changes the result of the next line. With 6: (5/2)*2 + 7 = 11 & 7
                    // = 3. With 7: 6 + 7 = 13 & 7 = 5.
                    if(heading == 6 && !owner.attacksRight)
                        setDirection(heading + 1);
                    faceDirection(((heading - 1 & 7) / 2) * 2 + 7 & 7);
                } else
                if(actionCode == 100 || actionCode == 105 || actionCode == 114)
                    faceDirection(posX > 0 ? 0 : 2);
                else
                if(actionCode == 101 || actionCode == 106 || actionCode == 113)
                    faceDirection(posX > 0 ? 2 : 0);
                // Code 102 chains into state 107 instead of stopping. 107 has its own branch
                // below.
                if(actionCode == 102)
                    setState(107);
                else
                if(inCombat)
                    flee();
                else
                    stopAction();
            } else
            if(actionCode == 115 || actionCode == 116)
            {
                faceDirection(posX > 0 ? 0 : 2);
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
                    stopAction();
                else
                    startAction(rangeD >> 3);
            } else
            if(actionCode == 107)
            {
                if(inCombat)
                    flee();
                else
                    stopAction();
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
        if(GameUtil.gameMode == 6)
            return false;
        // Goal-line-side codes under height 25600 also count a ball that crossed the
        // |targetRegionX| or |targetRegionY| plane this frame within 1280 laterally. goalLineX <<
        // 8 puts the goal line on the same scale.
        if((actionCode == 102 || actionCode == 115 || actionCode == 116 || actionCode == 123 || actionCode == 122) && Ball.ball.posZ < 25600 && GLLib.abs(targetRegionX) != GameUtil.goalLineX << 8)
        {
            // Headings other than 0 and 4 test the X plane, crossing outward. Headings 0 and 4
            // test the Y plane, crossing inward.
            if(heading != 0 && heading != 4)
            {
                if(GLLib.abs(Ball.ball.posX) > GLLib.abs(targetRegionX) && GLLib.abs(Ball.ball.prevX) <= GLLib.abs(targetRegionX) && GLLib.abs(posY - Ball.ball.posY) < 1280)
                    return true;
            } else
            if(GLLib.abs(Ball.ball.posY) < GLLib.abs(targetRegionY) && GLLib.abs(Ball.ball.prevY) >= GLLib.abs(targetRegionY) && GLLib.abs(posX - Ball.ball.posX) < 1280)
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
        // Flag 0x80 fixes the margin at 256. Otherwise reachMargin applies, and it may be zero or
        // negative.
        if((flags & 0x80) != 0)
            margin = 256;
        else
            margin = reachMargin;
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
        if(owner.controlType == 1 && GameUtil.skillLevel > 1)
        {
            minSide -= 256;
            maxSide += 256;
        }
        // The halving comes after the widening, and >> rounds negatives downward, e.g. -8833 >> 1
        // = -4417 while 8833 >> 1 = 4416.
        if(GameUtil.skillLevel < 2 && actionCode != 115 && actionCode != 116 && actionCode != 102 && actionCode != 122 && actionCode != 123)
        {
            maxSide >>= 1;
            minSide >>= 1;
        }
        // The stored bounds list min height as bottom, while clipSegment takes max height before
        // min. Keep that argument order when editing.
        if(heading != 0 && heading != 4)
        {
            reachBoxPlane = posX;
            reachBoxMinSide = posY + minSide;
            reachBoxMaxSide = posY + maxSide;
            reachBoxBottom = posZ + minHeight;
            reachBoxTop = posZ + maxHeight;
            inZone = Ball.ball.intersectPlane(3, posX, minSide + posY, maxSide + posY, maxHeight + posZ, minHeight + posZ);
        } else
        {
            reachBoxPlane = posY;
            reachBoxMinSide = posX + minSide;
            reachBoxMaxSide = posX + maxSide;
            reachBoxBottom = posZ + minHeight;
            reachBoxTop = posZ + maxHeight;
            inZone = Ball.ball.intersectPlane(2, posY, minSide + posX, maxSide + posX, maxHeight + posZ, minHeight + posZ);
        }
        return inZone;
    }

    /**
     * Leaves aimState at -2, so resolveSave stops resolving contact and only the 103/104 attackOrMove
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
        Ball.placeBall(posX, posY);
        Ball.ball.posZ = 16640;
        setPhase(8);
        setSubPhase(unitType);
        setDirection(owner.attacksRight ? 2 : 6);
        setTargetDirection(heading);
        Ball.ballHeld = true;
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
        int dist = GameUtil.distance(targetX - posX, targetY - posY);
        int roll = GameUtil.randomRange(1, 10);
        if(roll > 5 && dist < 0x19000)
        {
            setPhase(2);
            setSubPhase(2);
            Ball.ball.posZ = 1;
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
        if(Level.freezeState == 0 && GameUtil.overlayState != 99 || Level.demoMode && Level.demoStep > 4 && !(GameUtil.isKeyHeld(11) | GameUtil.isKeyHeld(17) | GameUtil.isKeyHeld(6) | GameUtil.isKeyHeld(16)))
        {
            if(GameUtil.gameMode == 6)
            {
                // In tutorial mode a confirm or cancel press ends this frame's input handling.
                if(GameUtil.isKeyPressed(GLLib.confirmKey()) || GameUtil.isKeyPressed(GLLib.cancelKey()))
                    return;
                if(GameUtil.isKeyPressed(1) && GameUtil.hintShown && GameUtil.hintId != 0)
                {
                    GameUtil.hintShown = false;
                    GameUtil.hintId = 0;
                    GameUtil.hintTimer = 0;
                }
            }
            // In game mode 13 only the leader reads input.
            if(GameUtil.gameMode != 13 || this == leader)
            {
                // The hint fires at most once per courtSide, since alertedGroups latches. Setting
                // inputIdleTime to 1000 also fails the <320 test right after.
                if(GameUtil.inputIdleTime < 320L && GameUtil.tapCount > 1 && System.currentTimeMillis() - GameUtil.lastTapTime > 1000L && !skipCheck && actors[owner.teamIndex] == null && !alertedGroups[owner.teamIndex] && slot != 0 && GameUtil.gameMode != 6)
                {
                    Level.showHint = true;
                    alertedGroups[owner.teamIndex] = true;
                    GameUtil.inputIdleTime = 1000L;
                    GameUtil.tapCount = 0;
                    GameUtil.lastTapTime = System.currentTimeMillis();
                }
                // Key 11 charge: unitCount rises by 1 up to 4, then by 2, as 0, 1, 2, 3, 4, 6, 8,
                // 10, 12. The < 12 test stops it at exactly 12.
                if(attackMode == 5)
                {
                    if(!attackStarted && (GameUtil.keyHoldTime <= 50 || unitCount > 3))
                    {
                        if(GameUtil.isKeyHeld(11) && unitCount < 12)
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
                                    if(GameUtil.queuedCommand == -1)
                                        if(heading == 0)
                                            GameUtil.queuedCommand = 50;
                                        else
                                        if(heading == 1)
                                            GameUtil.queuedCommand = 51;
                                        else
                                        if(heading == 2)
                                            GameUtil.queuedCommand = 54;
                                        else
                                        if(heading == 3)
                                            GameUtil.queuedCommand = 57;
                                        else
                                        if(heading == 4)
                                            GameUtil.queuedCommand = 56;
                                        else
                                        if(heading == 5)
                                            GameUtil.queuedCommand = 55;
                                        else
                                        if(heading == 6)
                                            GameUtil.queuedCommand = 52;
                                        else
                                        if(heading == 7)
                                            GameUtil.queuedCommand = 49;
                                    if(choosePassTarget())
                                    {
                                        passTo(Level.passTargetX, Level.passTargetY, Level.passReceiver.slot);
                                    } else
                                    {
                                        findTarget(GameUtil.keyToDirection(GameUtil.queuedCommand), 0);
                                        passTo(aimX, aimY, aimZ);
                                    }
                                } else
                                {
                                    passTo(Level.passTargetX, Level.passTargetY, Level.passReceiver.slot);
                                    // A receiver already within 0x500 of the target is halted so
                                    // it waits there.
                                    if(GameUtil.distance(Level.passReceiver.posX - targetX, Level.passReceiver.posY - targetY) <= 0x500)
                                        Level.passReceiver.stopAction();
                                }
                            } else
                            {
                                setActionKind(2);
                            }
                            // nextActionTime is only pushed 15 frames ahead when the charge
                            // reached at least 3.
                            GameUtil.charging = false;
                            GameUtil.queuedCommand = -1;
                            commandActive = false;
                            attackMode = 0;
                            if(unitCount >= 3)
                                nextActionTime = GLLib.frameCounter + 15;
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
                        if(GameUtil.isKeyHeld(11) && unitCount < 12)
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
                            if(GameUtil.gameMode == 6 && Level.tutorialStep == 9)
                            {
                                Level.tutorialActed = true;
                                selectedUnit.dribPass(Level.tutorialTargetX, Level.tutorialTargetY, 0x1400);
                                attackStarted = false;
                                attackCritical = false;
                                attackReady = false;
                                return;
                            }
                            // Critical attacks take their aim from updateCamera instead of
                            // findTarget.
                            if(!attackCritical)
                                if(GameUtil.queuedCommand != -1)
                                    findTarget(GameUtil.keyToDirection(GameUtil.queuedCommand), 2);
                                else
                                    findTarget(heading, 2);
                            if(inCombat && unitType != 13)
                            {
                                if(GameUtil.gameMode == 6)
                                {
                                    Level.tutorialActed = true;
                                    if(Level.tutorialStep == 9 && activeUnit != Level.homeTeam.units[8])
                                    {
                                        Level.computePath(100, posX, posY, Level.homeTeam.units[8].posX, Level.homeTeam.units[8].posY);
                                        dribPass(Level.pathX, Level.pathY, 0x1400);
                                    } else
                                    if((Level.tutorialStep == 19 || Level.tutorialStep == 11) && isPastBaseLine())
                                    {
                                        dribPass(0x1dd40, 0, 0x1400);
                                        Level.tutorialShot = true;
                                    } else
                                    {
                                        dribPass(aimX, aimY, 0x1400);
                                    }
                                } else
                                {
                                    dribPass(aimX, aimY, 0x1400);
                                }
                                GameUtil.charging = false;
                                GameUtil.queuedCommand = -1;
                                attackStarted = false;
                                attackCritical = false;
                                attackReady = false;
                            } else
                            {
                                setActionKind(3);
                            }
                            attackMode = 0;
                            nextActionTime = GLLib.frameCounter + 15;
                        }
                    }
                } else
                if(attackMode == 2)
                {
                    // Key 17 charge: starts at 4 and rises by 1 per frame while held, capped at
                    // 12.
                    if(GameUtil.isKeyHeld(17) && unitCount < 12)
                    {
                        unitCount++;
                        if(unitCount > 12)
                            unitCount = 12;
                    } else
                    {
                        if(GameUtil.gameMode == 6 && Level.tutorialStep == 9)
                        {
                            Level.tutorialActed = true;
                            selectedUnit.dribPass(Level.tutorialTargetX, Level.tutorialTargetY, 0x1400);
                            return;
                        }
                        if(isPastBaseLine())
                            updateCamera();
                        else
                            findTarget(aimAngle, 2);
                        if(inCombat && unitType != 13)
                        {
                            if(GameUtil.gameMode == 6)
                            {
                                Level.tutorialActed = true;
                                if(Level.tutorialStep == 9 && activeUnit != Level.homeTeam.units[8])
                                {
                                    Level.computePath(100, posX, posY, Level.homeTeam.units[8].posX, Level.homeTeam.units[8].posY);
                                    dribPass(Level.pathX, Level.pathY, 0x1400);
                                } else
                                if((Level.tutorialStep == 19 || Level.tutorialStep == 11) && isPastBaseLine())
                                {
                                    dribPass(0x1dd40, 0, 0x1400);
                                    Level.tutorialShot = true;
                                } else
                                {
                                    dribPass(aimX, aimY, 0x1400);
                                }
                            } else
                            {
                                dribPass(aimX, aimY, 0x1400);
                            }
                            GameUtil.charging = false;
                            GameUtil.queuedCommand = -1;
                        } else
                        {
                            setActionKind(3);
                        }
                        attackMode = 0;
                        nextActionTime = GLLib.frameCounter + 15;
                    }
                } else
                if(attackMode == 3)
                {
                    // Key 6 charge: starts at 1. powerHigh turns on once the count passes 6.
                    if(GameUtil.isKeyHeld(6) && unitCount < 12)
                    {
                        unitCount++;
                        if(unitCount > 12)
                            unitCount = 12;
                        if(unitCount > 6)
                            GameUtil.powerHigh = true;
                        else
                            GameUtil.powerHigh = false;
                    } else
                    {
                        if(inCombat && unitType != 13)
                        {
                            // Multiplying before dividing keeps precision. chargeRate 300 with
                            // count 7 gives 175, and count 12 gives the full rate.
                            think(chargeRate * unitCount / 12);
                            GameUtil.charging = false;
                            GameUtil.queuedCommand = -1;
                        } else
                        {
                            setActionKind(4);
                        }
                        attackMode = 0;
                        nextActionTime = GLLib.frameCounter + 15;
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
                        GameUtil.commandTimer = 0L;
                        GameUtil.commandStep = 0;
                        GameUtil.commandStartTime = System.currentTimeMillis();
                    }
                } else
                if(Level.demoMode || !GameUtil.isKeyDown(11, controllerSlot) && !GameUtil.isKeyDown(17, controllerSlot) && !GameUtil.isKeyDown(6, controllerSlot) && !GameUtil.isKeyDown(16, controllerSlot))
                {
                    if(forceFlee)
                    {
                        startRetreat();
                    }
                } else
                if(slot == 0 && unitType == 8 && (actionCode == 107 || actionCode == 108))
                {
                    if(GameUtil.isKeyDown(11, controllerSlot))
                    {
                        int lastIndex = 1;
                        for(int index = 1; index < 11; index++)
                            if(owner.units[index].kind != 1)
                                lastIndex = index - 1;

                        Level.passReceiver = owner.units[GameUtil.randomRange(1, lastIndex)];
                        dribPass(Level.passReceiver.posX, Level.passReceiver.posY, 0x1400);
                    } else
                    {
                        // The offset is -150..150 by -200..200. When the roll exceeds 20, X is
                        // pushed 30–60 further from zero. It is then mirrored for attack side and
                        // shifted into world units, e.g. 85 << 8 = 21760.
                        int offsetX = GameUtil.randomRange(-150, 150);
                        int offsetY = GameUtil.randomRange(-200, 200);
                        if(GameUtil.randomRange(0, 100) > 20)
                            offsetX += offsetX <= 0 ? -GameUtil.randomRange(30, 60) : GameUtil.randomRange(30, 60);
                        dribPass((!owner.attacksRight ? -offsetX : offsetX) << 8, offsetY << 8, 0x1400);
                    }
                } else
                if(!canMove && this != ballRunner)
                {
                    if(inCombat)
                    {
                        if(unitType == 13 && actionParam == 1)
                        {
                            isDone = true;
                            lastTick2 = 0L;
                        }
                        if(GameUtil.isKeyReleased(11) && unitType != 13)
                        {
                            attackMode = 5;
                            unitCount = 0;
                            GameUtil.charging = true;
                        } else
                        if(GameUtil.isKeyReleased(17) && unitType != 13)
                        {
                            attackMode = 2;
                            unitCount = 4;
                            GameUtil.charging = true;
                        } else
                        if(GameUtil.isKeyReleased(6) && unitType != 13)
                        {
                            attackMode = 3;
                            unitCount = 1;
                            GameUtil.charging = true;
                        } else
                        if(GameUtil.isKeyDown(16, controllerSlot))
                        {
                            attackMode = 6;
                            unitCount = 0;
                        }
                    } else
                    if(activeUnit != null && owner != activeUnit.owner || ballRunner != null && owner != ballRunner.owner)
                    {
                        if(GameUtil.isKeyDown(17, controllerSlot))
                        {
                            if(GameUtil.gameMode == 8)
                                owner.markSwitch(true);
                            owner.requestSwitch(true);
                        } else
                        if(armyInfo.activeUnit.unitType != 8)
                        {
                            boolean claims;
                            if(GameUtil.isKeyDown(11, controllerSlot))
                            {
                                // A ball farther than 0x500, or tutorial step 40, marks the
                                // carrier instead of engaging.
                                if(distance > 0x500 || Level.tutorialStep == 40)
                                {
                                    setMarkedSlot(activeUnit != null ? activeUnit.slot : ballRunner.slot);
                                    claims = false;
                                } else
                                {
                                    startTackle();
                                    claims = true;
                                }
                            } else
                            if(GameUtil.isKeyDown(17, controllerSlot))
                            {
                                startRetreat();
                                claims = true;
                            } else
                            if(GameUtil.isKeyDown(6, controllerSlot))
                            {
                                startRetreat();
                                claims = false;
                            } else
                            {
                                if(forceFlee)
                                    startRetreat();
                                claims = false;
                            }
                            // Claiming needs both a claiming input and nextState 0.
                            if(claims && nextState == 0)
                                claimTarget();
                        }
                    } else
                    if(GameUtil.gameMode == 13 && owner.controlMode == 1)
                    {
                        if(GameUtil.isKeyDown(11, controllerSlot))
                            readyFlag = true;
                    } else
                    {
                        if(GameUtil.gameMode != 13)
                            nextState = 1;
                        if(owner.controlMode == 1)
                        {
                            if(GameUtil.isKeyDown(11, controllerSlot))
                            {
                                setActionKind(2);
                                unitCount = 6;
                            } else
                            if(GameUtil.isKeyDown(17, controllerSlot))
                            {
                                setActionKind(3);
                                unitCount = 6;
                            } else
                            if(GameUtil.isKeyDown(6, controllerSlot))
                            {
                                setActionKind(4);
                                unitCount = 6;
                            }
                        } else
                        if(GameUtil.isKeyDown(17, controllerSlot))
                        {
                            if(GameUtil.gameMode == 8)
                                owner.markSwitch(true);
                            owner.requestSwitch(true);
                        } else
                        if(GameUtil.isKeyDown(6, controllerSlot))
                        {
                            setActionKind(4);
                            unitCount = 6;
                        }
                    }
                } else
                if(GameUtil.isKeyDown(11, controllerSlot) && unitType != 13)
                {
                    if(owner.controlMode == 1 && inCombat)
                    {
                        attackMode = 5;
                        unitCount = 0;
                        GameUtil.charging = true;
                    } else
                    {
                        attackMode = 5;
                        unitCount = 0;
                        forceAttack = true;
                        if(owner.controlMode == 1)
                            GameUtil.charging = true;
                    }
                } else
                if(GameUtil.isKeyDown(17, controllerSlot) && unitType != 13)
                {
                    if(inCombat)
                    {
                        attackMode = 2;
                        unitCount = 4;
                        GameUtil.charging = true;
                    } else
                    if(owner.controlMode == 1)
                    {
                        unitCount = 6;
                        setActionKind(3);
                    } else
                    {
                        if(GameUtil.gameMode == 8)
                            owner.markSwitch(true);
                        owner.requestSwitch(true);
                    }
                } else
                if(GameUtil.isKeyDown(6, controllerSlot) && unitType != 13)
                {
                    attackMode = 3;
                    unitCount = 1;
                    if(owner.controlMode == 1)
                        GameUtil.charging = true;
                } else
                if(GameUtil.isKeyDown(16, controllerSlot))
                {
                    attackMode = 9;
                    unitCount = 0;
                }
                // If controllerSlot is -1, updateAi sees owner.teamIndex; the saved value is restored
                // afterwards.
                if(actionState == 1 || actionState == 0)
                {
                    int savedSlot = controllerSlot;
                    if(controllerSlot == -1)
                        controllerSlot = owner.teamIndex;
                    updateAi();
                    controllerSlot = savedSlot;
                }
                // Charge state is cleared when either side's member 0 is inCombat, or when idle
                // with charging left on outside commands 2–4. Only the member-0 case also resets
                // lastCommand and fallbackDir.
                if(owner.units[0].inCombat || armyInfo.units[0].inCombat || attackMode == 0 && commandType != 2 && commandType != 4 && commandType != 3 && GameUtil.charging)
                {
                    GameUtil.charging = false;
                    GameUtil.queuedCommand = -1;
                    attackStarted = false;
                    attackCritical = false;
                    attackReady = false;
                    if(owner.units[0].inCombat || armyInfo.units[0].inCombat)
                    {
                        lastCommand = -1;
                        fallbackDir = -1;
                    }
                }
            }
        }
    }

    public static int repeatCount;
    public static boolean quickTurn;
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
    public Level team;
    public Level opponents;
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
    public boolean directionChanged;
    public boolean holdDirection;
    public boolean autoRun;
    public boolean runRequested;
    public boolean stopRequested;
    public boolean engaged;
    public boolean turning;
    public boolean sprinting;
    boolean slowTurn;
    public boolean chasing;
    public int sideOffset;
    public int pendingAction = -1;
    public int queuedDirection = -1;
    public int desiredFineDirection = -1;
    public int controllerIndex = -1;
    public int moveState = 0;

    // Picks the teammate lying in the direction of the last key, preferring near ones
    private boolean choosePassTarget() {
        int keyDirection = GameUtil.keyToDirection(GameUtil.queuedCommand);
        // Slots hold the best player per cone, and the slot index is the priority: 0 is the key's
        // own direction within 38400, 1 a neighbouring direction within 38400, 2 the own direction
        // farther out, 3 a neighbouring direction farther out.
        int[] bestInCone = {-1, -1, -1, -1};
        int[] bestDistance = {0, 0, 0, 0};
        int closeDistance = 0;
        int chosen = -1;
        // Scans players 10 down to 0, skipping this unit and disabled players, so team.units
        // must hold at least 11 entries.
        for (int k = 10; k >= 0; k--) {
            if (k != index && team.units[k].dead == 0) {
                int dir = directionTo(team.units[k].posX - posX, team.units[k].posY - posY);
                int dist = GameUtil.distance(posX - team.units[k].posX, posY - team.units[k].posY);
                int cone;
                if (dir == keyDirection) {
                    if (dist <= 38400) {
                        cone = 0;
                    } else {
                        cone = 2;
                    }
                } else if (dir != (keyDirection + 1) % 8 && dir != (keyDirection + 7) % 8) {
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
            Level.passReceiver = team.units[chosen];
            Level.passTargetX = Level.passReceiver.posX;
            Level.passTargetY = Level.passReceiver.posY;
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
        if (Level.freezeState == 0) {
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
                        inputTimes[controllerIndex] = GLLib.frameCounter;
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
                if (GameUtil.sprintHeld && (GameUtil.gameMode != 6 || Level.tutorialStep >= 4)) {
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
                    if (!nearestUnit.isInFrontOf(posX, posY) && isFacing(direction + 4 & 7, nearestUnit.direction)) {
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
                } else if (goalDistance >= 1280 && (goalDistance >= 2560 || !team.isInOwnBox(posX, posY)) || nearestUnit == null || clear == 0) {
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
                moveTo(team.mirrorForTeam(homeX), team.mirrorForTeam(homeY), false);
            } else if (GameUtil.isKeyDown(16, controllerIndex) && !GameUtil.isKeyReleased(16, controllerIndex) && !engaged) {
                // Inside shotRange, key 16 triggers primaryAction except at script step 40; the
                // line depth is set whenever a nearestUnit exists.
                if (goalDistance < shotRange && nearestUnit != null) {
                    if (Level.tutorialStep != 40) {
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
                        setSubPhase(-1);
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
                            setSubPhase(-1);
                            pendingAction = 1;
                        }
                    } else if (nearestUnit == null && controlledUnit == null) {
                        if (GameUtil.gameMode != 13) {
                            if (inputDir != -1 && ballCarrier != this && lockedUnit != this) {
                                queuedDirection = -1;
                                setSubPhase(-1);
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
                            setSubPhase(-1);
                            if (inputState == 4) {
                                inputState = 0;
                                comboCount = 0;
                            }
                            runInDirection(inputDir);
                        }
                    } else if (GameUtil.gameMode == 13) {
                        queuedDirection = -1;
                        setSubPhase(-1);
                        if (inputState == 4) {
                            inputState = 0;
                            comboCount = 0;
                        }
                        runInDirection(inputDir);
                        actionZone = freeZone;
                    } else if (nearestUnit == opponents.activeUnit) {
                        queuedDirection = -1;
                        setSubPhase(-1);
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
                            if (clear == 0 && goalDistance < 1280 && isFacing(direction + 4 & 7, nearestUnit.direction)) {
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
                            setSubPhase(-1);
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
        if (GameUtil.queuedCommand == 50) {
            areaHeight = fieldHeight / 3;
        } else if (GameUtil.queuedCommand == 56) {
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
        if (GameUtil.gameMode == 13 && focusUnit != null && team.isInOwnBox(focusUnit.posX, focusUnit.posY)) {
            target = focusUnit;
        } else {
            target = findTarget(team.teamIndex, false, areaX, areaY, areaWidth, areaHeight);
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
                // last time this unit set them.
                if (!isFacing(direction, 1)) {
                    targetX = Level.attackSide > 0 ? GameUtil.holdLineX << 8 : -GameUtil.holdLineX << 8;
                    targetY = 0;
                }
            } else {
                setVelocity(dist, dir);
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
        if (GameUtil.gameMode == 6 && Level.tutorialStep == 11) {
            Level.tutorialFlag = true;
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
        if (ballCarrier.team.teamIndex != team.teamIndex && !chaseLocked && !Ball.airborne && Ball.ballState == 0) {
            if (!chaseLoose && !team.isInOwnBox(Ball.landingX, Ball.landingY)) {
                // chasers[opponents.teamIndex] is the opponent's chaser; unless it already aims at this
                // unit, stand 6400 off it along the line from (goalX, 0) to the chaser.
                if (chasers[opponents.teamIndex] != null) {
                    Unit chaser = chasers[opponents.teamIndex];
                    int dir = directionTo(posX - chaser.posX, posY - chaser.posY);
                    if (chaser.aimDirection != dir) {
                        int goalX = team.attacksRight ? 135168 : -135168;
                        setMoveVector(6400, chaser.posX - goalX, chaser.posY);
                        moveTo(chaser.posX + offsetX, chaser.posY + offsetY, false);
                        if (dir == team.goalDirection(6)) {
                            markFlag = 1;
                        }
                        return;
                    }
                }
            } else if ((flags & 0x20) == 0 && chaseLoose) {
                if (hasClearRun()) {
                    moveTo(Ball.landingX, Ball.landingY, true);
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
        for (end = 0; end < Ball.trajX.length - 1 && (Ball.trajX[end] != Ball.trajX[end + 1] || Ball.trajY[end] != Ball.trajY[end + 1]); end++) {}
        if (isPathTooShort(end - Ball.trajIndex)) {
            moveTo(posX, posY, false);
        } else {
            int lastDirection = this.aimDirection;
            int none = 0 - 1;
            // Starting one before pathIndex; with pathIndex 0 the scan ends at once with nothing
            // found and the path end is used.
            int step = Ball.trajIndex - 1;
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
                int ahead = step - Ball.trajIndex;
                int pointX = Ball.trajX[step];
                int pointY = Ball.trajY[step];
                // During ball states 10 and 1, points higher than 16640 are skipped as out of
                // reach.
                if (Ball.ballState != 10 && Ball.ballState != 1 || Ball.trajZ[step] <= 16640) {
                    int dir = directionTo(pointX - posX, pointY - posY);
                    if (lastDirection != dir) {
                        sameCount = 0;
                        lastDirection = dir;
                    } else {
                        sameCount++;
                    }
                    setMoveVector(this.speed, pointX - posX, pointY - posY);
                    int length = GameUtil.distance(offsetX, offsetY);
                    if (length != 0) {
                        // speed * 256 >> 8 equals speed, so the offset is rescaled to a length of
                        // one step; e.g. speed 300 makes (600, 800) into (180, 240).
                        int scaled = this.speed * 256 >> 8;
                        offsetX = offsetX * scaled / length;
                        offsetY = scaled * offsetY / length;
                    }
                    int stepLength = GameUtil.distance(offsetX, offsetY);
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
            int endX = Ball.trajX[end];
            int endY = Ball.trajY[end];
            if (state == 1) {}
            // Run is 0 only within 5120 of the end with actionState -1, and it matters only when
            // this unit's side has the ball; sprinting always runs.
            int run = GameUtil.distance(endX - posX, endY - posY) < 5120 && actionState == -1 ? 0 : 1;
            moveTo(endX, endY, (ballCarrier.team.teamIndex != team.teamIndex ? 0 : run) != 0 || sprinting);
            // pathStopIndex is static, so the last unit to call this sets it.
            pathStopIndex = end;
            countSteps(this.speed, posX, posY, Ball.trajX[end], Ball.trajY[end]);
        }
    }

	public int			viewX;
	public int			viewY;
	public boolean		arrivalHandled = false;

	private void handleTouch(int touchX, boolean sceneClick) {
		GameUtil.inputLock = -100;
		GameUtil.inputCounter = 0;
		if (!sceneClick) {
			if (!inCombat) {
				setSubPhase(0);
				if (blockedByWall) {
					return;
				}
				return;
			}
			if (Level.matchState != 0) {
				if (distance > 1280) {
					setMoveVector(attackRange, Ball.ball.posX - posX, Ball.ball.posY - posY);
					velX = offsetX;
					velY = offsetY;
					armed = false;
					setState(1);
					return;
				}
				velX = 0;
				velY = 0;
				armed = false;
			}
		}

		int heightGap = Ball.ball.posZ - Ball.ball.velZ;
		if (Ball.isHidden && Level.matchState == 3 && Level.focusUnit == this) {
			setPhase(touchX);
			lastTouchX = targetX;
			lastTouchY = targetY;
			lastTouchIndex = actionParam;
			setDirection(directionTo(lastTouchX - posX, lastTouchY - posY));
			setState(46);
		} else if (!sceneClick && heightGap > 10240) {
			setMoveVector(chaseRange, Ball.ball.velX, Ball.ball.velY);
			velX = offsetX;
			velY = offsetY;
			setState(24);
		} else {
			GameUtil.attackFlag = false;
			GameUtil.guardFlag = false;
			if (touchX == 4 && !sceneClick && isFacing(heading, directionTo(lastTouchX - posX, lastTouchY - posY))) {
				if (touchX == 4) {
					velY = 0;
					velX = 0;
				}
			} else if (sceneClick && !arrived && (Ball.ballState == 10 || Ball.ballState == 1)
					&& (owner.usePreset ? owner.presetValue == 0 : hasTerrain(6) && Ball.trajZ[Ball.trajIndex + 6 - 2] > 10240)) {
				setMoveVector(GameUtil.distance(owner.targetX - posX, owner.targetY - posY), owner.targetX - posX,
						owner.targetY - posY);
				// Starts at a sixth of the vector to owner's target. The drag is a sixth of that,
				// in the opposite direction.
				velX = offsetX / 6;
				velY = offsetY / 6;
				dragX = -velX / 6;
				dragY = -velY / 6;
			} else {
				velY = 0;
				velX = 0;
			}

			setPhase(touchX);
			lastTouchX = targetX;
			lastTouchY = targetY;
			lastTouchIndex = actionParam;
			endHeight = Ball.ball.posZ;
			if (sceneClick && owner.pendingCommand != 0) {
				if (Ball.ballState != 0) {
					setDirection(directionTo(owner.targetX - posX, owner.targetY - posY));
				}

				setTargetDirection(heading);
				if (isOnSide(lastTouchX, lastTouchY)) {
					if (touchX == 2) {
						findTarget(heading, 0);
						passTo(aimX, aimY, aimZ);
					} else {
						findTarget(heading, 1);
						dribPass(aimX, aimY, 5120);
					}

					lastTouchX = targetX;
					lastTouchY = targetY;
					lastTouchIndex = actionParam;
				}

				if (GameUtil.distance(lastTouchX - posX, lastTouchY - posY) > 30720) {
					// Caps the touch point at 30720 from the unit in the same direction: 1920 << 4
					// = 30720.
					setMoveVector(1920, lastTouchX - posX, lastTouchY - posY);
					lastTouchX = posX + (offsetX << 4);
					lastTouchY = posY + (offsetY << 4);
				}

				int speed;
				int dx;
				int dy;
				if (owner.pendingCommand == 1) {
					dx = owner.targetX - owner.originX;
					dy = owner.targetY - owner.originY;
					if (Ball.ballState == 0) {
						speed = 1066;
					} else {
						speed = GameUtil.distance(dx, dy) / 6;
					}

					setState(15);
				} else {
					dx = owner.targetX - owner.originX;
					dy = owner.targetY - owner.originY;
					speed = GameUtil.distance(dx, dy) / 3;
					setState(50);
					GameUtil.guardFlag = touchX == 4;
					if (sceneClick) {
						startTurn();
					}
				}

				// frameRun caps the push speed.
				if (speed > frameRun) {
					speed = frameRun;
				}

				setMoveVector(speed, dx, dy);
				velX = offsetX;
				velY = offsetY;
				// Never let the push point backwards
				if (isFacing(directionTo(velX, velY), heading + 4 & 7)) {
					setVelocity(speed, heading);
					velX = offsetX;
					velY = offsetY;
				}

				dragX = -velX / 5;
				dragY = -velY / 5;
				owner.pendingCommand = 0;
				// A selected unit with commandType 4 gets command 3 when within 8192, or command 6
				// when farther away.
				if (owner.teamIndex == 1 && owner.isInOwnHalf(posX, posY) && !blockedByWall && selectedUnit != null
						&& selectedUnit.commandType == 4) {
					if (GameUtil.distance(posX - selectedUnit.posX, posY - selectedUnit.posY) < 8192) {
						selectedUnit.applyCommand(3);
					} else {
						selectedUnit.applyCommand(6);
					}
				}
			} else if (sceneClick && (Ball.ballState == 1 || Ball.ballState == 10)
					&& (owner.usePreset ? owner.presetValue == 0 : hasTerrain(6) && Ball.trajZ[Ball.trajIndex + 6 - 2] > 20480)) {
				startTurn();
				int dx = lastTouchX - posX;
				int dy = lastTouchY - posY;
				setTargetDirection(directionTo(dx, dy));
				int maxDist = 25600;
				if (touchX == 2) {
					maxDist = 49152;
				}

				if (GameUtil.distance(dx, dy) > maxDist) {
					// maxDist >> 4 then << 4 puts the point exactly at maxDist, because 25600 =
					// 1600 << 4 and 49152 = 3072 << 4.
					setMoveVector(maxDist >> 4, dx, dy);
					lastTouchX = posX + (offsetX << 4);
					lastTouchY = posY + (offsetY << 4);
				}

				setState(13);
				GameUtil.attackFlag = touchX == 4;
				Unit closest = findClosestUnit(1 - owner.teamIndex, false);
				if (closest != null && (closest.unitType == 0 || closest.unitType == 1)
						&& GameUtil.distance(posX - closest.posX, posY - closest.posY) < 8192) {
					closest.startRetreat(heading);
				}
			} else if (sceneClick && (Ball.ballState == 1 || Ball.ballState == 10) && (touchX == 4 || touchX == 2 && owner.isInOwnHalf(posX, posY))
					&& (owner.usePreset ? owner.presetValue == 4 : hasTerrain(6) && Ball.trajZ[Ball.trajIndex + 6 - 2] > 17920)) {
				startTurn();
				int dx = lastTouchX - posX;
				int dy = lastTouchY - posY;
				switch (directionTo(-dx, -dy)) {
				case 0:
				case 7:
					setTargetDirection(0);
					break;
				case 1:
				case 2:
					setTargetDirection(2);
					break;
				case 3:
				case 4:
					setTargetDirection(4);
					break;
				case 5:
				case 6:
					setTargetDirection(6);
					break;
				default:
					break;
				}

				if (GameUtil.distance(dx, dy) > 25600) {
					// 1600 << 4 = 25600, the same limit the test above uses.
					setMoveVector(1600, dx, dy);
					lastTouchX = posX + (offsetX << 4);
					lastTouchY = posY + (offsetY << 4);
				}

				setState(47);
				Unit closest = findClosestUnit(1 - owner.teamIndex, false);
				if (closest != null && (closest.unitType == 0 || closest.unitType == 1)
						&& GameUtil.distance(posX - closest.posX, posY - closest.posY) < 8192) {
					closest.startRetreat(heading);
				}
			} else {
				if (sceneClick) {
					startTurn();
				}

				int quickTurn;
				if (touchX == 3 && unitCount == 12 && isPastBaseLine()) {
					quickTurn = 1;
				} else {
					quickTurn = 0;
				}

				int feintTurn;
				if (touchX == 3 && unitCount != 12 && isPastBaseLine() && GameUtil.randomRange(0, 2) > 1 && atHome) {
					feintTurn = 1;
				} else {
					feintTurn = 0;
				}

				switch (angleDiff(heading, directionTo(lastTouchX - posX, lastTouchY - posY))) {
				case -3:
				case -2:
					if (touchX != 4 && quickTurn == 0) {
						if (feintTurn != 0) {
							setState(111);
						} else if (touchX == 2) {
							setState(19);
						} else if (touchX == 3) {
							setState(151);
						}
					} else {
						setState(25);
					}

					// Wraps into 0..7; for example heading 1 gives -1 & 7 = 7.
					setDirection(heading - 2 & 7);
					break;
				case -1:
				case 0:
				case 1:
					if (touchX == 2) {
						setState(11);
					} else if (touchX == 3) {
						setState(12);
					} else if (touchX == 4) {
						setState(18);
					}
					break;
				case 2:
				case 3:
					if (touchX != 4 && quickTurn == 0) {
						if (feintTurn != 0) {
							setState(112);
						} else if (touchX == 2) {
							setState(20);
						} else if (touchX == 3) {
							setState(152);
						}
					} else {
						setState(26);
					}

					setDirection(heading + 2 & 7);
					break;
				case 4:
					if (touchX != 4 && quickTurn == 0) {
						if (touchX == 2 || touchX == 3) {
							setState(22);
						}
					} else {
						setState(28);
					}

					setDirection(aimAngle);
					break;
				default:
					break;
				}

				if (owner.teamIndex == 1 && owner.isInOwnHalf(posX, posY) && !blockedByWall && selectedUnit != null
						&& selectedUnit.commandType == 4) {
					if (GameUtil.distance(posX - selectedUnit.posX, posY - selectedUnit.posY) < 8192) {
						selectedUnit.applyCommand(3);
					} else {
						selectedUnit.applyCommand(6);
					}
				}
			}
		}

		setTargetDirection(heading);
		// lastTouchIndex comes from actionParam, so the range check keeps it a valid owner.units index
		// before it is read.
		if (touchX == 2 && lastTouchIndex >= 0 && lastTouchIndex < 11 && owner.units[lastTouchIndex].unitType == 1
				&& GameUtil.distance(owner.units[lastTouchIndex].posX - lastTouchX, owner.units[lastTouchIndex].posY - lastTouchY) <= 1280) {
			owner.units[lastTouchIndex].engage();
		}
	}

	/**
	 * attackMode is reset even when no unit is selected.
	 */
	public static void clearFocus() {
		if (selectedUnit != null) {
			selectedUnit.lockedIndex = -1;
			selectedUnit.setActionKind(-1);
			selectedUnit.isBusy = false;
			selectedUnit.blockedByWall = false;
			selectedUnit.userControlled = false;
			selectedUnit.onRelease(false);
			selectedUnit = null;
		}

		attackMode = 0;
	}

	/**
	 * Scans slots 1 to 10. A unit counts only if it is alive, is not exclude, and is nearer than
	 * 334848. Returns null if none qualifies. In game mode 6, stage 9, team 0, it always returns
	 * unit 8 and does not check whether that unit is alive.
	 */
	public static Unit findNearestUnit(int team, int exclude, int x, int y) {
		int bestDist = 334848;
		Unit res;
		if (GameUtil.gameMode == 6 && team == 0 && Level.tutorialStep == 9 && Level.tutorialStep == 9) {
			res = Level.teams[0].units[8];
		} else {
			res = null;
			for (int i = 1; i < 11; i++) {
				Unit unit = Level.teams[team].units[i];
				int dist = GameUtil.distance(unit.posX - x, unit.posY - y);
				if (unit.dead == 0 && unit.slot != exclude && dist < bestDist) {
					bestDist = dist;
					res = unit;
				}
			}
		}

		return res;
	}

	/**
	 * Ranks units by their stored distance field, not by position. Slot 0 is included only when
	 * fromStart is true.
	 */
	public static Unit findClosestUnit(int team, boolean fromStart) {
		int step = 334848;
		Unit res;
		if (GameUtil.gameMode == 6 && team == 0 && Level.tutorialStep == 9 && Level.tutorialStep == 9) {
			res = Level.teams[0].units[8];
		} else {
			res = null;
			for (int i = fromStart ? 0 : 1; i < 11; i++) {
				Unit unit = Level.teams[team].units[i];
				if (unit.dead == 0 && unit.distance < step) {
					step = unit.distance;
					res = unit;
				}
			}
		}

		return res;
	}

	/**
	 * length equals speed when speed * 256 fits in an int. The offset is rescaled by vectorNorm.
	 * The result is 0 when the norm or limit is 0.
	 */
	public static int moveWithSpeed(int speed, int dx, int dy, int limit) {
		setMoveVector(speed, dx, dy);
		int length = speed * 256 >> 8;
		int norm = GameUtil.distance(offsetX, offsetY);
		if (norm != 0) {
			offsetX = offsetX * length / norm;
			offsetY = offsetY * length / norm;
			if (limit != 0) {
				return length * limit / norm;
			}
		}

		return 0;
	}

	/**
	 * Undoes the last step, then moves followDistance along the leader's velocity.
	 */
	private void followUnit(Unit leader) {
		undoStep();
		setMoveVector(followDistance, leader.velX, leader.velY);
		posX += offsetX;
		posY += offsetY;
	}

	/**
	 * Returns a signed sideways shift. A gap below 7680 gives 5120, a gap from 7680 to 15360 gives
	 * 0 and sets targetY, and larger gaps give -7680. The sign flips when the unit is above y.
	 */
	private int avoidEdge(int x, int y, int z) {
		if (owner.attacksRight) {
			if (posX > x) {}
		} else if (posX < x) {}
		isFacing(heading, owner.attacksRight ? 2 : 6);
		int shift = 0;
		int gap = GLLib.abs(posY - y);
		if (gap < 7680) {
			shift = 5120;
		} else if (gap < 15360) {
			targetY = posY;
		} else {
			shift = -7680;
		}

		return posY > y ? -shift : shift;
	}

	/**
	 * Scales (dx, dy) to a vector of length speed, using speed * dx / length. For example, length
	 * 40960, dx 20480 and speed 1920 give offsetX 960. A zero vector gives a zero offset rather
	 * than dividing by zero. The product speed * dx is an int, so callers keep it inside int
	 * range.
	 */
	public static void setMoveVector(int speed, int dx, int dy) {
		int length = GameUtil.distance(dx, dy);
		if (length == 0) {
			offsetY = 0;
			offsetX = 0;
		} else {
			offsetX = (int) ((long) speed * dx / length);
			offsetY = (int) ((long) speed * dy / length);
		}
	}

	/**
	 * historyCount keeps counting past five. Index historyCount % 5 overwrites the oldest pair.
	 */
	public void recordPosition(int x, int y) {
		// Ring buffer of the last five positions
		history[historyCount % 5 * 2] = x;
		history[historyCount % 5 * 2 + 1] = y;
		historyCount++;
	}

	/**
	 * actionParam becomes 1 for a sideways turn and 2 for a full turn around (delta 4). Otherwise it
	 * becomes 8 when out of combat and at least 9216 away, and 0 in every other case. Every call
	 * re-arms the unit and resets idleUntilFrame.
	 */
	public void setTarget(int x, int y) {
		int dir = directionTo(x - posX, y - posY);
		int delta = angleDiff(heading, dir);
		int dist = GameUtil.distance(posX - x, posY - y);
		if (delta != 0 && !inCombat && dist <= 25600) {
			setSubPhase(1);
			targetX = x;
			targetY = y;
			if (delta != 4 && delta != 0) {
				actionParam = 1;
			} else {
				actionParam = 2;
			}
		} else {
			setSubPhase(1);
			targetX = x;
			targetY = y;
			actionParam = !inCombat && dist >= 9216 ? 8 : 0;
		}

		arrived = false;
		armed = true;
		idleUntilFrame = 0L;
	}

	public void beginDrag(int x, int y) {
		screenTargetX = owner.mirrorForTeam(x);
		dragOffsetX = viewX;
		targetX = x;
		screenTargetY = owner.mirrorForTeam(y);
		dragOffsetY = viewY;
		targetY = y;
		dragStartX = x;
		dragStartY = y;
		dragLastX = posX;
		dragLastY = posY;
	}

	public void holdAt(int x, int y) {
		if (activeUnit != this) {
			setActionKind(2);
			holdX = x;
			holdY = y;
		}
	}

	/**
	 * Sets aimX/aimY/aimZ. It returns true when aimZ is a unit slot in owner.units. It returns
	 * false when aimZ is -1 and the aim is only a point along heading. Unknown modes return false
	 * and leave the aim unchanged.
	 */
	public boolean findTarget(int heading, int mode) {
		int minRange;
		int followUsed;
		int moveDist;
		int maxRange;
		if (mode == 0) {
			maxRange = Level.matchState == 3 ? 24576 : 49152;
			followUsed = cooldown2 != 5 && cooldown2 != 1 ? 1 : 0;
			minRange = 12288;
			moveDist = 25600;
		} else if (mode == 9) {
			minRange = 12288;
			followUsed = 0;
			moveDist = 25600;
			maxRange = 122880;
		} else if (mode == 7) {
			minRange = 6144;
			followUsed = 0;
			moveDist = 25600;
			maxRange = 24576;
		} else if (mode == 8) {
			minRange = 6144;
			followUsed = 0;
			moveDist = 25600;
			maxRange = 98304;
		} else if (mode == 1) {
			minRange = 30720;
			followUsed = 0;
			moveDist = 76800;
			maxRange = 122880;
		} else {
			if (mode == 2) {
				// Teammate whose distance is closest to the wanted spacing, roughly in the given direction
				int spacing = unitCount * 10240;
				int pick = -1;
				int closer = 0;
				int bestGap = 0;

				for (int i = 0; i < 11; i++) {
					if (i != slot && i != 0) {
						Unit other = owner.units[i];
						int gap = 0;
						int dir = directionTo(other.posX - this.posX, other.posY - this.posY);
						// Accepts the heading or one step either side of it, with wrap: (heading +
						// 7) % 8 is heading - 1.
						if (dir == heading || dir == (heading + 1) % 8 || dir == (heading + 7) % 8) {
							if (other.distance > spacing && other.distance < 122880) {
								gap = other.distance - spacing;
							} else if (other.distance < spacing && other.distance > 30720) {
								gap = spacing - other.distance;
							}
						}

						if (gap != 0 && (pick == -1 || gap < bestGap)) {
							closer = other.distance < spacing ? 1 : 0;
							bestGap = gap;
							pick = i;
						}
					}
				}

				// If no teammate fits, aims spacing ahead of the player along heading. It returns
				// false with aimZ -1.
				if (pick == -1) {
					setVelocity(spacing, heading);
					aimX = Ball.ball.posX + offsetX;
					aimY = Ball.ball.posY + offsetY;
					aimZ = -1;
					if ((heading != 0 || viewY >= 0) && (heading != 4 || viewY <= 0)) {
						aimX = GameUtil.clamp(aimX, -98304, 98304);
						aimY = GameUtil.clamp(aimY, -65536, 65536);
					}

					return false;
				}

				aimX = owner.units[pick].posX;
				aimY = owner.units[pick].posY;
				aimY = GameUtil.clamp(aimY, -65536, 65536);
				aimZ = pick;
				if (closer != 0 && owner.units[pick].isOnEdge()) {
					aimX += owner.attacksRight ? 32768 : -32768;
					aimX = GameUtil.clamp(aimX, -98304, 98304);
				}

				return true;
			}

			if (mode == 5) {
				// Example: unitCount 5 gives spacing 30720 and hi 61440, so minRange 30720,
				// moveDist 46080 and maxRange 61440.
				int spacing = (unitCount - 2) * 10240;
				int hi = spacing + 30720;
				minRange = spacing < 30720 ? 30720 : spacing;
				followUsed = 0;
				moveDist = spacing + hi >> 1;
				maxRange = hi > 122880 ? 122880 : hi;
			} else {
				if (mode == 3) {
					setVelocity(122880, heading);
					aimX = Ball.ball.posX + offsetX;
					aimY = Ball.ball.posY + offsetY;
					aimZ = -1;
					return false;
				}

				if (mode == 4) {
					maxRange = Level.matchState == 3 ? 49152 : 98304;
					minRange = 6144;
					followUsed = 0;
					moveDist = 25600;
				} else {
					if (mode != 6) {
						return false;
					}

					if (unitType == 8) {
						maxRange = 102400;
						minRange = 76800;
						moveDist = 89600;
					} else {
						maxRange = 122880;
						minRange = 61440;
						moveDist = 76800;
					}

					followUsed = 0;
				}
			}
		}

		int fallbackDist = 0;
		int refDist = 0;
		int fallbackIndex = -1;
		int fallbackX = 0;
		int fallbackY = 0;
		int bestDist = 0;

		for (int i = 1; i < 11; i++) {
			if (i != slot && (mode != 4 && mode != 6 || activeUnit == null || activeUnit.slot != i && i != 0)
					&& (Level.attackingTeam != owner.teamIndex || !Level.hasSecondary || Level.secondaryUnit == null
							|| Level.secondaryUnit.slot != i)) {
				Unit other = owner.units[i];
				if (other.dead == 0 && (slot != 0 || cooldown2 != 16 || other.kind == 1 && (other.stance == 1 || other.stance == 4))) {
					// Pass 0 checks the unit itself, pass 1 where it is heading
					for (int pass = 0; pass < 2; pass++) {
						int x;
						int dist;
						int y;
						int dir;
						if (pass == 0) {
							x = other.posX;
							y = other.posY;
							if (mode != 4 && mode != 6) {
								dir = other.facing + 4 & 7;
								refDist = other.distance;
							} else {
								dir = directionTo(x - this.posX, y - this.posY);
								refDist = GameUtil.distance(x - this.posX, y - this.posY);
							}

							dist = refDist;
						} else {
							if (followUsed == 0 || other.cooldown2 != 3 && other.cooldown2 != 2 || other.destX == 0 && other.destY == 0) {
								continue;
							}

							x = other.destX;
							y = other.destY;
							dir = directionTo(x - Ball.ball.posX, y - Ball.ball.posY);
							dist = GameUtil.distance(x - Ball.ball.posX, y - Ball.ball.posY);
							if (GLLib.abs(refDist - dist) > 8192) {
								continue;
							}
						}

						if (mode != 4 && mode != 6) {
							if (mode != 7 && mode != 8) {
								if (dir != heading) {
									continue;
								}
							} else if ((directionTo(other.posX - Ball.ball.posX, other.posY - Ball.ball.posY) + 1 & 7) != heading) {
								continue;
							}
						} else if (!isFacing(dir, heading)) {
							continue;
						}

						if (mode == 5) {
							fallbackY = y;
							fallbackX = x;
							fallbackDist = dist;
							fallbackIndex = i;
						}

						if (dist >= minRange && dist <= maxRange) {
							if (mode == 9) {
								int clear = 1;
								for (int j = 0; j < 11; j++) {
									Unit opponent = armyInfo.units[j];
									if (opponent.dead == 0 && GameUtil.distance(opponent.posX - other.posX, opponent.posY - other.posY) < 15360) {
										clear = 0;
										break;
									}
								}

								if (clear == 0) {
									continue;
								}
							}

							if (bestDist == 0 || dist < bestDist) {
								aimX = x;
								aimY = y;
								aimZ = i;
								bestDist = dist;
							}
						}
					}
				}
			}
		}

		boolean result;
		// bestDist 0 means nothing matched. Every mode has minRange > 0, so a real match is never
		// at distance 0.
		if (bestDist == 0) {
			// In mode 5 the fallback is the last unit that matched by direction, whatever its
			// range. The aim is moveDist toward it from the player.
			if (mode == 5 && fallbackIndex != -1) {
				// Shifting both components right by 4 keeps the direction but makes moveDist * dx
				// smaller before setMoveVector multiplies them.
				setMoveVector(moveDist, fallbackX - Ball.ball.posX >> 4, fallbackY - Ball.ball.posY >> 4);
				aimX = Ball.ball.posX + offsetX;
				aimY = Ball.ball.posY + offsetY;
				aimZ = fallbackIndex;
				result = true;
			} else {
				setVelocity(moveDist, heading);
				aimX = Ball.ball.posX + offsetX;
				aimY = Ball.ball.posY + offsetY;
				aimZ = -1;
				result = false;
			}
		} else {
			if (isPastBaseLine()) {
				// Pulls the aim a bit toward (edgeX(135168), 0), by bestDist / 8, and then keeps x
				// inside boundsLimit << 8 on the owner's facing side.
				setVelocity(bestDist >> 3, directionTo(owner.mirrorForTeam(135168) - aimX, 0 - aimY));
				aimX += offsetX;
				aimY += offsetY;
				if (owner.attacksRight && aimX > GameUtil.boundsLimit << 8) {
					aimX = GameUtil.boundsLimit << 8;
				} else if (!owner.attacksRight && aimX < -(GameUtil.boundsLimit << 8)) {
					aimX = -(GameUtil.boundsLimit << 8);
				}
			}

			result = true;
		}

		return result;
	}

	/**
	 * Half-plane test relative to the unit. Diagonal headings use the lines y = x and y = -x.
	 * Points exactly on the boundary give false.
	 */
	public boolean isOnSide(int targetX, int targetY) {
		targetX -= posX;
		targetY -= posY;

		switch (heading) {
			case 0:
				return targetY > 0;
			case 1:
				return targetY > targetX;
			case 2:
				return targetX < 0;
			case 3:
				return targetY < -targetX;
			case 4:
				return targetY < 0;
			case 5:
				return targetY < targetX;
			case 6:
				return targetX > 0;
			case 7:
				return targetY > -targetX;
			default:
				return false;
		}
	}

	@Override
	public void updateAnimation() {
		// Ball.animSteps is static and shared. It is changed only around super.updateAnimation
		// and put back afterwards. Example: frames 10, frame 7 and counter 5 give 12 > 10, so the
		// step becomes 3.
		int frames = animFrameCount(currentAnimation());
		int frame = currentFrame();
		int savedStep;
		if (Ball.animSteps + frame > frames && frame < frames) {
			savedStep = Ball.animSteps;
			Ball.animSteps = frames - frame;
		} else {
			savedStep = -1;
		}

		// Slot 0 steps one frame at a time while aimState is at least -1.
		if (slot == 0 && aimState >= -1) {
			if (savedStep == -1) savedStep = Ball.animSteps;
			Ball.animSteps = 1;
		}

		super.updateAnimation();

		if (savedStep != -1) {
			Ball.animSteps = savedStep;
		}
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
		placedX = posX;
	}

	public void onDrag(int targetX, int targetY) {
		if (actionState != 40) {
			int dir = directionTo(targetX - posX, targetY - posY);
			int dist = GameUtil.distance(posX - targetX, posY - targetY);
			angleDiff(heading, dir);
			if (dist > 1024) {
				setTargetDirection(dir);
			}

			setSubPhase(1);
			this.targetX = targetX;
			this.targetY = targetY;
			actionParam = dist < 3840 ? 1 : 0;
			// Within attackReach the unit counts as arrived and its velocity is cleared.
			if (GameUtil.distance(this.targetX - posX, this.targetY - posY) <= attackReach) {
				arrived = true;
				velX = 0;
				velY = 0;
			} else {
				// Arrived once the next step would take the unit farther away
				arrived = GLLib.abs(this.targetX - (posX + velX)) + GLLib.abs(this.targetY - (posY + velY))
						> GLLib.abs(this.targetX - posX) + GLLib.abs(this.targetY - posY);
			}

			if (arrived) {
				// Outside phases 4 and 5 arriving calls endMove(true). Those two phases set a
				// sub-phase and halt instead.
				if (Level.matchState != 5 && Level.matchState != 4) {
					endMove(true);
				} else {
					setSubPhase(Level.matchState == 5 ? 41 : 42);
					isDone = true;
					arrivalHandled = true;
				}
			} else if (dist < 2560 && Level.matchState == 0) {
				arrived = true;
				endMove(false);
			} else {
				if (this.targetX <= 135168 && this.targetX >= -135168 && this.targetY <= 86272 && this.targetY < -86272) {}
				actionParam = dist < 6400 ? 1 : 0;
				arrived = false;
				armed = true;
				idleUntilFrame = 0L;
			}
		}
	}

    static boolean       flagged;
    public static boolean alertMode;
    public static Unit[] unitSlots;
    public int          stepsLeft;
    public int          stepDelta;
    public int          aiRole;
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
            if (this.owner.isInOwnBox(this.posX, this.posY)) {
                final int restartType = 8;
                final int takingTeam = 1 - this.owner.teamIndex;
                int spotX;
                if (Level.homeIndex == this.owner.teamIndex) {
                    // The spot is shifted by 8 (times 256) into the same scale as posX. For
                    // example, 40 becomes 10240.
                    spotX = GameUtil.homeSpotX << 8;
                }
                else {
                    spotX = GameUtil.awaySpotX << 8;
                }
                int spotY;
                if (Level.homeIndex == this.owner.teamIndex) {
                    spotY = GameUtil.homeSpotY << 8;
                }
                else {
                    spotY = GameUtil.awaySpotY << 8;
                }
                // In this branch the restart starts before restartUnit and stepsLeft are set. The
                // other branch sets them first.
                Level.restartPlay(restartType, takingTeam, spotX, spotY);
                Level.restartUnit = this;
                this.stepDelta = stepDelta;
                this.setStepsLeft(this.stepsLeft + stepDelta);
            }
            else {
                Level.restartUnit = this;
                this.stepDelta = stepDelta;
                this.setStepsLeft(this.stepsLeft + stepDelta);
                Level.restartPlay(7, 1 - this.owner.teamIndex, this.posX, this.posY);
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
                // Sent off: he leaves the match (updateUnit, the searches and the drawing pass him by).
                this.dead = this.hideState = 1;
            }
            Unit.lastMoveTime = GLLib.frameCounter;
        }
    }
    
    public void setMoveBonus(final int ai_wait) {
        this.ai_wait = ai_wait;
    }
    
    /**
     * Nothing happens while Ball.isDead. actionParam values other than 0, 1 and 3 still set lastState,
     * the phases, and serve the ball.
     */
    public void beginAction() {
        if (!Ball.ballHeld) {
            switch (this.actionParam) {
                case 1: {
                    this.setTargetDirection(this.heading);
                    this.lastTick2 = GLLib.frameCounter + 12L;
                    // The step is half of attackRange; for example, 1024 gives 512. heading & 0x7
                    // keeps the direction in 0..7.
                    this.setVelocity(this.attackRange >> 1, this.heading & 0x7);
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
                    this.setVelocity(this.frameCurrent, this.heading + this.lockedIndex & 0x7);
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
                    this.setVelocity(this.chaseRange, this.heading & 0x7);
                    this.velX = Unit.offsetX;
                    this.velY = Unit.offsetY;
                    this.setState(63);
                    break;
                }
            }
            this.lastState = this.actionParam;
            this.setPhase(13);
            this.setSubPhase(1);
            dribble(this);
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
        // The selected unit whose slot equals lastCommand is allowed at once while Ball.ball is
        // under 1280 away, skipping every rule below.
        if (Unit.selectedUnit != null && Unit.selectedUnit.slot == Unit.lastCommand && Unit.selectedUnit.slot == this.slot && Unit.selectedUnit.owner.teamIndex == this.owner.teamIndex && GameUtil.distance(Ball.ball.posX - this.posX, Ball.ball.posY - this.posY) < 1280) {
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
                    if (Ball.ballState != 2 && Ball.ballState != 9) {
                        if (GameUtil.gameMode == 6 && (Level.tutorialStep == 23 || Level.tutorialStep == 33) && Unit.focusTarget != this) {
                            if (Level.tutorialStep == 23) {
                                return false;
                            }
                        }
                        else if (!Unit.blocked || Unit.defender != this) {
                            if (Unit.focusTarget != null && Unit.focusTarget.owner.teamIndex != this.owner.teamIndex) {
                                if (Unit.ballRunner == null) {
                                    return false;
                                }
                                final Ball player = Ball.ball;
                                if (Ball.ballState != 0) {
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
                if (this == Unit.attacker && GameUtil.currentTime() - Unit.actionTime < 200L) {
                    b = false;
                }
                else if (Unit.ballRunner != null && Unit.ballRunner != this && Unit.ballRunner.owner.teamIndex == this.owner.teamIndex) {
                    b = false;
                }
                else if ((Ball.ballState != 2 && Ball.ballState != 9) || Unit.focusTarget.owner.teamIndex != this.owner.teamIndex || Unit.threatLevel >= 6) {
                    if (Level.chargeCount != 0 && Ball.ballState == 9 && GameUtil.random(0, 3) == 0 && this.owner != Level.teams[Level.attackingTeam] && this.slot >= 11 - Level.chargeCount) {
                        b = false;
                    }
                    else if (Level.freezeState != 0) {
                        b = false;
                    }
                    else if (!Ball.crossesPathSegment(this.posX, this.posY, 0) && this.slot != 0 && (this.commandType == 1 || Ball.ballState == 10) && ((this.owner.actionStyle == 0 && Ball.crossesPathFromBall(this.posX, this.posY, 6) && Ball.trajZ[Ball.trajIndex + 6] <= 20480) || (this.owner.actionStyle == 4 && Ball.crossesPathFromBall(this.posX, this.posY, 6) && Ball.trajZ[Ball.trajIndex + 6] <= 17920))) {
                        this.applyCommand();
                        b = false;
                    }
                    else {
                        // Units with canMove reach up to 10240; the others reach up to 20480.
                        if ((this.canMove && this.distance < 10240) || (!this.canMove && this.distance < 20480)) {
                            if (this.slot != 0 && Ball.ballState == 0 && this.owner.pressMode == 1 && (this.distance <= 1280 || !hasFlag(this.owner.getZoneFlags(this.heading), 2))) {
                                this.owner.pressMode = 0;
                            }
                            // Very close (1280 or less) with the ball height at 16640 or below is
                            // an immediate yes, before any segment test.
                            if (this.distance <= 1280 && Ball.ball.posZ <= 16640) {
                                return true;
                            }
                            if (Ball.ball.posZ <= 16640 || Ball.trajZ[Ball.trajIndex] <= 16640) {
                                b = Ball.crossesPathSegment(this.posX, this.posY, 0);
                                if (b && Ball.ballState == 9 && Level.chargeCount != 0 && this.owner != Level.teams[Level.attackingTeam] && GameUtil.random(0, 100) > 20) {
                                    return false;
                                }
                                if (!b && this.commandType == 4 && this.slot != 0 && Ball.ballState == 0) {
                                    if (this.owner.pressMode == 1) {
                                        if (!Ball.bounced && Ball.crossesPathSegment(this.targetX, this.targetY, this.owner.passLead - 1)) {
                                            this.owner.passX = this.targetX;
                                            this.owner.passY = this.targetY;
                                            this.owner.runX = this.posX;
                                            this.owner.runY = this.posY;
                                            this.applyCommand();
                                            return false;
                                        }
                                    }
                                    else if (this.arrived && this.isPassable(6)) {
                                        this.applyCommand();
                                        return false;
                                    }
                                }
                                if (!b && Ball.ballState == 0 && Unit.focusTarget != null && Unit.focusTarget.owner.teamIndex == this.owner.teamIndex) {
                                    // Projects one velocity step ahead, so a unit about to cross
                                    // the ball path also counts.
                                    final int nextX = this.posX + this.velX;
                                    final int nextY = this.posY + this.velY;
                                    if (Ball.crossesPathSegment(nextX, nextY, 0) && GameUtil.segmentHits(Ball.trajX[Ball.trajIndex], Ball.trajY[Ball.trajIndex], this.posX, this.posY, nextX, nextY, 1280)) {
                                        return true;
                                    }
                                }
                                return b;
                            }
                        }
                        if (this.canMove && this != Unit.ballRunner && Ball.ball.posZ < 20480) {
                            if (this.owner.controlMode == 1 && this.commandType != 4 && this.owner.hasOrder(this.slot, 11)) {
                                this.setActionKind(4);
                            }
                            if (this.commandType == 4 && this.slot != 0 && this.owner.pressMode != 0 && !Ball.bounced && Ball.crossesPathSegment(this.owner.passX, this.owner.passY, this.owner.passLead - 1)) {
                                this.applyCommand();
                                return false;
                            }
                            if ((this.commandType == 2 || this.commandType == 4) && this.slot != 0 && this.owner.actionStyle == 0) {
                                // A unit standing still compares distance with frameRun; a moving
                                // unit counts its steps (countSteps) to passX/passY and allows up to 7.
                                final boolean inReach = (GameUtil.distance(this.velX, this.velY) == 0) ? (this.distance < this.frameRun) : (countSteps(this.attackRange, this.posX, this.posY, this.owner.passX, this.owner.passY) <= 7);
                                if (inReach && !Ball.bounced && Ball.crossesPathSegment(this.owner.passX, this.owner.passY, 5) && Ball.trajZ[Ball.trajIndex + 6] > 10240 && Ball.trajZ[Ball.trajIndex + 6] < 20480) {
                                    this.applyCommand();
                                    return false;
                                }
                            }
                            if (this.arrived) {
                                boolean b4 = false;
                                // hasSecondMove is consumed on first use, so this branch fires at
                                // most once until it is set again.
                                if (this.hasSecondMove && (Ball.ballState == 1 || Ball.ballState == 10) && this.isPassable(6)) {
                                    this.hasSecondMove = false;
                                    if (Ball.trajZ[Ball.trajIndex + 6] > 10240 && Ball.trajZ[Ball.trajIndex + 6] < 20480) {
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
        return Ball.crossesPathFromBall(this.posX, this.posY, n);
    }
    
    public boolean isPassable(final int n) {
        return Ball.crossesPathSegment(this.posX, this.posY, n);
    }
    
    /**
     * Scans slots 1..10 of the owner's own units, skipping slot 0, this unit, dead, on-screen and
     * selected units. Ties keep the lower slot. When nothing qualifies it returns false and leaves
     * lockedTarget, nearestMateX and nearestMateY unchanged.
     */
    public boolean findMateNearestBall(final int n) {
        int n2 = -1;
        for (int i = 1; i < 11; ++i) {
            if (i != this.slot) {
                final Unit unit = this.owner.units[i];
                if (unit.dead == 0 && !unit.visible && unit != Unit.selectedUnit) {
                    final int n3 = unit.facing + 4 & 0x7;
                    final int distance = unit.distance;
                    if (n2 > distance || n2 == -1) {
                        Unit.lockedTarget = i;
                        Unit.nearestMateX = unit.posX;
                        Unit.nearestMateY = unit.posY;
                        n2 = distance;
                    }
                }
            }
        }
        return n2 != -1;
    }
    
    /**
     * Takes slot n in unitSlots. The previous holder's controllerSlot becomes -1, and its flagD moves to
     * this unit unless this unit is blockedByWall.
     */
    public void registerSlot(final int n) {
        final boolean b = false;
        boolean flagD;
        if (Unit.unitSlots[n] != null) {
            Unit.unitSlots[n].controllerSlot = -1;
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
            Unit.unitSlots[n].controllerSlot = n;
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
            if (this.slot == 0 && this.owner.isInOwnBox(this.posX, this.posY)) {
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
                ++this.tackleCount;
                this.setPhase(5);
                if (1 == 0) {
                    Unit.flagged = true;
                }
                this.setSubPhase(1);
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
                    int aimX = Ball.ball.targetX;
                    int aimY = Ball.ball.targetY;
                    if ((Ball.ballState == 1 || Ball.ballState == 10) && this.owner.tacticMode == 1) {
                        this.owner.prepareRun(1);
                        aimX = this.owner.runX;
                        aimY = this.owner.runY;
                    }
                    int pointX = Ball.trajX[0];
                    int pointY = Ball.trajY[0];
                    final int pointZ = Ball.trajZ[0];
                    int i = 1;
                    // walk the ball path until it stops or passes the aim point
                    while (i < 200) {
                        final int pathX = Ball.trajX[i];
                        final int pathY = Ball.trajY[i];
                        final int zag = Ball.trajZ[i];
                        if ((pathX == pointX && pathY == pointY && zag == Ball.trajZ[i - 1]) || GameUtil.pointNearSegment(aimX, aimY, pathX, pathY, pointX, pointY)) {
                            break;
                        }
                        pointY = pathY;
                        ++i;
                        pointX = pathX;
                    }
                    final boolean b = countSteps(this.attackRange, this.posX, this.posY, Ball.ball.targetX, Ball.ball.targetY) > i;
                    // With no tactic, control or engagement, the aim point moves 16384 toward the
                    // owner's facing side.
                    if (this.owner.tacticMode == -1 && this.owner.controlMode == 0 && !Unit.blocked && !this.engagedA && !this.engagedB && Unit.activeUnit == null && Unit.ballRunner == null) {
                        if (!this.owner.attacksRight) {
                            aimX -= 16384;
                        }
                        else {
                            aimX += 16384;
                        }
                    }
                    if (Ball.bounced) {
                        if (Ball.ballState != 0) {
                            this.moveTo(Ball.ball.targetX, Ball.ball.targetY, true);
                        }
                        else {
                            this.moveTo(Ball.ball.posX, Ball.ball.posY, true);
                        }
                    }
                    else {
                        this.moveTo(aimX, aimY, b || this.forceFront);
                    }
                    if (isRangedKind(this.actionCode) && this != Unit.focusTarget && (this.owner.tacticMode == 1 || this.owner.controlMode == 1) && (this.unitType == 0 || this.unitType == 1)) {
                        this.setDirection(this.aimAngle);
                        this.isDone = true;
                    }
                    this.registerStep = 2;
                    break;
                }
                // owner.passTimer counts down the pass. While this unit's arrival estimate is
                // below it, the timer shrinks by shotCounterGB and nothing moves yet.
                int n2 = countSteps(this.attackRange, this.posX, this.posY, this.owner.runX, this.owner.runY) + this.owner.passLead;
                boolean longRun;
                if (n2 > this.owner.passTimer) {
                    // If the attackRange estimate is too slow, it is retried with frameRun, and
                    // the move becomes a long run.
                    n2 = countSteps(this.frameRun, this.posX, this.posY, this.owner.runX, this.owner.runY) + this.owner.passLead;
                    longRun = true;
                }
                else {
                    longRun = false;
                }
                if (n2 < this.owner.passTimer) {
                    this.owner.passTimer -= Ball.animSteps;
                    break;
                }
                // Arrival exactly on time runs to runX/runY. Anything later abandons the pass and
                // heads for the ball start, clamped to ±135168 by ±86272.
                if (n2 == this.owner.passTimer) {
                    this.moveTo(this.owner.runX, this.owner.runY, longRun);
                }
                else {
                    this.moveTo(GameUtil.clamp(Ball.ball.targetX, -135168, 135168), GameUtil.clamp(Ball.ball.targetY, -86272, 86272), true);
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
                        this.setAimAngle(-1);
                    }
                    this.registerStep = 3;
                }
                else if (this.engagedA || this.engagedB || Unit.blocked) {
                    if (Ball.bounced) {
                        this.moveTo(Ball.ball.posX, Ball.ball.posY, true);
                    }
                }
                else if (Ball.bounced) {
                    if (this.unitType == 0 && this.actionState == 0) {
                        this.moveTo(this.targetX, this.targetY, false);
                    }
                    else if (Unit.ballRunner != null && this != Unit.ballRunner) {
                        this.owner.assignMark(this.slot, Unit.ballRunner.slot);
                        this.moveTo(Level.markX, Level.markY, true);
                    }
                    else {
                        this.followBallPath();
                    }
                }
                else {
                    this.followBallPath();
                }
                break;
            }
            case 3: {
                // Waits for either the animation end or the loop flag before moving to step 4.
                if (this.isDone || this.loopFlag) {
                    this.registerStep = 4;
                }
                break;
            }
            case 4: {
                if (Ball.bounced) {
                    if (Unit.ballRunner == null || this == Unit.ballRunner) {
                        this.moveTo(Ball.ball.posX, Ball.ball.posY, true);
                        break;
                    }
                    this.owner.assignMark(this.slot, Unit.ballRunner.slot);
                    this.moveTo(Level.markX, Level.markY, true);
                    break;
                }
                else {
                    if (this.blockedByWall) {
                        if (Ball.ballState == 6) {
                            if (this.owner.tacticMode == -1 && this.owner.controlMode == 0) {
                                this.moveTo(Ball.ball.posX, Ball.ball.posY, false);
                                break;
                            }
                            this.moveTo(Ball.ball.posX, Ball.ball.posY, true);
                            break;
                        }
                        else if (Ball.ballState == 0) {
                            // Under alertMode, or within attackRange of the ball start, the unit
                            // goes to the start point rather than the ball.
                            if (Unit.alertMode || GameUtil.distance(this.posX - Ball.ball.targetX, this.posY - Ball.ball.targetY) <= this.attackRange) {
                                this.moveTo(Ball.ball.targetX, Ball.ball.targetY, false);
                                break;
                            }
                            this.moveTo(Ball.ball.posX, Ball.ball.posY, false);
                            break;
                        }
                        else if ((Ball.ballState == 1 || Ball.ballState == 10) && this.owner.tacticMode == -1 && Ball.ball.posZ < 16640 && this.distance < 20480 && (Ball.ballState == 10 || Ball.ballState == 1) && Ball.trajIndex > 5 && this.hasTerrain(-4)) {
                            this.moveTo(Ball.ball.posX, Ball.ball.posY, true);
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

	public static int[] skillSpeeds = { 860, 835, 810, 780, 748, 724, 710, 690 };
	public int avgStatA;
	public int avgStatB;
	/** Makes the next playAnimation start its animation over, even the same one; cleared once played. */
	public boolean restartAnim;
	public int possessions;
	public int statW;
	public int gaugeC;
	public int gaugeG;
	public int prevFrameW;
	public int prevFrameX;
	public int prevFrameY;
	public int prevFrameZ;
	public int prevFrameA;
	public int effectD;
	public boolean flagLy;
	public int frameC;
	public int kindJ;
	public int kindK;

	public static int frameRunScale = 0x14;

	private static int[] offsetTable;

	{
		this.flags = (byte) 0;
	}
	
	// Picks the animation frame and facing for the new action state.
	public void setState(int state) {
		actionCode = state;
		// loopFlag is fixed here from the state list. Only states 92, 71 and 72 override it below.
		loopFlag = actionCode == 0 || actionCode == 1 || actionCode == 23 || actionCode == 24 || actionCode == 33
				|| actionCode == 34 || actionCode == 37 || actionCode == 39 || actionCode == 61 || actionCode == 57
				|| actionCode == 32 || actionCode == 56 || actionCode == 93;
		int frame = 0;
		switch (state) {
		case 150:
			frame = 158;
			break;
		case 0:
			if (slot == 0) {
				if (Level.setPieceTaker == this) {
					if (Level.matchState != 0 && Level.matchState != 4) {
						frame = 10;
					} else if (Level.matchState == 4) {
						frame = 31;
					} else {
						frame = 0;
					}
				} else if (Level.matchState == 4) {
					frame = 31;
				} else {
					frame = 0;
				}
			} else if (Level.matchState == 0) {
				frame = 10;
			} else if (Level.matchState == 7) {
				if (!flagLy) {
					frame = 10;
				} else {
					frame = 286;
				}
			} else if (owner.teamIndex != Level.setPieceSide || slot != Level.setPieceSlot || Level.matchSubState < 5
					|| Level.matchSubState == 12) {
				frame = 10;
			} else if (Level.matchState == 3) {
				frame = 279;
			} else {
				frame = 302;
			}
			break;
		case 1:
		case 34:
			if (!inCombat) {
				frame = 0;
			} else {
				frame = 310;
			}
			break;
		case 2:
		case 3:
			if (inCombat) {
				frame = 108;
			}
			break;
		case 46:
			frame = 277;
			break;
		case 4:
		case 5:
			if (!inCombat) {
				frame = 84;
			} else if (dodgeBonus == 0) {
				frame = 55;
			} else if (dodgeBonus == 3) {
				frame = 63;
			} else {
				frame = 59;
			}
			break;
		case 6:
		case 7:
			if (!inCombat) {
				frame = 81;
			} else if (dodgeBonus == 0) {
				frame = 72;
			} else if (dodgeBonus == 3) {
				frame = 78;
			} else {
				frame = 75;
			}
			break;
		case 8:
		case 9:
			frame = 122;
			break;
		case 10:
			if (dodgeBonus == 0) {
				frame = 126;
			} else if (dodgeBonus == 3) {
				frame = 136;
			} else {
				frame = 131;
			}
			break;
		case 11:
			if ((owner.controlType == 0 && unitCount >= 3) || (Unit.actors[owner.teamIndex] != null
					&& Unit.actors[owner.teamIndex] != this)) {
				frame = 50;
			} else {
				frame = 25;
			}
			break;
		case 47:
			frame = 156;
			break;
		case 12:
			frame = 35;
			break;
		case 13:
			if (GameUtil.random(0, 1) == 0) {
				frame = 178;
			} else {
				frame = 183;
			}
			// The random pick counts only once arrived is set. Before that, frame 183 is always
			// used.
			if (!arrived) {
				frame = 183;
			}
			break;
		case 14:
			frame = 163;
			break;
		case 15:
			frame = 173;
			attackPending = true;
			break;
		case 16:
			frame = 213;
			break;
		case 90:
			frame = 168;
			attackPending = true;
			break;
		case 17:
			frame = 223;
			break;
		case 18:
			if (lastTouchIndex > 0) {
				frame = 30;
			} else {
				frame = 40;
			}
			break;
		case 31:
			frame = 218;
			break;
		case 33:
			frame = 228;
			break;
		case 38:
			frame = 246;
			break;
		case 36:
			frame = 239;
			break;
		case 35:
			frame = 253;
			break;
		case 51:
			frame = 269;
			break;
		case 53:
			frame = 255;
			break;
		case 37:
			frame = 248;
			break;
		case 39:
			frame = 302;
			break;
		case 23:
			frame = 15;
			break;
		case 24:
			frame = 5;
			break;
		case 92:
			frame = 275;
			loopFlag = false;
			break;
		case 19:
		case 20:
			frame = 88;
			break;
		case 21:
		case 22:
			frame = 116;
			break;
		case 25:
		case 26:
			frame = 100;
			break;
		case 27:
		case 28:
			frame = 119;
			break;
		case 29:
		case 30:
			if (dodgeBonus == 0) {
				frame = 141;
			} else if (dodgeBonus == 3) {
				frame = 151;
			} else {
				frame = 146;
			}
			break;
		case 54:
			frame = 232;
			break;
		case 32:
			frame = 315;
			break;
		case 40:
			frame = 67;
			break;
		case 55:
			frame = 230;
			break;
		case 56:
			frame = 234;
			break;
		case 107:
			frame = 218;
			if (this.inCombat) {
				frame = 29;
			}
			break;
		case 71:
			frame = 233;
			loopFlag = true;
			break;
		case 72:
			frame = 244;
			loopFlag = true;
			break;
		case 110:
			frame = 36;
			break;
		case 108:
			frame = 26;
			break;
		case 109:
			frame = 27;
			break;
		case 63:
			frame = 203;
			break;
		case 61:
			frame = 198;
			break;
		case 57:
			frame = 257;
			break;
		case 60:
			frame = 193;
			break;
		case 102:
			frame = 5;
			break;
		case 80:
			frame = 293;
			break;
		case 122:
			frame = 21;
			break;
		case 119:
			frame = 208;
			break;
		case 118:
			frame = 281;
			break;
		case 115:
			frame = 17;
			break;
		case 103:
			frame = 11;
			break;
		case 104:
			frame = 12;
			break;
		case 116:
			frame = 15;
			break;
		case 123:
			frame = 19;
			break;
		case 124:
			frame = 23;
			break;
		case 48:
			if (GameUtil.random(0, 3) == 0) {
				frame = 265;
			} else {
				frame = 267;
			}
			break;
		case 49:
			frame = 260;
			break;
		case 50:
			frame = 188;
			break;
		case 93:
			frame = 270;
			break;
		case 111:
		case 112:
			frame = 96;
			break;
		case 151:
		case 152:
			frame = 92;
		}
		// Only slot 0, and only when it is not Ball.humanBall. Sheet 0 is used for states 1..99
		// and 150 up, for the set-piece unit's states 0 and 125 outside phase 0, and for 107
		// outside combat. Everything else uses sheet 1.
		if (slot == 0 && this != Ball.extraPlayer) {
			if (inCombat && (state == 0 || state == 1)) {
				Ball.ballHeld = false;
			}
			Sprite s = GameUtil.sprites[1];
			spriteIndex = 1;
			if (state > 0 && state < 100
					|| Level.setPieceTaker == this && (state == 0 || state == 125) && Level.matchState != 0) {
				s = GameUtil.sprites[0];
				spriteIndex = 0;
			} else if (state == 107 && !inCombat) {
				s = GameUtil.sprites[0];
				spriteIndex = 0;
			}
			if (state >= 150) {
				s = GameUtil.sprites[0];
				spriteIndex = 0;
			}
			// restartAnim is raised whenever the sheet or the mirror flag changes. It is passed to
			// playAnimation below and cleared right after.
			if (anim.getSprite() != s) {
				this.restartAnim = true;
				anim.setSprite(s);
			}
		}
		boolean m = false;
		boolean sa = false;
		// Headings 5..7 set the mirror flag. Cases applying 8 - dir map them onto 3, 2 and 1, so
		// those animations need only facings 0..4.
		int dir = heading & 7;
		if (dir > 4) {
			m = true;
		}
		switch (state) {
		case 0:
			// Frame 279 switches to 280 when posY is 0 or below. Facing in both cases follows
			// owner.attacksRight.
			if (frame == 279) {
				dir = 0;
				if (posY > 0) {
					m = !owner.attacksRight;
				} else {
					frame = 280;
					m = !owner.attacksRight;
				}
				sa = true;
			} else {
				if (m) {
					dir = 8 - dir;
				}
				sa = true;
			}
			break;
		case 1:
		case 10:
		case 11:
		case 12:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 23:
		case 24:
		case 29:
		case 30:
		case 31:
		case 32:
		case 34:
		case 36:
		case 37:
		case 39:
		case 40:
		case 49:
		case 50:
		case 56:
		case 60:
		case 61:
		case 63:
		case 90:
		case 93:
		case 119:
		case 150:
			if (m) {
				dir = 8 - dir;
			}
			sa = true;
			break;
		case 2:
			m = false;
			sa = true;
			break;
		case 3:
			dir = 8 - dir;
			dir = dir & 7;
			m = true;
			sa = true;
			break;
		case 4:
		case 9:
		case 19:
		case 25:
		case 111:
		case 151:
			// Four-facing animations: headings 0..7 halve to 0..3, so heading 7 gives 3.
			dir >>= 1;
			m = false;
			sa = true;
			break;
		case 5:
		case 8:
		case 20:
		case 26:
		case 112:
		case 152:
			sa = true;
			// Parsed as (4 - (dir >> 1)) & 3. Heading 0 gives 0, heading 2 gives 3, heading 6
			// gives 1.
			dir = 4 - (dir >> 1) & 3;
			m = true;
			break;
		case 6:
		case 7:
		case 21:
		case 22:
		case 27:
		case 28:
			if (m) {
				// Parsed as (8 - dir) >> 1, since the shift binds looser than subtraction. Heading
				// 6 gives 1 and heading 7 gives 0.
				dir = 8 - dir >> 1;
			} else {
				dir >>= 1;
			}
			sa = true;
			break;
		case 13:
			if (Ball.ball.velX < 0) {
				if (dir == 6 && frame == 183) {
					dir = 4;
				} else if (dir == 1 || dir == 7) {
					dir ^= 2;
				}
			} else if (Ball.ball.velX > 0 && (dir == 3 || dir == 5)) {
				dir ^= 2;
			}
			if (m) {
				dir = 8 - dir;
			}
			sa = true;
			break;
		case 33:
		case 35:
		case 38:
		case 48:
		case 53:
		case 92:
			m = false;
			if (heading > 5 || heading < 2) {
				m = true;
			}
			dir = 0;
			if (heading > 2 && heading < 7) {
				dir = 1;
			}
			sa = true;
			break;
		case 46:
			dir = 0;
			if (posY > 0) {
				m = posX > Level.referenceX;
			} else {
				frame = 278;
				m = posX > Level.referenceX;
			}
			sa = true;
			break;
		case 47:
			dir = 0;
			if (posY >= 0) {
				dir = 1;
			}
			m = posX > 0;
			sa = true;
			break;
		case 51:
			dir = 0;
			sa = true;
			break;
		case 54:
			m = posX < 0;
			dir = 0;
			sa = true;
			break;
		case 55:
			dir = 0;
			if (posY >= 0) {
				dir = 1;
			}
			m = posX < 0;
			sa = true;
			break;
		case 57:
			if (heading == 2) {
				dir = 0;
				frame = 258;
				m = false;
				sa = true;
			} else if (heading == 6) {
				dir = 0;
				frame = 259;
				m = false;
				sa = true;
			} else if (heading == 0) {
				dir = 0;
				frame = 257;
				m = true;
				sa = true;
			} else {
				dir = 0;
				m = false;
				sa = true;
			}
			break;
		case 71:
			m = posX > 0;
			dir = 0;
			sa = true;
			break;
		case 72:
			dir = 0;
			m = true;
			sa = true;
			break;
		case 80:
			dir = 1;
			if (heading == 2) {
				dir = 0;
			}
			m = heading == 6;
			sa = true;
			break;
		case 100:
		case 105:
			m = posX > 0;
			dir = 0;
			frame = 9;
			sa = true;
			break;
		case 101:
		case 106:
			m = posX > 0;
			dir = 0;
			frame = 10;
			sa = true;
			break;
		case 102:
		case 115:
		case 116:
		case 122:
		case 123:
			dir = 1;
			if (heading > 6 || heading < 2) {
				dir = 0;
			}
			m = posX > 0;
			sa = true;
			break;
		case 103:
		case 104:
			m = posX > 0;
			dir = 0;
			sa = true;
			break;
		case 107:
			if (this.inCombat) {
				dir = 0;
				if (heading <= 6 && heading > 2) {
					dir = 1;
				}
				m = posX > 0;
				sa = true;
			} else {
				if (m) {
					dir = 8 - dir;
				}
				sa = true;
			}
			break;
		case 109:
			// Falls through into case 108. State 109 adds one frame only when mirrored, then takes
			// facing 0 like 108.
			if (m) {
				frame++;
			}
		case 108:
			dir = 0;
			sa = true;
			break;
		case 110:
		case 124:
			// The frame after the base one is used when directionTo returns 3, 4 or 5.
			int dist = directionTo(targetX - posX, targetY - posY);
			frame = dist > 2 && dist < 6 ? frame + 1 : frame;
			dir = 0;
			sa = true;
			break;
		case 113:
			m = posX > 0;
			dir = 0;
			frame = 8;
			sa = true;
			break;
		case 114:
			m = posX > 0;
			dir = 0;
			frame = 7;
			sa = true;
			break;
		case 117:
			frame = owner.teamIndex == 0 ? 308 : 309;
			m = false;
			dir = 0;
			sa = true;
			break;
		case 118:
			if (m) {
				dir = 8 - dir;
			}
			sa = true;
			break;
		case 125:
			if (Level.matchState == 5) {
				if (posY < 0) {
					frame = 301;
					if (posX > 0) {
						m = true;
						dir = 0;
						sa = true;
					} else {
						m = false;
						dir = 0;
						sa = true;
					}
				} else {
					frame = 299;
					if (posX > 0) {
						m = true;
						dir = 0;
						sa = true;
					} else {
						m = false;
						dir = 0;
						sa = true;
					}
				}
			} else if (Level.matchState == 6 || Level.matchState == 7) {
				m = false;
				if (heading <= 6 && heading < 2) {
					;
				}
				if (heading == 6 || heading == 2) {
					frame = 300;
				} else {
					frame = 301;
				}
				if (heading > 4) {
					m = true;
					dir = 0;
					sa = true;
				} else {
					m = false;
					dir = 0;
					sa = true;
				}
			} else {
				m = false;
				dir = 0;
				sa = true;
			}
		}
		// A state with no case in the second switch leaves sa false. Then only actionCode and
		// loopFlag change, and playAnimation is not called.
		if (sa) {
			if (frame == 156) {
				GameUtil.specialAnimPlaying = true;
			} else {
				GameUtil.specialAnimPlaying = false;
			}
			if (flipX != m) {
				this.restartAnim = true;
			}
			flipX = m;
			playAnimation(frame + dir, this.restartAnim, loopFlag);
			this.restartAnim = false;
		}
	}

	// Stores the most advanced free unit of the owner's team in targetIndex, foremostMateX and foremostMateY.
	public boolean findForemostMate() {
		// Starts from a sentinel of 999999 or its negation. The equality checks below make the
		// first eligible unit always accepted.
		int targetY;
		if (owner.attacksRight) {
			targetY = 0x0F423F;
		} else {
			targetY = -0x0F423F;
		}
		boolean found = false;
		// Only slots 1..10 are scanned, skipping this unit's own slot. Slot 0 is never a
		// candidate, and every owner.units entry in this range must be non-null.
		for (int i = 1; i < 11; i++) {
			if (i == slot) {
				continue;
			}
			Unit u = owner.units[i];
			if (u.dead == 0 && !u.visible && (u != Unit.selectedUnit) && u != Level.excludedUnit) {
				// Largest posX wins when attacking right, smallest otherwise. Strict comparisons
				// keep the earlier index on a tie.
				if (targetY < u.posX && owner.attacksRight || targetY == 0x0F423F
						|| targetY > u.posX && !owner.attacksRight || targetY == -0x0F423F) {
					targetY = u.posX;
					Unit.targetIndex = i;
					Unit.foremostMateX = u.posX;
					Unit.foremostMateY = u.posY;
					found = true;
				}
			}
		}
		// On false the static target fields keep their previous values. They are shared by all
		// units, so the last successful call wins.
		return found;
	}

	// Computes the vertical range this unit may cover, stored in boundsMin and boundsMax.
	public boolean computeBounds() {
		int playerX = owner.mirrorForTeam(Ball.ball.posX);
		int playerY = owner.mirrorForTeam(Ball.ball.posY);
		if (GameUtil.gameMode == 7) {
			playerX = owner.mirrorForTeam(posX);
			playerY = owner.mirrorForTeam(posY);
		}
		// Returns false without touching boundsMin and boundsMax, so callers keep whatever an
		// earlier call stored.
		if (playerX < halfTile && GameUtil.gameMode != 10) {
			return false;
		}
		int defenderX = owner.mirrorForTeam(armyInfo.lastDefender.posX);
		if (defenderX < playerX || playerX >= limitA && GLLib.abs(playerY) < centerX) {
			// Whole field plus a margin of 3 units. Positions are in 1/256 units, so the margin is
			// 768.
			Unit.boundsMin = (GameUtil.fieldMinY << 8) - 3 * 256;
			Unit.boundsMax = (GameUtil.fieldMaxY << 8) + 3 * 256;
			return true;
		}
		if (owner.controlType == 1 && playerX >= limitC && GLLib.abs(playerY) < centerY) {
			Unit.boundsMin = (GameUtil.fieldMinY << 8) - 3 * 256;
			Unit.boundsMax = (GameUtil.fieldMaxY << 8) + 3 * 256;
			return true;
		}
		int heading = this.heading;
		// Mirrors the heading for a team attacking left so the offsets below read the same for
		// both sides. For example, 1 becomes 7, while 0 and 4 stay.
		if (!owner.attacksRight) {
			heading = 8 - heading & 7;
		}
		// adjustSkills keeps attackBonus in 0..3, so idx is 1..4. Difficulty 0 reads the table
		// at idx - 1 and difficulty 1 at idx, both within its five entries.
		int idx = this.attackBonus + 1;
		int startHalf;
		if (GameUtil.difficulty == 1 || GameUtil.difficulty == 0) {
			int f = GameUtil.difficulty == 0 ? 1 : 0;
			startHalf = new int[] { 25, 28, 31, 34, 37 }[idx - f];
		} else {
			startHalf = offsetTable[idx];
			if (Level.matchState == 0 && (flags & 1) != 0 && owner.isInOwnBox(posX, posY)) {
				startHalf = offsetTable[0];
			}
		}
		// Moves the half-width linearly from startHalf toward baseline as playerX grows past
		// halfTile. Integer division truncates toward zero.
		int increment = (baseline - startHalf) * (playerX - halfTile) / 400 / 256;
		int line = startHalf + increment;

		int depthStep;
		int sideStep;
		// On difficulties 0 and 1 both steps are zero, so the heading adjustments below change
		// nothing there.
		if (GameUtil.difficulty != 1 && GameUtil.difficulty != 0) {
			depthStep = 8;
			sideStep = 8;
		} else {
			depthStep = 0;
			sideStep = 0;
		}
		if (heading == 0 || heading == 4) {
			line += sideStep;
		} else if (heading == 5 || heading == 6 || heading == 7) {
			line += sideStep << 1;
		}
		if (GameUtil.difficulty != 1 && GameUtil.difficulty != 0) {
			line += GLLib.abs(playerY) >> 12;
		}
		int cx = posY >> 12;
		if (heading == 0) {
			cx -= depthStep << 1;
		} else if (heading == 4) {
			cx += depthStep << 1;
		} else if (heading == 1 || heading == 7) {
			cx -= depthStep;
		} else if (heading == 3 || heading == 5) {
			cx += depthStep;
		}
		int dx = line * (337 - GLLib.abs(cx << 4) / 3) / 337 << 8;
		int dy = cx << 8;
		Unit.boundsMin = dy - dx;
		Unit.boundsMax = dx + dy;
		// In phase 8 the band widens by 30 units each way for typeId 0 and opens to the whole
		// field otherwise.
		if (Level.matchState == 8) {
			if (owner.controlType == 0) {
				Unit.boundsMin = Unit.boundsMin - 30 * 256;
				Unit.boundsMax = Unit.boundsMax + 30 * 256;
			} else {
				Unit.boundsMin = (GameUtil.fieldMinY << 8) - 3 * 256;
				Unit.boundsMax = (GameUtil.fieldMaxY << 8) + 3 * 256;
			}
		}
		return true;
	}
	
	public Unit getTarget() {
		return engagedA ? Unit.secondaryTarget : Unit.primaryTarget;
	}
	
	protected void reset() {
		this.statW = 0;
		this.passCount = 0;
		this.passesReceived = 0;
		this.diveCount = 0;
		this.savesMade = 0;
		this.tackleCount = 0;
		this.tacklesWon = 0;
		this.effectD = 0;
		this.assistCount = 0;
		this.timer = 60;
		this.possessions = 0;
		this.energy = 0;
		this.interceptions = 0;
		this.shotCount = 0;
		this.shotsOnTarget = 0;
		// GameUtil.statsCounter is global, so resetting any one unit clears it for all.
		GameUtil.statsCounter = 0;
	}
	
	/**
	 * A step of -1 raises attackBonus, frameC, frameD, dodgeBonus, armorBonus and attackAnim by
	 * one and lowers the gauges by 6.
	 */
	public void weakenSkills() {
		adjustSkills(-1);
	}
	
	public void updateLevel() {
		// dead == 1 leaves levelBase, health and the owner's table untouched.
		if (this.dead != 1) {
			this.levelBase = this.scaledSpeed((this.energy >> 3) / GameUtil.getTickRate());
			this.health = this.levelBase + this.levelOffset2;
			// health is kept in 0..26 before being written to the owner's table through slotIndex.
			this.health = this.health > 26 ? 26 : this.health;
			this.health = this.health < 0 ? 0 : this.health;
			if (this.prevLevel != this.levelBase) {
				this.prevLevel = this.levelBase;
				if (this.health > 90) {
					adjustSkills(-2);
				} else if (this.health > 70) {
					adjustSkills(-1);
				}
			}
			this.owner.staminaLevels[this.owner.slotIndex[this.slot]] = this.health;
		}
	}
	
	/**
	 * Kinds 1 and 2 return an even value, or the next odd one for stance 1 or 4. Kind 3 returns 4,
	 * and any other kind 5.
	 */
	public int getDirection() {
		if (kind == 3) {
			return 4;
		} else if (kind == 2) {
			return stance == 1 || stance == 4 ? 3 : 2;
		} else if (kind == 1) {
			return stance == 1 || stance == 4 ? 1 : 0;
		} else {
			return 5;
		}
	}
	
	/**
	 * frm must be non-zero or the division throws ArithmeticException. Example: tackleCount 1,
	 * tacklesWon 1, interceptions 1, others 0 and frm 1 give 40 / 12 = 3.
	 */
	public int getPriority(int frm) {
		int idx = 0;
		int healthRate = (this.energy >> 3) / GameUtil.getTickRate() / 1000;
		int f = GameUtil.getMatchMinute();
		// A non-zero attackCounter replaces the current minute.
		f = this.attackCounter != 0 ? this.attackCounter : f;
		f = f - this.startMinute;
		if (this.kind == 3) {
			if (healthRate >= 80) {
				idx += 10;
			} else if (healthRate < 50 && f >= 80) {
				idx -= 10;
			}
		} else if (this.kind == 2) {
			if (healthRate >= 100) {
				idx += 10;
			} else if (healthRate < 60 && f >= 80) {
				idx -= 10;
			}
		} else if (this.kind == 1) {
			if (healthRate >= 80) {
				idx += 10;
			} else if (healthRate < 50 && f >= 80) {
				idx -= 10;
			}
		} else if (this.savesMade > 0) {
			idx = idx + 5;
		}
		idx = idx + (this.possessions * 5 + (this.tackleCount + this.interceptions) * 20 - (this.tackleCount - this.tacklesWon) * 10
				+ this.passCount * 15 - (this.passCount - this.passesReceived) * 7 + this.shotsOnTarget * 20 + this.savesMade
				* 30)
				/ (frm * 12);
		return idx;
	}
	
	public boolean isActionable() {
		if (this.unitType == 10) {
			return false;
		}
		// unitType 10 is never actionable. commands holds 16 entries per slot, and the first is
		// read here. Command 13 blocks action outside combat.
		return this.heading == this.aimAngle && (this.actionState == 0 || this.arrived)
				&& GLLib.frameCounter >= this.idleUntilFrame && (isDone || loopFlag) && (this.owner.commands[this.slot << 4] != 13 || this.inCombat);
	}
	
	public void adjustSkills(int delta) {
		this.prevFrameY = this.frameD;
		this.prevFrameZ = this.dodgeBonus;
		this.prevFrameW = this.attackBonus;
		this.prevFrameX = this.frameC;
		this.prevFrameA = this.armorBonus;
		// delta is subtracted, so a negative delta raises these levels one step each while the
		// gauges below drop by 6 per step. Everything is clamped afterwards.
		this.attackBonus = this.attackBonus - delta;
		this.frameC = this.frameC - delta;
		this.frameD -= delta;
		this.dodgeBonus = this.dodgeBonus - delta;
		this.armorBonus -= delta;
		this.attackAnim = this.attackAnim - delta;
		this.attackBonus = GameUtil.clamp(this.attackBonus, 0, 3);
		this.frameC = GameUtil.clamp(this.frameC, 0, 3);
		this.frameD = GameUtil.clamp(this.frameD, 0, 7);
		this.dodgeBonus = GameUtil.clamp(this.dodgeBonus, 0, 3);
		this.armorBonus = GameUtil.clamp(this.armorBonus, 0, 3);
		this.attackAnim = GameUtil.clamp(this.attackAnim, 0, 3);
		// frameD is clamped to 0..7 just above, which matches the eight entries of skillSpeeds.
		// With frameD 3, attackRange is 780 and frameCurrent is 780 - 88 = 692.
		this.attackRange = skillSpeeds[frameD] * 1 / 1;
		this.attackReach = this.attackRange;
		this.frameCurrent = this.attackRange - offsetBase;
		// Slot 0 gets a shorter chase range than the others. With attackRange 780 it is 624 above
		// difficulty 1 and 390 / 3 = 130 otherwise. Other slots get 780 * 4 / 5 = 624.
		this.chaseRange = this.slot == 0 ? (GameUtil.difficulty > 1 ? (this.attackRange << 2) / 5
				: (this.attackRange >> 1) / 3) : this.attackRange * 4 / 5;
		// frameRunScale 20 over 16 scales by 1.25, so 780 gives frameRun 975 and frameAttack 780.
		this.frameRun = this.attackRange * frameRunScale >> 4;
		this.frameAttack = this.frameRun * 4 / 5;
		this.rangeD = this.frameC * 2 + 2;
		this.gaugeG += delta * 6;
		this.defenseStat += delta * 6;
		this.frontRank += delta * 6;
		this.gaugeC += delta * 6;
		this.gaugeG = GameUtil.clamp(this.gaugeG, 55, 90);
		this.defenseStat = GameUtil.clamp(this.defenseStat, 55, 90);
		this.frontRank = GameUtil.clamp(this.frontRank, 55, 90);
		this.gaugeC = GameUtil.clamp(this.gaugeC, 55, 90);
		// Agility of 95 or more is left untouched. Below that it moves and is clamped into 55..90
		// like the other gauges.
		if (this.agility < 95) {
			this.agility += delta * 6;
			this.agility = GameUtil.clamp(this.agility, 55, 90);
		}
		this.avgStatA = (this.agility * 2 + this.defenseStat * 2 + this.gaugeC) / 5;
		this.avgStatB = (this.frontRank * 2 + this.defenseStat * 2 + this.gaugeC) / 5;
		if (this.slot == 0) {
			// With kindJ 1 and kindK 7 this gives 2560 - 384 = 2176. With frameC 3 and kindK 4,
			// reachMargin is 256.
			this.minDistance = 2560 - (this.kindJ * 384 - (7 - this.kindK) * 64);
			this.reachMargin = 256 - ((3 - this.frameC) * 256 + (this.kindK - 4) * 64);
		} else {
			// attackBonus 0..3 gives 256..2560. frameC 0..3 gives reachMargin from 5376 down to
			// 3840.
			this.minDistance = this.attackBonus * 768 + 256;
			this.reachMargin = (3 - this.frameC) * 512 + 3840;
		}
	}

    protected static int routeX;
    protected static int routeY;
    protected static int routeZ;
    protected static int savedX;
    protected static int savedY;
    protected static int savedZ;
    public static boolean tickFlag;
    static boolean unitsChanged;
    public static int pendingAction2;
    public int stepLength;
    public int actionRange;
    public int restTicks;
    private long waitUntil;
    private long recoverTime;
    public int lookDir;
    public int commandValue;
    boolean moveLeft;
    public int bounceCount;
    private int[] hitSteps = new int[6];
    public long nextAttackTime = 0L;
    
    public void resetState(int offset)
    {
        this.health = 0;
        // Skill level 0 always forces the offset to zero. restTicks changes only when flag 0x40 is
        // set.
        if (GameUtil.skillLevel == 0)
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
        Unit.savedX = this.posX;
        Unit.savedY = this.posY;
        Unit.savedZ = this.posZ;
        Unit.routeX = this.lastTouchX;
        Unit.routeY = this.lastTouchY;
        Unit.routeZ = this.lastTouchIndex;
        int j;
        // Positions carry 8 fractional bits, so the goal line is shifted left by 8 (goalLineX 420
        // gives 107520). The sign picks the goal end the owner attacks.
        if (owner.attacksRight)
            j = GameUtil.goalLineX << 8;
        else
            j = -GameUtil.goalLineX << 8;
        // Scans at most 200 samples, so pathX, pathY and pathZ must hold at least 200 entries.
        int diff = Ball.trajX[0] - j;
        int seg = 1;
        for (; seg < 200; seg++)
        {
            int ndiff = Ball.trajX[seg] - j;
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
        int crossY = Ball.trajY[seg - 1] + (Ball.trajY[seg] - Ball.trajY[seg - 1]) * (j - Ball.trajX[seg - 1]) / (Ball.trajX[seg] - Ball.trajX[seg - 1]);
        int crossZ = Ball.trajZ[seg - 1] + (Ball.trajZ[seg] - Ball.trajZ[seg - 1]) * (j - Ball.trajX[seg - 1]) / (Ball.trajX[seg] - Ball.trajX[seg - 1]);
        Unit.routeX = j;
        Unit.routeY = crossY;
        Unit.routeZ = crossZ;
        // ballSize << 7 is half a ball in the same fixed point (ballSize 4 gives 512). The goal
        // mouth is widened by that margin on both posts and above the bar. There is no lower bound
        // on height.
        return crossY > (GameUtil.goalMinY << 8) - (GameUtil.postWidth << 7)
                && crossY < (GameUtil.goalMaxY << 8) + (GameUtil.postWidth << 7)
                && crossZ < (GameUtil.crossbarZ << 8) + (GameUtil.postWidth << 7);
    }

    public void startIdle()
    {
        setActionKind(4);
    }

    public void onEvent(int code)
    {
    }

    public int lookupFrame(int off)
    {
        // Looks above 10 are taken from the slot's override. The modulo keeps the look within the
        // team's count, so a count of zero throws.
        int team = owner.teamIndex;
        int idx = GameUtil.playerLooks[team][slot];
        int look;
        if (idx > 10)
            look = (owner.lookOverrides[slot] % GameUtil.lookCounts[team]);
        else
            look = idx % GameUtil.lookCounts[team];
        // Each look spans 42 entries and each team spans lookStride. Example: team 1, look 2, off
        // 5 reads lookStride + 89.
        return GameUtil.playerData[(team*GameUtil.teamDataSize+look*42+off)];
    }

    public void startRetreat()
    {
        // When the leader's unitType is 8 the sub-phase is left unchanged.
        if (this.armyInfo.activeUnit.unitType != 8)
            setSubPhase(5);
    }

    public void startTackle()
    {
        if (this.blockedByWall)
        {
            GameUtil.log("going to tackle");
            Unit.unitsChanged = false;
        }
        // Both shared flags are cleared before holding starts.
        Unit.forceFlee = false;
        Unit.aggressive = false;
        setHolding(true);
        if (this.armyInfo.activeUnit.unitType != 8)
            setSubPhase(6);
    }

    public void setIdleDelay(int delay)
    {
        if (this.unitType != 0)
        {
            onRelease(false);
            if (this.blockedByWall) ;
        }
        // The deadline is GLLib.frameCounter plus delay. Type-0 units are not released first.
        this.idleUntilFrame = GLLib.frameCounter + (delay);
    }

    public void advanceStep()
    {
        setSubPhase(7);
        this.levelOffset2++;
    }

    public void setWaitUntil(int delay)
    {
        // Read by case 10 of updateUnit, which compares GLLib.frameCounter against this value.
        this.waitUntil = GLLib.frameCounter + (delay);
        setPhase(10);
    }

    public void computeNextState()
    {
        // Yields 1 only when both active units are null, the mode is not 13 and the unit is
        // blocked by a wall. Otherwise it yields -1.
        this.nextState = activeUnit == null && ballRunner == null
                && GameUtil.gameMode != 13 && this.blockedByWall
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
            this.actionParam = this.forceFront ? 7 : 3;
        }
        else
        {
            setDirection(this.heading);
            this.targetX = dir;
            // A difference of 4 means the opposite direction and uses actionParam 5.
            if (diff == 4)
                this.actionParam = 5;
            else
                this.actionParam = 4;
        }
        setSubPhase(1);
        // A new turn clears arrival and the idle deadline.
        this.arrived = false;
        this.idleUntilFrame = 0L;
    }

    public void updateUnit()
    {
        if (dead != 0)
            return;
        // Tutorial gating: in mode 6, home-team units are frozen while the listed tutorial steps
        // are pending.
        if (GameUtil.gameMode == 6 && owner.teamIndex == 0 && (Level.tutorialStep == 40 && !GameUtil.isFlagSet(16) || Level.tutorialStep == 16 && this != selectedUnit && !Level.tutorialFlag || Level.tutorialStep == 14 && this != selectedUnit && Level.pendingIndex == -1))
        {
            stopAction();
            return;
        }
        // Tutorial step 29 sends the first home unit to a spawned point when the ball is inside
        // the second team's area.
        if (GameUtil.gameMode == 6 && Level.tutorialStep == 29 && this == Level.homeTeam.units[0] && activeUnit != null && this != activeUnit && Level.awayTeam.isInOwnBox(Ball.ball.posX, Ball.ball.posY))
        {
            Level.computePath(60, 135168, 0, Ball.ball.posX, Ball.ball.posY);
            moveTo(Level.pathX, Level.pathY, false);
        }
        // writePacket runs for every live unit before any branch below can return.
        writePacket();
        if (this == Ball.extraPlayer)
        {
            // The human-controlled unit only chains its scripted animations; the AI below is
            // skipped.
            if (Level.matchSubState == 2 && isDone)
            {
                if (actionCode == 80)
                {
                    setState(7);
                    velY = 0;
                    velX = 0;
                }
                else if (actionCode == 7)
                {
                    if (heading == 2)
                        setDirection(6);
                    else
                        setDirection(2);
                    setState(80);
                    // maxSpeed >> 2 is a quarter of the top speed (780 gives 195). The step result
                    // arrives through offsetX and offsetY.
                    setVelocity(Unit.maxSpeed >> 2, heading);
                    velX = offsetX;
                    velY = offsetY;
                }
            }
            else if (Level.matchSubState == 12 && anim.getAnim() == 291 && isDone)
            {
                setDirection(4);
                setVelocity(Unit.maxSpeed >> 1, heading);
                velX = offsetX;
                velY = offsetY;
                setState(1);
                Ball.ballGc.setFlag(11, true);
            }
        }
        else
        {
            // Wall avoidance runs only when Level.blockTick differs from GLLib.frameCounter. In mode 9 it
            // also waits for no script and none of events 6, 11 and 17.
            if (blockedByWall && Level.blockTick != GLLib.frameCounter)
                if (GameUtil.gameMode != 9 || (!GameUtil.scriptActive && !GameUtil.isEventSet(6) && !GameUtil.isEventSet(11) && !GameUtil.isEventSet(17)))
                {
                    avoidWall();
                }

            if (Level.matchState == 5 && Level.matchSubState == 6 || Level.setPieceActive)
            {
                if (owner.teamIndex == Level.pickingTeam && this.slot != 0 && GameUtil.touchActive && (Level.setPieceTaker == null
                        || this.slot != Level.setPieceTaker.slot) && (Level.receiver == null
                        || this.slot != Level.receiver.slot))
                {
                    GameUtil.project(this.posX, this.posY, 0);
                    // A unit is picked when its screen position lies within 10 pixels of the touch
                    // on both axes.
                    if (GameUtil.projX < GameUtil.touchScreenX + 10 && GameUtil.projY < GameUtil.touchScreenY + 10 && GameUtil.projX > GameUtil.touchScreenX - 10 && GameUtil.projY > GameUtil.touchScreenY - 10)
                    {
                        if (Level.matchState == 5 || Level.setPieceActive)
                        {
                            velY = velX = 0;
                            loopFlag = false;
                            Level.pickedSlot = this.slot;
                            if (Level.setPieceTaker != null)
                                setDirection(directionTo(Level.setPieceTaker.posX - posX, Level.setPieceTaker.posY - posY));
                            // Flip is chosen from the heading toward the kicker before the heading
                            // is reduced to 0 or 1. It is recomputed when the kicker attacks left.
                            flipX = this.heading > 4;
                            if (this.heading > 2)
                                setDirection(1);
                            else
                                setDirection(0);
                            if (Level.setPieceTaker != null && !Level.setPieceTaker.owner.attacksRight)
                                flipX = this.heading > 0 && this.heading < 4;
                            playAnimation(297, false, loopFlag);
                        }
                        velX = velY = 0;
                        loopFlag = false;
                        setSubPhase(11);
                        targetX = posX;
                        targetY = posY;
                        actionParam = 0;
                    }
                }
            }

            if (flagLy)
            {
                int dir = directionTo(Ball.ball.posX - posX, Ball.ball.posY - posY);
                if (this.heading != dir)
                {
                    faceDirection(dir);
                    stopAction();
                }
                if (Level.headerMode)
                {
                    if (Ball.ball.posZ > (10 << 8))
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
                    Sprite am = anim.getSprite();
                    int offset = -am.getFrameOffset(animation, frame);
                    int top = am.getFrameTop(frameId) / 2;
                    int bottom = am.getFrameHeight(frameId) / 2 + top;
                    GameUtil.project(posX, posY, 0);
                    // i is the height at the sprite's top edge and j the height at its bottom
                    // edge. The ball must lie between them, and this unit must be the closest of
                    // its team.
                    int i = GameUtil.toHeight(GameUtil.projX, GameUtil.projY, GameUtil.projY + top);
                    int j = GameUtil.toHeight(GameUtil.projX, GameUtil.projY, GameUtil.projY + bottom);
                    if (Ball.ball.posZ > j && Ball.ball.posZ <= i && this == findClosestUnit(this.owner.teamIndex, false))
                    {
                        boolean flag = Ball.crossesPathSegment(posX, posY, 0);
                        if (flag)
                        {
                            int k = GameUtil.random(1, 10);
                            // Zones over the span j..i: head is the top ninth, body lies above one
                            // third, foot is the rest. Example: j 0 and i 900 give head above 800,
                            // body above 300, foot up to 300. Each zone rejects the catch on a
                            // different roll threshold.
                            if (Ball.ball.posZ > j + (i - j) * 8 / 9)
                            {
                                GameUtil.log("--------------    head    -----------------");
                                if (k > 5)
                                {
                                    return;
                                }
                            }
                            else if (Ball.ball.posZ > (j + j + i) / 3)
                            {
                                GameUtil.log("--------------    body    -----------------");
                                if (k > 8)
                                {
                                    return;
                                }
                            }
                            else
                            {
                                GameUtil.log("--------------    foot    -----------------");
                                if (k > 7)
                                {
                                    return;
                                }
                            }
                            Ball.deflectRandom(this);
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
                    threatLevel += Ball.animSteps;
                // nextState 0 is never set by computeNextState, which only yields 1 or -1.
                if (nextState == 0 && Unit.unitsChanged && !Unit.canAttack)
                {
                    Unit.pendingAction2 = 0;
                    Ball target = this.armyInfo.units[this.commandValue];
                    int dist = GameUtil.distance(target.posX - posX, target.posY - posY);
                    if (this.unitType == 9 && this.actionCode == 0)
                        isDone = true;
                    // 2048 is eight whole units. Both branches mark the commanded unit. Only the
                    // far branch forces a front-facing move.
                    if (dist < 2048)
                    {
                        owner.assignMark(slot, commandValue);
                        if (GameUtil.distance(Level.markX - posX, Level.markY - posY) < rangeD)
                        {
                            if (this.blockedByWall)
                                ;
                            onRelease(false);
                            faceDirection(facing);
                        }
                        else
                            moveTo(Level.markX, Level.markY, this.forceFront);
                    }
                    else
                    {
                        owner.assignMark(slot, commandValue);
                        if (GameUtil.distance(Level.markX - posX, Level.markY - posY) < rangeD)
                        {
                            if (this.blockedByWall)
                                ;
                            computeNextState();
                        }
                        else
                            moveTo(Level.markX, Level.markY, true || this.forceFront);
                    }
                }
                // Animations 308 and 309 raise event 15 only when no other event is pending.
                if ((animation == 308 || animation == 309) && isDone)
                {
                    if (Level.pendingEvent == -1)
                    {
                        Level.pendingEvent = 15;
                    }
                }
                else
                {
                    if (this.atHome && this.inCombat && animation >= 122 && animation <= 125)
                    {
                        // hitSteps holds extra repeats per frame. When the next frame is marked
                        // negative, the animation ends early.
                        if (frame < this.hitSteps.length - 1 && this.hitSteps[frame + 1] < 0)
                        {
                            isDone = true;
                        }
                        else if (isDone)
                        {
                            // At the end of the animation, a positive count for the current frame
                            // steps frameCounter back and resumes. This replays the frame once per
                            // remaining count.
                            if (this.hitSteps[frame] > 0)
                            {
                                this.hitSteps[frame]--;
                                frame--;
                                isDone = false;
                            }
                        }
                        else if (frame > 0 && this.hitSteps[frame - 1] > 0)
                        {
                            this.hitSteps[frame - 1]--;
                            frame--;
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
                                Ball.dribble(this);
                        }  
                        else if (this.actionState == 7)
                            onRelease(false);
                        else if (!canEngageEnemy() || GameUtil.gameMode == 6)
                        {
                            if ((this.aimAngle & 7) != (this.heading & 7))
                            {
                                if (canPickUp())
                                    prepareAttack();
                                else if (canEnter())
                                    think();
                                else if (ballRunner != this || this.heading != this.facing)
                                {
                                    if (this.actionState == 2 || this.actionState == 3 || this.actionState == 4)
                                        this.aimAngle = this.heading;
                                    else
                                        turnTowardTarget();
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
                        else if (!this.blockedByWall && (this.slot != 0 || !this.owner.isInOwnBox(this.posX, this.posY)) && isFacing((this.heading + 4) & 7, activeUnit.heading) && GameUtil.random(0, 5) < 1)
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
                                if (this.posY > 86272)
                                {
                                    stopAction();
                                    moveTo(this.posX, 86272, false);
                                }
                                else if (this.posY < -86272)
                                {
                                    stopAction();
                                    moveTo(this.posX, -86272, false);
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
                                else if (this.actionCode == 13 && GameUtil.distance(this.posX - owner.anchorX, this.posY - owner.anchorY) > 1280)
                                {
                                    velY = 0;
                                    velX = 0;
                                }
                            }
                        }
                        else
                        {
                            // Action 15 starts decaying one frame later than the others.
                            if (frame >= (this.actionCode == 15 ? 2 : 1))
                                decayVelocity();
                            if (velX != 0 || velY != 0)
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
                        else if (frame < 4)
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
                        else if (frame < frameLimit)
                            performAttack();
                        break;
                    }

                    case 7:
                        if (Level.matchState == 6)
                        {
                            setPhase(0);
                            setSubPhase(0);
                        }
                        else
                            resolveSave();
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
                        if (GameUtil.isKeyReleased(1, controllerSlot))
                            key = 1;
                        else
                            key = -1;
                        if (GameUtil.isKeyReleased(2, controllerSlot))
                            key = 5;
                        if (GameUtil.isKeyReleased(3, controllerSlot))
                            key = 7;
                        if (GameUtil.isKeyReleased(4, controllerSlot))
                            key = 3;
                        if (Level.cursorUnit != null)
                        {
                            // After a successful findTarget, aimZ holds the chosen slot index, and
                            // the cursor moves to that unit.
                            if (key != -1 && Level.cursorUnit.findTarget(key, 4))
                                Level.cursorUnit = Level.teams[this.owner.teamIndex].units[Unit.aimZ];
                            Level.cursorX = Level.cursorUnit.posX;
                            Level.cursorY = Level.cursorUnit.posY;
                            GameUtil.project(Level.cursorX, Level.cursorY, 0);
                            Level.cursorX = GameUtil.projX;
                            Level.cursorY = GameUtil.projY;
                        }
                        if (this.blockedByWall && idleFrames > 100)
                        {
                            findTarget(this.heading, 3);
                            dribPass(aimX, aimY, 5120);
                        }
                        if (isDone)
                        {
                            // Action codes 104 and 103 end the sequence and flee. The break skips
                            // the move checks below.
                            if (this.actionCode == 104 || this.actionCode == 103)
                            {
                                Ball.ballHeld = true;
                                inPrepare = false;
                                flee();
                                break;
                            }
                            if (GameUtil.gameMode == 0 && this.actionCode == 108 && Level.matchState == 0 && !this.owner.isInOwnBox(this.posX, this.posY) && this.slot != 0)
                            {
                                startMove(0);
                            }
                            else if (this.actionState == 3)
                            {
                                // The touch point is stored 256 (one whole unit) further along Y
                                // than targetY, with actionParam as its index.
                                lastTouchX = targetX;
                                lastTouchY = targetY + 256;
                                lastTouchIndex = actionParam;
                                startRandomMove();
                            }
                        }
                        break;
                    }

                    case 9:
                        // Done is driven by recoverTime, not by the animation.
                        isDone = this.recoverTime <= GLLib.frameCounter;
                        if (!isDone)
                            decayVelocity();
                        else
                        {
                            velY = velX = 0;
                            if (this.actionCode == 17 && GLLib.frameCounter < this.recoverTime + 14L)
                            {
                                // Action 17 keeps holding for 14 more after recoverTime.
                                hold();
                            }
                            else if (this.lastHitTime <= GLLib.frameCounter)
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
                        else if (GLLib.frameCounter <= waitUntil)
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
                                    turnTowardTarget();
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
                                    if (animation != 265 && animation != 266)
                                    {
                                        if (animation == 267)
                                            shift = -2560;
                                    }
                                    else
                                        shift = 0;
                                    Ball.isHidden = false;
                                    Ball.ball.posX = posX + shift;
                                    Ball.ball.posY = shift + posY;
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
                        if (isDone && this.lastHitTime <= GLLib.frameCounter)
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
                            if (Ball.ball.posX <= 135168
                                    && Ball.ball.posX >= -135168
                                    && Ball.ball.posY <= 86272
                                    && Ball.ball.posY >= -86272)
                            {
                                if (this.actionState == 13)
                                {
                                    beginAction();
                                    break;
                                }
                                if (this.actionParam == 3)
                                {
                                    setHolding(true);
                                    setMoveBonus(1);
                                    // + binds tighter than &, so the sum wraps to 0..7. Example:
                                    // heading 6 with lockedIndex 3 gives 1.
                                    faceDirection(this.heading + this.lockedIndex & 0x7);
                                    this.lockedIndex = -1;
                                }
                                else if (this.actionParam == 1)
                                {
                                    if (this.blockedByWall && Unit.attackMode == 6)
                                        break;
                                    // The serve waits while nextAttackTime is ahead of GLLib.frameCounter.
                                    // tickFlag is raised only when it is exactly one ahead.
                                    if (this.nextAttackTime > GLLib.frameCounter)
                                    {
                                        if (this.nextAttackTime - 1L == GLLib.frameCounter)
                                            Unit.tickFlag = true;
                                        break;
                                    }
                                    this.nextAttackTime = 0L;
                                    this.owner.passTarget = -1;
                                }
                                else
                                    this.lockedIndex = -1;
                                Ball.isHidden = false;
                                Ball.dribble(this);
                                this.arrived = true;
                                if (this.actionParam == 3)
                                {
                                    setVelocity(stepLength, this.heading & 7);
                                    Ball.ball.posX += Unit.offsetX;
                                    Ball.ball.posY += Unit.offsetY;
                                }
                                // lastDirs only takes the heading on the first write, while it is
                                // still -1. For actionParam 3 it is overwritten again below.
                                if (this.controllerSlot != -1 && Unit.lastDirs[this.controllerSlot] == -1)
                                    Unit.lastDirs[this.controllerSlot] = this.heading;
                                if (this.commandType != -1)
                                    setMoveBonus(1);
                                if (this.actionParam == 3)
                                {
                                    if (this.controllerSlot != -1)
                                        Unit.lastDirs[this.controllerSlot] = this.heading;
                                    Ball.flagIa = true;
                                }
                                // actionParam is reset before updateAi, so the next pass starts from
                                // the normal move state.
                                this.actionParam = this.forceFront ? 7 : 3;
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
                            this.actionParam = 7;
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
                                if (this.armyInfo.isInOwnBox(this.posX, this.posY)) ;
                                handleTouch(4, true);
                                break;
                                
                            default:
                                endTurn();
                                occupy();
                                this.actionParam = 7;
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
                            Ball.dribble(this);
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
        setActionKind(-1);
        Unit.actors[owner.teamIndex] = null;
    }

    public void stopAction()
    {
        // The selected unit's lookDir uses twice the heading.
        if (this == Unit.selectedUnit)
            lookDir = heading * 2;
        velX = velY = 0;
        setPhase(0);
        setSubPhase(0);
        // Type 0x65 turns toward the ball on stopping, except during action 107.
        if (type == 0x65 && actionCode != 107)
            heading = directionTo(Ball.ball.posX - posX, Ball.ball.posY - posY);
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
            Ball.dribble(this);
        // An in-combat stop clears ballRunner if this unit was it.
        if (this == ballRunner && inCombat)
            ballRunner = null;
    }

    public void smoothTarget(int delta)
    {
        if (engagedA || engagedB)
        {
            // Moves the target a tenth of the gap toward the unit, only while engaged. Example:
            // targetX 1000 and posX 0 gives 900. Integer division stops it once the gap is under
            // 10.
            targetX -= (targetX - posX) / 10;
            targetY -= (targetY - posY) / 10;
        }
    }

	private static boolean frozen;

	public static int lastTick;

	public static long selectTime;

	public static int baseY;

	public static int[] stationX;

	public int kind2;

	public int groupId;

	public void think(int bias) {
		if (blockedByWall && !GameUtil.isFlagSet(8)) {
			GameUtil.setFlag(8, true);
		}
		// Each trait check can lower the bias that is later added to actionParam by a random 2560 or
		// 5120.
		if ((flags & 4) != 0 && GLLib.randomRange(0, 10) < 3) {
			bias -= 5120;
		}
		if (statValue(5) > 85 && GLLib.randomRange(0, 10) < 3) {
			bias -= 2560;
		}
		if (statValue(2) > 80 && GLLib.randomRange(0, 10) < 5) {
			bias -= 2560;
		}
		GameUtil.shotFrame = 0;

		if (GameUtil.gameMode == 6) {
			Level.trainingShot = true;
		}
		if (GameUtil.eventCode == 99) {
			Level.resumeTime = GLLib.frameCounter + 50;
			Level.resumed = false;
		}
		if (computeBounds()) {
			if (GLLib.abs(Ball.ball.posX) > 132608) {
				targetX = owner.attacksRight ? 136448 : -136448;
			} else {
				targetX = owner.attacksRight ? 135168 : -135168;
			}
			if (owner.controlType != 0 && this != leader) {
				if (GameUtil.difficulty > 1) {
					targetY = GameUtil.randomRange(boundsMin - minDistance * 2, boundsMax + minDistance * 2);
				} else {
					targetY = GameUtil.randomRange(boundsMin - minDistance * 4, boundsMax + minDistance * 4);
				}
			} else {
				int keyShift = 0;
				int powerShift = 0;
				int pressedDir = GameUtil.keyDirection(GameUtil.inputKeys);
				targetY = GameUtil.randomRange(0, 10) - 5;
				int facingShift;
				// This maps the 8-way heading to a signed turn away from the attack direction.
				// Attacking right, heading 3 gives 1, heading 7 gives -3 and heading 6 (4 steps
				// off) gives 0.
				if (owner.attacksRight) {
					facingShift = heading - 2;
					if (facingShift == 4) {
						facingShift = 0;
					} else if (facingShift > 4) {
						facingShift -= 8;
					}
				} else {
					// Mirrored for the other side. Heading 0 gives -6, which becomes -2, and
					// heading 5 gives 1.
					int relative = heading - 6;
					if (relative == -4) {
						facingShift = 0;
					} else if (relative < -4) {
						facingShift = -relative - 8;
					} else {
						facingShift = -relative;
					}
				}
				if (pressedDir == -1 && GameUtil.getInputDirection() == heading) {
					pressedDir = heading;
				}

				if (pressedDir != -1) {
					// Only 3, 4 and 5 are remapped. For example, pressedDir 7 gives 5, which
					// becomes -1.
					keyShift = pressedDir - 2;
					if (keyShift == 4) {
						keyShift = 0;
					} else if (keyShift == 5) {
						keyShift = -1;
					} else if (keyShift == 3) {
						keyShift = 1;
					}
				}
				// More charge adds a larger sideways step: above 6 adds 1 and above 9 adds 2.
				if (unitCount > 6 && unitCount <= 9) {
					powerShift = 1;
				} else if (unitCount > 9) {
					powerShift = 2;
				}
				int spread = GameUtil.randomRange(0, (attackAnim << 1) + 2);
				int spreadShift;
				if (!GameUtil.manualAim && Level.matchState != 8 && !GameUtil.aimOverride) {
					if (keyShift != 0) {
						if (keyShift <= 0) {
							powerShift = -powerShift;
						}
						spreadShift = keyShift <= 0 ? -spread : spread;
					} else if (facingShift != 0) {
						if (facingShift <= 0) {
							powerShift = -powerShift;
						}
						spreadShift = facingShift <= 0 ? -spread : spread;
					} else {
						powerShift = 0;
						spreadShift = 0;
					}
				} else {
					if (GameUtil.aimOverride) {
						GameUtil.aimOverride = false;
						targetY = GameUtil.aimOffset >> 8;
					} else {
						targetY = (owner.attacksRight ? GameUtil.aimOffset : -GameUtil.aimOffset) >> 8;
						if (GameUtil.aimGauge > GameUtil.gaugeMax - 30) {
							targetY = GameUtil.goalMaxY + GameUtil.randomRange(10, 20);
							targetY = owner.attacksRight ? targetY : -targetY;
						} else if (GameUtil.aimGauge < GameUtil.gaugeMin + 30) {
							targetY = GameUtil.goalMinY - GameUtil.randomRange(10, 20);
							targetY = owner.attacksRight ? targetY : -targetY;
						} else {
							// offset proportional to the gauge position around its centre
							targetY = ((GameUtil.aimGauge - (GameUtil.gaugeMax + GameUtil.gaugeMin) / 2 << 8)
									/ ((GameUtil.gaugeMax - GameUtil.gaugeMin) / 2) * 5 >> 8) * 10 + targetY;
						}
					}
					powerShift = 0;
					spreadShift = 0;
					facingShift = 0;
					keyShift = 0;
				}
				if ((flags & 4) != 0 && powerShift != 0) {
					if (powerShift > 0) {
						powerShift--;
					} else {
						powerShift++;
					}
				}
				if (owner.tacticMode == 0 || owner.tacticMode == 4) {
					if (keyShift > 0) {
						keyShift++;
					} else if (keyShift < 0) {
						keyShift--;
					} else if (facingShift > 0) {
						facingShift++;
					} else if (facingShift < 0) {
						facingShift--;
					}
				}
				targetY = (spreadShift + (powerShift + (keyShift + facingShift))) * 10 + targetY;
				if ((flags & 1) != 0 && GameUtil.randomRange(0, 99) < 50) {
					if (targetY < GameUtil.goalMinY && targetY > GameUtil.goalMinY - 10) {
						targetY += 10;
					} else if (targetY > GameUtil.goalMaxY && targetY < GameUtil.goalMaxY + 10) {
						targetY -= 10;
					}
				}
				// World coordinates carry 8 fractional bits; whole units are shifted up here.
				targetY <<= 8;
			}
			int turn = angleDiff(directionTo(owner.mirrorForTeam(135168) - this.posX, 0 - this.posY), heading);
			int shotDist = GameUtil.distance(this.posX - targetX, this.posY - targetY);
			int power = GameUtil.randomRange(4, 12);
			int blocked;
			if (blockedByWall) {
				blocked = commandType == 13 ? 1 : 0;
			} else {
				int keeperX = armyInfo.goalkeeper.posX;
				int keeperY = armyInfo.goalkeeper.posY;
				int keeperDist = GameUtil.distance(keeperX - this.posX, keeperY - this.posY);
				blocked = GameUtil.randomRange(0, 2) == 0
						&& GameUtil.pointNearSegment(keeperX, keeperY, this.posX, this.posY, targetX, targetY)
						&& keeperDist < 16384
						&& keeperDist < GameUtil.distance(keeperX - targetX, keeperY - targetY) ? 1 : 0;
			}
			if (Level.matchState != 7 && Level.matchSubState != 5) {
				GameUtil.setPieceShot = false;
			} else {
				GameUtil.setPieceShot = true;
			}
			if (Level.matchState == 7) {
				GameUtil.powerCapped = true;
				if (unitCount > 10) {
					// unitCount is static, so this cap holds for every unit until it is set again.
					unitCount = 10;
				}
			} else {
				GameUtil.powerCapped = false;
			}

			// By the ternary's precedence, the random alternate shot applies only in matchState 8
			// for computer-controlled non-leaders. In every other case the result of the keeper
			// check decides.
			if ((Level.matchState == 8 && this != leader && owner.controlType == 1
					&& GameUtil.randomRange(0, 4) == 0 ? 1 : blocked) != 0) {
				GameUtil.altShot = true;
				if (unitCount < 6 && armyInfo.isInOwnBox(this.posX, this.posY)
						&& (owner.controlType == 0 || this == leader)) {
					actionParam = 0;
				} else {
					actionParam = GameUtil.randomRange(0, attackAnim * 768 + 256) + bias;
				}
				setMoveVector(owner.controlType != 0 && this != leader
						? (GameUtil.randomRange(4, 8) - 1) * shotDist / 11 + 25600
						: (unitCount - 1) * shotDist / 11 + 25600,
						targetX - this.posX >> 8, targetY - this.posY >> 8);
				// The target is replaced after the move vector is set, so the setHeading at the
				// end of the method aims at position plus offset rather than at the shot target.
				targetX = this.posX + offsetX;
				targetY = this.posY + offsetY;
				nextState = 4;
				setSubPhase(3);
			} else {
				GameUtil.altShot = false;
				Level.shotPending = false;
				if (unitCount < 6 && armyInfo.isInOwnBox(this.posX, this.posY)
						&& (owner.controlType == 0 || this == leader)) {
					actionParam = 0;
				} else {
					actionParam = GameUtil.randomRange(0, attackAnim * 768 + 256) + bias;
				}
				int speed;
				if (owner.controlType != 0 && this != leader) {
					int roll = (flags & 4) != 0 && distanceLevel < 10 ? GameUtil.randomRange(8, 12) : power;
					int base = 51200 - attackAnim * 10240;
					// Example with attackAnim 1, roll 7 and shotDist 110000: 40960 + 6 * 110000 /
					// 11 = 100960.
					speed = (roll - 1) * shotDist / 11 + base;
				} else {
					if (actionParam != 0 && Level.matchState == 8
							&& (GameUtil.powerGauge < GameUtil.gaugeMin + 30 || GameUtil.powerGauge > GameUtil.gaugeMax - 30)) {
						actionParam += (7 - GameUtil.statLevel(statValue(5))) * GameUtil.randomRange(10, 35) * 768;
					}
					speed = 51200 - attackAnim * 10240 + (unitCount - 1) * shotDist / 11;
				}
				// shots taken while turned away from goal lose power
				if (turn == 4) {
					speed = speed * 60 / 100;
				} else if (turn != -3 && turn != 3) {
					if (turn == -2 || turn == 2) {
						speed = speed * 80 / 100;
					}
				} else {
					speed = speed * 70 / 100;
				}
				setMoveVector(speed, targetX - this.posX >> 8, targetY - this.posY >> 8);
				targetX = this.posX + offsetX;
				targetY = this.posY + offsetY;
				setSubPhase(4);
			}
			if (Level.matchState != 7) {
				GameUtil.shotDistance = (Level.distanceToGoal(this.posX, this.posY) + 5) / 10;
			} else {
				GameUtil.shotDistance = 0;
			}

			GameUtil.setShotOrigin(owner.mirrorForTeam(this.posX), owner.mirrorForTeam(this.posY));
		} else {
			setSubPhase(3);
			// Until the unit has passed the base line it turns toward a point on the centre line.
			// After that it turns to the fixed heading for its side.
			if (owner.attacksRight ? this.posX > -baseX << 8 : this.posX < baseX << 8) {
				rotateToward(directionTo(((owner.attacksRight ? 528 : -528) << 8) - this.posX, 0 - this.posY), 3);
			} else {
				rotateToward(owner.attacksRight ? 2 : 6, 3);
			}
			targetX = aimX;
			targetY = aimY;
			actionParam = 0;
		}
		setHeading(GameUtil.distance(targetX - this.posX, targetY - this.posY));
		GameUtil.shotStep = 0;
	}

	public void setCommandValue(int commandValue) {
		nextState = 0;
		this.commandValue = commandValue;
	}

	public void setAnimation(int value) {
		setSubPhase(13);
		actionParam = value;
		arrived = false;
		armed = true;
	}

	public Unit findTarget(int side, boolean flag, int minX, int minY,
			int maxX, int maxY) {
		Vector[] candidates = new Vector[2];
		Level team = Level.teams[side];
		for (int i = 0; i < 2; i++) {
			candidates[i] = new Vector<>();
			if (i == 1) {
				team = Level.teams[1 - side];
			}
			int p;
			// With flag false, slot 0 is left out of the search.
			if (flag) {
				p = 0;
			} else {
				p = 1;
			}
			for (; p < 11; p++) {
				Unit player = team.units[p];
				// maxX and maxY act as the box width and height measured from minX and minY.
				if (player.dead == 0 && player.posX >= minX
						&& player.posX <= minX + maxX
						&& player.posY >= minY && player.posY <= minY + maxY) {
					candidates[i].addElement(player);
				}
			}
		}
		int size = candidates[0].size();
		Unit found;
		if (size == 0) {
			found = null;
		} else if (size == 1) {
			found = (Unit) candidates[0].elementAt(0);
		} else if (owner.controlType != 0 && this != leader) {
			// order candidates nearest first
			for (int i = 0; i < size - 1; i++) {
				for (int j = i + 1; j > 0; j--) {
					Ball next = (Unit) candidates[0].elementAt(j);
					Ball prev = (Unit) candidates[0].elementAt(j - 1);
					int nextDist = GameUtil.distance(next.posX - posX, next.posY - posY);
					if (GameUtil.distance(prev.posX - posX, prev.posY - posY) > nextDist) {
						candidates[0].setElementAt(prev, j);
						candidates[0].setElementAt(next, j - 1);
					}
				}
			}
			// A higher unitCount picks a farther candidate. With 3 candidates the step is 4, so
			// unitCount 9 picks index 2. At most 11 players qualify, so the step is at least 1.
			int step = 12 / size;
			int index = unitCount / step;
			int pick = index >= size ? size - 1 : index;
			found = (Unit) candidates[0].elementAt(pick);
		} else {
			found = null;
			// Prefers the candidate farthest toward its own side: smallest posX when attacking
			// right, largest otherwise.
			for (int i = 0; i < size; i++) {
				Unit candidate = (Unit) candidates[0].elementAt(i);
				if (found == null || owner.attacksRight && candidate.posX < found.posX
						|| !owner.attacksRight && candidate.posX > found.posX) {
					found = candidate;
				}
			}
		}
		return found;
	}

	public void moveTo(int tx, int ty, boolean useHold) {
		// A selected unit under direct control in open play with possession state -1 is moved only
		// when auto control is on.
		if (this != selectedUnit || owner.possessionState != -1 || Level.matchState != 0
				|| GameUtil.isAutoControl()) {
			if (blockedByWall) {
			}
			// Unit type 1 and units that are blocked or able to move get idleCounter 3, which
			// selects the held move bonus below.
			idleCounter = unitType != 1 && !blockedByWall && !canMove ? 0 : 3;
			int angle = directionTo(tx - posX, ty - posY);
			int dist = GameUtil.distance(posX - tx, posY - ty);
			int turn = angleDiff(heading, angle);
			Unit marker = null;
			if (activeUnit != null) {
				marker = activeUnit;
			} else if (ballRunner != null) {
				marker = ballRunner;
			}

			if ((turn >= -1 && turn <= 1 || facing != heading || inCombat || canMove || this == leader
					|| (turn == 4 && activeUnit == null ? dist > 10240 : dist > 12800))
					&& (marker != null && slot == marker.groupId || marker == null || dist > 12800
							|| owner.possessionState == 1 || blockedByWall || engagedA || engagedB)) {
				setSubPhase(1);
				if (dist > 1024
						&& (!engagedA && !engagedB || inCombat || owner.controlType != 1
								|| isFacing(getTarget().heading, angle))) {
					aimAngle = angle;
				}

				targetX = tx;
				targetY = ty;
				if (!useHold && (Level.matchState != 0 || dist <= 51200 || actors[owner.teamIndex] == this)) {
					setHolding(false);
					setMoveBonus(0);
					actionParam = 0;
				} else {
					setHolding(true);
					if (idleCounter != 0) {
						setMoveBonus(1);
						actionParam = 8;
					} else {
						setMoveBonus(0);
						actionParam = 0;
					}
				}
				if (!inCombat) {
					setMoveBonus(2);
				}
			} else {
				aimAngle = facing;
				setSubPhase(1);
				targetX = tx;
				targetY = ty;
				if (turn == 4) {
					actionParam = 2;
				} else {
					actionParam = 1;
				}
			}

			if (Level.matchState == 0 || Level.matchState == 3 || Level.matchState == 5
					|| Level.matchState == 1 || Level.matchState == 4) {
				// In these states targets are clamped to the range ±135168 by ±86272.
				targetX = GameUtil.clamp(targetX, -135168, 135168);
				targetY = GameUtil.clamp(targetY, -86272, 86272);
			}
			if (targetX <= 135168 && targetX >= -135168 && targetY <= 86272
					&& targetY < -86272) {
			}
			arrived = false;
			armed = true;
			idleUntilFrame = 0L;
			if (blockedByWall) {
			}
		}
	}

	protected void loadType(int slotRef, boolean reset) {
		if (slotRef == -1) {
			slotRef = slot;
		}
		typeIndex = slotRef;
		// Each player record is 42 bytes inside a team block of teamDataSize bytes. slotRef -1
		// means this unit's own slot.
		int base = owner.teamIndex * GameUtil.teamDataSize + slotRef * 42;
		frameD = 7 - GameUtil.statLevel(GameUtil.playerData[base + 7]);
		// Stats are inverted as 7 minus the level, and several are also halved. The shift binds
		// after the subtraction, so it is (7 - level) >> 1.
		dodgeBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 2]) >> 1;
		if ((GameUtil.playerData[base + 34] & 7) == 0 && slot == 0
				|| (GameUtil.playerData[base + 34] & 7) != 0 && slot != 0) {
			attackBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 0]) >> 1;
		} else {
			attackBonus = 7 - GameUtil.statLevel(50);
		}
		frameC = 7 - GameUtil.statLevel(GameUtil.playerData[base + 1]) >> 1;
		armorBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 10]) >> 1;
		shieldBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 12]) >> 1;
		attackAnim = 7 - GameUtil.statLevel(GameUtil.playerData[base + 5]) >> 1;
		kind2 = GameUtil.playerData[base + 29];
		level = GameUtil.playerData[base + 12];
		gaugeG = GameUtil.playerData[base + 4];
		flags = (byte) (GameUtil.playerData[base + 32] & 127);
		defenseStat = GameUtil.playerData[base + 11];
		frontRank = GameUtil.playerData[base + 1];
		gaugeC = GameUtil.playerData[base + 7];
		agility = GameUtil.playerData[base + 3];
		// Weighted mean: agility 80, defense 70 and gaugeC 60 give (160 + 140 + 60) / 5 = 72.
		avgStatA = (agility * 2 + defenseStat * 2 + gaugeC) / 5;
		avgStatB = (frontRank * 2 + defenseStat * 2 + gaugeC) / 5;
		resistA = 7 - GameUtil.statLevel(GameUtil.playerData[base + 19]);
		kindJ = 7 - GameUtil.statLevel(GameUtil.playerData[base + 9]);
		kindK = 7 - GameUtil.statLevel(GameUtil.playerData[base + 21]);
		rangeBonus = 7 - GameUtil.statLevel(GameUtil.playerData[base + 20]);
		// Passing true keeps startMinute, attackCounter and the state cleared by reset().
		if (!reset) {
			startMinute = 0;
			attackCounter = 0;
			reset();
		}
		hasFrameData = false;
		GameUtil.slotFaces[slot] = GameUtil.faceTable[0][slotRef];
		if (GameUtil.playerData[base + 31] == 0) {
			adjustSkills(0);
		} else if (GameUtil.playerData[base + 31] == 2) {
			adjustSkills(0);
		} else if (GameUtil.playerData[base + 31] == 3) {
			adjustSkills(0);
		} else {
			adjustSkills(0);
		}

		if (slot != 0) {
			byte[] data = GameUtil.playerData;
			base += 18;
			// The shift binds first: 1 << (kind - 1), so kind 1 tests bit 0.
			if ((data[base] & 1 << kind - 1) == 0) {
				adjustSkills(0);
			}
		}

		if (GameUtil.difficulty == 5 && owner.controlType == 1) {
			adjustSkills(GameUtil.skillOverride);
			frameC = prevFrameX;
		}

		if (GameUtil.difficulty < 2 && owner.controlType == 1
				&& (GameUtil.gameMode != 13 || owner.teamIndex == 1)) {
			adjustSkills(GameUtil.difficulty - 4);
			frameC = prevFrameX;
		}

		// The snapshot is taken last so that it includes the difficulty overrides above.
		prevFrameY = frameD;
		prevFrameZ = dodgeBonus;
		prevFrameW = attackBonus;
		prevFrameX = frameC;
		prevFrameA = armorBonus;
	}

	public void drawAt(Graphics g, int x, int y) {
		drawFrame(g, x, y, frameId, flipX);
		if (!isSelected) {
			if (this != Ball.extraPlayer && visible
					&& GameUtil.isVisible(this)) {
				if (this != Level.focusUnit && this != selectedUnit) {
					GameUtil.drawMarker(this, x, y);
				} else {
					// The focus player and the selected unit get their marker drawn 25 pixels
					// higher.
					GameUtil.drawMarker(this, x, y - 25);
				}
			}
			// each effect entry takes 8 bytes of the buffer
			for (int i = 0; i < 4; i++) {
				int offset = i * 8;
				if (this.packetBuffer[offset + 0] >= 0) {
					Sprite sprite = GameUtil.sprites[this.packetBuffer[offset + 0]];
					if (this.packetBuffer[offset + 3] < this.packetBuffer[offset + 2]) {
						int anim = this.packetBuffer[offset + 1] & 0x3f;
						int flip = (this.packetBuffer[offset + 1] & 0xc0) >> 6;
						// The frame counter advances once per draw, so the entry plays at draw
						// rate and stops painting once [3] reaches [2].
						byte frame = this.packetBuffer[offset + 3]++;
						// Each of the 4 effect entries in packetBuffer is 8 bytes: [0] sprite
						// index (negative means empty), [1] animation in the low 6 bits and flip
						// in the top 2, [2] frame count, [3] current frame, [4..5] x and [6..7] y,
						// low byte first.
						int px = (this.packetBuffer[offset + 4] & 0xff) + (this.packetBuffer[offset + 4 + 1] << 8) - GameUtil.cameraX;
						int lowY = this.packetBuffer[offset + 6] & 0xff;
						byte[] buffer = this.packetBuffer;
						offset += 6;
						sprite.paintAnimFrame(g, anim, frame, px, (buffer[offset + 1] << 8) + lowY - GameUtil.cameraY, flip, 0, 0);
					}
				}
			}
		}
	}

	public boolean isPastBaseLine() {
		// baseX and baseY are whole units. They are shifted to world units to compare with posX
		// and posY.
		return (owner.attacksRight ? posX >= (baseX << 8)
				: posX <= -(baseX << 8))
				&& (posY >= (baseY << 8) || posY <= -(baseY << 8));
	}

	public void occupyStation() {
		actors[owner.teamIndex] = this;
		stationX[owner.teamIndex] = posX;
		isStationed = true;
		setPhase(1);
		setSubPhase(1);
		isDone = true;
		setAimAngle(owner.goalDirection(2));
	}

	public void playAttackA() {
		velX = 0;
		velY = 0;
		// The animation depends on variant and on the static frozen flag, giving 4 clips.
		playAnimation(variant == 0 ? frozen ? 24 : 25
				: frozen ? 26 : 27, false, false);
		endMove(false);
		loopFlag = false;
	}

	public void playWalk() {
		velX = 0;
		velY = 0;
		playAnimation(variant == 0 ? 30 : 31, false, false);
		endMove(false);
		loopFlag = false;
	}

	public void playVictory() {
		setSubPhase(42);
	}

	public void playAttackB() {
		velX = 0;
		velY = 0;
		playAnimation(variant == 0 ? 28 : 29, false, false);
		endMove(false);
		loopFlag = false;
	}

	public void engage() {
		int threshold = posX < 0 ? -edgeX : edgeX;
		// The edge on the unit's own side of x = 0 is the one tested.
		if (GameUtil.distance(threshold - posX, 0) <= attackReach) {
			endMove(true);
			setSubPhase(Level.matchState == 5 ? 41 : 42);
			attackedThisTurn = true;
		} else {
			int side = posX < 0 ? -edgeX : edgeX;
			onDrag(side, posY);
		}
	}

	public void updateLinesman() {
		// Reset before engage() reads it, so reach is always 1024 here.
		attackReach = 1024;
		if (Level.matchState != 0 && Level.matchState != 3) {
			if (Level.matchState == 1) {
				onDrag(0, posY);
			} else if (Level.matchState != 5 && Level.matchState != 3 && Level.matchState != 4
					&& Level.matchState != 6) {
				endMove(true);
			} else if ((Level.matchState == 5 || Level.matchState == 4) && !attackedThisTurn) {
				engage();
			}
		} else {
			// Clearing this in states 0 and 3 lets engage() fire once per later state 4 or 5.
			attackedThisTurn = false;
			if (Level.matchState == 3 && (Level.setPieceType == 11 || Level.setPieceType == 5)
					&& Level.setPieceTaker != null) {
				onDrag(Level.setPieceTaker.posX > this.posX ? Level.setPieceTaker.posX - 3840
						: Level.setPieceTaker.posX + 3840, posY);
			} else {
				onDrag(Level.lineX[variant], posY);
			}
		}

		switch (unitType) {
		case 0:
		case 1:
			// The action runs only after the current animation ends or when it loops.
			if (!isDone && !loopFlag) {
				break;
			}
			switch (actionState) {
			case 0:
				endMove(true);
				break;
			case 1:
				moveLinesman();
				break;
			case 40:
				playAttackA();
				break;
			case 41:
				playAttackB();
				break;
			case 42:
				playWalk();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public boolean canPickUp() {
		// Only slot 0 can pick up, and only in state 0 with threat level 3 or more, no active
		// unit, no ally from this team, inside the zone, close, facing within 2 steps and the ball
		// low.
		return slot == 0 && threatLevel >= 3 && Level.matchState == 0
				? activeUnit == null
						&& (allyUnit == null || allyUnit.owner.teamIndex != owner.teamIndex)
						&& owner.isInOwnBox(posX, posY) && distance < 4608
						&& GLLib.abs(angleDiff(facing, heading)) < 3
						&& Ball.ball.posZ < 3072
				: false;
	}

	public void select() {
		if (selectedUnit != this) {
			if (forceFlee || aggressive) {
				GameUtil.queuedCommand = -1;
			}
			aggressive = false;
			forceFlee = false;
			unitsChanged = true;
			if (selectedUnit != null) {
				selectTime = GLLib.frameCounter;
				selectedUnit.lockedIndex = -1;
				selectedUnit.setActionKind(-1);
				selectedUnit.blockedByWall = false;
				selectedUnit.userControlled = false;
				selectedUnit.setHolding(false);
				selectedUnit.isBusy = false;
				selectedUnit.onRelease(false);
				selectedUnit.setMoveBonus(0);
				Unit previous = selectedUnit;
				attackMode = 0;
				selectedUnit.nextState = -1;
				if (controllerSlot == -1 && GameUtil.gameMode == 8) {
					// In mode 8 the slot alternates. A previous controllerSlot of 0 gives 1, and -1 gives
					// 0.
					registerSlot(1 - (selectedUnit.controllerSlot == -1 ? 1 : selectedUnit.controllerSlot));
				}
				GameUtil.switchRequested = false;
			} else if (GameUtil.gameMode == 8) {
				registerSlot(0);
			}
			blockedByWall = true;
			userControlled = true;
			selectedUnit = this;
			if (GameUtil.gameMode != 8) {
				registerSlot(owner.teamIndex);
			}
			lastHitTime = 0L;
			if (Level.matchState == 0 && !inCombat && GameUtil.gameMode != 13) {
				nextState = 1;
			}
			if (slot != 0) {
				onRelease(false);
			}
			// controllerSlot indexes lastDirs, so it must be non-negative by this point.
			lastDirs[controllerSlot] = -1;
			setMoveBonus(0);
			attackMode = 0;
			nextState = -1;
			GameUtil.showPortrait(GameUtil.slotFaces[slot]);
		}
	}

	public void resetState() {
		updateCamera();
	}

    public int endMinute;

    public boolean pendingReset;

    public static Unit lastActive;

    public static int focusIndex;
    public static Unit queuedHit;
    private static int rotationIndex;
    private static final int[] rotationTable = patternTable;
    public static int[] lockIds;
    public static int lockTimer;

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
                if (this.owner.teamIndex == 0) {
                    GameUtil.homeTimer = 0;
                }
                if (GameUtil.hintActive && (Unit.focusTarget != Level.trackedUnit)) {
                    GameUtil.hintActive = false;
                    Level.trackedState = -1;
                }
                if (Level.trackedUnit != null && this.owner.teamIndex != Level.trackedUnit.owner.teamIndex) {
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
            GameUtil.playerCooldowns[this.slot + (this.owner.teamIndex * 11)] = 15;

            possessions++;

            GameUtil.touchTimer = 0;
            GameUtil.touchCounter = 0;
            GameUtil.touchActive = false;
        }

        if (Unit.aggressive || Unit.forceFlee) {
            if (this.owner.teamIndex == 0) {
                Unit.forceFlee = false;
                Unit.aggressive = false;
            }
        }

        if (Unit.focusTarget != null) {
            if (focusTarget.owner.teamIndex != owner.teamIndex) {
                Unit.readyFlag = false;
                GameUtil.teamSwitchTimer = 0;
            }
        }
        {
            Unit.alertMode = false;
            Unit.alerted = false;
            if (actors[this.owner.teamIndex] != null) {
                if (actors[this.owner.teamIndex] == this || !canMove) {
                    alertedGroups[this.owner.teamIndex] = false;
                    actors[this.owner.teamIndex] = null;
                }
            }
            // The opposing side's alert is always cleared. This side's alert is cleared only when
            // its actor is this unit or this unit cannot move.
            alertedGroups[1 - this.owner.teamIndex] = false;
            actors[1 - this.owner.teamIndex] = null;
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
        if (Unit.lastFriend != null && this.owner.teamIndex != Unit.lastFriend.owner.teamIndex) {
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
                if (Unit.focusTarget.owner.teamIndex == 1 && this.owner.teamIndex == 0) {
                    if (GameUtil.distance(
                            this.posX - Unit.focusTarget.posX,
                            this.posY - Unit.focusTarget.posY) < 7680) {

                        forceRetreat = true;
                        if (unitType == 0) {
                            setPhase(1);
                        }
                        lockTimer = 0;
                    }
                }
            }
        }

        if (Unit.ballRunner != null) {
            Unit.ballRunner = null;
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
            if ((Level.trackedUnit != this) || (Level.matchState == 0)) {
                unit.lockedIndex = -1;
                unit.setActionKind(-1);
                unit.nextState = -1;
                unit.isBusy = false;
                if (unit.pendingReset) {
                    unit.bounceCount = 0;
                    unit.owner.readyFlags[unit.slot] = true;
                    unit.pendingReset = false;
                }

                unit = Level.awayTeam.units[i];
                unit.lockedIndex = -1;
                unit.setActionKind(-1);
                unit.nextState = -1;
                unit.isBusy = false;
                if (unit.pendingReset) {
                    unit.bounceCount = 0;
                    unit.owner.readyFlags[unit.slot] = true;
                    unit.pendingReset = false;
                }
            }
        }

        if (GameUtil.gameMode == 13) {
            if (((Unit.leader == null) || (Unit.leader.dead == 1)) && (this.owner.teamIndex == 0)) {
                this.select();
            }
        }

        // queuedHit survives only when it is this unit and the event can fire outside game mode
        // 11; in every other case it is cleared. The event goes to the opposite side.
        if (Unit.queuedHit == this && Level.isOffside(this) && GameUtil.gameMode != 11) {
            Level.eventUnit = this;
            Level.restartPlay(6, 1 - this.owner.teamIndex, this.posX, this.posY);
            GameUtil.triggerEvent(this.owner.teamIndex, 5);
        } else {
            Unit.queuedHit = null;
        }
    }

    public void endTurn() {
        if ((Level.tutorialStep == 40) && (this.owner.teamIndex == 1) && (GameUtil.isFlagSet(16))) {
            Level.tutorialDone = true;
        }

        if (Unit.activeUnit == this) {
            // Lock ids are cleared only when the unit ending its turn is the active one.
            Unit.lockIds[0] = Unit.lockIds[1] = -1;

            if (this.slot == 0) {
                Ball.ballHeld = false;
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
        // one, focusTarget becomes whichever unit was active; with none it keeps the last one.
        if (Unit.activeUnit != null) Unit.focusTarget = Unit.activeUnit;
        Unit.activeUnit = null;
        Unit.ballRunner = null;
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
        if (Unit.chaserSlots[this.owner.teamIndex] != null) {
            Unit.chaserSlots[this.owner.teamIndex].canMove = false;
        }
        this.canMove = true;
        this.registerStep = 1;
        // A hit is queued only when the chaser actually changes.
        if (Unit.chaserSlots[this.owner.teamIndex] != this) {
            if (Level.isOffside(this)) {
                Unit.queuedHit = this;
            }
        }
        Unit.chaserSlots[this.owner.teamIndex] = this;

        this.owner.pressTimer = 0;
        this.setMoveBonus(0);
        this.setHolding(false);
        this.hasSecondMove = true;
        int i;
        if (this.owner.autoTactics) {
            int j = GameUtil.random(0, 99);
            if (this.owner.teamIndex == Level.attackingTeam) {
                if (((Unit.focusTarget != null) && (Unit.focusTarget.slot == 0))
                        || ((GameUtil.gameMode == 6) && (Level.tutorialStep == 11))) {
                    i = 0;
                } else {
                    if (Ball.ballState == 10) {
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
                        || (this.owner.isInOwnBox(this.posX, this.posY))) {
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
            i = directionTo(this.owner.targetX - this.posX, this.owner.targetY - this.posY);
            if (this.owner.controlType == 0) {
                if (angleDiff(this.heading, i) != 0) {
                    turnToward(i);
                }
            }
        } else {
            if ((this != Unit.focusTarget) && (Ball.ballState == 0)) {
                if ((this.owner.status == 1) && (this.armyInfo.isInOwnBox(Ball.ball.targetX, Ball.ball.targetY))) {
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

        // With an offset of 16384 and posX 1000, a right-facing owner counts the player as in
        // range when the player's X is above -15384.
        if (!this.owner.attacksRight) {
            result = Ball.ball.posX < this.posX + i;
        } else {
            result = Ball.ball.posX > this.posX - i;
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
        stats[0] = (byte) (i - this.startMinute);
        // Integer divisions truncate. With energy 3200000 and a tick rate of 20, this gives 100000
        // / 20 / 1000 = 5.
        stats[1] = (byte) ((this.energy >> 5) / GameUtil.getTickRate() / 1000);
        stats[2] = (byte) GameUtil.clamp(this.possessions, 0, 99);
        stats[3] = (byte) GameUtil.clamp(this.interceptions, 0, 99);
        stats[4] = (byte) GameUtil.clamp(this.tackleCount, 0, 99);
        stats[5] = (byte) GameUtil.clamp(this.tacklesWon, 0, 99);
        stats[6] = (byte) GameUtil.clamp(this.passCount, 0, 99);
        stats[7] = (byte) GameUtil.clamp(this.passesReceived, 0, 99);
        stats[8] = (byte) GameUtil.clamp(this.assistCount, 0, 99);
        stats[9] = (byte) GameUtil.clamp(this.shotCount, 0, 99);
        stats[10] = (byte) GameUtil.clamp(this.shotsOnTarget, 0, 99);
        stats[11] = (byte) GameUtil.clamp(this.effectD, 0, 99);
        stats[12] = (byte) GameUtil.clamp(this.diveCount, 0, 99);
        stats[13] = (byte) GameUtil.clamp(this.savesMade, 0, 99);
    }

    public void applyAction(int stateIdx, boolean forcePlay) {
        setAnimation(stateIdx, forcePlay);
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
            this.restartAnim = true;
            setState(0);
            this.arrived = false;
        } else {
            // moveLeft can be set only when it was false, so two releases in a row never both set
            // it.
            this.moveLeft = ((!(this.moveLeft)) && (this.inCombat) && (Level.matchState == 0)
                    && (this.unitType != 0) && (this.heading == this.aimAngle)
                    && (this.actionCode != 29) && (this.actionCode != 30));

            setSubPhase(0);
        }
        this.idleUntilFrame = 0L;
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

            this.diveCount += 1;

            // The ball's position is the target while a unit is active; otherwise the stored
            // target region is used.
            int targetX = Unit.activeUnit != null ? Ball.ball.posX : Unit.targetRegionX;
            int targetY = Unit.activeUnit != null ? Ball.ball.posY : Unit.targetRegionY;
            int targetHeight = Unit.activeUnit != null ? Ball.ball.posZ : Unit.targetRegionZ;
            faceDirection(this.facing);
            // Either focusTarget or activeUnit must be non-null here, because reference is
            // dereferenced a few lines below.
            Ball reference = Unit.focusTarget;
            if (reference == null) {
                reference = Unit.activeUnit;
            }
            int targetDist = GameUtil.distance(targetX - this.posX, targetY - this.posY);
            int facingDir = this.facing;
            int turn = angleDiff(this.heading, directionTo(targetX - this.posX, targetY - this.posY));
            int referenceDir = directionTo(reference.posX - this.posX, reference.posY - this.posY);
            int catchable = 1;
            int ballSpeed = GameUtil.distance(Ball.ball.velX, Ball.ball.velY);
            int excessSpeed = ballSpeed - this.minDistance;
            // Direction codes 0 and 4 compare the target region on X, every other code on Y. When
            // the region lies within 1408 on that axis, the shot counts as 1280 slower and is
            // easier to catch.
            if (((Unit.targetRegionY <= this.posY + 1408) && (Unit.targetRegionY >= this.posY - 1408)
                    && (referenceDir != 0) && (referenceDir != 4))
                    || ((Unit.targetRegionX <= this.posX + 1408) && (Unit.targetRegionX >= this.posX - 1408)
                    && ((referenceDir == 0) || (referenceDir == 4)))) {
                excessSpeed -= 1280;
            }

            StringBuffer logLine = new StringBuffer();
            logLine.append("GK          ballSpeed : ").append(ballSpeed * 10 >> 8);
            logLine.append("  inaccuracy : ").append(this.minDistance * 10 >> 8);
            logLine.append("  SpdUp : ").append(GameUtil.statLevel(statValue(8)));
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
            if ((!(Level.scripted)) && (GameUtil.matchType != 99) && (Level.matchState != 8)
                    || (Level.teams[(GameUtil.isHomeSide ? Level.homeIndex : Level.awayIndex)].status != -1)) {
                // Heights of 19200 and up use the high band, above 8960 the middle band, and
                // anything lower falls through to the low checks. Both upper bands apply only when
                // not inRange.
                if ((targetHeight >= 19200) && (!(inRange))) {
                    if ((!(inRange)) && (isFacing(facingDir, referenceDir))
                            && (((Unit.targetRegionY <= this.posY + 1408) && (Unit.targetRegionY >= this.posY - 1408)
                            && (referenceDir != 0) && (referenceDir != 4))
                            || ((Unit.targetRegionX <= this.posX + 1408) && (Unit.targetRegionX >= this.posX - 1408)
                            && ((referenceDir == 0) || (referenceDir == 4))))) {
                        // Facing the reference and aligned with the target region chooses the
                        // catch state when the shot is catchable. Otherwise the state depends on
                        // which side of the region the unit stands, and the pair is swapped
                        // between the X and Y axes.
                        setState(catchable != 0 ? 116 : 123);
                    } else if ((referenceDir != 0) && (referenceDir != 4)) {
                        setState(this.posY > Unit.targetRegionY ? 114 : 113);
                    } else {
                        setState(this.posX > Unit.targetRegionX ? 113 : 114);
                    }
                } else if ((targetHeight > 8960) && (targetHeight <= 19200) && (!(inRange))) {
                    if ((!(inRange)) && (isFacing(facingDir, referenceDir))
                            && (((Unit.targetRegionY <= this.posY + 1408) && (Unit.targetRegionY >= this.posY - 1408)
                            && (referenceDir != 0) && (referenceDir != 4))
                            || ((Unit.targetRegionX <= this.posX + 1408) && (Unit.targetRegionX >= this.posX - 1408)
                            && ((referenceDir == 0) || (referenceDir == 4))))) {
                        setState(catchable != 0 ? 115 : 122);
                    } else if ((referenceDir != 0) && (referenceDir != 4)) {
                        setState(this.posY > Unit.targetRegionY ? 100 : 101);
                    } else {
                        setState(this.posX > Unit.targetRegionX ? 101 : 100);
                    }
                } else if ((!(inRange)) && (isFacing(facingDir, referenceDir))
                        && (((Unit.targetRegionY <= this.posY + 1408) && (Unit.targetRegionY >= this.posY - 1408)
                        && (referenceDir != 0) && (referenceDir != 4))
                        || ((Unit.targetRegionX <= this.posX + 1408) && (Unit.targetRegionX >= this.posX - 1408)
                        && ((referenceDir == 0) || (referenceDir == 4))))) {
                    setState(102);
                } else if (inRange) {
                    // activeUnit is preferred over focusTarget as the reference for the vertical
                    // comparison.
                    Ball source = Unit.activeUnit != null ? Unit.activeUnit : Unit.focusTarget;
                    setState(this.posY > source.posY ? 103 : 104);
                } else {
                    // The heading is nudged by two direction steps before the state is chosen,
                    // depending on the turn sign and heading.
                    if (((this.heading == 5) || (this.heading == 6))
                            && (directionTo(reference.posX - this.posX, reference.posY - this.posY) == 6) && (turn < 0)) {
                        setDirection(this.heading + 2);
                    } else if ((this.heading == 7)
                            && (directionTo(reference.posX - this.posX, reference.posY - this.posY) == 6)) {
                        setDirection(this.heading - 2);
                    }
                    if ((referenceDir != 0) && (referenceDir != 4)) {
                        setState(this.posY > Unit.targetRegionY ? 103 : 104);
                    } else {
                        setState(this.posX > Unit.targetRegionX ? 104 : 103);
                    }
                }
            } else {
                // The scripted path marks a forced save and resets both forced target coordinates
                // to -1 before picking a zone-based state.
                GameUtil.forcedSave = true;
                GameUtil.forcedTargetX = -1;
                GameUtil.forcedTargetY = -1;

                // Zones 0/1 and 2/3 mirror each other by the sign of posX.
                if ((GameUtil.shotType == 0) && (!(inRange))) {
                    if ((GameUtil.shotZone == 0) || (GameUtil.shotZone == 1)) {
                        if (this.posX > 0) {
                            setState(114);
                        } else {
                            setState(113);
                        }
                    } else if ((GameUtil.shotZone == 3) || (GameUtil.shotZone == 2)) {
                        if (this.posX > 0) {
                            setState(113);
                        } else {
                            setState(114);
                        }
                    }
                } else if ((GameUtil.shotType == 1) && (!(inRange))) {
                    if (Level.scriptedZone == -1) {
                        setState(115);
                    } else if ((GameUtil.shotZone == 0) || (GameUtil.shotZone == 1)) {
                        if (this.posX > 0) {
                            setState(100);
                        } else {
                            setState(101);
                        }
                    } else if ((GameUtil.shotZone == 3) || (GameUtil.shotZone == 2)) {
                        if (this.posX > 0) {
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
                    if (this.posX > 0) {
                        setState(103);
                    } else {
                        setState(104);
                    }
                } else if ((GameUtil.shotZone == 3) || (GameUtil.shotZone == 2)) {
                    if (this.posX > 0) {
                        setState(104);
                    } else {
                        setState(103);
                    }
                }
            }
            aimState = 2;
            // The subtraction happens before the shift. A stat level of 10 gives (6 << 5) + 768 =
            // 960, 1056 when actionParam is 0 and 1152 when it is 8. Levels below 4 lower the speed:
            // level 0 gives 640.
            int diveSpeed = (GameUtil.statLevel(statValue(8)) - 4 << 5) + 768;
            if (this.actionParam == 0) {
                diveSpeed = diveSpeed * 11 / 10;
            } else if (this.actionParam == 8) {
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
                        if ((!(Level.scripted)) && (GameUtil.matchType != 99) && (Level.matchState != 8)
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
                                int saveDir = directionTo(Unit.targetRegionX - this.posX, Unit.targetRegionY - this.posY);
                                // Dive speed scales with the distance to the target region and is
                                // capped at diveSpeed. With diveSpeed 960, a distance of 3840
                                // gives 480, and 11520 gives 1440, which is capped to 960.
                                int saveSpeed = GameUtil.distance(Unit.targetRegionX - this.posX,
                                        Unit.targetRegionY - this.posY) * diveSpeed / 7680;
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
                                    if (this.posX > 0) {
                                        setVelocity(512, 0);
                                    } else {
                                        setVelocity(512, 4);
                                    }
                                } else if (this.posX > 0) {
                                    setVelocity(768, 0);
                                } else {
                                    setVelocity(768, 4);
                                }
                            } else if (GameUtil.shotZone == 3) {
                                if (GameUtil.shotType == 1) {
                                    if (this.posX > 0) {
                                        setVelocity(512, 4);
                                    } else {
                                        setVelocity(512, 0);
                                    }
                                } else if (this.posX > 0) {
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
                    } else if ((!(Level.scripted)) && (GameUtil.matchType != 99) && (Level.matchState != 8)
                            || (Level.teams[GameUtil.isHomeSide ? Level.homeIndex : Level.awayIndex].status != -1)) {
                        int saveDir = directionTo(Unit.targetRegionX - this.posX, Unit.targetRegionY - this.posY);
                        int saveSpeed = GameUtil.distance(Unit.targetRegionX - this.posX,
                                Unit.targetRegionY - this.posY) * diveSpeed / 7680;
                        StringBuffer speedLine = new StringBuffer();
                        speedLine.append("save speed:").append(saveSpeed);
                        GameUtil.log(speedLine.toString());
                        setVelocity(saveSpeed <= diveSpeed ? saveSpeed : diveSpeed, saveDir);
                    } else if (GameUtil.shotZone == 0) {
                        if (GameUtil.shotType == 1) {
                            if (this.posX > 0) {
                                setVelocity(512, 0);
                            } else {
                                setVelocity(512, 4);
                            }
                        } else if (this.posX > 0) {
                            setVelocity(768, 0);
                        } else {
                            setVelocity(768, 4);
                        }
                    } else if (GameUtil.shotZone == 3) {
                        if (GameUtil.shotType == 1) {
                            if (this.posX > 0) {
                                setVelocity(512, 4);
                            } else {
                                setVelocity(512, 0);
                            }
                        } else if (this.posX > 0) {
                            setVelocity(768, 4);
                        } else {
                            setVelocity(768, 0);
                        }
                    } else if (GameUtil.shotZone == 1) {
                        if (GameUtil.shotType == 1) {
                            if (this.posX > 0) {
                                setVelocity(128, 0);
                            } else {
                                setVelocity(128, 4);
                            }
                        } else if (this.posX > 0) {
                            setVelocity(192, 0);
                        } else {
                            setVelocity(192, 4);
                        }
                    } else if (GameUtil.shotZone == 2) {
                        if (GameUtil.shotType == 1) {
                            if (this.posX > 0) {
                                setVelocity(128, 4);
                            } else {
                                setVelocity(128, 0);
                            }
                        } else if (this.posX > 0) {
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

	public void dribSetFrozen(boolean b) {
		setSubPhase(40);
		// frozen is static, so it applies to every unit at once.
		frozen = b;
	}
	
	public void endMove(boolean b) {
		if (b) {
			super.velX = 0;
			super.velY = 0;
			setPhase(0);
			setSubPhase(0);
			setTargetDirection(heading);
			restartAnim = true;
			justStopped2 = false;
			setAnimation(variant == 0 ? 14 : 15, b);
			loopFlag = true;
		} else {
			// Only the sub-phase is reset; restartAnim and the animation are left as they are.
			setSubPhase(0);
		}
	}
	
	public void dribPass(int tx, int ty, int st) {
		// Each event is raised at most once; event 6 can only follow event 4.
		if (blockedByWall) {
			if (isPastBaseLine()) {
				if (!GameUtil.isFlagSet(7)) {
					GameUtil.setFlag(7, true);
				}
			} else if (GameUtil.isFlagSet(4)) {
				if (!GameUtil.isFlagSet(6)) {
					GameUtil.setFlag(6, true);
				}
			} else if (!GameUtil.isFlagSet(4)) {
				GameUtil.setFlag(4, true);
			}
		}
		
		setSubPhase(3);
		targetX = tx;
		targetY = ty;
		actionParam = st;
		setTargetDirection(directionTo(targetX - super.posX, targetY - super.posY));
		
		if (GameUtil.debugMode) {
			findNearbyTargets();
			owner.clearGrid();
			dragOffsetX = owner.mirrorForTeam(super.posX);
			dragOffsetY = owner.mirrorForTeam(super.posY);
			screenTargetX = owner.mirrorForTeam(targetX);
			screenTargetY = owner.mirrorForTeam(targetY);
			screenLinkY = -100;
			screenLinkX = -100;
			if (lockedTarget != -1) {
				screenLinkX = owner.mirrorForTeam(owner.units[lockedTarget].posX);
				screenLinkY = owner.mirrorForTeam(owner.units[lockedTarget].posY);
			} else if (aimZ != -1) {
				screenLinkX = owner.mirrorForTeam(owner.units[aimZ].posX);
				screenLinkY = owner.mirrorForTeam(owner.units[aimZ].posY);
			}
		}
	}
	
	public void dribRecv(int tx, int ty, int st) {
		setSubPhase(11);
		
		targetX = tx;
		targetY = ty;
		actionParam = st;
		if (st == 1 || st == 3 || st == 6 || st == 2 || st == 25) {
			int dir = heading;
			
			if (st == 1 || st == 25) {
				dir = directionTo(targetX - super.posX, targetY - super.posY);
				aimAngle = dir;
				justStopped2 = false;
				armed = true;
				idleUntilFrame = 0L;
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
			idleUntilFrame = 0L;
		}
	}
	
	/**
	 * Tests whether (x, y) lies in one of eight open half-planes around this unit: 0, 2, 4 and 6
	 * face +x, +y, -x and -y, and odd sectors use the diagonals. Points on the dividing line, and
	 * any sector outside 0..7, give false. For example, an offset of (+10, -5) is in sectors 0, 1
	 * and 7.
	 */
	public boolean isInSector(int x, int y, int sector) {
		int sum = x - super.posX;
		int res = y - super.posY;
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
	
	public boolean justStopped2;	
	public static boolean forceStep = false;	
	
	public void passTo(int tx, int ty, int st) {
		setSubPhase(2);
		if (blockedByWall && !GameUtil.isFlagSet(2)) {
			GameUtil.setFlag(2, true);
		}

		this.targetX = tx;
		this.targetY = ty;
		GameUtil.inputLock = -100;
		// A present actor for this side overrides the requested point and ends the command.
		if (actors[owner.teamIndex] != null) {
			this.targetX = actors[owner.teamIndex].posX;
			this.targetY = actors[owner.teamIndex].posY;
			commandActive = false;
			if (blockedByWall && !GameUtil.isFlagSet(3)) {
				GameUtil.setFlag(3, true);
			}
		}

		if (Level.matchState == 0) {
			int direction = directionTo(this.targetX - super.posX, this.targetY - super.posY);
			if (1 != 0) {
				boolean shifted;
				int offset;
				if (unitCount >= 3 && (owner.controlType == 0 || this == leader)) {
					this.targetY = this.targetY + avoidEdge(tx, ty, 25600);
					shifted = true;
					offset = 25600;
				} else if (actors[owner.teamIndex] != null) {
					this.targetY = this.targetY + avoidEdge(tx, ty, 25600);
					shifted = true;
					offset = 25600;
				} else if (this.kind2 == 4 && GameUtil.randomRange(0, 1) == 0) {
					// Gives 8192 or 6144.
					offset = 49152 / (GameUtil.randomRange(0, 1) == 0 ? 6 : 8);
					shifted = true;
				} else {
					int roll = GameUtil.randomRange(0, 10);
					// Reads as (side kind 1, not the leader, and one of the two rolls) or
					// forceStep; forceStep alone always takes this branch.
					if (owner.controlType == 1 && this != leader && (gaugeG >= 80 && roll < 2 || (this.flags & 8) != 0 && roll < 3) || forceStep) {
						this.targetY = this.targetY + avoidEdge(tx, ty, 0);
						if ((this.flags & 8) != 0) {
							offset = 25600 + 5120;
							shifted = true;
						} else {
							shifted = true;
							offset = 25600;
						}
					} else {
						passDestX = tx;
						passDestY = ty;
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
					randomRoll = GameUtil.randomRange(0, 100);
					int distX = GLLib.abs(super.posX - tx);
					if (distX < 15360) {
						if (GLLib.abs(super.posY - ty) < 15360) {
							// A requested point on the unit's forward side (lower x when mirrored)
							// gets the smaller offset, e.g. dx 10000, dy 20000 ahead gives 15360.
							if (!owner.attacksRight && tx < super.posX || owner.attacksRight && tx > super.posX) {
								offset = 12800;
							} else {
								offset = 15360;
							}
						} else if (GLLib.abs(super.posY - ty) < 25600) {
							if (!owner.attacksRight && tx < super.posX || owner.attacksRight && tx > super.posX) {
								offset = 15360;
							} else {
								offset = 20480;
							}
						} else if (GLLib.abs(super.posY - ty) < 30720) {
							if (!owner.attacksRight && tx < super.posX || owner.attacksRight && tx > super.posX) {
								offset = 17920;
							} else {
								offset = 25600;
							}
						} else if (!owner.attacksRight && tx < super.posX || owner.attacksRight && tx > super.posX) {
							offset = 20480;
						} else {
							offset = 30720;
						}
					} else if (distX < 38400) {
						if (!owner.attacksRight && tx < super.posX || owner.attacksRight && tx > super.posX) {
							offset = 20480;
						} else {
							offset = 25600;
						}
					} else if (distX >= 38400) {
						offset = 38400;
					} else if (!owner.attacksRight && tx < super.posX || owner.attacksRight && tx > super.posX) {
						this.targetX = super.posX;
						offset = 0;
					} else if (distX == 0) {
						offset = 10240;
					} else {
						offset = 25600;
					}
				}

				if (Unit.focusIndex != -1 && owner.units[Unit.focusIndex].phase == 1 || Level.focusUnit != null && Level.focusUnit.phase == 1) {
					offset += 7680;
				}

				// The offset always pushes the target toward the unit's own side, +x when mirrored
				// and -x otherwise.
				this.targetX = this.targetX + (!owner.attacksRight ? offset : -offset);
				
				setTargetDirection(direction);	
				// Keeps the target inside the playing area after the offset is applied.
				this.targetX = GameUtil.clamp(this.targetX, -118784, 118784);
				this.targetY = GameUtil.clamp(this.targetY, -69888, 69888);
				// Records whether this move took the shifted path.
				heavyAttack = shifted;
			}
		}

		if (GameUtil.debugMode) {
			findNearbyTargets();
			owner.clearGrid();
			dragOffsetX = owner.mirrorForTeam(super.posX);
			dragOffsetY = owner.mirrorForTeam(super.posY);
			screenTargetX = owner.mirrorForTeam(this.targetX);
			screenTargetY = owner.mirrorForTeam(this.targetY);
			screenLinkY = -100;
			screenLinkX = -100;
			// A negative st means no linked unit, so the -100 markers stay.
			if (st >= 0) {
				screenLinkX = owner.mirrorForTeam(owner.units[st].posX);
				screenLinkY = owner.mirrorForTeam(owner.units[st].posY);
			}
		}

		this.actionParam = st;
	}	

	/** Per-frame velocity change while a push or kick slows down; decayVelocity adds it. */
	public int dragX;
	public int dragY;
	/** Carried by the holder of a unitSlots entry; registerSlot hands it on. */
	public boolean flagD;
	/** Cleared with the chase by resetChasers. */
	public int chaseTimer;
	/** Collision flags of the pair in primaryTarget and secondaryTarget. */
	public boolean inCollision;
	public boolean collisionHandled;
	/** The point a following unit heads for, read by findTarget. */
	public int destX;
	public int destY;
	/** The user's player: Ball's name for blockedByWall, which select() and clearFocus write with it. */
	public boolean userControlled;
	public boolean highlighted;
	public int hideState;
	/** Consecutive visible frames, counted by Ball's drawActor. */
	public int onScreenTime;
	/** Pass inputs for Ball.kickFromPlayer: skill (55 upward), aimed or along the velocity. */
	public int passSkill;
	public boolean aimedPass;
	public boolean running;
	public int lastDirection;
	/** How this unit traps a pass: 1 on the run. */
	public int trapType;

	/** Kick modifiers and shot state read by Ball.kick and the ball's drawing. */
	public static boolean powerBoost;
	public static boolean softTouch;
	public static boolean trapped;
	public static int shotVariance;
	public static int saveSide;
	public static int ballSpeed;
	public static Unit lastShooter;

	/** Stands still in the standing state. */
	public void idle() {
		velX = 0;
		velY = 0;
		setState(0);
	}

	/** Keeps the unit where it is this frame; its state is left as it is. */
	public void hold() {
		velX = 0;
		velY = 0;
	}

	/** Stops the unit on arrival; the caller decides what comes next. */
	public void onArrived() {
		velX = 0;
		velY = 0;
	}

	/** Clears velocity and drag. */
	public void resetMotion() {
		velX = 0;
		velY = 0;
		dragX = 0;
		dragY = 0;
	}

	/** Restarts updateAi's velocity ramp at the given step. */
	public void applyStep(int step) {
		hasFrameData = true;
		stepIndex = step;
		stepCounter = 0;
	}

	/** Walks to the stored target. */
	public void moveOnce() {
		moveTo(targetX, targetY, false);
	}

	/** Starts moving: phase 1 with the given sub-phase. */
	public void startMove(int subPhase) {
		setPhase(1);
		setSubPhase(subPhase);
	}

	/** Turns the heading toward dir by at most maxSteps of the eight directions. */
	public void rotateToward(int dir, int maxSteps) {
		int turn = angleDiff(heading, dir);
		if (turn > maxSteps) {
			turn = maxSteps;
		} else if (turn < -maxSteps) {
			turn = -maxSteps;
		}
		setDirection(heading + turn & 7);
	}

	/** Aims at the stored target; a zero length leaves the aim as it is. */
	public void setHeading(int length) {
		if (length > 0) {
			setTargetDirection(directionTo(targetX - posX, targetY - posY));
		}
	}

	/** Near the pitch edge in open play, turns toward the centre spot (a throw-in's taker stands outside). */
	public void avoidWall() {
		if (Level.matchState == 0 && (GLLib.abs(posX) > 132608 || GLLib.abs(posY) > 83712)) {
			turnToward(directionTo(-posX, -posY));
		}
	}

	public void setLockedIndex(int lockedIndex) {
		this.lockedIndex = lockedIndex;
	}

	/** Makes this unit the one running onto the ball. */
	public void setActiveUnit() {
		ballRunner = this;
	}

	/** The unit that runs onto the ball takes it: its turn starts. */
	public void claimTarget() {
		startTurn();
	}

	/** Marks the opponent in the given slot. */
	public void setMarkedSlot(int target) {
		owner.assignMark(slot, target);
	}

	/** A nearby opponent of a throw turns to the ball and waits delay frames. */
	public void reactToThrow(int delay) {
		setDirection(directionTo(Ball.ball.posX - posX, Ball.ball.posY - posY));
		setIdleDelay(delay);
	}

	/** Aims at the middle of the attacked goal. */
	public void updateCamera() {
		aimX = owner.attacksRight ? GameUtil.goalLineX << 8 : -GameUtil.goalLineX << 8;
		aimY = 0;
		aimZ = -1;
	}

	/** True when the ball is aimed inside the goal mouth, under the crossbar. */
	public boolean isPerfectShot() {
		return GLLib.abs(Ball.ball.targetY) < GameUtil.goalMaxY << 8 && Ball.ball.targetZ < GameUtil.crossbarZ << 8;
	}

	/** The raw value of entry index in this player's 42-byte record, the one loadType reads. */
	public int statValue(int index) {
		return GameUtil.playerData[owner.teamIndex * GameUtil.teamDataSize + typeIndex * 42 + index];
	}

	/** The level of a stat, used as a delay in steps. */
	public int delayFor(int stat) {
		return GameUtil.statLevel(statValue(stat));
	}

	/** A random spread of up to range * 10. */
	public int spreadRoll(int range) {
		return GameUtil.random(0, range * 10);
	}

	/** Moves the point where this unit holds by steps units along x toward its own goal. */
	public void adjustHold(int steps) {
		holdX += owner.attacksRight ? -(steps << 8) : steps << 8;
	}

	/** True when value has any bit of mask. */
	public boolean hasFlag(int value, int mask) {
		return (value & mask) != 0;
	}

	/** True for a player out on the wing, beyond the band findTarget keeps its aim inside. */
	public boolean isOnEdge() {
		return GLLib.abs(posY) > 65536;
	}

	/** Clears the list of target positions that findNearbyTargets fills. */
	public void clearPath() {
		pathIndex2 = 0;
	}

	/** Walks back to the home position after leaving the pitch. */
	public void returnToPitch() {
		moveTo(homeX, homeY, false);
	}

	/** The marker of this player at absolute screen x, y (Ball.drawActor adds the camera back). */
	public void drawMarker(int x, int y) {
		GameUtil.drawMarker(this, x - GameUtil.cameraX, y - GameUtil.cameraY);
	}

	/** Paints frame of this unit's sheet at x, y in its kit's palette, mirrored when flip is set. */
	public void drawFrame(Graphics g, int x, int y, int frame, boolean flip) {
		Sprite sprite = anim.getSprite();
		int palette = sprite.getCurrentPalette();
		if (anim.getPalette() != -1) {
			sprite.setCurrentPalette(anim.getPalette());
		}
		sprite.paintFrame(g, frame, x, y, flip ? 1 : 0);
		sprite.setCurrentPalette(palette);
	}

	/** The animation playing. */
	public int currentAnimation() {
		return animation;
	}

	/** The frame of the animation playing. */
	public int currentFrame() {
		return frame;
	}

	/** The number of frames of an animation of this unit's sheet. */
	public int animFrameCount(int animationId) {
		return anim.getSprite().getAnimFrameCount(animationId);
	}

	/** True while the keeper has the ball. */
	public static boolean keeperHolding() {
		return activeUnit != null && activeUnit.slot == 0;
	}

	/**
	 * Runs in one of the eight directions, facing it, at the run or carry speed, the ball at his feet
	 * when he has it (applyMoveCommand); state 1 is running.
	 */
	public void runInDirection(int dir) {
		faceDirection(dir);
		direction = dir;
		applyMoveCommand();
		state = actionCode;
	}

	/** Goes on running in the current direction. */
	public void resumeRun() {
		pendingAction = -1;
		runInDirection(direction);
	}

	/** While chasing, an input direction turns the run; -1 keeps it. */
	public void steer(int dir) {
		if (dir != -1) {
			runInDirection(dir);
		}
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	/** Move state 0 stands: a running player stops where he is. */
	public void setMoveState(int moveState) {
		this.moveState = moveState;
		if (moveState == 0 && state == 1) {
			stopAction();
			state = actionCode;
		}
	}

	public void setBraking(boolean braking) {
		stopRequested = braking;
	}

	public void setQueuedDirection(int dir) {
		queuedDirection = dir;
	}

	/**
	 * Sorts a direction by its turn from the team's attacking direction: 0 within one step, 1
	 * across, 2 backwards, -1 for no direction.
	 */
	public int zoneOf(int dir) {
		if (dir == -1) {
			return -1;
		}
		int turn = GLLib.abs(angleDiff(team.attacksRight ? 2 : 6, dir));
		return turn <= 1 ? 0 : turn == 2 ? 1 : 2;
	}

	/** True when (x, y) lies ahead of this unit, in the half-plane its direction faces. */
	public boolean isInFrontOf(int x, int y) {
		int d = direction & 7;
		int ux = d == 0 || d == 4 ? 0 : d < 4 ? 1 : -1;
		int uy = d == 2 || d == 6 ? 0 : d < 2 || d > 6 ? -1 : 1;
		return (x - posX) * ux + (y - posY) * uy > 0;
	}

	/** True when no opponent is nearer than this unit to where the ball lands. */
	public boolean hasClearRun() {
		int own = GameUtil.distance(Ball.landingX - posX, Ball.landingY - posY);
		for (int k = 0; k < opponents.units.length; k++) {
			Unit other = opponents.units[k];
			if (other != null && GameUtil.distance(Ball.landingX - other.posX, Ball.landingY - other.posY) < own) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when fewer than five path points are left: followBallPath needs more than three points
	 * in one direction before it picks one.
	 */
	public boolean isPathTooShort(int points) {
		return points < 5;
	}

	/**
	 * The challenge without the ball on the fire key near the ball (key 11 near the ball): the
	 * tackle.
	 */
	public void primaryAction() {
		startTackle();
	}

	/** The other challenge, on key 6 (keys 6 and 17 without the ball): the retreat. */
	public void secondaryAction() {
		startRetreat();
	}

	/**
	 * The fire key farther from the ball (key 11 beyond 0x500): marks the opponent in slot
	 * index.
	 */
	public void actOnTeammate(int index) {
		setMarkedSlot(index);
	}

	/**
	 * The input state per controller (when a direction came, the direction a release leaves
	 * queued, the last direction) and the zones, which zoneOf sorts a direction into: forward
	 * attacks, across runs free, backward supports.
	 */
	public static void resetInput() {
		inputTimes = new long[2];
		queuedDirections = new int[] {-1, -1};
		inputDirections = new int[] {-1, -1};
		attackZone = 0;
		freeZone = 1;
		supportZone = 2;
	}

	/**
	 * This frame's copies of the fields that the steering reads under other names: ballCarrier is
	 * the last player to have had the ball (lastActive), controlledUnit the one running onto it
	 * (ballRunner), nearestUnit the opponents' player nearest the ball, seen from the user's
	 * team. Each team's activeUnit, the player acting for it, is its player with the ball, else
	 * its nearest to the ball.
	 */
	public static void syncFrameCopies() {
		ballCarrier = lastActive;
		controlledUnit = ballRunner;
		nearestUnit = findClosestUnit(1 - Level.userTeam, true);
		for (int side = 0; side < 2; side++) {
			Level team = Level.teams[side];
			team.activeUnit = activeUnit != null && activeUnit.owner == team ? activeUnit : findClosestUnit(side, true);
			for (int k = 0; k < 11; k++) {
				team.units[k].syncCopies();
			}
		}
	}

	/**
	 * This player's copies for the frame: direction is his heading, state his action code,
	 * aimDirection his aim, engaged whether he has the ball, controllerIndex his controller slot.
	 */
	private void syncCopies() {
		direction = heading;
		state = actionCode;
		aimDirection = aimAngle;
		engaged = inCombat;
		controllerIndex = controllerSlot;
	}

	/**
	 * The selected player's frame in open play, while he stands or runs (phases 0 and 1), or, a
	 * keeper, holds the ball (phase 8); a kick, a dive or a fall plays out first: the keys of
	 * updateBehavior (pass, lob and shot with the ball, the challenges without it), then the
	 * steering of handleInput by the touch target and the direction keys, while the user steers
	 * and until the run it started stops, and never as a kick starts.
	 */
	public void playSelected() {
		if (unitType > 1 && unitType != 8) {
			return;
		}
		updateBehavior();
		boolean steered = GameUtil.hasTouchTarget || GameUtil.getInputDirection() != -1
				|| GameUtil.getReleasedDirection() != -1 || actionState == -1;
		if (steered && unitType < 2 && (actionState < 2 || actionState > 4)) {
			handleInput();
		}
	}

	/** Picks the receiver the pass key aimed in direction dir picks (choosePassTarget). */
	public boolean pickPassTarget(int dir) {
		GameUtil.queuedCommand = GameUtil.directionKey(dir);
		boolean found = choosePassTarget();
		GameUtil.queuedCommand = -1;
		return found;
	}

	/** A player off the ball takes up the place updateSupportPosition gives him. */
	public void support() {
		updateSupportPosition();
		moveTo(targetX, targetY, false);
	}

	/**
	 * A shot struck at this keeper's goal: the point where its flight crosses his line is the
	 * region he goes for (targetRegionX and Y, at height targetRegionZ), and he reacts through
	 * aimAndFire once the ball is due there in frames frames or fewer. Returns whether he reacted.
	 */
	public boolean faceShot(int frames) {
		int i = Ball.trajIndex;
		while (i < Ball.trajX.length - 1 && GLLib.abs(Ball.trajX[i]) < GLLib.abs(posX)) {
			i++;
		}
		if (i - Ball.trajIndex > frames) {
			return false;
		}
		targetRegionX = Ball.trajX[i];
		targetRegionY = Ball.trajY[i];
		targetRegionZ = Ball.trajZ[i];
		aimAndFire(false);
		return true;
	}
}
