/*
 * Picks which of the game's activities to launch for the device screen and starts it with a
 * matching scale and offset. The constructor stores the activity, tolerance, thresholds, device
 * models and package prefix in static fields. applyScreen then reads the display size, has
 * scanActivities gather each activity whose name holds a size into candidates, lets selectActivity
 * rank them and hands the winner to startGame. All of this state is static and shared, so the
 * constructor has to run before applyScreen.
 */
package com.solsatra.android.useragent;

import app.lcdui.GameCanvas;
import app.lcdui.Image;
import app.core.config.AudioConfig;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public class ScreenScaler 
{  
	/**
	 *Algorithm to support multi Screen
	 *
	 *1> Scan all activities of the game whose names carry a WxH size
	 *2> Select the one that suits the game screen
	 *3> Set scale and translation and start the selected activity
	 */
	
	static Activity activity;
	
    /**
     * The largest gap between scaleW and scaleH that fitToScreen leaves alone; a wider gap is
     * closed by lowering the bigger scale.
     */
    static float  scaleTolerance = 0.01f;
    static String gamePrefix;      // game package name
    
    /**
     * These are ascending percentages. ScreenConfig.qualityIndex divides each by 100 and uses
     * consecutive entries as the bounds of a level.
     */
    public static float[] qualityThresholds = {0, 25, 50};    // quality levels, in percent of upscaling
    public static boolean scaleEnabled = true; 				  //  enable/disable auto-scale
    
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String folderPrefix = "";
    public static String sizeName = "";
    public static int selectedIndex = 0;
    /**
     * Holds ScreenConfig entries; selectedIndex and the search results are indexes into this list.
     */
    public static ArrayList candidates = new ArrayList();
    public static String[] deviceModels = { "" };
    
    // constructor sets activity and parameters for selection algorithm
    public ScreenScaler(Activity activity, float scaleTolerance, String[] qualityThresholds, String[] deviceModels, String gamePrefix)
    {
    	
    	ScreenScaler.activity = activity;

		ScreenScaler.scaleTolerance = scaleTolerance;

		// allocate array of quality thresholds
		if (scaleEnabled) 
		{
			// Each entry goes through Integer.parseInt, so a non-numeric string makes the
			// constructor throw NumberFormatException.
			ScreenScaler.qualityThresholds = new float[qualityThresholds.length];
			for (int i = 0; i < qualityThresholds.length; i++) 
				ScreenScaler.qualityThresholds[i] = Integer.parseInt(qualityThresholds[i]);
		}
		else 
		{
			// A single 0 threshold leaves one level covering zero upscaling, so only configs whose
			// scaleW is exactly 1 can be chosen.
			ScreenScaler.qualityThresholds = new float[] { 0 };
			scaleEnabled = false;
		} 
		ScreenScaler.deviceModels = deviceModels;
		ScreenScaler.gamePrefix = gamePrefix;
    }
    
    // takes the list of activities, filtering it by gamePrefix
    public static void scanActivities(PackageManager pm) 
    {

    	try 
    	{
    		// The scan runs only while candidates is empty, so later calls reuse the first result.
    		if(candidates.size() <= 0)
    		{
	    		// An unknown package makes this call throw. The catch below logs it and leaves
	    		// candidates empty.
	    		final ApplicationInfo appInfo = pm.getApplicationInfo(gamePrefix, 0);
				
	    		Intent query = new Intent();
	    		query.setPackage(appInfo.packageName);
	    		List<ResolveInfo> activityList = pm.queryIntentActivities(query, 0);
	    		
	    		String activityName;
	    		int width = 0, height = 0;
	    		for(ResolveInfo info: activityList)
	    		{
	    			// The name is cut from ResolveInfo's string form, from where gamePrefix first
	    			// appears up to the next space.
	    			activityName = extractActivityName(info.toString());
	    			width = parseDimension(activityName, true);
	    			height = parseDimension(activityName, false);
	    			// Only names that yield a positive width and height become candidates, with
	    			// scales still at 0.
	    			if (width != -1 && height != -1) 
	    			{
	    				candidates.add(new ScreenConfig(activityName, width, height));
	    				
	    			}
	    		}
	    		for(int h = 0; h < candidates.size(); h++)
	    		{
	    			Log.d("MultipleScreen", "ActivitiesGame " + ((ScreenConfig)candidates.get(h)).className + " w= " + ((ScreenConfig)candidates.get(h)).width + " h= " + ((ScreenConfig)candidates.get(h)).height);
	    		}
    		}
    	} 
    	catch(Exception ex) 
    	{
    		Log.d("MultipleScreen", "getAllActivitiesError " + ex.toString());
    	}
    }
    
    // this is the algorithm to select the best possible scaling, given screen dimensions
    public static void applyScreen(PackageManager pm, Display display) 
    {
    	
        // Sets a flag on Image when this device's model exactly matches one of the configured
        // strings.
        if(isDeviceListed(deviceModels))
        {
        	Image.deviceListed = true;
        }
    	screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        
        Log.d("MultipleScreen", " Width = " + screenWidth + " Height = " + screenHeight);
        // collect the game's sized activities
        scanActivities(pm);


        // The index into candidates, or -1; selectedIndex records either.
        int candidate = selectActivity(screenWidth, screenHeight);
        
        selectedIndex = candidate;
        if (candidate != -1) 
        {
            startGame(((ScreenConfig)candidates.get(candidate)));
        } 
        else 
        {
        	Log.d("MultipleScreen", "====================================");
        	Log.d("MultipleScreen", "\tDON'T SUPPORT THIS SCREEN        ");
            Log.d("MultipleScreen", "====================================");
        } 
    }
    
    /**
     * Does nothing until the constructor has supplied an activity.
     */
    public static void startGame(ScreenConfig selectedConfig) 
    {
	    if(activity != null)
	    {
    		Log.d("MultipleScreen", "StartGamePackageName = " + selectedConfig.className +" Width=" + selectedConfig.width + " Height=" + selectedConfig.height + " ScaleW = " + selectedConfig.scaleW + " ScaleH = " + selectedConfig.scaleH + " TranslateX= " + selectedConfig.translateX + " TranslateY= " + selectedConfig.translateY);
    
    		// game resolution size
    		sizeName = selectedConfig.width + "x" + selectedConfig.height;

    		// For a 320x480 config this sets AppContext.folderPath to 320x480/.
    		AppContext.folderPath = sizeName + "/";
    		
    		// Changes the static field in place, appending a slash when it is non-empty.
    		folderPrefix = folderPrefix.length() > 0 ? folderPrefix + "/": "";
    		
    		if (scaleEnabled) 
    		{
    			GameCanvas.setScale(selectedConfig.scaleW, selectedConfig.scaleH);
    		}
    		
    		
    		// Scaling is switched on only when neither scale is 1; a config with one axis at 1
    		// leaves it off.
    		if ((selectedConfig.scaleW != 1) && (selectedConfig.scaleH != 1))
    		{
    			GameCanvas.enableScaling(true);
    		}


    		if (scaleEnabled) 
    		{
    			GameCanvas.setTranslation(selectedConfig.translateX, selectedConfig.translateY, selectedConfig.width, selectedConfig.height);
    		}
    		
    		// pass extra parameters to game
    		Intent intent = new Intent();
    		
    		// start app
    		intent.setClassName(activity.getPackageName(), selectedConfig.className);
    		
    		// screen orientation
   		
    		if(selectedConfig.width > selectedConfig.height)
    		{
    			// Wider-than-tall configs request landscape, and the rest, square ones included,
    			// request portrait. The value travels as an extra for the started activity.
    			intent.putExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    		}
    		else
    		{
    			intent.putExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}
    		
    		// In result mode, the IS_DEMO and BLOCK_RECORD extras of the launching intent are
    		// copied only when present, and the activity starts for a result with request code
    		// 274.
    		if(AudioConfig.startForResult)
    		{
    			if(activity.getIntent().getStringExtra("IS_DEMO") != null)
    				intent.putExtra("IS_DEMO", activity.getIntent().getStringExtra("IS_DEMO"));
    			
    			if(activity.getIntent().getStringExtra("BLOCK_RECORD") != null)
    				intent.putExtra("BLOCK_RECORD", activity.getIntent().getStringExtra("BLOCK_RECORD"));
    			activity.startActivityForResult(intent, 274);
    		}
    		else
    			activity.startActivity(intent);
   
    	}
    }
    
    /**
     * Returns null when gamePrefix is missing (-1) and also when it sits at index 0. Slashes are
     * removed from the cut text.
     */
    public static String extractActivityName(String info) 
    {
    	
    	String name = null; 
    	
    	int packageIndex = info.indexOf(ScreenScaler.gamePrefix);
    	if(packageIndex > 0) 
    	{
    		
    		int sizeIndex = info.indexOf(" ", packageIndex);
    		name = info.substring(packageIndex, sizeIndex > 0 ? sizeIndex: info.length()).replace("/","");				
    	}
    	
        return name;
    }
    
    
    public static int parseDimension(String text, boolean width) 
    {
    	int ret = -1;
        // Each piece that splits on x into exactly two parts is parsed; the first positive number
        // found wins, and -1 means none.
        String[] array = text.split("[^[0-9][x][0-9]]");
        
        for (int i=0; i<array.length; i++) 
        {
            String[] split = array[i].split("x");
            
            if (split.length == 2) 
            {
                // Index 0 of the split holds the width part and index 1 the height part.
                int dimension = width? 0 : 1;

                try 
                {
                    ret = Integer.parseInt(split[dimension]);
                    if(ret>0)
                    	 return ret;
                }
                catch(Exception ex)
                {
                	Log.d("MultipleScreen", "getWidthHeightParammeterError " + ex);	
                }
            }
        }
        return -1;
    }
    
    /**
     * Uses exact, case-sensitive string comparison and stops at the first match.
     */
    public static boolean isDeviceListed(String[] models)
    {
    	boolean ret = false;
    	String deviceModel = getDeviceModel();
    	
    	Log.d("MultipleScreen", "==============================");
    	Log.d("MultipleScreen", " DEVICE MODEL: " + deviceModel);
    	Log.d("MultipleScreen", "==============================");
    	for(int i = 0; i < models.length; i++)
    	{
    		
    		if(deviceModel.compareTo(models[i]) == 0)
    		{
    			ret = true;
    			break;
    		}
    	}
    	return ret;
    }
    
    // algorithm that chooses the best config
    public static int selectActivity(int screenWidth, int screenHeight) 
    {
    	// The first pass fits every candidate proportionally and searches. Only if nothing reaches
    	// a level are all candidates refit at scale 1, centred, and searched again.
    	int candidate = -1;
  
        // enforce proportionality scaling
        for (int i = 0; i < candidates.size(); i++) {
            
            ((ScreenConfig)(candidates.get(i))).fitToScreen(screenWidth, screenHeight, true);
        }
        // search with moderate quality Scale
        candidate = findBestIndex(screenWidth, screenHeight);
        if (candidate > -1) 
        {
        	
        	Log.d("MultipleScreen", "========================================");
        	Log.d("MultipleScreen", "=========LANDSCAPE OR PORTRAIT==========");
            Log.d("MultipleScreen", "========================================");
            return candidate;
        }
        
        // enforce center scaling
        for (int i = 0; i < candidates.size(); i++) 
        {
            ((ScreenConfig)(candidates.get(i))).fitToScreen(screenWidth, screenHeight, false);
        }
        // search with moderate quality Scale
        candidate = findBestIndex(screenWidth, screenHeight);
        if (candidate > -1)
        {
        	Log.d("MultipleScreen", "========================================");
        	Log.d("MultipleScreen", "=========CENTER LANDSCAPE OR PORTRAIT===");
            Log.d("MultipleScreen", "========================================");
            return candidate;
        }

        
        

        // Still -1 here, because neither pass found a config at any level.
        return candidate;
    }
    
    // picks, at the lowest matching quality level, the config leaving the least uncovered screen area
    public static int findBestIndex(int screenWidth, int screenHeight) 
    {
        // Tries levels from 0 upward and returns from the first level that has any match. Within
        // that level, the config leaving the least uncovered screen area wins, and an earlier
        // index keeps a tie.
        int best;
        int candidate;
        for (int qualityIndex=0; qualityIndex < qualityThresholds.length; qualityIndex++) 
        {
            candidate = -1;
            best = (screenWidth * screenHeight);
            
            for (int i = 0; i < candidates.size(); i++) 
            {
                ScreenConfig cfg = (ScreenConfig)(candidates.get(i));
                if (qualityIndex != cfg.qualityIndex()) 
                {
                    continue;
                }

                // The first config found at a level is taken without comparison, which seeds best.
                if (candidate != -1)
                {
                	int screenArea = screenWidth * screenHeight;
	                int scaledArea = (int)(cfg.width * cfg.scaleW * cfg.height * cfg.scaleH);
	                if (best <= (screenArea - scaledArea)) 
	                    continue;
                }
                
                // On a 480x800 screen, a 240x320 config at 2.0 leaves 384000-307200=76800
                // uncovered, while a 240x400 config at 2.0 leaves 0 and wins.
                best = (int)(screenWidth * screenHeight) - (int)(cfg.width * cfg.scaleW * cfg.height * cfg.scaleH);
                candidate = i;
                
            }
            
            if (candidate > -1) 
            {
                return candidate;
            }
            
        }
        return -1;
    }
    
    /**
     * Returns Build.MODEL, the string isDeviceListed compares against deviceModels.
     */
    public static String getDeviceModel()
    {
    	Build device = new Build();
		
		return device.MODEL;
    }
}
