// Stand-in for Google Play's billing service interface (AIDL); billing is not rebuilt: it answers unpaid.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int v, String pkg, String type) throws RemoteException;
	Bundle getPurchases(int v, String pkg, String type, String token) throws RemoteException;
	Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) throws RemoteException;
	int consumePurchase(int v, String pkg, String token) throws RemoteException;

	// Nothing is owned, no purchase completes (user canceled) and nothing can be consumed (not owned).
	class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Unlike generated AIDL code, which wraps a foreign binder in a proxy, this stub answers
		 * any binder lacking a local interface with a fresh Stub, ignoring that binder.
		 */
		public static IInAppBillingService asInterface(IBinder b) {
			if (b == null) return null;
			IInterface i = b.queryLocalInterface(DESCRIPTOR);
			return i instanceof IInAppBillingService ? (IInAppBillingService) i : new Stub();
		}

		public IBinder asBinder() { return this; }
		public int isBillingSupported(int v, String pkg, String type) { return 0; }
		public Bundle getPurchases(int v, String pkg, String type, String token) {
			Bundle b = new Bundle();
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return b;
		}
		public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 1);
			return b;
		}
		public int consumePurchase(int v, String pkg, String token) { return 8; }
	}
}
