/*
 * Runs a purchase on the Google billing path. It builds an observer and a fresh BillingService
 * tied to the current activity, then registers the observer for responses. It checks billing
 * support and then subscription support before requesting the item. Each stage reports its state
 * through IAPLib.setResult, and the observer sets the final result later.
 */
package com.solsatra.android2d.iap.billings.google;

import android.app.Activity;
import android.os.Handler;

import com.solsatra.android2d.iap.IAPLib;
import com.solsatra.android2d.iap.billings.BillingItem;
import com.solsatra.android.useragent.AppContext;
import com.solsatra.android2d.iap.sms.Logger;

public class GoogleBilling extends BillingItem {
	private static final String TAG = "IAP-GoogleBilling";
	private Handler mHandler;
	
	private GoogleBillingObserver listener;
	private BillingService billingService;
	
	public GoogleBilling() {
		this.setBillingType("google");
	}
	
	@Override
	public void purchase(String item) {
		Logger.log(TAG, "GoogleBilling an item");
		
		// AppContext must hold an Activity here; any other Context fails the cast.
		Activity ownerActivity = (Activity)AppContext.getContext();
		
		// new Handler() binds to the calling thread's Looper, so purchase must be called on a
		// thread that has one.
		mHandler = new Handler();
		this.listener = new GoogleBillingObserver(this, mHandler);
		this.billingService = new BillingService();
		this.billingService.setContext(ownerActivity);
		
		// Registered before any request is sent, so responses to these requests can reach the
		// observer.
		BillingSecurity.register(this.listener);
		
		if (!this.billingService.checkBillingSupported()) {
			IAPLib.setResult(3);
		} else if (!this.billingService.checkSubscriptionsSupported(BillingConstants.SUBS_TYPE))  {
			IAPLib.setResult(3);
		} else {
			this.billingService.requestPurchase(super.getServiceCode(), BillingConstants.INAPP_TYPE, "");
			// Set as soon as the request is sent, before any response. GoogleBillingObserver
			// overwrites it when the purchase response arrives.
			IAPLib.setResult(1);
		}
		
	}
}
