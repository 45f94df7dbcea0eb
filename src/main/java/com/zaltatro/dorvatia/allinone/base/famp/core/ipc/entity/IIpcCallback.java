/*
 * A binder callback in the layout AIDL generates: Stub receives calls in the process that created
 * it, and Proxy sends them from another process. Both sides must agree on the descriptor, the
 * transaction codes and the order in which each argument is written and read.
 */
package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 小程序ipc接口的跨进程回调：结果以Bundle回传，失败回传错误码与信息
 */
public interface IIpcCallback extends IInterface {

    void onResult(Bundle result) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements IIpcCallback {
        /**
         * Proxy writes this first and onTransact checks it with enforceInterface, so a parcel
         * meant for another interface is refused.
         */
        private static final String DESCRIPTOR = "com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.IIpcCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * onError takes the code after onResult, and both sides must use the same numbering.
         */
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object so that queryLocalInterface in asInterface finds it within the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIpcCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within the same process the Stub itself comes back and calls are direct method
            // calls; across processes a Proxy carries each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIpcCallback) {
                return (IIpcCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int tells whether a Bundle follows, with 0 meaning null, matching
                    // how Proxy.onResult writes it.
                    Bundle result = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResult(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order Proxy.onError writes them: the code, then the message.
                    int errorCode = data.readInt();
                    String message = data.readString();
                    onError(errorCode, message);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Other codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIpcCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, also when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes the call wait until the other side has run onResult and
                    // written its reply.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // Rethrows here an exception the other side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
