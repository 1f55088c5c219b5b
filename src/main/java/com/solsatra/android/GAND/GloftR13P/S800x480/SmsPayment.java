package com.solsatra.android.GAND.GloftR13P.S800x480;

import android.util.Log;

import app.messaging.MessageBuilder;

// The game's SMS payment, as far as SmsTimeoutTask uses it: whether the reply came or the wait timed
// out, and the SMS connection.
class SmsPayment {
    static boolean responseReceived;
    static boolean timedOut;
    static MessageBuilder connection;

    static void warning(String message) {
        Log.w("SmsPayment", message);
    }
}
