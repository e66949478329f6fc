// Stand-in for Google Play's in-app billing service (version 3). Whatever binder the bind hands in,
// the app talks to StandInStore, which answers on this machine.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub {
		public static IInAppBillingService asInterface(IBinder binder) {
			return StandInStore.store;
		}
	}
}
