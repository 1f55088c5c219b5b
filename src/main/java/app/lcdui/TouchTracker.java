/*
 * Turns Android touch events into pointerPressed, pointerDragged and pointerReleased calls on a
 * GameCanvas, and can draw a marker showing where the first pointer is. Before every canvas call
 * it passes the pointer id through a reflected method, so the canvas learns which pointer the
 * following coordinates belong to. The per-pointer position and state arrays are created on the
 * first touch event. onTouchEvent writes them and draw reads pointer 0 from them; until a touch
 * arrives, draw draws nothing.
 */
package app.lcdui;

import android.view.MotionEvent;

import java.lang.reflect.Method;

class TouchTracker implements TouchOverlay
{

    final GameCanvas canvas;
    /**
     * The reflected method is invoked on the canvas with one boxed int, the pointer id.
     */
    Method method;
    /**
     * Last touch position per pointer, in canvas coordinates (-1.f until touched)
     */
    private float[] touchX;
    private float[] touchY;
    /**
     * State: 0 = pressed, 1=released, 2= dragged;
     */
    private int[] touchState;

    public TouchTracker(GameCanvas canvas, Method m)
    {
        this.canvas = canvas;
        method = m;
    }

    /**
     * Passes the pointer id to the canvas through the reflected method; failures are ignored.
     */
    public void selectPointer(int pointer)
    {
        try
        {
            // A null method lands in the same catch, so the canvas call that follows still runs.
            method.invoke(canvas, new Integer(pointer));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Draws a marker at the first pointer and its coordinates in the top-left corner.
     */
    @Override
    public void draw(Graphics g)
    {
        if (touchX != null)
        {
            // The colour follows pointer 0's state: 0xFF while pressed, 0xFF0000 after release and
            // 0x00FF00 while dragged.
            switch (touchState[0])
            {
            case 0:
                g.setColor(0xFF);
                break;

            case 1:
                g.setColor(0xFF0000);
                break;

            case 2:
                g.setColor(0x00FF00);
                break;
            }

            // The caller's clip is saved here and restored at the end, so the overlay leaves the
            // clip as it found it.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();

            // The 22 by 22 clip is one pixel wider on each side than the 20 by 20 circle, which
            // keeps the circle's outer edge. For a touch at (50, 40), the clip starts at (39, 29)
            // and the circle's box at (40, 30).
            g.setClip((int) touchX[0] - 11, (int) touchY[0] - 11, 22, 22);
            g.drawArc((int) touchX[0] - 10, (int) touchY[0] - 10, 20, 20, 0, 360);
            g.setColor(0x000000);
            g.fillRect((int) touchX[0] - 1, (int) touchY[0] - 1, 2, 2);

            // The panel covers x 0 to 100 and y 0 to 30; the lines are still drawn in the black
            // set for the dot above.
            g.setClip(0, 0, 101, 31);

            // Even rows 0 to 28 each get a line, 15 in all, shading every other row behind the
            // text.
            for (int lineY = 0; lineY < 30; lineY += 2)
            {
                g.drawLine(0, lineY, 100, lineY);
            }

            g.setColor(0xFFFFFF);
            g.drawString("TSX: " + touchX[0], 1, 1, 0);
            g.drawString("TSY: " + touchY[0], 1, 15, 0);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Every slot starts at -1 and in state 1 (released), so the release sweep on ACTION_UP
        // skips pointers that were never pressed.
        if (touchX == null)
        {
            touchX = new float[GameCanvas.MAX_POINTERS];
            touchY = new float[GameCanvas.MAX_POINTERS];
            touchState = new int[GameCanvas.MAX_POINTERS];
            for (int i = 0; i < GameCanvas.MAX_POINTERS; i++)
            {
                touchX[i] = -1.f;
                touchY[i] = -1.f;
                touchState[i] = 1;
            }
        }
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int pointerID = event.getPointerId(actionIndex);
        int touchCount = event.getPointerCount();
        // Screen pixels become canvas pixels by removing the offset and dividing by the scale.
        // With offsetX 50, scaleX 2 and a raw x of 251, x is 100.5, and the int cast passes 100.
        float touchPointX = (event.getX(actionIndex) - GameCanvas.offsetX) * 1.f / GameCanvas.scaleX;
        float touchPointY = (event.getY(actionIndex) - GameCanvas.offsetY) * 1.f / GameCanvas.scaleY;

        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            // Ids at or above MAX_POINTERS are not tracked, since they would index past the
            // arrays.
            if (pointerID < GameCanvas.MAX_POINTERS)
            {

                selectPointer(pointerID);
                canvas.pointerPressed((int) touchPointX, (int) touchPointY);
                touchX[pointerID] = touchPointX;
                touchY[pointerID] = touchPointY;
                touchState[pointerID] = 0;
            }

            // Any other pointers already down in this event are reported as presses too.
            if (touchCount > 1)
            {

                for (int i = 0; i < touchCount; i++)
                {
                    if (i == actionIndex)
                    {
                        continue;
                    }

                    pointerID = event.getPointerId(i);
                    touchPointX = (event.getX(i) - GameCanvas.offsetX) * 1.f / GameCanvas.scaleX;
                    touchPointY = (event.getY(i) - GameCanvas.offsetY) * 1.f / GameCanvas.scaleY;
                    selectPointer(pointerID);
                    canvas.pointerPressed((int) touchPointX, (int) touchPointY);
                    touchX[pointerID] = touchPointX;
                    touchY[pointerID] = touchPointY;
                    touchState[pointerID] = 0;
                }
            }
            break;

        // ACTION_MOVE carries every pointer. The one at actionIndex is handled first, and the loop
        // reports the rest as drags, skipping untracked ids.
        case MotionEvent.ACTION_MOVE:
            if (pointerID < GameCanvas.MAX_POINTERS)
            {
                selectPointer(pointerID);
                canvas.pointerDragged((int) touchPointX, (int) touchPointY);
                touchX[pointerID] = touchPointX;
                touchY[pointerID] = touchPointY;
                touchState[pointerID] = 2;
            }

            if (touchCount > 1)
            {

                for (int i = 0; i < touchCount; i++)
                {
                    if (i == actionIndex)
                    {
                        continue;
                    }

                    pointerID = event.getPointerId(i);
                    if (pointerID >= GameCanvas.MAX_POINTERS)
                    {
                        continue;
                    }
                    touchPointX = (event.getX(i) - GameCanvas.offsetX) * 1.f / GameCanvas.scaleX;
                    touchPointY = (event.getY(i) - GameCanvas.offsetY) * 1.f / GameCanvas.scaleY;
                    selectPointer(pointerID);
                    canvas.pointerDragged((int) touchPointX, (int) touchPointY);
                    touchX[pointerID] = touchPointX;
                    touchY[pointerID] = touchPointY;
                    touchState[pointerID] = 2;
                }
            }
            break;

        case MotionEvent.ACTION_UP:
            if (pointerID < GameCanvas.MAX_POINTERS)
            {

                selectPointer(pointerID);
                // The release reports the last position stored for that pointer, not the event's
                // coordinates.
                canvas.pointerReleased((int) touchX[pointerID], (int) touchY[pointerID]);
                touchState[pointerID] = 1;
            }

            // With more pointers in the event, every tracked id not yet in state 1 is also
            // released. The scan runs over ids 0 to MAX_POINTERS - 1, not over the event's
            // pointers.
            if (touchCount > 1)
            {

                for (int i = 0; i < GameCanvas.MAX_POINTERS; i++)
                {
                    if (i != pointerID && touchState[i] != 1)
                    {
                        selectPointer(i);
                        canvas.pointerReleased((int) touchX[i], (int) touchY[i]);
                        touchState[i] = 1;
                    }
                }
            }
            break;

        // One pointer lifts while others stay down; after its release, each remaining tracked
        // pointer is reported as a drag at its current position.
        case MotionEvent.ACTION_POINTER_UP:
            if (pointerID < GameCanvas.MAX_POINTERS)
            {

                selectPointer(pointerID);
                canvas.pointerReleased((int) touchX[pointerID], (int) touchY[pointerID]);
                touchState[pointerID] = 1;
            }

            for (int i = 0; i < touchCount; i++)
            {
                if (i == actionIndex)
                {
                    continue;
                }

                pointerID = event.getPointerId(i);
                if (pointerID >= GameCanvas.MAX_POINTERS)
                {
                    continue;
                }
                touchPointX = (event.getX(i) - GameCanvas.offsetX) * 1.f / GameCanvas.scaleX;
                touchPointY = (event.getY(i) - GameCanvas.offsetY) * 1.f / GameCanvas.scaleY;
                selectPointer(pointerID);
                canvas.pointerDragged((int) touchPointX, (int) touchPointY);
                touchX[pointerID] = touchPointX;
                touchY[pointerID] = touchPointY;
                touchState[pointerID] = 2;
            }
            break;

        // The new pointer is pressed, and every other tracked pointer in the event is reported as
        // a drag at its current position.
        case MotionEvent.ACTION_POINTER_DOWN:
            if (pointerID < GameCanvas.MAX_POINTERS)
            {
                selectPointer(pointerID);
                canvas.pointerPressed((int) touchPointX, (int) touchPointY);
                touchX[pointerID] = touchPointX;
                touchY[pointerID] = touchPointY;
                touchState[pointerID] = 0;
            }

            for (int i = 0; i < touchCount; i++)
            {
                if (i == actionIndex)
                {
                    continue;
                }

                pointerID = event.getPointerId(i);
                if (pointerID >= GameCanvas.MAX_POINTERS)
                {
                    continue;
                }
                touchPointX = (event.getX(i) - GameCanvas.offsetX) * 1.f / GameCanvas.scaleX;
                touchPointY = (event.getY(i) - GameCanvas.offsetY) * 1.f / GameCanvas.scaleY;
                selectPointer(pointerID);
                canvas.pointerDragged((int) touchPointX, (int) touchPointY);
                touchX[pointerID] = touchPointX;
                touchY[pointerID] = touchPointY;
                touchState[pointerID] = 2;
            }
            break;
        }

        // Every event is reported as handled, whatever its action.
        return true;
    }
}
