/*
 * Item subclass for an image with alt text whose constructors and methods each only write one
 * error-level log line tagged "Android Wrapper". Nothing passed in is kept, so every getter
 * returns null or 0.
 */
package app.lcdui;

import android.util.Log;

public class ImageItem extends Item {

	/**
	 * Redeclares six of Item's layout constants with the same values, so ImageItem.LAYOUT_CENTER
	 * and Item.LAYOUT_CENTER are both 3.
	 */
	public static final int LAYOUT_DEFAULT = 0;
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_NEWLINE_BEFORE = 256;
	public static final int LAYOUT_NEWLINE_AFTER = 512;

	/**
	 * The label, image, layout and alt text are all discarded.
	 */
	public ImageItem(String label, Image img, int layout, String altText) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  javax/microedition/lcdui/ImageItem(java.lang.String p0, javax.microedition.lcdui.Image p1, int p2, java.lang.String p3)");
	}

	/**
	 * appearanceMode is dropped like the other arguments; getAppearanceMode returns 0 afterwards.
	 */
	public ImageItem(String label, Image img, int layout, String altText,
			int appearanceMode) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  javax/microedition/lcdui/ImageItem(java.lang.String p0, javax.microedition.lcdui.Image p1, int p2, java.lang.String p3, int p4)");
	}

	public void setAltText(String text) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  setAltText(java.lang.String p0)");
	}

	public void setImage(Image img) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  setImage(javax.microedition.lcdui.Image p0)");
	}

	/**
	 * No layout is kept, so getLayout always returns 0, even right after setLayout.
	 */
	@Override
	public void setLayout(int layout) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  setLayout(int p0)");
	}

	/**
	 * Returns null even after setImage. Callers must handle a null image.
	 */
	public Image getImage() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  getImage()");
		return null;
	}

	/**
	 * Returns null even after setAltText, so callers must handle a null alt text as they do a null
	 * image.
	 */
	public String getAltText() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  getAltText()");
		return null;
	}

	@Override
	public int getLayout() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  getLayout()");
		return 0;
	}

	/**
	 * Always 0, which equals Item.PLAIN, whatever mode the constructor received.
	 */
	public int getAppearanceMode() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/ImageItem :: public  getAppearanceMode()");
		return 0;
	}

}
