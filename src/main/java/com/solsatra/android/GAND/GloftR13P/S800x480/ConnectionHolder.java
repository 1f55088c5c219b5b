package com.solsatra.android.GAND.GloftR13P.S800x480;

import net.melroro.HttpConnection;

/**
 * The connection of one running HttpRequest, kept where another thread can close it.
 */
public class ConnectionHolder {
    public volatile HttpConnection connection;

    public void close() {
        HttpConnection open = connection;
        connection = null;
        try {
            if (open != null) {
                open.close();
            }
        } catch (Exception e) {
        }
    }
}
