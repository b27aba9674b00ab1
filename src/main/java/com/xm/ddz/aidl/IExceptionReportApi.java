/*
 * Binder IPC contract for posting a message with an integer uid to another component. Stub is the
 * receiving side: it decodes transaction 1 from the parcel and calls its own postMessage. Proxy is
 * the calling side: it writes the interface token, the uid and the string in that order, then
 * waits on a synchronous transact for the reply. asInterface returns the local object when the
 * binder lives in the same process, and otherwise wraps the binder in a Proxy.
 */
package com.xm.ddz.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExceptionReportApi extends IInterface {
	public static abstract class Stub extends Binder implements
			IExceptionReportApi {
		private static final String DESCRIPTOR = "com.xm.ddz.aidl.IExceptionReportApi";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		static final int TRANSACTION_postMessage = 1;

		public static IExceptionReportApi asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IExceptionReportApi))) {
				return ((IExceptionReportApi) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {

				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_postMessage: {
				// Rejects parcels whose interface token differs from DESCRIPTOR; the fields must
				// then be read in exactly the order the Proxy wrote them.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				String _arg1;
				_arg1 = data.readString();
				this.postMessage(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IExceptionReportApi {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void postMessage(int uid, String msg)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(uid);
					_data.writeString(msg);
					mRemote.transact(Stub.TRANSACTION_postMessage, _data,
							_reply, 0);
					// Rethrows on the calling side any exception the remote side wrote into the
					// reply.
					_reply.readException();
				} finally {
					// Both parcels go back to the pool in finally, even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

	}

	public void postMessage(int uid, String msg) throws RemoteException;
}
