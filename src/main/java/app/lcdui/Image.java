package app.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

/**
 * A MIDP image over an Android Bitmap.
 */
public class Image {
    /**
     * Set by ScreenScaler when the device model is in Start's list.
     */
    public static boolean deviceListed = false;

    final Bitmap bitmap;

    Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Start turns both options off, and this wrapper has neither, so there is nothing to set.
     */
    public static void configure(boolean option1, boolean option2) {
    }

    /**
     * A mutable image, white as in MIDP.
     */
    public static Image createImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return new Image(bitmap);
    }

    /**
     * A new Graphics that draws into this image, clipped to it.
     */
    public Graphics getGraphics() {
        return new Graphics(new Canvas(bitmap), getWidth(), getHeight());
    }

    /**
     * An immutable image decoded from PNG (or another format Android reads); IOException when the
     * data is not an image.
     */
    public static Image createImage(InputStream stream) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap == null)
            throw new IOException("not an image");
        return new Image(bitmap);
    }

    /**
     * An immutable image of ARGB pixels; without processAlpha they are opaque.
     */
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = processAlpha ? rgb[i] : 0xFF000000 | rgb[i];
        return new Image(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    }

    public void getRGB(int[] rgb, int offset, int scanLength, int x, int y, int width, int height) {
        bitmap.getPixels(rgb, offset, scanLength, x, y, width, height);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
