/*
 * Combines drawing through Graphics with receiving Android touch events, returning a boolean.
 */
package app.lcdui;

import android.view.MotionEvent;

interface TouchOverlay
{
	void draw(Graphics g);
	boolean onTouchEvent(MotionEvent event);
}
