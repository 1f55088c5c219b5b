package com.solsatra.android2d.iap.billings.google;

import android.os.Bundle;
import android.os.RemoteException;

// One request to the market's billing service. It runs at once while the service is bound;
// otherwise it binds and waits in the service's queue.
abstract class BillingRequest {
    private final BillingService service;
    private final int startId;

    BillingRequest(BillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    int getStartId() {
        return startId;
    }

    boolean runRequest() {
        if (runIfConnected()) {
            return true;
        }
        if (service.bindToMarketService()) {
            BillingService.pendingRequests.add(this);
            return true;
        }
        return false;
    }

    boolean runIfConnected() {
        if (BillingService.billingService != null) {
            try {
                long requestId = send();
                if (requestId >= 0) {
                    BillingService.requestsById.put(requestId, this);
                }
                return true;
            } catch (RemoteException e) {
                BillingService.billingService = null;
            }
        }
        return false;
    }

    void responseCodeReceived(ResponseCode responseCode) {
    }

    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString(BillingConstants.BILLING_REQUEST_KEY, method);
        request.putInt(BillingConstants.API_VERSION_KEY, 2);
        request.putString(BillingConstants.PACKAGE_NAME_KEY, service.getPackageName());
        return request;
    }

    // Sends the request; returns the service's request id, or BillingConstants.NO_REQUEST_ID.
    protected abstract long send() throws RemoteException;
}
