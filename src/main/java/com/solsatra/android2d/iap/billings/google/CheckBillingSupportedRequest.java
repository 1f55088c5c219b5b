/*
 * Asks the market billing service, synchronously, whether billing is supported, optionally for one
 * item type. It then hands the yes/no answer and the type to BillingSecurity. The start id is -1,
 * so these requests never let runPendingRequests stop the service.
 */
package com.solsatra.android2d.iap.billings.google;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

class CheckBillingSupportedRequest extends BillingRequest {
    final BillingService service;
    public String itemType;
    
    public CheckBillingSupportedRequest(BillingService service) {
        super(service, -1);
        this.itemType = null;
        this.service = service;
    }
    
    public CheckBillingSupportedRequest(BillingService service, String item_type) {
        super(service, -1);
        this.itemType = null;
        this.service = service;
        // Setting itemType to "subs" adds ITEM_TYPE to the request, which turns it into a
        // subscription check.
        this.itemType = item_type;
    }

    @Override
    protected long send() throws RemoteException {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        // With no item type the key is left out, so the market checks plain billing support.
        if (this.itemType != null)
            request.putString(BillingConstants.ITEM_TYPE_KEY, this.itemType);
        // Blocks on the remote call; billingService must be connected or this dereferences null.
        Bundle response = BillingService.billingService.sendBillingRequest(request);
        int responseCodeIndex = response.getInt(BillingConstants.RESPONSE_CODE_KEY);
        ResponseCode responseCode = ResponseCode.fromOrdinal(responseCodeIndex);
        if (BillingConstants.DEBUG)
            Log.i("BillingService", "CheckBillingSupported response code: " + responseCode);
            
        // Only RESULT_OK counts as supported; every other code, including unknown ordinals, gives
        // false.
        boolean billingSupported = responseCodeIndex == ResponseCode.RESULT_OK.ordinal();
        BillingSecurity.checkBillingSupportedResponse(billingSupported,itemType);
        // The answer has already been delivered through BillingSecurity, so no request id is
        // handed back.
        return BillingConstants.NO_REQUEST_ID;
    }

}
