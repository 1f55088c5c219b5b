/*
 * Item subclass for a label and text whose constructors and methods each write one error-level log
 * line tagged "Android Wrapper" and keep nothing they are given.
 */
package app.lcdui;

import android.util.Log;

/**
 * Text item. Neither label nor text is stored: getText and getFont both return null, so callers
 * must check for null before using either.
 */
public class StringItem extends Item {

	public StringItem(String label, String text) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/StringItem :: public  javax/microedition/lcdui/StringItem(java.lang.String p0, java.lang.String p1)");
	}

	/**
	 * appearanceMode is dropped like label and text.
	 */
	public StringItem(String label, String text, int appearanceMode) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/StringItem :: public  javax/microedition/lcdui/StringItem(java.lang.String p0, java.lang.String p1, int p2)");
	}

	public void setFont(Font font) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/StringItem :: public  setFont(javax.microedition.lcdui.Font p0)");
	}

	/**
	 * Same log-only behavior as Item's version; getPreferredWidth and getPreferredHeight still
	 * return 0 after it.
	 */
	@Override
	public void setPreferredSize(int w, int h) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/StringItem :: public  setPreferredSize(int p0, int p1)");
	}

	public String getText() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/StringItem :: public  getText()");
		return null;
	}

	public Font getFont() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/StringItem :: public  getFont()");
		return null;
	}

	/**
	 * Returns 0, equal to Item.PLAIN, whatever appearanceMode the constructor received.
	 */
	public int getAppearanceMode() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/StringItem :: public  getAppearanceMode()");
		return 0;
	}

	/**
	 * A following getText still yields null rather than the text passed here.
	 */
	public void setText(String text) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/StringItem :: public  setText(java.lang.String p0)");
	}

}
