package app.lcdui;

import android.util.Log;

public class AlertType {

	/**
	 * All five types are null, so they all compare equal to one another, and calling playSound on
	 * any of them throws NullPointerException.
	 */
	public static final AlertType ALARM = null;
	public static final AlertType CONFIRMATION = null;
	public static final AlertType ERROR = null;
	public static final AlertType INFO = null;
	public static final AlertType WARNING = null;

	protected AlertType() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/AlertType :: protected  javax/microedition/lcdui/AlertType()");
	}

	public boolean playSound(DisplayManager display) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/AlertType :: public  playSound(javax.microedition.lcdui.Display p0)");
		return false;
	}

}
