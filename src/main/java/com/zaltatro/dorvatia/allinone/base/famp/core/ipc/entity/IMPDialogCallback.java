/*
 * The same binder layout for a single call, onResult, whose FAAIDLDataTransporter argument crosses
 * as a Parcelable. Stub rebuilds it through its CREATOR and Proxy writes it with writeToParcel, so
 * both sides need the same class.
 */
package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLDataTransporter;

/**
 * 小程序覆盖弹窗（MPDialogActivity 的 cover 模式）的跨进程回调：弹窗的结果（确定、加价金额、输入内容）
 * 装在 FAAIDLDataTransporter 里传回发起的进程
 */
public interface IMPDialogCallback extends IInterface {

    void onResult(FAAIDLDataTransporter result) throws RemoteException;

    abstract class Stub extends Binder implements IMPDialogCallback {
        /**
         * Proxy writes this and onTransact checks it, so both processes must use this exact
         * string.
         */
        private static final String DESCRIPTOR = "com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.IMPDialogCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Lets asInterface hand back this object itself to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMPDialogCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMPDialogCallback) {
                return (IMPDialogCallback) iin;
            }
            // Across processes the caller gets a Proxy that sends each onResult as a transaction.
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
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // The int written before the payload says whether one follows; 0 delivers null
                    // to onResult.
                    FAAIDLDataTransporter result = data.readInt() != 0
                            ? FAAIDLDataTransporter.CREATOR.createFromParcel(data) : null;
                    onResult(result);
                    // Written only after onResult returns, so the caller's readException sees
                    // success.
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMPDialogCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(FAAIDLDataTransporter result) throws RemoteException {
                // Parcels come from the pool and are recycled in finally, even when transact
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
                    // A two-way call: it returns once the other side has run onResult, and
                    // readException rethrows whatever that side reported.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
