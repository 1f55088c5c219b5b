package com.market.billing.service;

import android.os.Bundle;

/**
 * STAND-IN for the market app's in-app billing service, not the real one: the binder that a bind to
 * the market's billing service reaches, answered in this process. Billing is supported; a purchase
 * answers "user cancelled", and it never sends a purchase-state notification, so nothing is ever
 * bought through it.
 */
public class StandInMarketBilling extends MarketBillingServiceStub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	private long nextRequestId = 1;

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		boolean purchase = "REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"));
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", purchase ? RESULT_USER_CANCELED : RESULT_OK);
		response.putLong("REQUEST_ID", nextRequestId++);
		return response;
	}
}
