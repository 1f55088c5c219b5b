/*
 * Animates a sprite sheet. initialize cuts the image into equal frames numbered row by row,
 * frameSequence lists which of those frames play and in what order, and frameIndex points into
 * that list. nextFrame, prevFrame and setFrame move frameIndex, and setFrameSequence swaps the
 * list. paint draws the current frame's cell at the layer position with the stored transform.
 * Collision checks compare bounding rectangles only.
 */
package app.wrapper.game;

import app.lcdui.Graphics;
import app.lcdui.Image;

import android.util.Log;

public class Sprite extends Layer
{
	public static final int TRANS_MIRROR_ROT180=1;
	public static final int TRANS_MIRROR=2;
	public static final int TRANS_MIRROR_ROT270=4;
	public static final int TRANS_NONE=0;
	public static final int TRANS_ROT90=5;
	public static final int TRANS_ROT180=3;
	public static final int TRANS_ROT270=6;
	public static final int TRANS_MIRROR_ROT90=7;
	private Image image;
	/**
	 * A position within frameSequence, not an image frame number; kept in the range 0 to
	 * frameSequence.length-1.
	 */
	private int frameIndex;
	/**
	 * Image frame numbers to play; each entry lies in the range 0 to getFrameCount()-1.
	 */
	private int[] frameSequence;
	private int transform;
	/**
	 * Takes only the source's image and frame size. The new sprite starts with the default
	 * sequence, index 0, transform 0 and position (0,0).
	 */
	public Sprite(Sprite sprite)
	{
		this(sprite.image,sprite.getWidth(),sprite.getHeight());
	}
	public Sprite(Image img)
	{
		// The whole image becomes one frame, so getFrameCount returns 1.
		this(img,img.getWidth(),img.getHeight());
	}
    public Sprite(Image image,int width, int height) 
    {
    	initialize(image, width, height);
    }
    public void nextFrame()
    {
    	frameIndex++;
    	// Wraps to the start, so repeated calls cycle through the sequence.
    	if(frameIndex>=frameSequence.length) frameIndex=0;
    }
    public final boolean collidesWith(Sprite sprite,boolean pixelLevel)
    {
    	// With pixelLevel true this logs an error and then falls back to the same rectangle test.
    	if(pixelLevel){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/Sprite :: public final  collidesWith(javax.microedition.lcdui.game.Sprite p0, boolean p1)");}
    	// Inclusive test, so edges that only touch count as a collision. A sprite at x 0 with
    	// width 10 and one at x 10 give 0<=20 and 10<=10.
    	return (this.getX()<=sprite.getX()+sprite.getWidth() && this.getY()<=sprite.getY()+sprite.getHeight() && sprite.getX()<=this.getX()+this.getWidth() && sprite.getY()<=this.getY()+this.getHeight());
    }
    public final boolean collidesWith(TiledLayer tiledLayer,boolean pixelLevel)
    {
    	if(pixelLevel){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/Sprite :: public final  collidesWith(javax.microedition.lcdui.game.TiledLayer p0, boolean p1)");}
    	// A TiledLayer keeps width and height 0, so this tests the sprite against the single point
    	// at the layer's position.
    	return (this.getX()<=tiledLayer.getX()+tiledLayer.getWidth() && this.getY()<=tiledLayer.getY()+tiledLayer.getHeight() && tiledLayer.getX()<=this.getX()+this.getWidth() && tiledLayer.getY()<=this.getY()+this.getHeight());
    }
    public final boolean collidesWith(Image image,int x,int y,boolean pixelLevel)
    {
    	if(pixelLevel){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/Sprite :: public final  collidesWith(javax.microedition.lcdui.Image p0, int p1, int p2, boolean p3)");}
   		return (this.getX()<=x+image.getWidth() && this.getY()<=y+image.getHeight() && x<=this.getX()+this.getWidth() && y<=this.getY()+this.getHeight());	
    }
    public void defineCollisionRectangle(int x, int y, int width, int height) {Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/Sprite :: public  defineCollisionRectangle(int p0, int p1, int p2, int p3)");}
	@Override
	public final void paint(Graphics g) 
	{
		// frames are laid out row by row in the image
		int mapWidth=image.getWidth()/getWidth();
		int mapHeight=image.getHeight()/getHeight();
		// Maps the sequence position to an image frame number; frames in the first row are drawn
		// at column sourceFrame, row 0.
		int sourceFrame=frameSequence[frameIndex];
	    if(sourceFrame<mapWidth)   
	    {
	       	g.drawRegion(image, sourceFrame*getWidth(),0, 
	        		getWidth(),getHeight(),transform,this.getX(), this.getY(),0);
	    }
		else
		{
			// For later rows with mapWidth 3, frame 4 gives nextFrame 2, so column 1 and row
			// 5/3=1. Frame 5 gives nextFrame 0, so the last column and row 6/3-1=1. Both match
			// column frame%mapWidth and row frame/mapWidth.
			int nextFrame=(sourceFrame+1)%mapWidth;
			if(nextFrame==0)
				g.drawRegion(image, (mapWidth-1)*getWidth(),(((sourceFrame+1)/mapWidth)-1)*getHeight(), 
		        		getWidth(),getHeight(),transform,this.getX(), this.getY(),0);
			else
		    g.drawRegion(image, (nextFrame-1)*getWidth(),((sourceFrame+1)/mapWidth)*getHeight(), 
		       		getWidth(),getHeight(),transform,this.getX(), this.getY(),0);
		}
	}
    public void initialize(Image sequenceImage, int width, int height) 
    {
    	if(sequenceImage==null){throw new NullPointerException();}
    	// The image is assigned before the size checks, so a call that throws below still leaves
    	// the new image in place.
    	image=sequenceImage;
        if(!(width>0 && height>0)){throw new IllegalArgumentException("invalid width or height ("+width+","+height+")");}
        // A 96x64 image with 32x32 frames gives 3 columns, 2 rows and 6 frames. A width of 30
        // throws, because 96%30 is 6.
        if(image.getWidth()%width!=0){throw new IllegalArgumentException("Image width "+image.getWidth()+" must be multiple of "+width);}
        if(image.getHeight()%height!=0){throw new IllegalArgumentException("Image height "+image.getHeight()+" must be multiple of "+height);}
        this.width=width;
        this.height=height;
        // Resets the sequence to every frame in order, dropping any sequence set through
        // setFrameSequence.
        frameSequence=new int[getFrameCount()];
        for(int i=0;i<frameSequence.length;i++){frameSequence[i]=i;}
        // Keeps frameIndex when still in range: index 4 survives going to 8 frames but becomes 0
        // with 4 frames.
        if(frameIndex>=frameSequence.length){frameIndex=0;}
    }
    public void defineReferencePixel(int x, int y){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/Sprite :: public  defineReferencePixel(int p0, int p1)");}
    public void setRefPixelPosition(int x, int y){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/Sprite :: public  setRefPixelPosition(int p0, int p1)");}
    public void setFrame(int sequenceIndex) 
    {
    	// The argument is a sequence position, the same value getFrame returns.
    	if(sequenceIndex<0 || sequenceIndex>=frameSequence.length)
    	{throw new IndexOutOfBoundsException("Invalid frame "+sequenceIndex);}
    	this.frameIndex=sequenceIndex;
    }
    /**
     * Stored without checks and passed to drawRegion on each paint.
     */
    public void setTransform(int transform) {this.transform=transform;}
    public void setFrameSequence(int[] sequence) 
    {
		// A null array throws NullPointerException here through .length.
		if(sequence.length==0){throw new IllegalArgumentException();}
		// Every entry is checked before anything changes, so one bad entry leaves the old sequence
		// and frameIndex as they were.
		for(int i=0;i<sequence.length;i++)
		{
			if((sequence[i]<0) || (sequence[i])>=getFrameCount())
			{throw new ArrayIndexOutOfBoundsException("Invalid frame number "+sequence[i]);}
		}
		frameSequence = new int[sequence.length];
		// Copies the array, so later changes to the caller's array do not alter playback.
		System.arraycopy(sequence, 0, frameSequence, 0, sequence.length);
		frameIndex = 0;
	}
    public int getRefPixelX(){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/Sprite :: public  getRefPixelX()"); return 0;}
    public int getRefPixelY(){Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/game/Sprite :: public  getRefPixelY()"); return 0;}
	public final int getFrame(){return frameIndex;}
	/**
	 * Integer division; exact after initialize, which rejects sizes that do not divide the image.
	 */
	public int getFrameCount(){return image.getWidth()/getWidth()*(image.getHeight()/getHeight());}
	public int getSequenceLength(){return frameSequence.length;}
	public void prevFrame(){frameIndex--;if(frameIndex<0){frameIndex=frameSequence.length-1;}}
}
