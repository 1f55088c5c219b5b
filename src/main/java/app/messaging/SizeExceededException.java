/*
 * IOException subtype; constructing one writes a debug log line tagged SizeExceededException.
 */
package app.messaging;

import android.util.Log;

import java.io.IOException;

public class SizeExceededException extends IOException {
    public SizeExceededException(String message) {
        Log.d("SizeExceededException", "Not Implemented! javax/wireless/messaging/SizeExceededException :: public  javax/wireless/messaging/SizeExceededException(java.lang.String p0)");
    }
}
