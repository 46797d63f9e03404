package com.lanrolix.Service;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of GPXService. The service runs in the app's own process, so a bound binder
 * is the service's own Stub.
 */
public interface IRemoteInterface extends IInterface {

	Location getLastLocation() throws RemoteException;

	GPXPoint getGPXPoint() throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteInterface {
		private static final String DESCRIPTOR = "com.lanrolix.Service.IRemoteInterface";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteInterface asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof IRemoteInterface) ? (IRemoteInterface) iin : null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
