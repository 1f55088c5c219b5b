/*
 * Launcher activity that sets static rendering, input and game flags, records itself in
 * AppContext, starts a user-agent fetch and, when a tracking URL is set, a background tracking
 * thread. AudioConfig.keepStartActivity picks one of two paths. When it is false, onCreate applies
 * screen scaling and finishes at once. When it is true, the activity stays up, onResume applies
 * the scaling after a one-second pause, and result code 274 is reported back on destroy or on a
 * returning result.
 */
package com.solsatra.android.GAND.GloftR13P;

import app.core.config.AudioConfig;
import app.lcdui.GameCanvas;
import app.lcdui.Image;
import com.solsatra.android.useragent.AppContext;
import com.solsatra.android.useragent.ScreenScaler;
import com.solsatra.android.useragent.TrackingConfig;
import com.solsatra.android.useragent.TrackingTask;
import com.solsatra.android.useragent.UserAgentFetcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class Start extends Activity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the activity is kept. Request code 274 also sets result 274 and closes
        // that child activity, and any request code ends this activity.
        if (AudioConfig.keepStartActivity == true) {
            if (requestCode == 274) {
                setResult(274);
                finishActivity(274);
            }

            finish();
        }

        // super still runs after finish(), because finish() only marks the activity to close.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scale is 1.0 on both axes with aspect ratio off; the right soft key and the clear key
        // get codes -7 and -8.
        GameCanvas.setScale(1.0f, 1.0f);
        GameCanvas.setKeepAspectRatio(false);
        GameCanvas.setFilterBitmap(true);
        GameCanvas.setRightSoftKey(-7);
        GameCanvas.setClearKey(-8);
        Image.configure(false, false);

        AppContext.debug = false;
        AudioConfig.soundEnabled = true;
        AudioConfig.vibrationEnabled = false;
        AudioConfig.landscapeMode = false;
        AudioConfig.fullScreen = true;
        AudioConfig.keepScreenOn = true;
        AudioConfig.pauseOnFocusLoss = true;
        AudioConfig.showFps = false;
        AudioConfig.softKeysEnabled = true;
        AudioConfig.touchEnabled = true;
        AudioConfig.keyboardEnabled = false;
        AudioConfig.scaleToScreen = true;
        AudioConfig.smoothScaling = true;
        AudioConfig.openGlEnabled = false;
        AudioConfig.virtualKeypadEnabled = false;

        AudioConfig.autoSave = true;

        AudioConfig.distributionCode = "GAND";
        AudioConfig.gameCode = "R13P";
        AudioConfig.VERSION = "113";

        // The user agent is read here, on the UI thread; the tracking ping needs a tracking URL.
        AppContext.setContext(this);
        // onCreate already runs on the UI thread, so runOnUiThread runs the fetcher immediately
        // instead of queueing it.
        runOnUiThread(new UserAgentFetcher());
        if (TrackingConfig.serverUrl != null) {
            // The task runs on a new thread so onCreate does not wait for it.
            new Thread(new TrackingTask()).start();
        }

        if (AudioConfig.keepStartActivity == false) {
            // ScreenScaler gets a step of 0.01, seventeen values from 0 to 400 in steps of 25,
            // nine device model names and this package's name. onResume repeats the same
            // arguments, so change both together.
            new ScreenScaler(this, 0.01F, "0,25,50,75,100,125,150,175,200,225,250,275,300,325,350,375,400".split(","), "HTC Wildfire,M860,DROIDX,R800i,HTC Sensation 4G,MB860,GT-I5700,HTC Wildfire S A510e,LG-P500".split(","), "com.solsatra.android.GAND.GloftR13P");
            ScreenScaler.applyScreen(this.getPackageManager(), ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
            // On this path the activity closes as soon as scaling is applied.
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        if (AudioConfig.keepStartActivity == true) {
            // When the activity is kept, result 274 is set on every destroy, matching the code
            // that onActivityResult sets.
            this.setResult(274);
            this.finishActivity(274);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Sleeps one second on the UI thread before scaling; an interrupt is swallowed and
            // scaling still goes ahead.
            Thread.sleep(1000L);
        } catch (Exception e) {
        }

        // On return, onActivityResult runs before onResume, so its finish() makes isFinishing true
        // here and skips the scaling.
        if (AudioConfig.keepStartActivity == true && !this.isFinishing()) {
            new ScreenScaler(this, 0.01F, "0,25,50,75,100,125,150,175,200,225,250,275,300,325,350,375,400".split(","), "HTC Wildfire,M860,DROIDX,R800i,HTC Sensation 4G,MB860,GT-I5700,HTC Wildfire S A510e,LG-P500".split(","), "com.solsatra.android.GAND.GloftR13P");
            ScreenScaler.applyScreen(this.getPackageManager(), ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        }
    }

}
