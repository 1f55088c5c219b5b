/*
 * Opens named resources through the app context and ignores the owner class. It keeps a read
 * position and limit of 0 and 2, and a 2048-byte buffer.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

import com.solsatra.android.useragent.AppContext;
import java.io.InputStream;

public class DataStore {
    private int readPos = 0;
    private int readLimit = 2;
    private byte[] readBuffer = new byte[2048];

    public static final InputStream openResource(Class owner, String name) {
        return AppContext.getResourceAsStream(name);
    }
}
