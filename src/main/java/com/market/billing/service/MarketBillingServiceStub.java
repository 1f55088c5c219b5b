/*
 * Server-side Binder for the billing interface. It registers itself under one descriptor string,
 * and onTransact unpacks a request Bundle, passes it to the subclass's sendBillingRequest and
 * writes the result Bundle back.
 */
package com.market.billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class MarketBillingServiceStub extends Binder implements MarketBillingService {
	private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
	static final int TRANSACTION_REQUEST = 1;

	public MarketBillingServiceStub() {
		super();
		// Registering under DESCRIPTOR lets queryLocalInterface in asInterface hand this object
		// straight to callers in the same process.
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an {@link IBinder} object into a {@link MarketBillingService} interface, generating
	 * a proxy if needed.
	 */
	public static MarketBillingService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof MarketBillingService))) {
			return ((MarketBillingService) iin);
		}
		// Any binder with no local implementation is wrapped in a proxy.
		return new MarketBillingServiceProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_REQUEST: {
			data.enforceInterface(DESCRIPTOR);
			Bundle request;
			// The leading int marks presence: non-zero means a Bundle follows and zero means a
			// null request. The reply uses the same 1/0 marker before the response Bundle.
			if (0 != data.readInt()) {
				request = Bundle.CREATOR.createFromParcel(data);
			} else {
				request = null;
			}
			Bundle response = this.sendBillingRequest(request);
			reply.writeNoException();
			if (response != null) {
				reply.writeInt(1);
				response.writeToParcel(reply,
						Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
