/*
 * Adapts the game canvas base class for game screens. The nine constants name keys as bit masks.
 * The drawing, flushing and key-state methods each write an error entry to the Android log and do
 * nothing else. getKeyStates returns 0, so masking its result with any constant gives 0.
 * getGraphics returns null, so a caller must not draw through its result.
 */
package app.wrapper.game;

import app.lcdui.GameCanvas;
import app.lcdui.Graphics;

import android.util.Log;

public abstract class ActionMode extends GameCanvas
{
	/**
	 * Each mask is a distinct power of two, so masks can be combined with | and tested against a
	 * key-state value with &.
	 */
	public static final int KEY_UP_MASK=2;
	public static final int KEY_DOWN_MASK=64;
	public static final int KEY_LEFT_MASK=4;
	public static final int KEY_RIGHT_MASK=32;
	public static final int KEY_FIRE_MASK=256;
	public static final int KEY_GAME_A_MASK=512;
	public static final int KEY_GAME_B_MASK=1024;
	public static final int KEY_GAME_C_MASK=2048;
	public static final int KEY_GAME_D_MASK=4096;
	private boolean enabled;
	protected ActionMode(boolean enabled) 
	{
		this.enabled=enabled;
	}
	public void flushGraphics(int x,int y,int width,int height) {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/GameCanvas :: public  flushGraphics(int p0, int p1, int p2, int p3)");}
	@Override
	public void paint(Graphics g) {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/GameCanvas :: public  paint(javax.microedition.lcdui.Graphics p0)");}
	protected Graphics getGraphics() {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/GameCanvas :: protected  getGraphics()"); return null;}
	public int getKeyStates() {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/GameCanvas :: public  getKeyStates()");return 0;}
	public void flushGraphics() {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/GameCanvas :: public  flushGraphics()");}
}
