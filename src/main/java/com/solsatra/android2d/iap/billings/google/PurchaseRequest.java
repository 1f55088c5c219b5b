/*
 * Sends a REQUEST_PURCHASE for one item, with its type and an optional developer payload. It
 * either hands the returned buy page to the observer or reports the failure through
 * responseCodeReceived. The request is made with start id -1.
 */
package com.solsatra.android2d.iap.billings.google;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

class PurchaseRequest extends BillingRequest {
    final String itemId;
    final String itemType;
    final String developerPayload;

    PurchaseRequest(BillingService service, String itemId, String itemType, String developerPayload) {
        super(service, -1);
        this.itemId = itemId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    @Override
    protected long send() throws RemoteException {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString(BillingConstants.ITEM_ID_KEY, itemId);
        request.putString(BillingConstants.ITEM_TYPE_KEY, itemType);
        // The payload key is left out entirely when no payload is given.
        if (developerPayload != null) {
            request.putString(BillingConstants.DEVELOPER_PAYLOAD_KEY, developerPayload);
        }
        Bundle response = BillingService.billingService.sendBillingRequest(request);
        PendingIntent buyPage = response.getParcelable(BillingConstants.PURCHASE_INTENT_KEY);
        if (buyPage == null) {
            // No buy page to show: the request ends with the error the answer carries, never as paid
            // (an OK with no page ends as an error). It is handed on later on the main thread, as the
            // market's response broadcasts are.
            ResponseCode answer = ResponseCode.fromOrdinal(response.getInt(
                    BillingConstants.RESPONSE_CODE_KEY, ResponseCode.RESULT_ERROR.ordinal()));
            // A missing code reads as RESULT_ERROR's ordinal, 6. An out-of-range code such as 9
            // also becomes RESULT_ERROR in fromOrdinal.
            final ResponseCode responseCode = answer == ResponseCode.RESULT_OK ? ResponseCode.RESULT_ERROR : answer;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    responseCodeReceived(responseCode);
                }
            });
            return BillingConstants.NO_REQUEST_ID;
        }
        // The buy page goes on with an empty fill-in intent; the request id returned below is the
        // one runIfConnected files this request under.
        BillingSecurity.buyPageIntentResponse(buyPage, new Intent());
        return response.getLong(BillingConstants.REQUEST_ID_KEY, BillingConstants.NO_REQUEST_ID);
    }

    @Override
    void responseCodeReceived(ResponseCode responseCode) {
        // Overridden so the observer's onRequestPurchaseResponse receives this request's response
        // code.
        BillingSecurity.responseCodeReceived(this, responseCode);
    }
}
