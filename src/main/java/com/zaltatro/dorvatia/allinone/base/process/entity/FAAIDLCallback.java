/*
 * Defines a two-method Binder callback that one process uses to send another a
 * FAAIDLProcessResponse for each run, plus status updates made of an int and a message. The
 * receiving side extends the nested stub. Its onTransact unpacks each call by transaction code and
 * invokes the subclass's methods. asInterface gives callers the local object itself when it lives
 * in the same process, or otherwise a proxy that packs the arguments into a Parcel and sends them
 * over the IBinder. Proxy and stub must use the same DESCRIPTOR, the same transaction codes and
 * the same field order, or calls fail the interface check or misread data.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FAAIDLCallback extends IInterface {
    // 单次执行的结果
    void onResponse(FAAIDLProcessResponse response) throws android.os.RemoteException;

    // 状态变化
    void onStatusChanged(int status, String message) throws android.os.RemoteException;

    abstract class FAAIDLCallbackStub extends Binder implements FAAIDLCallback {
        /**
         * Interface token. The proxy writes it first in every call and onTransact checks it with
         * enforceInterface, so both sides must hold the same value; it is also the reply to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.zaltatro.dorvatia.allinone.base.process.entity.IFAAIDLCallback";

        public FAAIDLCallbackStub() {
            // Registering itself under DESCRIPTOR is what lets queryLocalInterface in asInterface
            // find this object when caller and callee share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process is cast back and called directly,
         * with no parceling. Any other binder is wrapped in a proxy.
         */
        public static FAAIDLCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof FAAIDLCallback))) {
                return ((FAAIDLCallback) iin);
            }
            return new FAAIDLCallback.FAAIDLCallbackStub.FAAIDLCallbackProxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    FAAIDLProcessResponse response;
                    // A leading int says whether a response follows. 0 means the proxy had null,
                    // and the callback receives null. Any other value means a parcelled response
                    // comes next.
                    if ((0 != data.readInt())) {
                        response = FAAIDLProcessResponse.CREATOR.createFromParcel(data);
                    } else {
                        response = null;
                    }
                    this.onResponse(response);
                    // Writes the success header that the proxy's readException reads back.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the proxy wrote them: the status int first, then the
                    // message string.
                    int status = data.readInt();
                    final String message = data.readString();
                    this.onStatusChanged(status, message);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class FAAIDLCallbackProxy implements FAAIDLCallback {
            private IBinder remote;

            FAAIDLCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResponse(FAAIDLProcessResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call. transact returns false when the
                    // remote side did not handle the code, and only then is the default
                    // implementation called instead, if one is set.
                    boolean _status = remote.transact(TRANSACTION_onResponse, _data, _reply, 0);
                    if (!_status && FAAIDLCallbackStub.getDefaultImpl() != null) {
                        FAAIDLCallbackStub.getDefaultImpl().onResponse(response);
                        return;
                    }
                    // Rethrows on this side any exception the stub reported in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from the shared pool and are returned in finally, whether
                    // the call succeeded, fell back or threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStatusChanged(int status, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeString(message);
                    boolean _status = remote.transact(TRANSACTION_onStatusChanged, _data, _reply, 0);
                    if (!_status && FAAIDLCallbackStub.getDefaultImpl() != null) {
                        FAAIDLCallbackStub.getDefaultImpl().onStatusChanged(status, message);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Fallback that both proxy methods use when transact returns false; while it is null,
             * such calls go on to readException.
             */
            public static FAAIDLCallback defaultImpl;
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow method order; proxy and stub both read
         * these constants, so a new method needs the next code on both sides.
         */
        static final int TRANSACTION_onResponse = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public static FAAIDLCallback getDefaultImpl() {
            return FAAIDLCallback.FAAIDLCallbackStub.FAAIDLCallbackProxy.defaultImpl;
        }
    }
}
