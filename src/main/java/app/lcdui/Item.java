/*
 * Abstract base for the item classes, supplying layout and appearance constants and default
 * versions of the item methods. Each method only writes an error-level log line tagged "Android
 * Wrapper"; setters keep nothing and getters return 0 or null. It declares no abstract method, so
 * the subclasses override only some methods, and their overrides behave the same way.
 */
package app.lcdui;

import android.util.Log;

public abstract class Item {

	/**
	 * Horizontal values 0 to 3 fit in the low two bits, and vertical values 16, 32 and 48 in bits
	 * 4 and 5, with 48 = 16 | 32. The remaining values from 256 up are single distinct bits, so
	 * they can be ORed with one horizontal and one vertical value without overlap, e.g.
	 * LAYOUT_CENTER | LAYOUT_NEWLINE_AFTER = 3 | 512 = 515.
	 */
	public static final int LAYOUT_DEFAULT = 0;
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_NEWLINE_BEFORE = 256;
	public static final int LAYOUT_NEWLINE_AFTER = 512;
	public static final int LAYOUT_TOP = 16;
	public static final int LAYOUT_BOTTOM = 32;
	public static final int LAYOUT_VCENTER = 48;
	public static final int LAYOUT_EXPAND = 1024;
	public static final int LAYOUT_VSHRINK = 2048;
	public static final int LAYOUT_VEXPAND = 4096;
	public static final int LAYOUT_2 = 8192;
	public static final int LAYOUT_SHRINK = 16384;

	public void setItemCommandListener(
			ItemCommandListener itemCommandListener) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  setItemCommandListener(javax.microedition.lcdui.ItemCommandListener p0)");
	}

	public void addCommand(Command command) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  addCommand(javax.microedition.lcdui.Command p0)");
	}

	public void removeCommand(Command command) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  removeCommand(javax.microedition.lcdui.Command p0)");
	}

	public void setDefaultCommand(Command command) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  setDefaultCommand(javax.microedition.lcdui.Command p0)");
	}

	public void setPreferredSize(int w, int h) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  setPreferredSize(int p0, int p1)");
	}

	public void setLabel(String label) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  setLabel(java.lang.String p0)");
	}

	public int getMinimumHeight() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  getMinimumHeight()");
		return 0;
	}

	public int getMinimumWidth() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  getMinimumWidth()");
		return 0;
	}

	public void setLayout(int layout) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  setLayout(int p0)");
	}

	public String getLabel() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  getLabel()");
		return null;
	}

	public int getLayout() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  getLayout()");
		return 0;
	}

	public int getPreferredWidth() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  getPreferredWidth()");
		return 0;
	}

	public int getPreferredHeight() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  getPreferredHeight()");
		return 0;
	}

	/**
	 * ImageItem and StringItem getAppearanceMode always return 0, the value of PLAIN.
	 */
	public static final int PLAIN = 0;
	public static final int HYPERLINK = 1;
	public static final int BUTTON = 2;

	/**
	 * Calls no ItemStateListener; only the log line is written.
	 */
	public void notifyStateChanged() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Item :: public  notifyStateChanged()");
	}

}
