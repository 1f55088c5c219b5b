package app.lcdui;

import android.view.ViewGroup;

/**
 * A class from which a call can be made in order to set the view and update it
 */
class DisplayUpdater implements Runnable {
	
	final DisplayManager manager;

	/**
	 * The base constructor of the class
	 * 
	 * @param manager - The manager with which to set the view
	 */
	DisplayUpdater(DisplayManager manager) {
		this.manager = manager;
	}

	/**
	 * Sets the view to be updated
	 */
	@Override
	public void run() {
		
		// A view still in an earlier activity's content leaves it first.
		ViewGroup parent = (ViewGroup) DisplayManager.current.view.getParent();
		if (parent != null)
			parent.removeView(DisplayManager.current.view);
		// current is read when this runs, not when it was posted. Two quick setCurrent calls
		// therefore both show the latest displayable.
		manager.activity.setContentView(DisplayManager.current.view);
		// The device's keys go to the focused view: the shown displayable's.
		DisplayManager.current.view.requestFocus();
		
		// Set after the view is attached, so the activity's field follows what is on screen.
		manager.activity.currentDisplayable = DisplayManager.current;
	}
	
}
