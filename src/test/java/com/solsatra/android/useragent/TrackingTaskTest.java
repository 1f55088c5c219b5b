package com.solsatra.android.useragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.GAND.GloftR13P.Start;
import com.solsatra.android.GAND.GloftR13P.S800x480.StandInGameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTaskTest {
    @Test
    public void theAppsStartPingsTheTrackingServerAndReadsTheUserAgent() throws Exception {
        StandInGameServer server = new StandInGameServer();
        TrackingConfig.serverUrl = server.url("/track");
        try {
            Robolectric.setupActivity(Start.class);
            // The ping is sent off the main thread, so this waits up to 500 times 10 ms for the
            // first request to arrive.
            for (int i = 0; i < 500 && server.pings.isEmpty(); i++) {
                Thread.sleep(10);
            }
            // The body names the platform, the game code and the version.
            assertEquals("d=GAND&g=R13P&v=113", server.pings.get(0));
            // The WebView's, not the fallback that a failed fetch leaves.
            assertTrue(AppContext.userAgent.startsWith("Mozilla/"));
        } finally {
            TrackingConfig.serverUrl = null;
            server.stop();
        }
    }
}
