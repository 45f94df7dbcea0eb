/*
 * A binder callback in the AIDL layout with two argument-free calls, onConfirm and onCancel. Each
 * parcel carries only the interface token, so the transaction code alone tells which answer was
 * given.
 */
package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 小程序确认弹窗（MPDialogActivity）的跨进程回调：用户点了确定或取消
 */
public interface IMPDialogListener extends IInterface {

    void onConfirm() throws RemoteException;

    void onCancel() throws RemoteException;

    abstract class Stub extends Binder implements IMPDialogListener {
        /**
         * Proxy writes this token and onTransact checks it, so both processes must share the
         * string.
         */
        private static final String DESCRIPTOR = "com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.IMPDialogListener";
        static final int TRANSACTION_onConfirm = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * onCancel takes the code after onConfirm; swapping them on one side would turn a confirm
         * into a cancel.
         */
        static final int TRANSACTION_onCancel = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object so that asInterface returns it directly within the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMPDialogListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMPDialogListener) {
                return (IMPDialogListener) iin;
            }
            // From another process, the binder is wrapped in a Proxy.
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
                case TRANSACTION_onConfirm:
                    // Rejects a parcel whose token is not this descriptor before the listener is
                    // called.
                    data.enforceInterface(DESCRIPTOR);
                    onConfirm();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCancel:
                    data.enforceInterface(DESCRIPTOR);
                    onCancel();
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMPDialogListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onConfirm() throws RemoteException {
                call(TRANSACTION_onConfirm);
            }

            @Override
            public void onCancel() throws RemoteException {
                call(TRANSACTION_onCancel);
            }

            /**
             * Shared by both calls: it writes only the token, sends the code and waits for the
             * reply, since flags 0 makes the call two-way.
             */
            private void call(int transaction) throws RemoteException {
                // Parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(transaction, data, reply, 0);
                    // Rethrows here an exception the other side reported for the call.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
