package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Graphics;
import app.lcdui.Image;
import app.platform.storage.RecordStorage;
import com.solsatra.android.useragent.AppContext;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game class. One instance is the MIDlet's game object: a GLLib canvas whose run loop calls
 * gameInit once and gameUpdate and gamePaint every frame. The statics are the match settings,
 * pitch geometry, input state and helpers that Ball, Unit and Level read. World coordinates carry
 * 8 fraction bits (256 is one unit, about 10 cm); the geometry constants are in whole units.
 */
public class GameUtil extends GLLib
{
	public GameUtil (Object midlet, Object display)
	{
		super(display);
	}

	protected void gameInit ()
	{
		// Sound ids go up to 49, so 50 slots.
		SoundPlayer.initSound(50);
		cameraX = 0;
		cameraY = 0;
		cameraTargetX = -1;
		// A stored database is the game's until a newer one comes; with downloading on, the check
		// for a newer one starts at once.
		DbDownloader.init();
		if (DbDownloader.downloadEnabled)
		{
			applyDownloadedDb();
			DbDownloader.selectDb(0);
			DbDownloader.setScreen(6);
		}
	}

	/**
	 * Turns this frame's keys and touch into the fields the players read, runs the match clock
	 * and moves the camera toward a target set by moveCamera.
	 */
	protected void gameUpdate ()
	{
		inputKeys = keysPressed;
		inputDir = getInputDirection();
		inputActive = inputDir != -1;
		keyHoldTime = keysHeld != 0 ? keyHoldTime + 1 : 0;
		if (pointerTapped)
		{
			// Taps less than 320 ms apart count together.
			tapCount = inputIdleTime < 320 ? tapCount + 1 : 1;
		}
		inputIdleTime = keysHeld != 0 || pointerDown ? 0 : inputIdleTime + frameDt;
		touchActive = pointerDown;
		if (pointerDown || pointerLifted)
		{
			touchScreenX = pointerX + cameraX;
			touchScreenY = pointerY + cameraY;
			unproject(touchScreenX, touchScreenY);
			touchX = projX;
			touchY = projY;
			dragDX = pointerX - pointerStartX;
			dragDY = pointerY - pointerStartY;
			dragDirection = dragDX == 0 && dragDY == 0 ? -1 : Unit.getDirection16(dragDX, dragDY);
			hasTouchTarget = true;
			markerX = touchX;
			markerY = touchY;
		}
		if (clockRunning)
		{
			matchTime += frameDt;
		}
		commentaryTimer++;
		if (messageTimer > 0)
		{
			messageTimer--;
		}
		if (cameraTargetX != -1)
		{
			cameraX += clamp(cameraTargetX - cameraX, -cameraSpeed, cameraSpeed);
			cameraY += clamp(cameraTargetY - cameraY, -cameraSpeed, cameraSpeed);
		}
		if (DbDownloader.screen != 0)
		{
			updateDownload();
		}
	}

	/**
	 * A frame of the database download's screens. A message that waits (the offer or the end of a
	 * check on screen 13, an error on screen 10) stays until the user answers: the confirm key, or
	 * a tap, takes the offer of a newer database; any other answer closes the message.
	 */
	private static void updateDownload ()
	{
		DbDownloader.update();
		if (DbDownloader.screen == 13 || DbDownloader.screen == 10)
		{
			messageTimer = 2;
			boolean confirm = isKeyPressed(confirmKey()) || pointerTapped;
			if (confirm && DbDownloader.screen == 13 && DbDownloader.prevScreen == 12)
			{
				DbDownloader.selectDb(1);
				DbDownloader.setScreen(6);
			}
			else if (confirm || isKeyPressed(cancelKey()))
			{
				messageTimer = 0;
				DbDownloader.setScreen(0);
			}
		}
	}

	/**
	 * Draws the pitch colour and every scene object at the camera, then the scoreboard and the
	 * current caption.
	 */
	protected void gamePaint (Graphics g)
	{
		g.setColor(0x2E8B3A);
		g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
		for (int i = 0; Ball.objects != null && i < Ball.objectCount; i++)
		{
			Ball.objects[i].draw(g, cameraX, cameraY);
		}
		g.setColor(0xFFFFFF);
		if (scoreText != null)
		{
			g.drawString(scoreText, getScreenWidth() >> 1, 4, Graphics.TOP | Graphics.HCENTER);
		}
		if (messageTimer > 0 && messageText != null)
		{
			g.drawString(messageText, getScreenWidth() >> 1, getScreenHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
		}
		g.drawString(DbDownloader.statusText, getScreenWidth() >> 1, getScreenHeight() - 24, Graphics.TOP | Graphics.HCENTER);
	}

	// ----- math -----

	public static int clamp (int v, int lo, int hi)
	{
		return v < lo ? lo : v > hi ? hi : v;
	}

	/** A random value from a to b, both included, in either order. */
	public static int random (int a, int b)
	{
		return a <= b ? randomRange(a, b + 1) : randomRange(b, a + 1);
	}

	/** The length of (dx, dy), approximated as the longer side plus 3/8 of the shorter. */
	public static int distance (int dx, int dy)
	{
		dx = abs(dx);
		dy = abs(dy);
		return dx > dy ? dx + (dy * 3 >> 3) : dy + (dx * 3 >> 3);
	}

	public static int exactDistance (int dx, int dy)
	{
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	/** Maps a player stat 0..99 to a level 0..7. */
	public static int statLevel (int stat)
	{
		return clamp(stat * 8 / 100, 0, 7);
	}

	/** Returns the argument for the current difficulty, 0 to 5. */
	public static int byDifficulty (int d0, int d1, int d2, int d3, int d4, int d5)
	{
		switch (difficulty)
		{
			case 0:
				return d0;
			case 1:
				return d1;
			case 2:
				return d2;
			case 3:
				return d3;
			case 4:
				return d4;
			default:
				return d5;
		}
	}

	/** Frames (ticks) per second: the run loop makes 50 ms frames. */
	public static int getTickRate ()
	{
		return 20;
	}

	/** Converts a delay in milliseconds into a number of frames. */
	public static int convertSteps (int delay)
	{
		return delay * getTickRate() / 1000;
	}

	/** The distance from (px, py) to the segment from (x1, y1) to (x2, y2). */
	public static int distanceToSegment (int px, int py, int x1, int y1, int x2, int y2)
	{
		long dx = x2 - x1;
		long dy = y2 - y1;
		long len = dx * dx + dy * dy;
		long t = len == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) * 256 / len;
		t = t < 0 ? 0 : t > 256 ? 256 : t;
		return exactDistance(px - (int) (x1 + dx * t / 256), py - (int) (y1 + dy * t / 256));
	}

	/** Whether (px, py) lies within r of the segment from (x1, y1) to (x2, y2). */
	public static boolean segmentHits (int px, int py, int x1, int y1, int x2, int y2, int r)
	{
		return distanceToSegment(px, py, x1, y1, x2, y2) <= r;
	}

	/** Whether (px, py) lies on the segment, within two units. */
	public static boolean pointNearSegment (int px, int py, int x1, int y1, int x2, int y2)
	{
		return segmentHits(px, py, x1, y1, x2, y2, 512);
	}

	// ----- projection and camera -----

	/**
	 * Projects a world point to absolute screen pixels in projX and projY: one pixel a unit, and
	 * height lifts the point up the screen. Callers subtract cameraX and cameraY.
	 */
	public static void project (int x, int y, int z)
	{
		projX = x >> 8;
		projY = (y >> 8) - (z >> 8);
	}

	/** The ground point under absolute screen pixel (sx, sy), in projX and projY. */
	public static void unproject (int sx, int sy)
	{
		projX = sx << 8;
		projY = sy << 8;
	}

	/** The world height at which a point drawn at screen y sy2 stands above ground point (sx, sy). */
	public static int toHeight (int sx, int sy, int sy2)
	{
		return sy - sy2 << 8;
	}

	/**
	 * Sets the camera to (x, y) at once, or moves it there by speed pixels a frame. mode is the
	 * camera mode once there; -1, the one callers use, keeps it there.
	 */
	public static void moveCamera (boolean instant, int x, int y, int speed, int mode)
	{
		cameraTargetX = instant ? -1 : x;
		cameraTargetY = y;
		cameraSpeed = speed;
		if (instant)
		{
			cameraX = x;
			cameraY = y;
		}
	}

	// ----- input -----

	public static boolean isKeyHeld (int key)
	{
		return (keysHeld & 1 << key) != 0;
	}

	public static boolean isKeyPressed (int key)
	{
		return (keysPressed & 1 << key) != 0;
	}

	public static boolean isKeyReleased (int key)
	{
		return (keysReleased & 1 << key) != 0;
	}

	/** Key held by a controller: the device's keys are controller 0 (or -1, none chosen). */
	public static boolean isKeyDown (int key, int controller)
	{
		return controller <= 0 && isKeyHeld(key);
	}

	public static boolean isKeyReleased (int key, int controller)
	{
		return controller <= 0 && isKeyReleased(key);
	}

	/** The direction 0..7 of the first direction key in a key bitmask, or -1. */
	public static int keyDirection (int keys)
	{
		for (int dir = 0; dir < 8; dir++)
		{
			if ((keys & 1 << DIRECTION_KEYS[dir]) != 0)
			{
				return dir;
			}
		}
		return -1;
	}

	public static int getInputDirection ()
	{
		return keyDirection(keysHeld);
	}

	public static int getReleasedDirection ()
	{
		return keyDirection(keysReleased);
	}

	/** The direction of a digit key code ('2' up, '6' right, …), or -1. */
	public static int keyToDirection (int key)
	{
		for (int dir = 0; dir < 8; dir++)
		{
			if (DIRECTION_DIGITS[dir] == key)
			{
				return dir;
			}
		}
		return -1;
	}

	/** The selected player is left to the AI while the user neither touches nor steers. */
	public static boolean isAutoControl ()
	{
		return !touchActive && getInputDirection() == -1;
	}

	// ----- time -----

	public static long currentTime ()
	{
		return System.currentTimeMillis();
	}

	/** The match minute: a half of 45 minutes lasts halfLength milliseconds. */
	public static int getMatchMinute ()
	{
		return (int) (matchTime * 45 / halfLength);
	}

	public static void stopMatchClock ()
	{
		clockRunning = false;
	}

	// ----- score, statistics, commentary, sound, text -----

	/** Statistic 2 counts goals (callers use 0, 1, 4, 6, 7 and 9 to 12 for the others). */
	public static void addGoal (int team)
	{
		addTeamStat(team, 2);
	}

	public static void addTeamStat (int team, int id)
	{
		teamStats[team][id]++;
	}

	/** A counter of the user's team only. */
	public static void addStat (int id)
	{
		userStats[id]++;
	}

	public static void updateScore ()
	{
		scoreText = Level.teams[0].goals + " - " + Level.teams[1].goals;
	}

	public static void showGoalMessage ()
	{
		messageText = scoreText;
		messageTimer = 60;
	}

	/** Shows commentary caption id for a team; show false clears it. */
	public static void showComment (boolean show, int team, int id)
	{
		commentId = show ? id : -1;
		commentTeam = team;
		commentaryTimer = 0;
	}

	public static void triggerEvent (int side, int id)
	{
		showComment(true, side, id);
	}

	public static void notifyEvent (int id)
	{
		showComment(true, -1, id);
	}

	/** Commentary (48 and 49) plays only with commentary on. */
	public static void playSound (int id)
	{
		if (id < 48 || Level.commentary != 0)
		{
			SoundPlayer.playSound(id, 1, 100, 1, false);
		}
	}

	public static String getString (int id)
	{
		if (strings == null)
		{
			loadStrings();
		}
		return strings != null && id >= 0 && id < strings.length && strings[id] != null ? strings[id] : "";
	}

	/** The texts by id: the lines "id=text" of the asset strings.txt. */
	private static void loadStrings ()
	{
		Properties texts = new Properties();
		try
		{
			texts.load(new InputStreamReader(AppContext.getResourceAsStream("strings.txt"), "UTF-8"));
		}
		catch (Exception e)
		{
		}
		String[] byId = new String[0];
		for (String key : texts.stringPropertyNames())
		{
			int id = Integer.parseInt(key);
			if (id >= byId.length)
			{
				String[] larger = new String[id + 1];
				System.arraycopy(byId, 0, larger, 0, byId.length);
				byId = larger;
			}
			byId[id] = texts.getProperty(key);
		}
		strings = byId;
	}

	/** Shows text as the caption for ten seconds. */
	public static void showText (String text)
	{
		messageText = text;
		messageTimer = 200;
	}

	/** Shows the text of an id; the other two arguments are the caller's and change nothing here. */
	public static void showTextById (int id, int param, boolean wait)
	{
		showText(getString(id));
	}

	/**
	 * Loads (write false) or stores the player database in record store store: record 1 holds the
	 * version, record 2 the data. Loading gives the stored data and makes its version
	 * DbDownloader.lastVersion, or gives data when none is stored.
	 */
	public static byte[] syncDatabase (boolean write, byte[] data, String store, int version)
	{
		try
		{
			RecordStorage records = RecordStorage.open(store, true);
			if (write)
			{
				byte[] number = Integer.toString(version).getBytes();
				if (records.getNumRecords() < 2)
				{
					records.addRecord(number, 0, number.length);
					records.addRecord(data, 0, data.length);
				}
				else
				{
					records.setRecord(1, number, 0, number.length);
					records.setRecord(2, data, 0, data.length);
				}
			}
			else if (records.getNumRecords() >= 2)
			{
				DbDownloader.lastVersion = Integer.parseInt(new String(records.getRecord(1)));
				data = records.getRecord(2);
			}
			records.close();
		}
		catch (Exception e)
		{
		}
		return data;
	}

	/**
	 * Puts the player database, when there is one, in the game's player records, and ends the
	 * download's screens.
	 */
	public static void applyDownloadedDb ()
	{
		if (dbData != null)
		{
			System.arraycopy(dbData, 0, playerData, 0, Math.min(dbData.length, playerData.length));
		}
		DbDownloader.setScreen(0);
	}

	/** Replaces every c in s by t. */
	public static String replaceToken (String s, char c, String t)
	{
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == c)
			{
				out.append(t);
			}
			else
			{
				out.append(s.charAt(i));
			}
		}
		return out.toString();
	}

	public static void log (String message)
	{
		if (debugMode)
		{
			System.out.println(message);
		}
	}

	// ----- flags, hints, tutorial -----

	/** One-shot hint flags, used as if (!isFlagSet(n)) setFlag(n, true). */
	public static boolean isFlagSet (int n)
	{
		return flags[n];
	}

	public static void setFlag (int n, boolean set)
	{
		flags[n] = set;
	}

	/** Training-script events. */
	public static boolean isEventSet (int n)
	{
		return scriptEvents[n];
	}

	public static void advanceTutorial ()
	{
		Level.tutorialStep++;
	}

	/** The ball passed the training checkpoint: it is done, and the script goes on. */
	public static void passCheckpoint ()
	{
		checkpointActive = false;
		highlightIndex = 0;
		advanceTutorial();
	}

	/** Where a shot was taken from, in the shooting team's coordinates, for the HUD. */
	public static void setShotOrigin (int x, int y)
	{
		shotOriginX = x;
		shotOriginY = y;
	}

	public static void endReplay (boolean skipped)
	{
		replaySkipped = skipped;
		Level.replayState = 0;
		Level.replayIndex = -1;
	}

	// ----- drawing -----

	/**
	 * The second pass after each sprite: the frame of the same animation in the sprite's overlay
	 * sheet, drawn over it when the sheet has one.
	 */
	public static void drawOverlay (int sprite, int x, int y, boolean flipX, boolean flipY, int anim, int frame, int palette)
	{
		Sprite overlay = overlays[sprite];
		if (overlay != null && anim < overlay.getAnimCount())
		{
			overlay.setCurrentPalette(palette);
			overlay.paintAnimFrame(graphics, anim, frame, x, y, (flipX ? 2 : 0) | (flipY ? 1 : 0), 0, 0);
		}
	}

	/**
	 * Shows the effect object at absolute screen (x, y) with animation anim, looping for ever when
	 * loops is -1; restart plays it from the start even when it is already showing.
	 */
	public static void spawnEffect (boolean restart, int x, int y, int anim, int loops)
	{
		Ball effect = Ball.effectObject;
		if (effect != null)
		{
			effect.screenX = x;
			effect.screenY = y;
			effect.playAnimation(anim, restart, loops == -1);
		}
	}

	/** A ring under the player in its team's colour. */
	public static void drawMarker (Unit unit, int x, int y)
	{
		graphics.setColor(unit.owner.teamIndex == 0 ? 0xFFFF00 : 0x00FFFF);
		graphics.drawArc(x - 8, y - 3, 16, 6, 0, 360);
	}

	/** Whether a unit stands inside the 800x480 view. */
	public static boolean isVisible (Unit unit)
	{
		return unit.screenX >= cameraX && unit.screenX <= cameraX + 800 && unit.screenY >= cameraY
				&& unit.screenY <= cameraY + 480;
	}

	public static void drawTeamName (Graphics g, int team, int x, int y, int width)
	{
		g.setColor(0xFFFFFF);
		g.drawString(getString(TEAM_NAMES + team), x + (width >> 1), y, Graphics.TOP | Graphics.HCENTER);
	}

	/** Shows the face of the selected player in the HUD. */
	public static void showPortrait (int face)
	{
		portrait = face;
	}

	/** The ball images of the replay trail: one row of images per layer. */
	public static class ImageSlots
	{
		private Image[][]	images;

		public ImageSlots (int layers, int size)
		{
			images = new Image[layers][size];
		}

		public int size ()
		{
			return images[0].length;
		}

		public void setImage (Image image, int layer, int index)
		{
			images[layer][index] = image;
		}
	}

	/** Keys of the directions 0..7 (up, clockwise), and their digit keys. */
	private static final int[]		DIRECTION_KEYS		= {7, 8, 9, 12, 15, 14, 13, 10};
	private static final int[]		DIRECTION_DIGITS	= {'2', '3', '6', '9', '8', '7', '4', '1'};
	private static final int		TEAM_NAMES			= 1100;

	// modes and settings
	public static int				gameMode;
	/** 99 is the shoot-out mode that goes with Level.matchState 8. */
	public static int				matchType;
	public static int				stageId;
	public static int				difficulty;
	public static int				skillLevel;
	public static int				skillOverride;
	public static int				aggression;
	public static int				pitchType;
	public static int				effectMode;
	public static int				ballPalette;
	public static int				netPalette;
	public static int				kitsPerTeam			= 1;
	public static boolean			debugMode;
	public static boolean			frontendMode;
	public static boolean			tutorialMode;
	public static boolean			highlightMode;
	public static boolean			hideIndicators;
	public static boolean			turboActive;
	public static boolean			altControl;
	public static int				iconMode;
	public static int				walkSpeedPercent	= 100;
	public static int				sprintSpeedPercent	= 150;
	public static int				powerPercent		= 100;
	/** Player collisions run in states 2, 6 and 9; 2 is a match. */
	public static int				gameState			= 2;
	public static int				overlayState;
	public static int				eventCode;
	public static boolean			specialAnimPlaying;

	// projection and camera
	public static int				projX;
	public static int				projY;
	public static int				cameraX;
	public static int				cameraY;
	public static int				cameraLeftX;
	public static int				cameraLeftY;
	public static int				cameraRightX;
	public static int				cameraRightY;
	private static int				cameraTargetX		= -1;
	private static int				cameraTargetY;
	private static int				cameraSpeed;
	public static int				cornerAX;
	public static int				cornerAY;
	public static int				cornerBX;
	public static int				cornerBY;
	public static int				cornerCX;
	public static int				cornerCY;
	public static int				cornerDX;
	public static int				cornerDY;
	public static int				cursorY;
	public static int				cursorBaseY;

	// pitch geometry, in whole units: the lines are at x ±528 and y ±337
	public static int				goalLineX			= 528;
	public static int				goalBackX			= 548;
	public static int				goalOuterX			= 552;
	public static int				goalMinY			= -37;
	public static int				goalMaxY			= 37;
	public static int				crossbarZ			= 24;
	public static int				postWidth			= 2;
	public static int				boxMinY				= -201;
	public static int				boxMaxY				= 201;
	public static int				goalKickX			= 473;
	public static int				homeSpotX			= -418;
	public static int				homeSpotY;
	public static int				awaySpotX			= 418;
	public static int				awaySpotY;
	public static int				fenceTopY			= -357;
	public static int				fenceTopMinX		= -548;
	public static int				fenceTopMaxX		= 548;
	public static int				fenceBottomY		= 357;
	public static int				fenceBottomMinX		= -548;
	public static int				fenceBottomMaxX		= 548;
	public static int				fenceLeftX			= -548;
	public static int				fenceLeftMinY		= -357;
	public static int				fenceLeftMaxY		= 357;
	public static int				fenceRightX			= 548;
	public static int				fenceRightMinY		= -357;
	public static int				fenceRightMaxY		= 357;
	public static int				fenceHeight			= 10;
	public static int				pitchWidth			= 1056;
	public static int				pitchTop			= -337;
	public static int				pitchBottom			= 337;
	public static int				fieldMinY			= -337;
	public static int				fieldMaxY			= 337;
	public static int				fieldLeft			= -528;
	public static int				fieldTop			= -337;
	public static int				fieldWidth			= 1056;
	public static int				fieldHeight			= 674;
	public static int				boundsLimit;
	public static int				holdLineX;
	public static int				deepLineX;
	public static int				laneMinY;
	public static int				laneMaxY;
	public static int				baseDistX;
	public static int				sightRange0;
	public static int				sightRange1;
	public static int				sightRange2;
	public static int				sightRange3;
	public static int				sightRange4;
	public static int				sightRange5;

	// input
	public static int				touchX;
	public static int				touchY;
	/** The touch in absolute screen pixels, as projX and projY are. */
	public static int				touchScreenX;
	public static int				touchScreenY;
	public static boolean			touchActive;
	public static boolean			hasTouchTarget;
	public static int				markerX				= -10000;
	public static int				markerY				= -10000;
	public static int				dragDX;
	public static int				dragDY;
	public static int				dragDirection		= -1;
	public static boolean			sprintHeld;
	public static int				pendingDirection	= -1;
	public static int				inputDir			= -1;
	public static boolean			inputActive;
	public static int				inputKeys;
	/** The queued pass or aim key: -1 or a digit key code '1'..'9'. */
	public static int				queuedCommand		= -1;
	public static boolean			charging;
	public static int				keyHoldTime;
	public static int				tapCount;
	public static long				lastTapTime;
	public static long				inputIdleTime;
	public static int				inputLock;
	public static int				inputCounter;
	public static int				touchTimer;
	public static int				touchCounter;
	public static boolean			switchRequested;
	public static int				switchTimer;
	public static int				switchCounter;
	public static int				teamSwitchTimer;
	public static int				turnStartTimer;
	public static int				turnStartCounter;
	public static int				homeTimer;
	public static boolean			attackFlag;
	public static boolean			guardFlag;
	public static int				comboCount;
	public static long				commandTimer;
	public static int				commandStep;
	public static long				commandStartTime;
	public static int[]				playerCooldowns		= new int[22];

	// time
	public static int				tickCount;
	public static int				tickBase;
	private static long				matchTime;
	private static long				halfLength			= 180000;
	private static boolean			clockRunning;

	// score, statistics, commentary, text
	public static boolean			ballInPlay;
	public static boolean			outOfPlay;
	public static boolean			nearMiss;
	public static boolean			postHit;
	public static int				postHits;
	public static boolean			postSparkVisible;
	public static int				saveCount;
	public static int				commentaryTimer;
	private static int				commentId			= -1;
	private static int				commentTeam;
	private static int[][]			teamStats			= new int[2][13];
	private static int[]			userStats			= new int[13];
	private static String			scoreText;
	private static String[]			strings;
	public static Unit				speakerUnit;
	/** Bits 8 to 11 pick the name, the low byte the sub-name. */
	public static int				messageCode;
	public static String			messageText;
	public static int				messageTimer;
	public static String[]			nameList			= new String[16];
	public static String[][]		subNameList			= new String[16][256];

	// flags, hints, tutorial, training
	private static boolean[]		flags				= new boolean[18];
	private static boolean[]		scriptEvents		= new boolean[18];
	public static boolean			hintActive;
	public static int				hintId;
	public static boolean			hintShown;
	public static int				hintTimer;
	public static boolean			scriptActive;
	public static boolean			checkpointActive;
	/** 0, 2, 4 or 6: the side of the checkpoint line the ball must reach. */
	public static int				checkpointDirection;
	public static int				checkpointX;
	public static int				checkpointY;
	/** An index into Ball.objects. */
	public static int				highlightIndex;
	public static boolean			forcedSave;
	public static int				forcedTargetX		= -1;
	public static int				forcedTargetY		= -1;
	public static int				shotType;
	public static int				shotZone;
	public static boolean			isHomeSide;

	// shooting and aiming
	public static int				aimGauge;
	public static int				powerGauge;
	public static int				gaugeMin;
	public static int				gaugeMax			= 100;
	public static int				aimOffset;
	public static boolean			aimOverride;
	public static boolean			manualAim;
	public static boolean			altShot;
	public static boolean			setPieceShot;
	public static boolean			powerCapped;
	/** In metres. */
	public static int				shotDistance;
	private static int				shotOriginX;
	private static int				shotOriginY;
	public static int				shotFrame;
	public static int				shotStep;
	public static int				maxCurve;
	public static int				minCurve;
	public static boolean			powerHigh;
	public static int				basePower;
	public static boolean			shotFromDeep;

	// drawing
	/** 0 players, 1 keepers, 2 officials, 12 ball, 13 goals, 15 shadows and markers, 56 font. */
	public static Sprite[]			sprites				= new Sprite[57];
	private static Sprite[]			overlays			= new Sprite[57];
	public static ImageSlots		ballImages			= new ImageSlots(1, 5);
	public static Ball				homeLabel;
	public static Ball				awayLabel;
	public static String[][]		positionNames		= new String[2][11];
	public static int				objectCounter;
	/** Ten trail records of five ints. */
	public static int[]				trailSlots			= new int[50];
	public static int				nextTrailSlot;
	public static int				statsCounter;
	private static int				portrait;

	// team and squad data
	/** Player records of 42 bytes, one block of teamDataSize bytes per team. */
	public static byte[]			playerData			= new byte[2 * 11 * 42];
	public static int				teamDataSize		= 11 * 42;
	public static int[][]			playerLooks			= new int[2][11];
	public static int[]				lookCounts			= {1, 1};
	public static int[][]			faceTable			= new int[1][11];
	public static int[]				slotFaces			= new int[11];
	public static byte[][]			squadOrder			= new byte[2][11];
	public static int[]				squadSize			= {11, 11};
	public static int[]				swapQueue			= new int[12];
	public static int				swapTeam			= -1;
	public static byte[]			teamSlots			= new byte[12];
	public static int[]				slotShift			= new int[2];
	public static int[][]			teamValues			= new int[2][6];
	public static int[]				teamValueRange		= {1, 1};
	public static int				selectedTeam		= -1;
	public static int[]				selectedTeams		= {0, 1};
	public static byte[]			teamIndexMap		= {0, 1};
	public static int				teamSource;
	public static boolean			sidesSwapped;

	// database download
	/** An interned literal: DbDownloader compares it with ==. */
	public static String			language			= "EN";
	public static byte[]			dbData;
	public static String			errorMessage;
	public static int				menuIndex;
	public static int				messageId;

	// replay
	public static boolean			replaySkipped;
	public static int				trackedUnitKey;
}
