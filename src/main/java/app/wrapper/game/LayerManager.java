/*
 * Presents the layer manager API so code that builds and paints a layer list still runs. Each
 * call, including the constructor, leaves any Layer it receives untouched: nothing is stored,
 * ordered or drawn.
 */
package app.wrapper.game;

import app.lcdui.Graphics;

import android.util.Log;

/**
 * Holds no layers. Append, insert and remove only write to the log, getSize returns 0 and
 * getLayerAt returns null, so a loop bounded by getSize never runs.
 */
public class LayerManager 
{
	public LayerManager(){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/LayerManager :: public  javax/microedition/lcdui/game/LayerManager()");}
	public void append(Layer layer) {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/LayerManager :: public  append(javax.microedition.lcdui.game.Layer p0)");}
	public void insert(Layer layer, int index) {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/LayerManager :: public  insert(javax.microedition.lcdui.game.Layer p0, int p1)");}
	/**
	 * The view window is not kept, so later paint calls cannot use it.
	 */
	public void setViewWindow(int x, int y, int w, int h) {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/LayerManager :: public  setViewWindow(int p0, int p1, int p2, int p3)");}
	public void remove(Layer layer) {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/LayerManager :: public  remove(javax.microedition.lcdui.game.Layer p0)");}
	/**
	 * Draws nothing, so layers only reach the screen when their own paint, such as Sprite.paint,
	 * is called directly.
	 */
	public void paint(Graphics g, int x, int y){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/LayerManager :: public  paint(javax.microedition.lcdui.Graphics p0, int p1, int p2)");}
	public int getSize() {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/LayerManager :: public  getSize()");return 0;}
	public Layer getLayerAt(int index) {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/LayerManager :: public  getLayerAt(int p0)");return null;}
}
