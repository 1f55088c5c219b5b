/*
 * Runs as a timer task that ends a pending SMS purchase when no response has arrived. It flags the
 * timeout, closes the shared connection and logs a warning.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

import com.solsatra.android.useragent.AppContext;
import java.io.InputStream;
import java.util.TimerTask;

class SmsTimeoutTask extends TimerTask {
    public static final InputStream openResource(Class owner, String name) {
        return AppContext.getResourceAsStream(name);
    }

    @Override
    public void run() {
        if (!SmsPayment.responseReceived) {
            try {
                // Set before closing, so the flag holds even if close throws.
                SmsPayment.timedOut = true;
                SmsPayment.connection.close();
                SmsPayment.warning("PaySMS.buy: SMS Timed Out");
            } catch (Exception exception) {
                // A failed close is logged with its exception text and goes no further.
                SmsPayment.warning(new StringBuffer().append("PaySMS.buy: Failed to close connection in timer. Exception: ").append(exception.toString()).toString());
            }
        }
    }
}
