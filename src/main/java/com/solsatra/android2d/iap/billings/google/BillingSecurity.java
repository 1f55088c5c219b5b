/*
 * Forwards each billing callback to the single registered PurchaseObserver. register replaces any
 * earlier observer, and while none is registered every callback is dropped.
 */
package com.solsatra.android2d.iap.billings.google;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

// Hands the billing service's responses on to the registered purchase observer.
public class BillingSecurity {
    private static PurchaseObserver observer;

    public static synchronized void register(PurchaseObserver purchaseObserver) {
        observer = purchaseObserver;
    }

    /**
     * Each forwarder checks for null, so a response that arrives before register is lost rather
     * than failing.
     */
    static void checkBillingSupportedResponse(boolean supported, String type) {
        if (observer != null) {
            observer.onCheckBillingSupported(supported, type);
        }
    }

    /**
     * The observer starts the buy page from its own activity.
     */
    static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent) {
        if (observer != null) {
            observer.startBuyPageActivity(pendingIntent, intent);
        }
    }

    static void responseCodeReceived(PurchaseRequest request, ResponseCode responseCode) {
        if (observer != null) {
            observer.onRequestPurchaseResponse(request, responseCode);
        }
    }

    static void responseCodeReceived(RestoreTransactionsRequest request, ResponseCode responseCode) {
        if (observer != null) {
            observer.onRestoreResponse(request, responseCode);
        }
    }

    // Called only with purchases whose signed data verified.
    static void purchaseResponse(Context context, NotificationHandler purchaseState, String productId,
            String orderId, long purchaseTime, String developerPayload) {
        if (observer != null) {
            // The quantity is always passed as 1, and context and orderId are not forwarded.
            observer.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload);
        }
    }
}
