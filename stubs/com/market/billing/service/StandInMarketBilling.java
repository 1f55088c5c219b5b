package com.market.billing.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * STAND-IN for the market app's in-app billing service, not the real one: the binder that a bind to
 * the market's billing service reaches, answered in this process. Billing is supported. A purchase
 * request is accepted (its request id and a buy page), and its answer, "user cancelled", goes to the
 * asking package as the market's response-code broadcast for that request id. It never sends a
 * purchase state, so nothing is ever bought through it.
 */
public class StandInMarketBilling extends MarketBillingServiceStub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	private final Context context;
	private long nextRequestId = 1;

	public StandInMarketBilling(Context context) {
		this.context = context;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		long requestId = nextRequestId++;
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putLong("REQUEST_ID", requestId);
		if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0,
					new Intent("com.market.billing.service.BUY_PAGE"), PendingIntent.FLAG_IMMUTABLE));
			context.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
					.setPackage(request.getString("PACKAGE_NAME"))
					.putExtra("request_id", requestId)
					.putExtra("response_code", RESULT_USER_CANCELED));
		}
		return response;
	}
}
