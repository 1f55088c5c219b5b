/*
 * Sends sendBillingRequest across a binder as one transaction. The interface token, a presence
 * flag and the Bundle go out; the reply holds any remote exception, then a flag and the result
 * Bundle.
 */
package com.market.billing.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Calling side of the billing binder when the service lives in another process; writes what
// MarketBillingServiceStub.onTransact reads.
class MarketBillingServiceProxy implements MarketBillingService {
	private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
	private final IBinder remote;

	MarketBillingServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// The int flag lets null cross the binder: 0 means no Bundle follows. The reply uses
			// the same convention.
			if (request != null) {
				data.writeInt(1);
				request.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(MarketBillingServiceStub.TRANSACTION_REQUEST, data, reply, 0);
			// Rethrows an exception the service wrote before any result is read.
			reply.readException();
			return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
