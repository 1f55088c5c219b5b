/*
 * Asks the billing service for the purchase details behind the given notification ids, sending a
 * fresh nonce that the signed answer must carry.
 */
package com.solsatra.android2d.iap.billings.google;

import android.os.Bundle;
import android.os.RemoteException;

class GetPurchaseInfoRequest extends BillingRequest {
    final String[] notifyIds;

    GetPurchaseInfoRequest(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected long send() throws RemoteException {
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        // generateNonce records the nonce before it is sent; SignedDataParser rejects an answer
        // whose nonce was never recorded, and accepts each nonce only once.
        request.putLong(BillingConstants.NONCE_KEY, SignedDataParser.generateNonce());
        request.putStringArray(BillingConstants.NOTIFY_IDS_KEY, notifyIds);
        Bundle response = BillingService.billingService.sendBillingRequest(request);
        return response.getLong(BillingConstants.REQUEST_ID_KEY, BillingConstants.NO_REQUEST_ID);
    }
}
