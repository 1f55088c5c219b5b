/*
 * Tells the billing service that the given notification ids have been handled, as a
 * CONFIRM_NOTIFICATIONS request whose id is read back from the service's answer.
 */
package com.solsatra.android2d.iap.billings.google;

import android.os.Bundle;
import android.os.RemoteException;

class ConfirmNotificationsRequest extends BillingRequest {
    final String[] notifyIds;

    ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected long send() throws RemoteException {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray(BillingConstants.NOTIFY_IDS_KEY, notifyIds);
        Bundle response = BillingService.billingService.sendBillingRequest(request);
        // The answer's request id, or NO_REQUEST_ID when there is none; runIfConnected files the
        // request only for ids of zero or more.
        return response.getLong(BillingConstants.REQUEST_ID_KEY, BillingConstants.NO_REQUEST_ID);
    }
}
