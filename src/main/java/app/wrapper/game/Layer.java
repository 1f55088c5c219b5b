/*
 * Base for drawable game objects: holds a position, a visibility flag that starts true and a size.
 * Subclasses set the size through the protected width and height fields, as Sprite.initialize
 * does.
 */
package app.wrapper.game;

import app.lcdui.Graphics;

public abstract class Layer
{
	private boolean visible=true;
	private int posX;
	private int posY;
	protected int height;
	protected int width;
	public abstract void paint(Graphics g);
	/**
	 * Adds offsets to the current position, while setPosition replaces it.
	 */
	public void move(int x,int y){posX+=x;posY+=y;}
	public final int getHeight(){return this.height;}
	public final int getWidth(){return this.width;}
	public final boolean isVisible(){return this.visible;}
	public final int getX(){return this.posX;}
	public final int getY(){return this.posY;}
	public void setPosition(int x,int y){this.posX=x;this.posY=y;}
    public void setVisible(boolean visible){this.visible=visible;}
}
