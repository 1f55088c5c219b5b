package com.solsatra.android.useragent;

import app.core.config.AudioConfig;

/**
 * Where the tracking ping of the app's start goes. No address is set by default, and then there is
 * no ping.
 */
public class TrackingConfig {
    public static String serverUrl = null;
    public static int connectTimeout = 10000;

    /**
     * The server's address with the game's distribution code, game code and version as its query.
     */
    static String buildUrl(String url) {
        return url + (url.indexOf('?') == -1 ? "?" : "&") + "d=" + AudioConfig.distributionCode
                + "&g=" + AudioConfig.gameCode + "&v=" + AudioConfig.VERSION;
    }
}
