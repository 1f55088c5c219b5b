package com.solsatra.android.GAND.GloftR13P.S800x480;

import android.util.Log;
import app.core.config.AudioConfig;
import app.lcdui.DisplayManager;
import app.lcdui.GameCanvas;
import app.lcdui.Graphics;
import app.lcdui.Image;
import com.solsatra.android.useragent.AppContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The platform under the game: the canvas, its run loop, keys and touches, frame timing, drawing
 * helpers on the current graphics, sound packs, math and byte helpers. The loop thread updates
 * and paints the game into a back buffer once per frame; the canvas paint only shows that buffer,
 * so nothing waits for a paint. The game class supplies gameInit, gameUpdate and gamePaint.
 */
public abstract class GLLib extends GameCanvas implements Runnable, CodeTables, ScreenLayout {
    private static final int SCREEN_WIDTH = 800;
    private static final int SCREEN_HEIGHT = 480;
    /**
     * One frame at 20 frames per second.
     */
    private static final int FRAME_MS = 50;
    /**
     * The key id of each entry of keyCodes: the soft keys are confirm (1) and cancel (18), the
     * keypad digits around '5' the eight directions (7 up, 8 up-right, 9 right, 12 down-right, 15
     * down, 14 down-left, 13 left, 10 up-left), '5' the main action (11), '*', '0' and '#' the
     * further actions 6, 16 and 17.
     */
    private static final int[] KEY_IDS = {1, 18, 16, 10, 7, 8, 13, 11, 9, 14, 15, 12, 6, 17};
    private static final String[] MIME_TYPES = {"audio/x-wav", "audio/midi", "audio/mpeg", "audio/amr"};
    private static final String[] PACK_EXTENSIONS = {".wav", ".mid", ".mp3", ".amr"};

    /**
     * The graphics everything is drawn on: the back buffer's.
     */
    static Graphics graphics;
    /**
     * Frames run so far, and the milliseconds the last one took.
     */
    static long frameCounter;
    static int frameDt = FRAME_MS;
    /**
     * Cleared by shutdown; the loop and PollingTask run while it is set.
     */
    static boolean running;
    /**
     * Set while the game is paused: the loop stops and no sound plays.
     */
    static boolean interrupted;
    static Object pauseLock = new Object();
    /**
     * Frames counted over the last second, by periodicUpdate.
     */
    static int fps;
    /**
     * Bit 1 << id per key id, latched at the start of each frame: held, gone down and gone up since
     * the frame before.
     */
    static int keysHeld;
    static int keysPressed;
    static int keysReleased;
    /**
     * The pointer in canvas coordinates: where it is (or was lifted) and where the press began;
     * down while held, tapped or lifted in the frame it went down or up.
     */
    static int pointerX;
    static int pointerY;
    static int pointerStartX;
    static int pointerStartY;
    static boolean pointerDown;
    static boolean pointerTapped;
    static boolean pointerLifted;
    /**
     * The data type of the last entry packReadData read: an index into the MIME types.
     */
    static int packDataType;
    /**
     * The crossing point that segmentsCross finds.
     */
    static int crossX;
    static int crossY;

    private static DisplayManager display;
    private static Thread loopThread;
    private static Image backBuffer;
    private static int keyState;
    private static int keyDownEvents;
    private static int keyUpEvents;
    private static boolean pointerDownEvent;
    private static boolean pointerUpEvent;
    private static long lastSecondFrames;
    private static final Random random = new Random();
    private static int effects;
    private static final int[][] effectParams = new int[32][3];
    private static Image effectImage;
    private static byte[] pack;
    private static final String[] profileNames = new String[16];
    private static final long[] profileStarts = new long[16];
    private static int profileDepth;

    /**
     * display is the MIDlet's DisplayManager, which shows this canvas.
     */
    protected GLLib(Object display) {
        GLLib.display = (DisplayManager) display;
    }

    /**
     * Once: the back buffer, the canvas shown, then the game's own set-up.
     */
    public void initialize() {
        backBuffer = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
        graphics = backBuffer.getGraphics();
        Sprite.setDestSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        display.setCurrent(this);
        gameInit();
    }

    /**
     * Starts PollingTask after a shutdown (or the first time) and the loop thread, unless one runs
     * already.
     */
    public void start() {
        if (!running) {
            running = true;
            new Thread(new PollingTask()).start();
        }
        interrupted = false;
        if (loopThread == null) {
            loopThread = new Thread(this);
            loopThread.start();
        }
    }

    /**
     * Stops the loop after its frame, and the sound.
     */
    public void pause() {
        interrupted = true;
        stopLoop();
        SoundPlayer.onPauseNotify();
    }

    /**
     * The window lost focus: the game pauses until it comes back.
     */
    @Override
    protected void hideNotify() {
        pause();
    }

    @Override
    protected void showNotify() {
        start();
    }

    static void shutdown() {
        running = false;
        stopLoop();
        SoundPlayer.onPauseNotify();
    }

    /**
     * Lets the loop thread end after its frame and waits for that frame, so that nothing of the
     * game runs once pause or shutdown returns.
     */
    private static void stopLoop() {
        Thread loop = loopThread;
        loopThread = null;
        if (loop != null && loop != Thread.currentThread()) {
            try {
                loop.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected abstract void gameInit();

    protected abstract void gameUpdate();

    protected abstract void gamePaint(Graphics g);

    @Override
    public void run() {
        Thread self = Thread.currentThread();
        long last = System.currentTimeMillis() - FRAME_MS;
        while (running && !interrupted && loopThread == self) {
            long now = System.currentTimeMillis();
            frameDt = (int) Math.max(1, Math.min(now - last, 4 * FRAME_MS));
            last = now;
            frameCounter++;
            latchInput();
            gameUpdate();
            SoundPlayer.startSoundThread();
            synchronized (backBuffer) {
                gamePaint(graphics);
                if (AudioConfig.showFps) {
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(fps + " fps", 2, 2, Graphics.TOP | Graphics.LEFT);
                }
            }
            repaint();
            try {
                Thread.sleep(Math.max(1, FRAME_MS - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Shows the last frame the loop painted.
     */
    @Override
    public void paint(Graphics g) {
        if (backBuffer != null) {
            synchronized (backBuffer) {
                g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private static void latchInput() {
        keysHeld = keyState;
        keysPressed = keyDownEvents;
        keysReleased = keyUpEvents;
        keyDownEvents = keyUpEvents = 0;
        pointerTapped = pointerDownEvent;
        pointerLifted = pointerUpEvent;
        pointerDownEvent = pointerUpEvent = false;
    }

    /**
     * The key id of a MIDP key code: the game keys -1 to -5, or an entry of keyCodes; 0 for
     * none.
     */
    private static int keyId(int keyCode) {
        if (keyCode <= -1 && keyCode >= -5) {
            // The game keys up, down, left, right and fire are the keypad's '2', '8', '4', '6', '5'.
            keyCode = "28465".charAt(-keyCode - 1);
        }
        for (int i = 0; i < keyCodes.length; i++) {
            if (keyCodes[i] == keyCode) {
                return KEY_IDS[i];
            }
        }
        return 0;
    }

    @Override
    protected void keyPressed(int keyCode) {
        int id = keyId(keyCode);
        if (id != 0) {
            keyState |= 1 << id;
            keyDownEvents |= 1 << id;
        }
    }

    @Override
    protected void keyReleased(int keyCode) {
        int id = keyId(keyCode);
        if (id != 0) {
            keyState &= ~(1 << id);
            keyUpEvents |= 1 << id;
        }
    }

    @Override
    protected void pointerPressed(int x, int y) {
        pointerStartX = pointerX = x;
        pointerStartY = pointerY = y;
        pointerDown = pointerDownEvent = true;
    }

    @Override
    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    @Override
    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = false;
        pointerUpEvent = true;
    }

    /**
     * The lowest key id that went down this frame, or -1.
     */
    static int pressedKey() {
        return keysPressed == 0 ? -1 : Integer.numberOfTrailingZeros(keysPressed);
    }

    static int releasedKey() {
        return keysReleased == 0 ? -1 : Integer.numberOfTrailingZeros(keysReleased);
    }

    static int confirmKey() {
        return KEY_IDS[0];
    }

    static int cancelKey() {
        return KEY_IDS[1];
    }

    /**
     * A new screen or step: the keys of this frame have done their work.
     */
    static void stateChanged() {
        keysPressed = keysReleased = 0;
        pointerTapped = pointerLifted = false;
    }

    /**
     * About once a second, from PollingTask: measures the frame rate.
     */
    static void periodicUpdate() {
        fps = (int) (frameCounter - lastSecondFrames);
        lastSecondFrames = frameCounter;
    }

    static void vibrate(int ms) {
        if (AudioConfig.vibrationEnabled && display != null) {
            display.vibrate(ms);
        }
    }

    static int getScreenWidth() {
        return SCREEN_WIDTH;
    }

    static int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    /**
     * The size of what is drawn on now, set through Sprite.setDestSize.
     */
    static int getDestWidth() {
        return Sprite.destWidth;
    }

    static int getDestHeight() {
        return Sprite.destHeight;
    }

    static int abs(int a) {
        return a < 0 ? -a : a;
    }

    /**
     * Square root in the game's fixed point, 8 fraction bits in and out (sqrt(a / 256) * 256, as
     * Ball's kick speeds and curve arcs take it), rounded down; 0 for negative values.
     */
    static int sqrt(int a) {
        if (a <= 0) {
            return 0;
        }
        long b = (long) a << 8;
        long x = b;
        long y = (x + 1) >> 1;
        while (y < x) {
            x = y;
            y = (x + b / x) >> 1;
        }
        return (int) x;
    }

    /**
     * An angle in degrees, brought into 0..359.
     */
    static int normalizeAngle(int degrees) {
        return (degrees % 360 + 360) % 360;
    }

    /**
     * Cosine of an angle from normalizeAngle, times 256.
     */
    static int fixedCos(int angle) {
        return (int) Math.round(Math.cos(Math.toRadians(angle)) * 256);
    }

    /**
     * Sine of an angle from normalizeAngle, times 256.
     */
    static int fixedSin(int angle) {
        return (int) Math.round(Math.sin(Math.toRadians(angle)) * 256);
    }

    /**
     * Base-2 logarithm, rounded down: 32 gives 5.
     */
    static int log2(int a) {
        return 31 - Integer.numberOfLeadingZeros(a);
    }

    /**
     * A random value from a to b - 1; a when the range is empty.
     */
    static int randomRange(int a, int b) {
        return b > a ? a + random.nextInt(b - a) : a;
    }

    /**
     * Whether two boxes, given by their corners (x1, y1, x2, y2), overlap; edges count.
     */
    static boolean rectIntersects(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
        return ax1 <= bx2 && bx1 <= ax2 && ay1 <= by2 && by1 <= ay2;
    }

    /**
     * Where the lines through segments a and b cross, into crossX and crossY, and whether that
     * point lies on both segments. Parallel lines give false and leave crossX and crossY.
     */
    static boolean segmentsCross(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
        long d = (long) (ax2 - ax1) * (by2 - by1) - (long) (ay2 - ay1) * (bx2 - bx1);
        if (d == 0) {
            return false;
        }
        long t = (long) (bx1 - ax1) * (by2 - by1) - (long) (by1 - ay1) * (bx2 - bx1);
        long u = (long) (bx1 - ax1) * (ay2 - ay1) - (long) (by1 - ay1) * (ax2 - ax1);
        crossX = ax1 + (int) (t * (ax2 - ax1) / d);
        crossY = ay1 + (int) (t * (ay2 - ay1) / d);
        if (d < 0) {
            d = -d;
            t = -t;
            u = -u;
        }
        return t >= 0 && t <= d && u >= 0 && u <= d;
    }

    static void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    static void setColor(Graphics g, int rgb) {
        g.setColor(rgb);
    }

    static void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    static void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    static void fillRect(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    static void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    static void drawRect(Graphics g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    static void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * A box filled in the current colour, with a black outline.
     */
    static void drawBox(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
        int color = g.getColor();
        g.setColor(0);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(color);
    }

    static void setClip(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    static void clipRect(Graphics g, int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    static int getClipX(Graphics g) {
        return g.getClipX();
    }

    static int getClipY(Graphics g) {
        return g.getClipY();
    }

    static int getClipWidth(Graphics g) {
        return g.getClipWidth();
    }

    static int getClipHeight(Graphics g) {
        return g.getClipHeight();
    }

    /**
     * Whether g's clip leaves anything to draw on.
     */
    static boolean hasClip(Graphics g) {
        return g.getClipWidth() > 0 && g.getClipHeight() > 0;
    }

    static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    /**
     * The image turned a quarter clockwise, or counter-clockwise with ccw.
     */
    static void drawImageRotated(Graphics g, Image img, int x, int y, int anchor, boolean ccw) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), ccw ? 6 : 5, x, y, anchor);
    }

    /**
     * drawRegion on the current graphics.
     */
    static void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
        graphics.drawRegion(img, xSrc, ySrc, width, height, transform, xDest, yDest, anchor);
    }

    static void drawRgb(Graphics g, int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean alpha) {
        g.drawRGB(rgb, offset, scanLength, x, y, width, height, alpha);
    }

    static Image createRgbImage(int[] rgb, int width, int height, boolean alpha) {
        return Image.createRGBImage(rgb, width, height, alpha);
    }

    static void enableEffect(int effect) {
        effects |= 1 << effect;
    }

    static void disableEffects() {
        effects = 0;
    }

    static boolean isEffectEnabled(int effect) {
        return (effects & 1 << effect) != 0;
    }

    /**
     * The scale of effect 13, in percent.
     */
    static void setEffectScale(int percent) {
        effectParams[13][1] = percent;
    }

    static void setEffectParam(int effect, int index, int value) {
        effectParams[effect][index] = value;
    }

    static int getEffectParam(int effect, int index) {
        return effectParams[effect][index];
    }

    static void setEffectImage(Image img) {
        effectImage = img;
    }

    /**
     * Opens a pack: a zip file in the assets whose entries are named by index, such as "7.wav".
     * A missing pack has no entries.
     */
    static void packOpen(String name) {
        InputStream in = AppContext.getResourceAsStream(name);
        try {
            pack = in == null ? null : readAll(in);
        } catch (IOException e) {
            pack = null;
        }
    }

    /**
     * Entry index of the open pack, or null; its type goes to packDataType.
     */
    static byte[] packReadData(int index) {
        packDataType = -1;
        if (pack == null) {
            return null;
        }
        try {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pack));
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                for (int type = 0; type < PACK_EXTENSIONS.length; type++) {
                    if (name.equals(index + PACK_EXTENSIONS[type])) {
                        packDataType = type;
                        return readAll(zip);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("GLLib", "bad pack entry " + index, e);
        }
        return null;
    }

    static String getMimeType(int type) {
        return MIME_TYPES[type];
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Little-endian, as in WAV files.
     */
    static int readShort(byte[] data, int offset) {
        return (short) (data[offset] & 0xFF | data[offset + 1] << 8);
    }

    static int readInt(byte[] data, int offset) {
        return data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | data[offset + 3] << 24;
    }

    static void writeShort(byte[] data, int offset, short value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    static void writeInt(byte[] data, int offset, int value) {
        writeShort(data, offset, (short) value);
        writeShort(data, offset + 2, (short) (value >> 16));
    }

    /**
     * A failed check throws in debug mode and is logged otherwise.
     */
    static void assertTrue(boolean condition, String message) {
        if (!condition) {
            if (AppContext.debug) {
                throw new IllegalStateException(message);
            }
            Log.e("GLLib", message);
        }
    }

    /**
     * Times a named section up to the matching profileEnd, which logs it.
     */
    static void profileBegin(String name) {
        if (profileDepth < profileNames.length) {
            profileNames[profileDepth] = name;
            profileStarts[profileDepth] = System.currentTimeMillis();
        }
        profileDepth++;
    }

    static void profileEnd() {
        if (--profileDepth < profileNames.length && profileDepth >= 0) {
            Log.d("GLLib", profileNames[profileDepth] + ": " + (System.currentTimeMillis() - profileStarts[profileDepth]) + " ms");
        }
    }

    static void collectGarbage() {
        System.gc();
    }
}
