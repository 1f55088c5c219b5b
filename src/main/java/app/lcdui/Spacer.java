/*
 * Item subclass whose constructor, its three Item overrides and setMinimumSize each only write an
 * error-level log line tagged "Android Wrapper", ignoring every argument.
 */
package app.lcdui;

import android.util.Log;

public class Spacer extends Item {

	/**
	 * Discards both sizes as well.
	 */
	public Spacer(int minWidth, int minHeight) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Spacer :: public  javax/microedition/lcdui/Spacer(int p0, int p1)");
	}

	@Override
	public void addCommand(Command cmd) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Spacer :: public  addCommand(javax.microedition.lcdui.Command p0)");
	}

	@Override
	public void setDefaultCommand(Command cmd) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Spacer :: public  setDefaultCommand(javax.microedition.lcdui.Command p0)");
	}

	/**
	 * The sizes are not kept, so the inherited getMinimumWidth and getMinimumHeight still return
	 * 0.
	 */
	public void setMinimumSize(int minWidth, int minHeight) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Spacer :: public  setMinimumSize(int p0, int p1)");
	}

	@Override
	public void setLabel(String label) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Spacer :: public  setLabel(java.lang.String p0)");
	}

}
