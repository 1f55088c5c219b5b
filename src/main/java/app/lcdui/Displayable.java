/*
 * Backs each displayable with a GameView that is created when the object is built. The view
 * supplies the size, invalidation and a queue for posted tasks, while the displayable holds its
 * commands and a single listener.
 */
package app.lcdui;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.core.config.AudioConfig;
import com.solsatra.android.useragent.AppContext;

public abstract class Displayable {
	
	/**
	 * A raw list. removeCommand relies on Command.equals, which compares labels by reference.
	 */
	public ArrayList commands = new ArrayList();
	protected GameView view;
	public CommandListener commandListener;
	
	/**
	 * createView runs here, before a subclass's field initializers, so an override of createView
	 * sees those fields unset.
	 */
	public Displayable() {
		createView();
	}

	protected void sizeChanged(int width, int height) {
	}
	
	public void setTitle(String title) {
	}

	public String getTitle() {
		return null;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean onKeyEvent(KeyEvent ev) {
		return false;
	}

	public boolean isShown() {
		return false;
	}

	public void postInvalidate() {
		view.postInvalidate();
	}

	/**
	 * Both size pairs read the view, so they are 0 until Android has laid it out.
	 */
	public int getHeight() {
		return view.getHeight();
	}

	public int getWidth() {
		return view.getWidth();
	}

	public int getViewWidth() {
		return view.getWidth();
	}

	public int getViewHeight() {
		return view.getHeight();
	}

	/**
	 * Queues the task on the view's message queue, so it runs on the UI thread rather than the
	 * caller's thread.
	 */
	public void post(Runnable runnable) {
		view.post(runnable);
	}

	public void onScrollChanged(int left, int top) {
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	public void setTicker(Ticker ticker) {
	}

	public Ticker getTicker() {
		return null;
	}

	protected void onDraw(Canvas canvas) {
	}

	public View createView() 
	{
		view = new GameView(AppContext.getContext(), this);
		return view;
	}

	public GameView getView() 
	{
		return view;
	}

	public void setView(GameView view) 
	{
		this.view = view;
		
		// Only setView applies keepScreenOn; the view made by createView does not get it here.
		if (AudioConfig.keepScreenOn)
			this.view.setKeepScreenOn(true);
	}

	/**
	 * Duplicates are allowed, and removeCommand drops only the first equal entry.
	 */
	public void addCommand(Command cmd) 
	{
		this.commands.add(cmd);
	}

	public void removeCommand(Command cmd) 
	{
		this.commands.remove(cmd);
	}

	public void setCommandListener(CommandListener listener)
	{
		this.commandListener = listener;
	}
}
