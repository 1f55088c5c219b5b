package app.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP Graphics over an Android Canvas. Colours are opaque RGB; setClip replaces
 * the clip rather than narrowing it.
 */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    /**
     * Per transform of app.wrapper.game.Sprite (0..7), the matrix terms a, b, d, e that map a
     * region point (u, v) to (a*u + b*v, d*u + e*v) before it is moved back into place.
     */
    private static final int[][] TRANSFORMS = {
        {1, 0, 0, 1}, {1, 0, 0, -1}, {-1, 0, 0, 1}, {-1, 0, 0, -1},
        {0, 1, 1, 0}, {0, -1, 1, 0}, {0, 1, -1, 0}, {0, -1, -1, 0}};

    final Canvas canvas;
    private final Paint paint = new Paint();
    private final Paint imagePaint = new Paint();
    /**
     * The canvas state below the clip, restored by each setClip.
     */
    private final int baseSave;
    private int clipX, clipY, clipWidth, clipHeight;

    Graphics(Canvas canvas, int width, int height) {
        this.canvas = canvas;
        imagePaint.setFilterBitmap(GameCanvas.filterBitmap);
        // One-pixel lines in the colour, as in MIDP: a new Paint is anti-aliased.
        paint.setAntiAlias(false);
        baseSave = canvas.save();
        setColor(0);
        setClip(0, 0, width, height);
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public int getColor() {
        return paint.getColor() & 0xFFFFFF;
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(baseSave);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    /**
     * Both end points are drawn, as in MIDP; Android leaves out the one further along the line's
     * longer axis.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
        canvas.drawPoint(x1 + 0.5f, y1 + 0.5f, paint);
        canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * MIDP angles run counter-clockwise from three o'clock, Android's clockwise. As with drawRect,
     * the arc's box covers width + 1 by height + 1 pixels.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f), -startAngle, -arcAngle, false, paint);
    }

    public void drawString(String str, int x, int y, int anchor) {
        Font font = Font.getDefaultFont();
        font.applyTo(paint);
        paint.setStyle(Paint.Style.FILL);
        x = anchorX(x, (int) paint.measureText(str), anchor);
        if ((anchor & BASELINE) == 0)
            y = anchorY(y, font.getHeight(), anchor) + font.getBaseline();
        canvas.drawText(str, x, y, paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        canvas.drawBitmap(img.bitmap, anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor), imagePaint);
    }

    /**
     * Copies a region of src, turned by one of Sprite's transforms, to the anchor point.
     */
    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
        int[] t = TRANSFORMS[transform];
        // The transforms from 4 on turn the region a quarter, swapping its width and height.
        int destWidth = transform < 4 ? width : height;
        int destHeight = transform < 4 ? height : width;
        Matrix matrix = new Matrix();
        matrix.setValues(new float[] {
            t[0], t[1], (t[0] < 0 ? width : 0) + (t[1] < 0 ? height : 0),
            t[2], t[3], (t[2] < 0 ? width : 0) + (t[3] < 0 ? height : 0),
            0, 0, 1});
        canvas.save();
        canvas.translate(anchorX(xDest, destWidth, anchor), anchorY(yDest, destHeight, anchor));
        canvas.concat(matrix);
        canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height), new Rect(0, 0, width, height), imagePaint);
        canvas.restore();
    }

    /**
     * The outline covers width + 1 by height + 1 pixels, as in MIDP.
     */
    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
    }

    /**
     * Narrows the clip to its overlap with the rectangle.
     */
    public void clipRect(int x, int y, int width, int height) {
        int right = Math.min(clipX + clipWidth, x + width);
        int bottom = Math.min(clipY + clipHeight, y + height);
        int left = Math.max(clipX, x);
        int top = Math.max(clipY, y);
        setClip(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    /**
     * ARGB pixels, row after row scanLength apart; without processAlpha they are opaque.
     */
    public void drawRGB(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
        if (width <= 0 || height <= 0)
            return;
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++)
            for (int col = 0; col < width; col++)
                pixels[row * width + col] = processAlpha ? rgb[offset + row * scanLength + col] : 0xFF000000 | rgb[offset + row * scanLength + col];
        canvas.drawBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), x, y, imagePaint);
    }

    private static int anchorX(int x, int width, int anchor) {
        return (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
    }

    private static int anchorY(int y, int height, int anchor) {
        return (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & BOTTOM) != 0 ? y - height : y;
    }
}
