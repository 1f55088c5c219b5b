/*
 * Shows text to the user as an Android Toast, with one static Toast shared by every Alert. The
 * one-argument constructor creates that Toast on first use from AppContext and afterwards only
 * changes its text, so the latest message replaces the previous one. setDuration and getDuration
 * then act on the same shared Toast. The four-argument constructor and the remaining methods only
 * write an error-level log line tagged "Android Wrapper" and return null where a value is due;
 * getDefaultTimeout returns 0.
 */
package app.lcdui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.solsatra.android.useragent.AppContext;

public class Alert extends Screen {
	/**
	 * Static and initially null; set only by the one-argument constructor, and read by setDuration
	 * and getDuration.
	 */
	public static Toast toast;
	/**
	 * Negative, so passing it to setDuration cancels the toast: -2 < 0 takes the cancel branch.
	 */
	public static final int FOREVER = -2;
	public static final Command DISMISS_COMMAND = null;

	// Shows the text as a single shared toast, reusing it when one exists.
	public Alert(String text) {
		Context context = AppContext.getContext();

		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public int getDefaultTimeout() {
		return 0;
	}

	/**
	 * Leaves the shared toast untouched and shows nothing; it only logs.
	 */
	public Alert(String title, String text, Image image, AlertType type) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  javax/microedition/lcdui/Alert(java.lang.String p0, java.lang.String p1, javax.microedition.lcdui.Image p2, javax.microedition.lcdui.AlertType p3)");
	}

	public void setType(AlertType type) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  setType(javax.microedition.lcdui.AlertType p0)");
	}

	@Override
	public void addCommand(Command command) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  addCommand(javax.microedition.lcdui.Command p0)");
	}

	@Override
	public void setCommandListener(CommandListener commandListener) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  setCommandListener(javax.microedition.lcdui.CommandListener p0)");
	}

	public void setIndicator(Gauge gauge) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  setIndicator(javax.microedition.lcdui.Gauge p0)");
	}

	@Override
	public void removeCommand(Command command) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  removeCommand(javax.microedition.lcdui.Command p0)");
	}

	public void setImage(Image image) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  setImage(javax.microedition.lcdui.Image p0)");
	}

	// A negative timeout dismisses the toast.
	public void setDuration(int timeout) {
		// Needs the shared toast to exist; if no one-argument Alert was ever built, toast is null
		// and either branch throws NullPointerException. Non-negative values go straight to
		// Toast.setDuration.
		if (timeout < 0) {
			toast.cancel();
		} else {
			toast.setDuration(timeout);
		}
	}

	/**
	 * Same null precondition as setDuration; otherwise returns Toast.LENGTH_SHORT unless
	 * setDuration changed it.
	 */
	public int getDuration() {
		return toast.getDuration();
	}

	public AlertType getType() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  getType()");
		return null;
	}

	public String getString() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  getString()");
		return null;
	}

	public Image getImage() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  getImage()");
		return null;
	}

	public Gauge getIndicator() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  getIndicator()");
		return null;
	}

	public void setString(String str) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/Alert :: public  setString(java.lang.String p0)");
	}

}
