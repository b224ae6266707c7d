/*
 * Stand-in for the system voice service's callback interface (stubs/device).
 */
package com.syvovio.system.voice.tts.callback.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITtsListener extends IInterface {
	void speakBegin() throws RemoteException;

	void speakEnd() throws RemoteException;

	void hasError(int error) throws RemoteException;

	public static abstract class Stub extends Binder implements ITtsListener {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
