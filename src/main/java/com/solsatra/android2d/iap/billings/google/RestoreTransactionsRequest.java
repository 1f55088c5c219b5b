/*
 * Asks the billing service for a RESTORE_TRANSACTIONS, with a fresh nonce that the signed answer
 * must carry; its response code goes to the observer's onRestoreResponse.
 */
package com.solsatra.android2d.iap.billings.google;

import android.os.Bundle;
import android.os.RemoteException;

class RestoreTransactionsRequest extends BillingRequest {
    RestoreTransactionsRequest(BillingService service) {
        super(service, -1);
    }

    @Override
    protected long send() throws RemoteException {
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong(BillingConstants.NONCE_KEY, SignedDataParser.generateNonce());
        Bundle response = BillingService.billingService.sendBillingRequest(request);
        return response.getLong(BillingConstants.REQUEST_ID_KEY, BillingConstants.NO_REQUEST_ID);
    }

    @Override
    void responseCodeReceived(ResponseCode responseCode) {
        BillingSecurity.responseCodeReceived(this, responseCode);
    }
}
