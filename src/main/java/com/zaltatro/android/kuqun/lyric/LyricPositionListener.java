/*
 * Defines a Binder callback that carries lyric position updates and a stop signal across
 * processes, in the standard AIDL Stub and Proxy form. Receivers extend Stub and implement the two
 * methods. Senders call asInterface on a received IBinder and get either the local object or a
 * Proxy. The Proxy writes each call into a Parcel and sends it with a transaction code.
 * Stub.onTransact then reads the fields back in the same order and invokes the method, so both
 * sides must change together.
 */
package com.zaltatro.android.kuqun.lyric;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LyricPositionListener extends IInterface {

    void onLyricPosition(SongLyricEntity lyric, boolean bOnLine, long lTime, long total) throws RemoteException;

    void onLyricStop() throws RemoteException;

    public static abstract class Stub extends Binder implements LyricPositionListener {
        /**
         * Interface token checked on each incoming call; the Proxy writes the same text, once
         * spelled out in full, so both copies must match.
         */
        private static final String DESCRIPTOR = "com.zaltatro.android.kuqun.lyric.ILyricPostionListener";
        /**
         * Transaction codes; the Proxy and onTransact must use the same numbers for each method.
         */
        static final int TRANSACTION_onLyricPosition = 1;
        static final int TRANSACTION_onLyricStop = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a Proxy that forwards every call through transact.
         */
        public static LyricPositionListener asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof LyricPositionListener)
                return ((LyricPositionListener) iInterface);

            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with this interface's token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onLyricPosition:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 marks a null entity; otherwise the entity is rebuilt from
                    // the Parcel by its CREATOR.
                    SongLyricEntity entity = data.readInt() != 0 ? SongLyricEntity.CREATOR.createFromParcel(data) : null;
                    boolean bTmp = data.readInt() != 0;
                    long lTime = data.readLong();
                    long total = data.readLong();
                    this.onLyricPosition(entity, bTmp, lTime, total);
                    // Writes the no-exception marker that the Proxy's readException expects.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onLyricStop:
                    data.enforceInterface(DESCRIPTOR);
                    this.onLyricStop();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements LyricPositionListener {
            private IBinder remote;

            Proxy(IBinder obj) {
                this.remote = obj;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onLyricPosition(SongLyricEntity lyric, boolean onLin, long lTime, long total) throws RemoteException {
                Parcel parcelObj = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();

                try {
                    parcelObj.writeInterfaceToken("com.zaltatro.android.kuqun.lyric.ILyricPostionListener");
                    // Writes a presence flag before the entity so the receiver can restore null.
                    if (lyric != null) {
                        parcelObj.writeInt(1);
                        lyric.writeToParcel(parcelObj, 0);
                    } else {
                        parcelObj.writeInt(0);
                    }

                    // The field order here must match the reads in onTransact: flag, entity,
                    // boolean as int, lTime, total.
                    parcelObj.writeInt(onLin ? 1 : 0);
                    parcelObj.writeLong(lTime);
                    parcelObj.writeLong(total);
                    // Flags 0 make this a blocking two-way call; it returns after the receiver's
                    // onTransact has finished.
                    this.remote.transact(Stub.TRANSACTION_onLyricPosition, parcelObj, parcelReply, 0);
                    // Rethrows on this side any exception the receiver recorded in the reply.
                    parcelReply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned on every path,
                    // including when transact throws.
                    parcelReply.recycle();
                    parcelObj.recycle();
                }
            }

            public void onLyricStop() throws RemoteException {
                Parcel parcel_veiw = Parcel.obtain();
                Parcel parcel_other_reply = Parcel.obtain();
                try {
                    parcel_veiw.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onLyricStop, parcel_veiw, parcel_other_reply, 0);
                    parcel_other_reply.readException();
                } finally {
                    parcel_other_reply.recycle();
                    parcel_veiw.recycle();
                }
            }
        }
    }
}
