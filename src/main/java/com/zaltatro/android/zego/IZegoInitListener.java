/*
 * Binder interface that carries one callback, an initialization result, between processes.
 * asInterface returns the local Stub when the binder lives in the same process and otherwise wraps
 * the binder in Proxy. Proxy writes the interface token and the flag into a Parcel and sends
 * transaction 1, and Stub.onTransact checks the token, decodes the flag and calls onInitResult on
 * the implementation. The transaction flags are 0, so the call is synchronous and the caller waits
 * for the reply.
 */
package com.zaltatro.android.zego;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IZegoInitListener extends IInterface {
    void onInitResult(boolean success) throws RemoteException;

    public static abstract class Stub extends Binder implements IZegoInitListener {
        private static final String DESCRIPTOR = "com.zaltatro.android.zego.IZegoInitListener";
        static final int TRANSACTION_onInitResult = 1;

        public Stub() {
            super();
            // Registering under the descriptor lets queryLocalInterface find this object, which is
            // how asInterface avoids creating a Proxy inside the same process.
            attachInterface((IInterface)this, "com.zaltatro.android.zego.IZegoInitListener");
        }

        public static IZegoInitListener asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            IInterface localInterface = binder.queryLocalInterface("com.zaltatro.android.zego.IZegoInitListener");
            if(localInterface != null && localInterface instanceof IZegoInitListener) {
                return (IZegoInitListener)localInterface;
            }

            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return (IBinder)this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.zaltatro.android.zego.IZegoInitListener");
                    // The int is read back as a boolean, so any nonzero value is true, which
                    // matches the 1 or 0 that Proxy writes.
                    this.onInitResult(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                // For this code the reply holds only the descriptor string, with no exception
                // header.
                case 1598968902:
                    reply.writeString("com.zaltatro.android.zego.IZegoInitListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IZegoInitListener {

            private IBinder mRemote;
            Proxy(IBinder remote) {
                super();
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zaltatro.android.zego.IZegoInitListener";
            }

            @Override
            public void onInitResult(boolean success) throws RemoteException {
                Parcel dataObj = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    dataObj.writeInterfaceToken("com.zaltatro.android.zego.IZegoInitListener");
                    dataObj.writeInt(!success ? 0 : 1);
                    mRemote.transact(Stub.TRANSACTION_onInitResult, dataObj, reply, 0);
                    // Rethrows on this side any exception that the remote side reported in its
                    // reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    dataObj.recycle();
                }
            }
        }

    }
}
