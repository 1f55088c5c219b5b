package app.core.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.lcdui.Displayable;
import app.player.MediaPlayerImpl;
import com.solsatra.android.useragent.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The activity that hosts the MIDlet, and the settings that Start gives it. onStart and onPause
 * stand for startApp and pauseApp; onDestroy(boolean) is destroyApp.
 */
public abstract class AudioConfig extends Activity {
    /**
     * The MIDlet properties, read from this file in the app's assets.
     */
    private static final String PROPERTIES_FILE = "midlet.properties";

    public static boolean soundEnabled;
    public static boolean vibrationEnabled;
    public static boolean landscapeMode;
    public static boolean fullScreen;
    public static boolean keepScreenOn;
    public static boolean pauseOnFocusLoss;
    public static boolean showFps;
    public static boolean softKeysEnabled;
    public static boolean touchEnabled;
    public static boolean keyboardEnabled;
    public static boolean scaleToScreen;
    public static boolean smoothScaling;
    public static boolean openGlEnabled;
    public static boolean virtualKeypadEnabled;
    public static boolean autoSave;
    public static boolean keepStartActivity;
    public static boolean startForResult;
    public static boolean VOLUME_LOCKED;
    public static String distributionCode;
    public static String gameCode;
    public static String VERSION;

    /**
     * What DisplayManager last put on the screen.
     */
    public Displayable currentDisplayable;
    private Properties properties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        MediaPlayerImpl.clearTempFiles(this);
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(getIntent().getIntExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroy(true);
    }

    public abstract void onDestroy(boolean unloading);

    /**
     * Gives a MIDlet property, or null when the file sets none under that key. A run or a test
     * overrides one with the system property "midlet." + key.
     */
    public String getProperty(String key) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = getAssets().open(PROPERTIES_FILE)) {
                properties.load(in);
            } catch (IOException e) {
            }
        }
        return System.getProperty("midlet." + key, properties.getProperty(key));
    }
}
