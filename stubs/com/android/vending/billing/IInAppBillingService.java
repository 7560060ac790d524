// Stand-in for the Play Store's in-app billing AIDL interface (IInAppBillingService, API 3), reduced to the calls the app makes.
// Stub only serves a binder in this process (no cross-process proxy): StandInStore is such a binder.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		// The service's interface when the binder lives in this process; null otherwise.
		public static IInAppBillingService asInterface(IBinder obj) {
			if(obj == null) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(iin instanceof IInAppBillingService) return (IInAppBillingService) iin;
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
