package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.DisplayManager;
import app.core.config.AudioConfig;
import com.solsatra.android.useragent.AppContext;
import java.io.InputStream;

public class GloftR13P extends AudioConfig {
    public static GameUtil gameCore;
    public static GloftR13P instance;
    private boolean initialized;

    public static final InputStream openResource(Class owner, String name) {
        return AppContext.getResourceAsStream(name);
    }

    private void registerInstance() {
        instance = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared in onDestroy, so the first onStart after a destroy registers this
        // object as the instance again.
        if (!this.initialized) {
            this.initialized = true;
            registerInstance();
            // A new activity in the same process shows the game that outlived the one before.
            if (gameCore != null)
                DisplayManager.getInstance(this).setCurrent(gameCore);
        }
        // gameCore is static and outlives onDestroy, so it is built and initialised only once;
        // later starts show it again (above) and call start.
        if (gameCore == null) {
            gameCore = new GameUtil(this, DisplayManager.getInstance(this));
            gameCore.initialize();
        }
        gameCore.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pause without a stop ends in onResume, not onStart: the game goes on here too.
        if (gameCore != null) {
            gameCore.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requires an earlier onStart, since gameCore is null until then.
        gameCore.pause();
    }

    @Override
    public void onDestroy(boolean unloading) {
        this.initialized = false;
        if (gameCore != null) {
            GLLib.shutdown();
        }
    }
}
