package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Graphics;

import java.io.InputStream;
import java.lang.reflect.Array;

/**
 * Most battle and input state here is static, so every unit shares it. The direction helpers below
 * return their result through offsetX and offsetY instead of a return value.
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
	public static int pathX2;
	public static int pathY2;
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
	public static int targetZ2;
	private static int actionCounter;
	protected static boolean inPrepare;
	static boolean duelMode;
	public static int aimX;
	public static int aimY;
	public static int aimZ;
	public static int targetX2;
	public static int targetY2;
	public static int lockedTarget;
	public static int targetX3;
	public static int targetY3;
	public static int targetIndex;
	public static int boundsMin;
	public static int boundsMax;
	static boolean forceFlee;
	static boolean aggressive;
	public static Unit activeUnit;
	public static Unit focusTarget;
	public static Unit activeUnit2;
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
	public int hitCount;
	public int hitCount2;
	public int attackCount;
	public int deathCount;
	public int spawnCount;
	public int defenseStat;
	public int frontRank;
	public int gaugeCurrent;
	public int gaugeGoal;
	public int agility;
	public int facing;
	public int distance;
	public boolean repositionFlag;
	public int bonus;
	public int bombCount;
	public int damageTaken;
	public int effectLevel;
	public int assistCount;
	public int score;
	public int energy;
	public int defenseCount;
	public int levelOffset;
	public int attackCounter;
	public int attackRange;
	public int frameCurrent;
	public int chaseRange;
	public int frameRun;
	public int frameAttack;
	public int rangeDefault;
	public int minDistance;
	public int attackRange2;
	public int comboCount;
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
	public int heading;
	public int previousHeading;
	protected int lookDirection;
	protected int targetX;
	protected int targetY;
	public int state2;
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
	public int startX2;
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
		// This is read once when the class is initialised, so it keeps Engine's tick values from
		// that moment only.
		tickSpan = Engine.tickCount - Engine.tickBase;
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
	public static int getDirection8(final int dx, final int dy)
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

	// Like getDirection8, but with a lower threshold for the vertical directions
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
	public static int getTurnDelta8(final int from, final int to)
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
	public static boolean isAdjacentDirection8(final int from, final int to)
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
	public static void setDirectionVector8(final int speed, final int direction)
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
		setDirectionVector8(speed, direction);
		// This equals speed unless speed * 256 overflows, which happens from |speed| = 2^23
		// upward.
		final int scaled = speed * 256 >> 8;
		final int length = Engine.vectorLength(offsetX, offsetY);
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
		final int length = Engine.vectorLength(offsetX, offsetY);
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
		while (Engine.approxLength(toX - fromX, toY - fromY) > threshold)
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
		if (Engine.iconMode == 1)
		{
			Engine.sprites[19].paintFrame(graphics, 1, 0, x, y, 0);
			return;
		}
		// Each block of eight states picks one frame row of sprite 19, and the offset inside the
		// block picks the frame. The ranges 850..889 and 0..39 map to the same rows.
		if (iconState >= 850 && iconState <= 857)
		{
			Engine.sprites[19].paintFrame(graphics, 2, iconState - 850, x, y, 0);
			return;
		}
		if (iconState >= 858 && iconState <= 865)
		{
			// alternate chooses between paired rows: 3/5 (reversed for 874..881 and 24..31), 4/7,
			// 9/11 (reversed for 914..921) and 10/13.
			Engine.sprites[19].paintFrame(graphics, (!alternate) ? 3 : 5, iconState - 858, x, y, 0);
			return;
		}
		if (iconState >= 866 && iconState <= 873)
		{
			Engine.sprites[19].paintFrame(graphics, alternate ? 7 : 4, iconState - 866, x, y, 0);
			return;
		}
		if (iconState >= 874 && iconState <= 881)
		{
			Engine.sprites[19].paintFrame(graphics, alternate ? 3 : 5, iconState - 874, x, y, 0);
			return;
		}
		if (iconState >= 882 && iconState <= 889)
		{
			Engine.sprites[19].paintFrame(graphics, 6, iconState - 882, x, y, 0);
			return;
		}
		if (iconState >= 0 && iconState <= 7)
		{
			Engine.sprites[19].paintFrame(graphics, 2, iconState, x, y, 0);
			return;
		}
		if (iconState >= 8 && iconState <= 15)
		{
			Engine.sprites[19].paintFrame(graphics, (!alternate) ? 3 : 5, iconState - 8, x, y, 0);
			return;
		}
		if (iconState >= 16 && iconState <= 23)
		{
			Engine.sprites[19].paintFrame(graphics, alternate ? 7 : 4, iconState - 16, x, y, 0);
			return;
		}
		if (iconState >= 24 && iconState <= 31)
		{
			Engine.sprites[19].paintFrame(graphics, alternate ? 3 : 5, iconState - 24, x, y, 0);
			return;
		}
		if (iconState >= 32 && iconState <= 39)
		{
			Engine.sprites[19].paintFrame(graphics, 6, iconState - 32, x, y, 0);
			return;
		}
		if (iconState >= 890 && iconState <= 897)
		{
			Engine.sprites[19].paintFrame(graphics, 8, iconState - 890, x, y, 0);
			return;
		}
		if (iconState >= 898 && iconState <= 905)
		{
			Engine.sprites[19].paintFrame(graphics, alternate ? 11 : 9, iconState - 898, x, y, 0);
			return;
		}
		if (iconState >= 906 && iconState <= 913)
		{
			Engine.sprites[19].paintFrame(graphics, alternate ? 13 : 10, iconState - 906, x, y, 0);
			return;
		}
		if (iconState >= 914 && iconState <= 921)
		{
			Engine.sprites[19].paintFrame(graphics, alternate ? 9 : 11, iconState - 914, x, y, 0);
			return;
		}
		if (iconState >= 922 && iconState <= 929)
		{
			Engine.sprites[19].paintFrame(graphics, 12, iconState - 922, x, y, 0);
			return;
		}
		// Any other state falls back to row 0, frame 0.
		Engine.sprites[19].paintFrame(graphics, 0, 0, x, y, 0);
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
			Engine.logError("error in competitor set");
		}

		primaryTarget.engagedA = true;
		secondaryTarget.engagedB = true;
	}

	/**
	 * Starts phase 11 from zero velocity and picks the action state from state2. Cases 6, 7, 8,
	 * 11, 21 and 22 do not set a sub-phase.
	 */
	private void beginActionPhase()
	{
		setPhase(11);
		velY = 0;
		velX = 0;
		velY = 0;
		dragX = 0;
		switch (state2)
		{
			case 1:
			case 20:
			case 25:
			{
				checkTargetInRange();
				if (state2 == 1)
				{
					setState(56);
				}
				else if (state2 == 25)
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
				if (state2 == 3)
				{
					frames = 20;
					nextAnim = 35;
				}
				else if (state2 == 4)
				{
					frames = 20;
					nextAnim = 36;
				}
				else if (state2 == 12)
				{
					frames = 15;
					nextAnim = 54;
				}
				else if (state2 == 24)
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
					Engine.speakerUnit = this;
					// Save records hold 42 bytes per slot, and byte 31 of this slot's record is
					// set to 3. Slot 0 skips this and the message timer.
					Engine.saveData[owner.saveIndex * Engine.saveRecordSize + slot * 42 + 31] = 3;
					updateAnimation(-4);
					Engine.messageTimer = 200;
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
				int choice = Engine.randomInt(0, 1);
				// Bits 8 to 11 of messageCode pick the name and the low byte picks the sub-name.
				// String 906 or 907 supplies the text, with '~' replaced.
				int nameIndex = Engine.messageCode >> 8 & 0xF;
				Engine.messageText = Engine.replaceToken(Engine.getString(choice + 906), '~', choice == 0 ? Engine.nameList[nameIndex] : Engine.subNameList[nameIndex][Engine.messageCode & 0xFF]);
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
				// worldY, any other direction along worldX. The step is a quarter of maxSpeed, 195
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
					if (GLLib.bR(targetY - worldY) <= step)
					{
						arrived = true;
						worldY = targetY;
					}
				}
				else if (GLLib.bR(targetY - worldX) <= step)
				{
					arrived = true;
					worldX = targetY;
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
}
