package com.market.billing.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

// The market's in-app billing service: one binder call taking a request Bundle.
public interface MarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
