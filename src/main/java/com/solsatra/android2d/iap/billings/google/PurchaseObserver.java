/*
 * Base class that an activity subclasses to receive billing results; BillingSecurity calls it for
 * support checks, purchase and restore answers, buy pages and purchase-state changes. Buy pages
 * are started from the held activity. Purchase-state changes are reposted to the given handler, so
 * onNotify runs on that handler's thread.
 */
package com.solsatra.android2d.iap.billings.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

// Receives the billing responses for an activity; purchase-state changes arrive on its handler.
public abstract class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";
    private final Activity activity;
    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onCheckBillingSupported(boolean supported, String type);

    public abstract void onRestoreResponse(RestoreTransactionsRequest request, ResponseCode responseCode);

    public abstract void onNotify(NotificationHandler purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(PurchaseRequest request, ResponseCode responseCode);

    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            // Starts the market's buy page with the supplied fill-in intent and no flag changes; a
            // failed send is only logged and nothing is reported to the subclass.
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "buy page not started", e);
        }
    }

    void postPurchaseStateChange(final NotificationHandler purchaseState, final String itemId,
            final int quantity, final long purchaseTime, final String developerPayload) {
        // post returns at once, so the caller goes on while onNotify runs later on the handler's
        // thread.
        handler.post(new Runnable() {
            public void run() {
                onNotify(purchaseState, itemId, quantity, purchaseTime, developerPayload);
            }
        });
    }
}
