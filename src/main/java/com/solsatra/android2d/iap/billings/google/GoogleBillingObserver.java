/*
 * Receives billing callbacks for GoogleBilling. Only the purchase response has an effect: it turns
 * the response code into the final IAPLib result. Support-check, restore and notify callbacks are
 * left empty.
 */
package com.solsatra.android2d.iap.billings.google;

import android.app.Activity;
import android.os.Handler;

import com.solsatra.android2d.iap.IAPLib;
import com.solsatra.android.useragent.AppContext;
import com.solsatra.android2d.iap.sms.Logger;

class GoogleBillingObserver extends PurchaseObserver {
	
	final GoogleBilling owner;
	
    public GoogleBillingObserver(GoogleBilling owner, Handler handler) {
        // The parent gets the same Activity from AppContext that GoogleBilling.purchase used.
        super((Activity)AppContext.getContext(), handler);
        this.owner = owner;
    }

    @Override
    public void onCheckBillingSupported(boolean supported, String type) {
        
    }
    
    @Override
    public void onRestoreResponse(RestoreTransactionsRequest arg0,
            ResponseCode arg1) {

    }

    @Override
    public void onNotify(NotificationHandler handler, String data, int dataSignature, long nonce, String notifyId) {

    }

    @Override
    public void onRequestPurchaseResponse(PurchaseRequest request,
            ResponseCode responseCode) {
    	Logger.log("IAP-GoogleBilling", "onRequestPurchaseResponse");
        
        // RESULT_OK gives 7 and every other code gives 3, replacing the 1 set when the request was
        // sent.
        if (responseCode == ResponseCode.RESULT_OK) {
        	IAPLib.setResult(7);
        } else {
        	IAPLib.setResult(3);
        }
    }
}
