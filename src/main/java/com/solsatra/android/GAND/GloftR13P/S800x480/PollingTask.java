/*
 * Runs a background loop that calls GLLib.periodicUpdate roughly once a second while GLLib.running
 * stays true. Sleep interruptions are swallowed, so only that flag ends the loop.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

import com.solsatra.android.useragent.AppContext;

import java.io.InputStream;

class PollingTask implements Runnable {
    public static final InputStream loadResource(Class cls, String name) {
        return AppContext.getResourceAsStream(name);
    }

    @Override
    public void run() {
        while (GLLib.running) {
            GLLib.periodicUpdate();
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }
    }
}
