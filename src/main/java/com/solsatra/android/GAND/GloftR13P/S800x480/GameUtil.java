package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Font;
import app.lcdui.Graphics;
import app.lcdui.Image;
import app.platform.storage.RecordStorage;
import com.solsatra.android.useragent.AppContext;
import java.io.IOException;
import java.io.InputStream;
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
		loadMedia();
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
		startMatch();
	}

	/**
	 * Turns this frame's keys and touch into the fields the players read, plays a frame of the
	 * match and moves the camera toward a target set by moveCamera.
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
		commentaryTimer++;
		if (messageTimer > 0)
		{
			messageTimer--;
		}
		updateMatch();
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

	protected void gamePaint (Graphics g)
	{
		drawPitch(g);
		drawScene(g);
		drawHud(g);
	}

	// ----- art, text and sound: loading, the pitch, the scene and the scoreboard -----

	/**
	 * Loads the sprite sheets, the strings and the sounds, once, before the match objects are
	 * made: each takes its sheet when it is set up.
	 */
	static void loadMedia ()
	{
		loadSprites();
		loadStrings();
		for (int i = 0; i < SOUND_IDS.length; i++)
		{
			SoundPlayer.loadSound(SOUND_PACK, SOUND_IDS[i]);
		}
	}

	/**
	 * The placeholder sheets in the assets, one shape each. Players and officials play animations
	 * up to 315 plus a facing of 0 to 4, eight frames each (kicks strike on frames 4 to 6); goals
	 * their idle and shake animations up to 23; the markers' arrows go up to 90 and the shadow is
	 * frames 7 and 17, module 1 of that sheet.
	 */
	static void loadSprites ()
	{
		sprites[0] = new Sprite("player.png", 16, 32, 1, 8, 330, 8, kitPalettes(HOME_COLOUR, AWAY_COLOUR));
		sprites[1] = new Sprite("keeper.png", 16, 32, 1, 8, 330, 8, kitPalettes(HOME_KEEPER_COLOUR, AWAY_KEEPER_COLOUR));
		sprites[2] = new Sprite("official.png", 16, 32, 1, 8, 330, 8, new int[] {OFFICIAL_COLOUR});
		sprites[12] = new Sprite("ball.png", 8, 8, 1, 1, 1, 1, new int[] {BALL_COLOUR});
		sprites[13] = new Sprite("goal.png", 20, 98, 1, 1, 24, 1, new int[] {NET_COLOUR});
		// The kick effect of type 81 objects, which draw nothing: it has no image.
		sprites[14] = new Sprite("kick", 1, 1, 1, 1, 1, 1, new int[] {BALL_COLOUR});
		sprites[15] = new Sprite("marker.png", 16, 16, 2, 1, 128, 1, new int[] {ARROW_COLOUR});
		// Text only: the palettes are the text colours (1 and 3 the teams', 2 the user's).
		sprites[56] = new Sprite("font", 1, 1, 1, 0, 0, 0, new int[] {TEXT_COLOUR, HOME_COLOUR, ARROW_COLOUR, AWAY_COLOUR});
	}

	/**
	 * A player's palette is team * kitsPerTeam + 26 + kit (Ball.drawActor): the home team's
	 * palettes follow 26, the away team's 26 + kitsPerTeam. Palette 0 is the sheet's own colour.
	 */
	private static int[] kitPalettes (int home, int away)
	{
		int[] palettes = new int[26 + 2 * kitsPerTeam];
		for (int i = 0; i < palettes.length; i++)
		{
			palettes[i] = i < 26 + kitsPerTeam ? home : away;
		}
		return palettes;
	}

	/** The strings by id (team names from 1100), from lines id=text. */
	static void loadStrings ()
	{
		Properties table = new Properties();
		try (InputStream in = AppContext.getResourceAsStream(STRINGS))
		{
			table.load(new InputStreamReader(in, "UTF-8"));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(STRINGS, e);
		}
		int size = 0;
		for (String id : table.stringPropertyNames())
		{
			size = Math.max(size, Integer.parseInt(id) + 1);
		}
		strings = new String[size];
		for (String id : table.stringPropertyNames())
		{
			strings[Integer.parseInt(id)] = table.getProperty(id);
		}
	}

	/** The grass, the touch and goal lines, the halfway line, the centre circle and the boxes. */
	static void drawPitch (Graphics g)
	{
		g.setColor(PITCH_COLOUR);
		g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
		g.setColor(LINE_COLOUR);
		drawPitchRect(g, -goalLineX, pitchTop, goalLineX, pitchBottom);
		drawPitchRect(g, 0, pitchTop, 0, pitchBottom);
		project(0, 0, 0);
		g.drawArc(projX - cameraX - CENTRE_RADIUS, projY - cameraY - CENTRE_RADIUS, 2 * CENTRE_RADIUS, 2 * CENTRE_RADIUS, 0, 360);
		for (int side = -1; side <= 1; side += 2)
		{
			drawPitchRect(g, side * goalLineX, boxMinY, side * (goalLineX - BOX_DEPTH), boxMaxY);
			drawPitchRect(g, side * goalLineX, -GOAL_AREA_HALF_WIDTH, side * (goalLineX - GOAL_AREA_DEPTH), GOAL_AREA_HALF_WIDTH);
			project((side < 0 ? homeSpotX : awaySpotX) << 8, (side < 0 ? homeSpotY : awaySpotY) << 8, 0);
			g.fillRect(projX - cameraX - 1, projY - cameraY - 1, 3, 3);
		}
	}

	/** The rectangle between two ground points given in whole units. */
	private static void drawPitchRect (Graphics g, int x1, int y1, int x2, int y2)
	{
		project(Math.min(x1, x2) << 8, Math.min(y1, y2) << 8, 0);
		int left = projX - cameraX;
		int top = projY - cameraY;
		project(Math.max(x1, x2) << 8, Math.max(y1, y2) << 8, 0);
		g.drawRect(left, top, projX - cameraX - left, projY - cameraY - top);
	}

	/**
	 * The scene objects in depth order, farthest first, into Ball.sortedObjects; then the arrow
	 * over the user's player. The markers show only as that arrow.
	 */
	static void drawScene (Graphics g)
	{
		int count = 0;
		for (int i = 0; Ball.objects != null && i < Ball.objectCount; i++)
		{
			Ball object = Ball.objects[i];
			if (object.type == 83)
			{
				continue;
			}
			int j = count++;
			for (; j > 0 && depth(Ball.sortedObjects[j - 1]) > depth(object); j--)
			{
				Ball.sortedObjects[j] = Ball.sortedObjects[j - 1];
			}
			Ball.sortedObjects[j] = object;
		}
		Ball.sortedCount = count;
		for (int i = 0; i < count; i++)
		{
			Ball.sortedObjects[i].draw(g, cameraX, cameraY);
		}
		if (Ball.firstMarker != null)
		{
			Ball.firstMarker.drawIndicator(g, cameraX, cameraY, Unit.selectedUnit);
		}
	}

	/**
	 * The screen y of where an object stands, doubled: the ground under the ball and the players;
	 * the ball goes over a player at the same depth, whose feet it is at.
	 */
	private static int depth (Ball object)
	{
		if (object == Ball.ball || object instanceof Unit)
		{
			project(object.posX, object.posY, 0);
			return projY * 2 + (object == Ball.ball ? 1 : 0);
		}
		return object.screenY * 2;
	}

	/** The team names and the score in the middle of the top, the clock at its right, the caption. */
	static void drawHud (Graphics g)
	{
		Sprite font = sprites[56];
		int middle = getScreenWidth() >> 1;
		String score = scoreLine();
		int left = middle - 40 - (Font.getDefaultFont().stringWidth(score) >> 1);
		g.setColor(HUD_COLOUR);
		g.fillRect(middle - 200, 0, 400, 24);
		g.setColor(HOME_COLOUR);
		g.fillRect(left - 18, 6, 12, 12);
		g.setColor(AWAY_COLOUR);
		g.fillRect(left + Font.getDefaultFont().stringWidth(score) + 6, 6, 12, 12);
		font.setCurrentPalette(0);
		font.drawString(g, score, left, 4, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, matchClock(), middle + 192, 4, Graphics.TOP | Graphics.RIGHT);
		if (messageTimer > 0 && messageText != null)
		{
			font.drawString(g, messageText, middle, getScreenHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
		}
		g.drawString(DbDownloader.statusText, getScreenWidth() >> 1, getScreenHeight() - 24, Graphics.TOP | Graphics.HCENTER);
	}

	/** The team names and their goals: "Reds  0 - 0  Blues". */
	public static String scoreLine ()
	{
		return getString(TEAM_NAMES) + "  " + goals(0) + " - " + goals(1) + "  " + getString(TEAM_NAMES + 1);
	}

	private static int goals (int team)
	{
		return Level.teams == null || Level.teams[team] == null ? 0 : Level.teams[team].goals;
	}

	/** The match time as minutes:seconds of the 90 minutes. */
	public static String matchClock ()
	{
		int seconds = (int) (matchTime * 45 * 60 / halfLength);
		return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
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

	/**
	 * Key down for a controller at any time this frame: held, or let go this frame (Unit's key
	 * handling tests isKeyDown with isKeyReleased for a key just let go). The device's keys are
	 * controller 0 (or -1, none chosen).
	 */
	public static boolean isKeyDown (int key, int controller)
	{
		return controller <= 0 && (isKeyHeld(key) || isKeyReleased(key));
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

	/**
	 * The selected player is left to the AI while the user neither touches nor steers, and no
	 * touch target is left for him to run to.
	 */
	public static boolean isAutoControl ()
	{
		return !touchActive && !hasTouchTarget && getInputDirection() == -1;
	}

	/** The digit key code of direction dir (0 up, clockwise), as the pass key's queuedCommand. */
	public static int directionKey (int dir)
	{
		return DIRECTION_DIGITS[dir];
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

	/** Statistic id of team, as addTeamStat counts it. */
	public static int teamStat (int team, int id)
	{
		return teamStats[team][id];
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
	 * Puts the player database, when there is one, in the game's player records without its 4-byte
	 * CRC trailer (it is stored with it), and ends the download's screens.
	 */
	public static void applyDownloadedDb ()
	{
		if (dbData != null)
		{
			System.arraycopy(dbData, 0, playerData, 0, Math.min(dbData.length - 4, playerData.length));
		}
		DbDownloader.setScreen(0);
	}

	/** Replaces every token in text by replacement. */
	public static String replaceToken (String text, char token, String replacement)
	{
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == token)
			{
				out.append(replacement);
			}
			else
			{
				out.append(text.charAt(i));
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

	/** A ring under the player in its team's colour; the officials, of no team, have none. */
	public static void drawMarker (Unit unit, int x, int y)
	{
		if (unit.owner != null)
		{
			graphics.setColor(unit.owner.teamIndex == 0 ? HOME_COLOUR : AWAY_COLOUR);
			graphics.drawArc(x - 10, y - 4, 20, 8, 0, 360);
		}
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

	// ----- the match: set-up, and each frame's play, restarts, clock and camera -----

	/**
	 * Where each slot stands at kick-off, in whole units, for a team attacking right: x and y of
	 * the keeper, four defenders, four midfielders and two forwards.
	 */
	private static final int[]	FORMATION		= {-500, 0, -380, -220, -400, -80, -400, 80, -380, 220, -220, -220,
			-240, -80, -240, 80, -220, 220, -60, -90, -40, 60};
	/** Frames a restart waits before play goes on: a kick-off, the other set pieces. */
	private static final int	KICK_OFF_WAIT	= 40;
	private static final int	SET_PIECE_WAIT	= 25;
	/** Screen pixels a touch moves to be a drag, and the frames a press lasts at most to be a tap or swipe. */
	private static final int	DRAG_MIN		= 16;
	private static final int	FLICK_FRAMES	= 6;
	/** In whole units: the carrier shoots from this far from the goal, and passes with an opponent this close. */
	private static final int	SHOT_RANGE		= 300;
	/** Screen pixels of a swipe that shoots with the full charge. */
	private static final int	SWIPE_FULL		= 300;
	private static final int	PRESSED			= 30;
	/** Frames before a shot reaches his line that a keeper reacts, so that his dive meets it. */
	private static final int	KEEPER_LEAD		= 4;
	/** World distances at which two players meet for the ball: one has it, or it is loose. */
	private static final int	DUEL_REACH		= 1536;
	private static final int	LOOSE_REACH		= 1280;
	/** Frames a keeper holds the ball before he kicks it out. */
	private static final int	KEEPER_HOLD		= 40;
	/** Frames between the whistle at half time and the second half's kick-off. */
	private static final int	HALF_TIME_WAIT	= 60;

	/**
	 * Sets up a match: the two teams (team 0 the user's, attacking right first), every scene
	 * object through Ball.setup, each player's team, opponent, home and stats, the user's player,
	 * then the kick-off.
	 */
	static void startMatch ()
	{
		// Nothing of an earlier match stays: its objects, the ball's holders and the clock.
		Ball.releaseObjects();
		Unit.selectedUnit = Unit.activeUnit = Unit.ballRunner = Unit.focusTarget = Unit.lastActive = null;
		Level.trackedUnit = null;
		clockRunning = false;
		for (int side = 0; side < 2; side++)
		{
			Level team = Level.teams[side] = new Level();
			team.teamIndex = side;
			team.attacksRight = side == 0;
			team.controlType = side;
		}
		Level.teams[0].opponent = Level.teams[1];
		Level.teams[1].opponent = Level.teams[0];
		Level.homeTeam = Level.humanTeam = Level.teams[0];
		Level.awayTeam = Level.teams[1];
		Level.userTeam = 0;
		Level.homeIndex = Level.rightTeam = 0;
		Level.awayIndex = 1;
		Unit.actors = new Unit[2];
		Unit.chaserSlots = new Unit[2];
		Unit.chasers = new Unit[2];
		Unit.unitSlots = new Unit[2];
		Unit.alertedGroups = new boolean[2];
		Unit.stationX = new int[2];
		Unit.lockIds = new int[] {-1, -1};
		Unit.resetInput();
		Unit.targetPositions = new int[10][2];
		Unit.predictedPositions = new int[10][2];
		Ball.initObjects();
		Ball.resetAnimSteps(0);
		Ball.ball = new Ball();
		addObject(Ball.ball, 80, 0);
		// The goals stand behind the goal lines, the sheet's anchor at the bottom of its frame.
		for (int side = 0; side < 2; side++)
		{
			Ball goal = addObject(new Ball(), 34, side);
			project((side == 0 ? -1 : 1) * (goalLineX + goalBackX >> 1) << 8, goalMaxY + 12 << 8, 0);
			goal.screenX = projX;
			goal.screenY = projY;
		}
		// Values 0 to 10 are the players of team 1, 11 to 21 those of team 0, keepers first.
		for (int i = 0; i < 22; i++)
		{
			addObject(new Unit(), 100, i);
		}
		// The referee, then the left and the right linesman.
		for (int i = 0; i < 3; i++)
		{
			addObject(new Unit(), 102, 0);
		}
		Ball.postSpark = addObject(new Ball(), 82, 0);
		Ball.shotEffect = addObject(new Ball(), 81, 0);
		addObject(new Ball(), 83, 0);
		for (int side = 0; side < 2; side++)
		{
			Level team = Level.teams[side];
			team.goalkeeper = team.units[0];
			for (int slot = 0; slot < 11; slot++)
			{
				Unit unit = team.units[slot];
				// Unit's second names for the team, the opponents and the slot are team, opponents
				// and index.
				unit.owner = unit.team = team;
				unit.armyInfo = unit.opponents = team.opponent;
				unit.index = slot;
				unit.teamIndex = side;
				unit.resetAttack(false);
				unit.runSpeed = unit.attackRange;
				unit.carrySpeed = unit.frameCurrent;
				unit.chaseSpeed = unit.frameRun;
				unit.tiredRunSpeed = unit.chaseRange;
				unit.tiredCarrySpeed = unit.frameAttack;
				// The step with which followBallPath works out where to meet the ball.
				unit.speed = unit.runSpeed;
			}
		}
		for (int i = 0; i < 2; i++)
		{
			Unit linesman = Ball.linesmen[i];
			linesman.variant = (byte) i;
			linesman.posX = (i == 0 ? -1 : 1) * (goalLineX << 7);
			linesman.posY = (i == 0 ? pitchTop - 8 : pitchBottom + 8) << 8;
		}
		Ball.referee.posY = -20 << 8;
		Unit.initLimits();
		half = 1;
		matchTime = 0;
		Level.restarts = new int[11];
		teamStats = new int[2][13];
		Level.restartPlay(1, 0, 0, 1536);
	}

	/**
	 * The squads the game has built in, until a player database replaces them: every skill the
	 * players read (bytes 0 to 5, 7, 9 to 12 and 19 to 21) at 70 of 99, and the position in byte
	 * 34: 0 keeper, 1 defender, 2 midfielder, 3 forward, as the formation has them.
	 */
	private static byte[] playerRecords ()
	{
		byte[] records = new byte[2 * 11 * 42];
		for (int player = 0; player < 22; player++)
		{
			int base = player * 42;
			for (int skill = 0; skill <= 21; skill++)
			{
				records[base + skill] = (byte) (skill == 6 || skill == 8 || skill >= 13 && skill <= 18 ? 0 : 70);
			}
			int slot = player % 11;
			records[base + 34] = (byte) (slot == 0 ? 0 : slot <= 4 ? 1 : slot <= 8 ? 2 : 3);
		}
		return records;
	}

	/** Puts an object in the scene: variant is its params[3] and [4] (a goal's side, a player's number). */
	private static Ball addObject (Ball object, int type, int variant)
	{
		Ball.objects[Ball.objectCount++] = object;
		object.setup(type, new int[] {Ball.objectCount, 0, 0, variant, variant, 0}, false);
		return object;
	}

	/**
	 * Puts the players where restart type wants them: everyone at his kick-off place for a
	 * kick-off (1), and the restarting team's opponents ten yards (92 units) away from the ball
	 * at (x, y). The restart then waits a moment before play goes on.
	 */
	static void placePlayers (int type, int x, int y)
	{
		for (int side = 0; side < 2; side++)
		{
			Level team = Level.teams[side];
			for (int slot = 0; team != null && slot < 11; slot++)
			{
				Unit unit = team.units[slot];
				if (unit == null)
				{
					continue;
				}
				unit.homeX = team.mirrorForTeam(FORMATION[slot * 2] << 8);
				unit.homeY = team.mirrorForTeam(FORMATION[slot * 2 + 1] << 8);
				if (type == 1)
				{
					unit.posX = unit.homeX;
					unit.posY = unit.homeY;
				}
				int dx = unit.posX - x;
				int dy = unit.posY - y;
				int d = distance(dx, dy);
				if (side != Level.setPieceSide && d < 92 << 8)
				{
					unit.posX = d == 0 ? x - team.mirrorForTeam(92 << 8) : x + dx * (92 << 8) / d;
					unit.posY = d == 0 ? y : y + dy * (92 << 8) / d;
				}
				unit.velX = unit.velY = 0;
			}
		}
		restartTimer = type == 1 ? KICK_OFF_WAIT : SET_PIECE_WAIT;
	}

	/**
	 * One frame of the match: a restart goes back to open play once its wait is over, then the
	 * players and officials move, meet and tackle, the ball flies, the camera follows it, and the
	 * clock runs to half time and full time.
	 */
	static void updateMatch ()
	{
		if (Level.teams[0] == null || Ball.ball == null)
		{
			return;
		}
		if ((Level.matchState == 1 || Level.matchState == 3) && --restartTimer <= 0)
		{
			// At a throw-in the taker throws when the wait is over (told again after each further
			// wait until he has), and play goes on once the ball has left his hands.
			if (!Ball.isHidden)
			{
				Level.matchState = 0;
				clockRunning = true;
			}
			else if (restartTimer % SET_PIECE_WAIT == 0)
			{
				Unit taker = Level.setPieceTaker;
				Unit mate = Unit.findNearestUnit(taker.owner.teamIndex, taker.slot, taker.posX, taker.posY);
				taker.targetX = mate.posX;
				taker.targetY = mate.posY;
				taker.faceDirection(Unit.directionTo(mate.posX - taker.posX, mate.posY - taker.posY));
				taker.setSubPhase(3);
			}
		}
		else if (Level.matchState == 4 && --restartTimer <= 0)
		{
			startSecondHalf();
		}
		// Each player sees how far the ball is and which way (his distance and facing) first.
		for (int side = 0; side < 2; side++)
		{
			for (int slot = 0; slot < 11; slot++)
			{
				Unit unit = Level.teams[side].units[slot];
				unit.distance = distance(Ball.ball.posX - unit.posX, Ball.ball.posY - unit.posY);
				// Unit's second name for the same distance.
				unit.goalDistance = unit.distance;
				unit.facing = Unit.directionTo(Ball.ball.posX - unit.posX, Ball.ball.posY - unit.posY);
			}
		}
		if (Level.matchState == 0)
		{
			directPlayers();
		}
		for (int side = 0; side < 2; side++)
		{
			for (int slot = 0; slot < 11; slot++)
			{
				Unit unit = Level.teams[side].units[slot];
				// After full time the players stand where they are.
				if (Level.matchState != 5)
				{
					unit.updateUnit();
					// His stamina from the distance he has run (Unit.energy, which Ball adds up).
					unit.updateLevel();
				}
				unit.update();
			}
		}
		updateLines();
		for (int i = 0; i < 2; i++)
		{
			Ball.linesmen[i].updateLinesman();
			Ball.linesmen[i].update();
		}
		Unit.detectCollision();
		Unit.separateUnits();
		if (duelInReach())
		{
			Unit.resolveEngagement();
		}
		Unit.checkProximity();
		for (int i = 0; i < Ball.objectCount; i++)
		{
			Ball object = Ball.objects[i];
			if (object.type != 100 && object.type != 102 || object == Ball.referee)
			{
				object.update();
			}
		}
		followBall();
		updateClock();
	}

	/**
	 * Whether the two players resolveEngagement matches meet: the player with the ball and the
	 * nearest opponent within six units of him (checkProximity's reach), or, with the ball loose,
	 * each team's nearest outfield player within five units of it.
	 */
	private static boolean duelInReach ()
	{
		if (Unit.activeUnit != null)
		{
			Unit opponent = Unit.findClosestUnit(Unit.activeUnit.armyInfo.teamIndex, false);
			return opponent != null && opponent.distance <= DUEL_REACH;
		}
		for (int side = 0; side < 2; side++)
		{
			Unit nearest = Unit.findClosestUnit(side, false);
			if (nearest == null || nearest.distance > LOOSE_REACH)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The user's taps and swipes with the ball at his selected player's feet (a drag, and a tap
	 * without the ball, are the touch target handleInput steers him to): a tap passes toward where
	 * it touched, to the receiver the pass key aimed that way picks; a swipe toward the goal his
	 * team attacks shoots, harder the longer it is, and any other swipe plays a lob that way.
	 */
	private static void playGesture (Unit user)
	{
		pressFrames = pointerDown ? pressFrames + 1 : pointerLifted ? pressFrames : 0;
		if (!pointerLifted || pressFrames > FLICK_FRAMES || user != Unit.activeUnit || user.unitType > 1
				|| user.actionState > 1 && user.actionState < 5)
		{
			return;
		}
		// The touch played the ball: it is no place to run to.
		hasTouchTarget = false;
		int drag = distance(dragDX, dragDY);
		if (drag < DRAG_MIN)
		{
			if (user.pickPassTarget(Unit.directionTo(touchX - user.posX, touchY - user.posY)))
			{
				user.passTo(Level.passTargetX, Level.passTargetY, Level.passReceiver.slot);
			}
		}
		else if (user.zoneOf(Unit.directionTo(dragDX, dragDY)) == Unit.attackZone)
		{
			Unit.unitCount = clamp(drag * 12 / SWIPE_FULL, 1, 12);
			user.think(0);
		}
		else
		{
			user.dribPass(user.posX + (dragDX << 10), user.posY + (dragDY << 10), 5120);
		}
	}

	/**
	 * The players' frame in open play. Unit.syncFrameCopies brings its copies up to date;
	 * the user's selected player plays by the user's keys and touches (Unit.playSelected,
	 * playGesture). Each team's player nearest a ball it does not have goes for it (occupy, then
	 * his registerStep run, which runs onto the ball's path by followBallPath); on the user's team
	 * he becomes the selected player while the user neither touches nor steers, and he takes a
	 * loose ball at his feet (startTurn). The player with the ball plays it (directCarrier). Every
	 * other outfield player takes up the place updateSupportPosition gives him, and the keeper
	 * stands on his line across from the ball. A shot struck at a goal brings its keeper's reaction
	 * (faceShot).
	 */
	private static void directPlayers ()
	{
		Unit.syncFrameCopies();
		Unit user = Unit.selectedUnit;
		// A touch target is the place the user sent his selected player to: not another's.
		if (user != touchedUnit && !touchActive)
		{
			hasTouchTarget = false;
		}
		touchedUnit = user;
		if (user != null && user.owner.teamIndex == Level.userTeam)
		{
			playGesture(user);
			user.playSelected();
		}
		for (int side = 0; side < 2; side++)
		{
			Level team = Level.teams[side];
			Unit chaser = null;
			if (Unit.activeUnit != null && Unit.activeUnit.owner == team)
			{
				directCarrier(Unit.activeUnit);
			}
			else
			{
				// The keeper goes for it only in his own box.
				chaser = Unit.findClosestUnit(side, team.isInOwnBox(Ball.ball.posX, Ball.ball.posY));
				if (side == Level.userTeam && chaser != Unit.selectedUnit && isAutoControl())
				{
					chaser.select();
				}
				if (chaser.unitType < 2 && (chaser != Unit.selectedUnit || isAutoControl()))
				{
					chaser.occupy();
					chaser.updateAction(-1);
				}
				// He takes a loose ball at his feet; a shot (ball states 2 and 9) is the keeper's to save.
				if (Unit.activeUnit == null && chaser.distance < 1280 && Ball.ball.posZ < 1280 && chaser.unitType < 2
						&& Ball.ballState != 2 && Ball.ballState != 9)
				{
					chaser.startTurn();
				}
			}
			for (int slot = 0; slot < 11; slot++)
			{
				Unit unit = team.units[slot];
				if (unit != chaser && unit != Unit.activeUnit && unit != Unit.selectedUnit && unit.unitType == 0
						&& (frameCounter + slot & 15) == 0)
				{
					if (slot == 0)
					{
						unit.moveTo(unit.homeX, clamp(Ball.ball.posY >> 3, goalMinY << 8, goalMaxY << 8), false);
					}
					else
					{
						unit.support();
					}
				}
			}
		}
		faceShot();
	}

	/**
	 * The player with the ball, when the AI plays him (never the user's selected player while the
	 * user touches or steers, nor the user's keeper, whose own frame kicks out): a keeper with the
	 * ball in his hands (phase 8) kicks it after a moment to the team-mate the pass key aimed up the
	 * pitch picks; an outfield player free to act shoots inside shooting range (think(int)), with
	 * an opponent close by passes up the pitch (choosePassTarget, then passTo), else carries the
	 * ball toward the goal.
	 */
	private static void directCarrier (Unit carrier)
	{
		Level team = carrier.owner;
		// With the ball he no longer runs onto it: the chase occupy gave him is over, so that the
		// user's keys (Unit.updateBehavior) pass, lob and shoot with it rather than queue a
		// first-time pass.
		carrier.canMove = false;
		if (carrier == Unit.selectedUnit && (!isAutoControl() || carrier.slot == 0))
		{
			return;
		}
		if (carrier.unitType == 8 && carrier.actionState != 3 && Unit.idleFrames > KEEPER_HOLD && pickPass(carrier))
		{
			carrier.dribPass(Level.passTargetX, Level.passTargetY, 5120);
		}
		if (carrier.unitType > 1 || carrier.actionState > 1)
		{
			return;
		}
		int goalX = team.mirrorForTeam(goalLineX << 8);
		Unit nearest = Unit.findClosestUnit(team.opponent.teamIndex, true);
		if (distance(goalX - carrier.posX, carrier.posY) < SHOT_RANGE << 8)
		{
			carrier.think(0);
		}
		else if (nearest != null && nearest.distance < PRESSED << 8 && pickPass(carrier))
		{
			carrier.passTo(Level.passTargetX, Level.passTargetY, Level.passReceiver.slot);
		}
		else
		{
			carrier.moveTo(goalX, carrier.posY >> 1, false);
		}
	}

	/**
	 * The receiver of the AI's pass, as the pass key picks him (Unit.pickPassTarget): aimed up the
	 * pitch first, then out to either side, then back.
	 */
	private static boolean pickPass (Unit carrier)
	{
		int forward = carrier.owner.goalDirection(2);
		return carrier.pickPassTarget(forward) || carrier.pickPassTarget(forward + 2 & 7)
				|| carrier.pickPassTarget(forward + 6 & 7) || carrier.pickPassTarget(forward + 4 & 7);
	}

	/**
	 * A shot (ball state 2 or 9) struck at a goal brings the reaction of the keeper who defends
	 * it, once a shot, while he is free to react.
	 */
	private static void faceShot ()
	{
		if (Ball.ballState != 2 && Ball.ballState != 9)
		{
			shotFaced = false;
			return;
		}
		Unit keeper = Ball.ball.velX > 0 == Level.teams[0].attacksRight ? Level.teams[1].goalkeeper : Level.teams[0].goalkeeper;
		if (!shotFaced && keeper.unitType < 2 && Unit.lastShooter != null && Unit.lastShooter.owner != keeper.owner)
		{
			shotFaced = keeper.faceShot(KEEPER_LEAD);
		}
	}

	/**
	 * The offside lines the linesmen follow in open play (Level.lineX): 0 on the left half, 1 on
	 * the right, each the second-last player of the team defending that goal, or the halfway line.
	 * Each team's last defender is its outfield player nearest its own goal.
	 */
	private static void updateLines ()
	{
		for (int side = 0; side < 2; side++)
		{
			Level team = Level.teams[side];
			int last = 0;
			int second = 0;
			team.lastDefender = team.units[1];
			for (int slot = 0; slot < 11; slot++)
			{
				int x = team.mirrorForTeam(team.units[slot].posX);
				if (slot > 0 && x < team.mirrorForTeam(team.lastDefender.posX))
				{
					team.lastDefender = team.units[slot];
				}
				if (x < last)
				{
					second = last;
					last = x;
				}
				else if (x < second)
				{
					second = x;
				}
			}
			Level.lineX[team.attacksRight ? 0 : 1] = team.mirrorForTeam(second);
		}
	}

	/** The camera centres on the ball, held inside the pitch and its boards. */
	private static void followBall ()
	{
		project(Ball.ball.posX, Ball.ball.posY, 0);
		cameraX = clamp(projX - (getScreenWidth() >> 1), fenceLeftX - 20, fenceRightX + 20 - getScreenWidth());
		cameraY = clamp(projY - (getScreenHeight() >> 1), fenceTopY - 20, fenceBottomY + 20 - getScreenHeight());
	}

	/**
	 * Half time after 45 minutes of the clock, full time after 90: the whistle, and play stops
	 * with the ball where it is.
	 */
	private static void updateClock ()
	{
		if (clockRunning)
		{
			matchTime += frameDt;
		}
		if (Level.matchState != 4 && Level.matchState != 5 && getMatchMinute() >= 45 * half)
		{
			clockRunning = false;
			matchTime = halfLength * half;
			if (Unit.activeUnit != null)
			{
				Unit.activeUnit.endTurn();
			}
			Ball.placeBall(Ball.ball.posX, Ball.ball.posY);
			for (int side = 0; half == 2 && side < 2; side++)
			{
				for (int slot = 0; slot < 11; slot++)
				{
					Level.teams[side].units[slot].stopAction();
				}
			}
			Level.matchState = half == 1 ? 4 : 5;
			Level.matchSubState = 0;
			restartTimer = HALF_TIME_WAIT;
			playSound(7);
		}
	}

	/**
	 * The teams change ends (and penalty spots: Unit.move's by Level.homeIndex), and the team that
	 * did not kick off the first half kicks off.
	 */
	private static void startSecondHalf ()
	{
		half = 2;
		for (int side = 0; side < 2; side++)
		{
			Level.teams[side].attacksRight = !Level.teams[side].attacksRight;
		}
		Level.homeIndex = Level.rightTeam = 1 - Level.rightTeam;
		Level.awayIndex = 1 - Level.homeIndex;
		Level.restartPlay(1, 1, 0, 1536);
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
	private static final String		STRINGS				= "strings.txt";
	/** The sounds the match plays, entries id.wav of the pack. */
	private static final String		SOUND_PACK			= "sound.zip";
	private static final int[]		SOUND_IDS			= {7, 14, 24, 44, 45, 46, 48, 49};
	private static final int		PITCH_COLOUR		= 0x2E8B3A;
	private static final int		LINE_COLOUR			= 0xFFFFFF;
	private static final int		HOME_COLOUR			= 0xDC2828;
	private static final int		AWAY_COLOUR			= 0x2850DC;
	private static final int		HOME_KEEPER_COLOUR	= 0xF0E040;
	private static final int		AWAY_KEEPER_COLOUR	= 0x40D8E8;
	private static final int		OFFICIAL_COLOUR		= 0x141414;
	private static final int		BALL_COLOUR			= 0xFFFFFF;
	private static final int		NET_COLOUR			= 0xE6E6E6;
	private static final int		ARROW_COLOUR		= 0xFF9000;
	private static final int		TEXT_COLOUR			= 0xFFFFFF;
	private static final int		HUD_COLOUR			= 0x101010;
	/** Pitch markings in whole units (about 10 cm). */
	private static final int		CENTRE_RADIUS		= 92;
	private static final int		BOX_DEPTH			= 165;
	private static final int		GOAL_AREA_DEPTH		= 55;
	private static final int		GOAL_AREA_HALF_WIDTH	= 92;

	// modes and settings
	/**
	 * The game mode: 0 a match; 6 the tutorial and 9 training, which, with
	 * mode 2, leave out the duel of the two nearest players (resolveEngagement, checkProximity).
	 */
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
	/** Palettes of a team: a kit per position 1 to 10, the keeper sharing position 1's. */
	public static int				kitsPerTeam			= 10;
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
	/** The field a shot aims in (Unit.computeBounds, think(int)): the goal mouth, between the posts. */
	public static int				fieldMinY			= goalMinY;
	public static int				fieldMaxY			= goalMaxY;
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
	/** The match-length setting: the milliseconds of play a half lasts. */
	public static long				halfLength			= 180000;
	private static boolean			clockRunning;
	/** 1 or 2. */
	static int						half				= 1;
	/** Frames left before a restart goes back to open play, or before the second half. */
	static int						restartTimer;
	/** Frames the pointer has been down. */
	private static int				pressFrames;
	/** The selected player the last frame, the one a touch target is for. */
	private static Unit				touchedUnit;
	/** The keeper has reacted to the shot in flight. */
	private static boolean			shotFaced;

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
	public static byte[]			playerData			= playerRecords();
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
