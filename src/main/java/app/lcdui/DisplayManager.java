package app.lcdui;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import app.core.config.AudioConfig;
import com.solsatra.android.useragent.AppContext;

/**
 * Class for managing the display and grouping all related routines of J2ME API
 */
public class DisplayManager {
	
	/**
	 * A task stored by callSerially while the display is not ready yet
	 */
	public static Runnable pendingTask = null;
	
	/**
	 * The activity for the current instance
	 */
	AudioConfig activity;
	
	/**
	 * Boolean that's true when Display is working properly
	 */
	public static boolean ready = false;
	
	/**
	 * The displayable currently shown
	 */
	static Displayable current = null;
	
	/**
	 * A handle to the current instance
	 */
	private static DisplayManager instance = null;
	
	/**
	 * Method for getting a instance of the manager
	 * 
	 * @param activity - The activity that connected to the manager
	 * @return The resulting instance
	 */
	public static DisplayManager getInstance(AudioConfig activity) {
		
		// A single shared instance. Each call replaces activity with the caller's, so UI updates
		// go to the most recent activity.
		if (instance == null)
			instance = new DisplayManager();

		instance.activity = activity;

		return instance;
	}

	/**
	 * Implemented method for setting the current view of the display
	 * 
	 * @param current - The view to be set
	 */
	public void setCurrent(Displayable current) {
		
		// The old value is read before it is overwritten, so the menu is closed only if something
		// was shown before.
		Displayable old = DisplayManager.current;
		
		// A null argument leaves the current displayable in place.
		if (current != null) {
			
			DisplayManager.current = current;
			// setContentView has to run on the UI thread, so it is posted there.
			activity.runOnUiThread(new DisplayUpdater(this));
			
		}
		
		// Closes the options menu of whatever was shown before.
		if (old != null)
			((AudioConfig) AppContext.getContext()).closeOptionsMenu();
		
	}

	/**
	 * Methods which orders that a task should be run on a safe thread
	 * 
	 * @param task - The task to be run
	 */
	public void callSerially(Runnable task) {

		if (ready) {
			if (current != null) {
				// The task runs on the thread of the current view through post.
				current.post(task);
			} else {
				Log.e("Display", "Error! Calling callserially before setCurrent or with current displayable=null");
			}
		} else {
			// Only the latest task is kept, and an earlier pending task is overwritten.
			pendingTask = task;
		}
	}

	private static Vibrator vibrator;

	/**
	 * Methods which vibrates the device for a certain time
	 * 
	 * @param millis - How many miliseconds to vibrate for
	 */
	public boolean vibrate(int millis) {
		// The service is looked up once and reused afterwards.
		if (vibrator == null) {
			vibrator = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(millis);
		return true;
	}

	/**
	 * Not supported; always returns false
	 * 
	 * @param millis - Ignored
	 */
	public boolean isVibrating(int millis) {
		return false;
	}

	/**
	 * Get the view connected to this instance
	 * 
	 * @return The display view
	 */
	public Displayable getCurrent() {
		return current;
	}
}
