package com.solsatra.android.useragent;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the running activity as the app-wide context, and reads the game's resources from the
 * assets folder of the chosen screen size.
 */
public class AppContext {
    /**
     * The wrapper's debug flag, which Start sets: the player logs its failures, the canvas shows
     * the touches, and a failed check of the game throws.
     */
    public static boolean debug = false;
    public static String userAgent;
    /**
     * Set by ScreenScaler to the chosen size, such as "800x480/".
     */
    public static String folderPath = "";
    private static Context context;

    /**
     * Only stores the reference, so it may be called before the activity has a base context.
     */
    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Opens an asset under folderPath; a leading '/' is dropped. Gives null when there is none.
     */
    public static InputStream getResourceAsStream(String name) {
        try {
            return context.getAssets().open(folderPath + (name.startsWith("/") ? name.substring(1) : name));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isAirplaneModeOn() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static int toInt(String value) {
        return Integer.parseInt(value);
    }
}
