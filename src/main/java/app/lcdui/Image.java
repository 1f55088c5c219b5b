package app.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * A MIDP image over an Android Bitmap. cK is createImage(width, height) and rN is getGraphics().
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
    public static Image cK(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return new Image(bitmap);
    }

    /**
     * A new Graphics that draws into this image, clipped to it.
     */
    public Graphics rN() {
        return new Graphics(new Canvas(bitmap), getWidth(), getHeight());
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
