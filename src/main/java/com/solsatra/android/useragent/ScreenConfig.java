/*
 * Describes one candidate game activity by its native size and computes how it would be scaled and
 * centred on a given screen. fitToScreen fills in the scales and translation, and qualityIndex
 * then maps the resulting upscaling to a level from ScreenScaler.qualityThresholds, so fitToScreen
 * has to run first for the level to match the screen.
 */
package com.solsatra.android.useragent;

import android.util.Log;

class ScreenConfig
{
	//instances
	public String className;
	public int width;
	public int height;
	public float scaleW = 0;
	public float scaleH = 0;
	public int translateX = 0;
	public int translateY = 0;


	public ScreenConfig()
	{
	
	}
	
	public ScreenConfig(String className, int width, int height) 
	{
		this.className = className;
        this.width = width;
        this.height = height;
    }

	public ScreenConfig(String className,int width, int height, int scaleW ,int scaleH)
	{
		this.className = className;
		this.width   = width;
	    this.height  = height;
	    this.scaleW = scaleW;
	    this.scaleH = scaleH;

	}
	

	
	public void fitToScreen(int screenWidth, int screenHeight, boolean proportional)
	{
		int temp;

		// unless the orientations already match, compare against the rotated screen
		if(!((screenWidth > screenHeight && width > height) || (screenWidth < screenHeight && width < height)))
		{
			// The screen is rotated to the config's orientation, so a 320x480 config on a 480x320
			// screen is compared against 320x480.
			temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		// An oversized config keeps its previous scales, 0 from the three-argument constructor,
		// which qualityIndex ranks past every level.
		if (width > screenWidth || height > screenHeight) 
		    return;

		if(proportional)
		{
			// A 240x320 config on a 480x800 screen gives 2.0 and 2.5; the gap exceeds the
			// tolerance, so both axes end up at 2.0.
			scaleW = (float) screenWidth / width;
			scaleH = (float) screenHeight / height;
		}
		else
		{
			// if no scale: scaleW = 1 and scaleH = 1
			scaleW = 1;
			scaleH = 1;
		}
		
		// approach aspect ratio
		if (Math.abs(scaleW - scaleH) > ScreenScaler.scaleTolerance) 
		{
		    if (scaleW > scaleH) 
		    {
		    	// close vertical gaps
		        scaleW = scaleH;
		    } 
		    else if (scaleW < scaleH) 
		    {
		    	// close horizontal gaps
		        scaleH = scaleW;
		    }
		}
		
		// Translation for center screen
		translateX = (int) ((screenWidth / scaleW - width) / 2);
		// Offsets are in unscaled config pixels: with that 240x320 config at 2.0, translateX is
		// (240-240)/2=0 and translateY is (400-320)/2=40.
		translateY = (int) ((screenHeight / scaleH - height) / 2);


		Log.d("MultipleScreen", "setTo " + className +" W=" + width + " H=" + height + " SW=" + scaleW + " SH=" + scaleH + " TX=" + translateX + " TY=" + translateY);
	}


	public int qualityIndex()
	{
		// maps the amount of upscaling to a quality level
		float qualityScale = scaleW;
		// With thresholds {0,25,50}, scale 1.2 gives 0.2, which misses level 0 (range 0 to 0) and
		// matches level 1 (0 to 0.25).
		if (scaleW >= 1) 
		    qualityScale = scaleW - 1; // upscaling amount
		else if (scaleW < 1) 
		    qualityScale = 100; // downscaling falls past every level
	
		Log.d("MultipleScreen", "QualityScale inscrease " + qualityScale);
		// compute quality level
		
		for (int i=0; i < ScreenScaler.qualityThresholds.length; i++) 
		{
		    float min = (i == 0) ? 0 : ScreenScaler.qualityThresholds[i-1] / 100;
		    float max = ScreenScaler.qualityThresholds[i] / 100;
		    if (qualityScale >= min && qualityScale <= max) 
		    {
		    	Log.d("MultipleScreen", "Quality" + className +" Quality=" + i);
		        return i;
		    }
		}
		
		Log.d("MultipleScreen", "Center" + className +" center");
		// This index equals the threshold count, which findBestIndex's level loop never reaches,
		// so such a config is never picked.
		return ScreenScaler.qualityThresholds.length;
		
	}
	
}
