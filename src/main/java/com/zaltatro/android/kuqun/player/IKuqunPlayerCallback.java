/*
 * Defines a Binder IPC contract through which a kuqun player can ask a client for its current
 * kuqun id and status and push kuqun change, error, music and info events to it. CallbackStub is
 * the receiving side: a subclass implements the six methods, and onTransact reads each incoming
 * parcel and calls the matching method. CallbackProxy is the calling side: each method writes the
 * interface token and its arguments into a parcel and sends it synchronously through the remote
 * binder. Both sides depend on the same DESCRIPTOR, the same TRANSACTION_ codes and the same
 * argument order. asInterface chooses between the local object and a new proxy.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zaltatro.android.common.entity.KGMusic;

public interface IKuqunPlayerCallback extends IInterface {

    /**
     * Every method declares RemoteException because, when it is called through CallbackProxy, the
     * binder transaction itself can fail.
     */
    int getCurrentKuqunId() throws RemoteException;

    int getCurrentKuqunStatus() throws RemoteException;

    void onKuqunChanged(int kuqunId) throws RemoteException;

    void onKuqunError(int kuqunId) throws RemoteException;

    /**
     * The boolean crosses the wire as an int, 1 or 0, and the KGMusic goes behind a presence flag,
     * so null is a valid value here.
     */
    void onKuqunMusicChanged(int kuqunId, KGMusic music, boolean isNew) throws RemoteException;

    void onKuqunInfoChanged(int kuqunId, int status, String url) throws RemoteException;

    public static abstract class CallbackStub extends Binder implements IKuqunPlayerCallback {
        /**
         * This is the interface token. The proxy writes it at the head of every request and the
         * stub checks it with enforceInterface, so both ends must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.zaltatro.android.kuqun.player.IKuqunPlayerCallback";

        public CallbackStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it in the
            // same process, which is how asInterface skips the proxy there.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that holds a local IKuqunPlayerCallback gives that
         * object, cast. Any other binder is wrapped in a new CallbackProxy, so calls on the result
         * cross the process boundary.
         */
        public static IKuqunPlayerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IKuqunPlayerCallback)) {
                return ((IKuqunPlayerCallback) iin);
            }
            return new CallbackProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The descriptor query is answered without a token check, since it is how a peer
                // learns which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_1: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getCurrentKuqunId();
                    // writeNoException must come before the result, because the proxy calls
                    // readException first and only then reads the int.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_2: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getCurrentKuqunStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_3: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onKuqunChanged(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_4: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onKuqunError(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_5: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg2;
                    // Reads must mirror CallbackProxy.onKuqunMusicChanged exactly: the id, the
                    // presence flag, the KGMusic body only when the flag is nonzero, and then the
                    // boolean. For example, id 7 with null music and true is sent as 7, 0, 1.
                    int arg0 = data.readInt();
                    KGMusic arg1;
                    if (0 != data.readInt()) {
                        arg1 = KGMusic.CREATOR.createFromParcel(data);
                    } else {
                        arg1 = null;
                    }
                    // Any nonzero int becomes 1, so the comparison on the next line yields a plain
                    // boolean.
                    _arg2 = 0 != data.readInt() ? 1 : 0;
                    this.onKuqunMusicChanged(arg0, arg1, _arg2 != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_6: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    int arg1 = data.readInt();
                    // readString returns null when the proxy wrote a null url, so implementations
                    // must accept a null third argument.
                    String arg2 = data.readString();
                    this.onKuqunInfoChanged(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling rather than being treated as errors
            // here.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling-side implementation. Each method takes two parcels from the pool, sends a
         * blocking transaction and rethrows any exception the receiver reported.
         */
        private static class CallbackProxy implements IKuqunPlayerCallback {
            /**
             * Binder passed in by asInterface. asBinder hands it back, so the proxy can be sent on
             * to another process as the same remote object.
             */
            private IBinder remote;

            CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getCurrentKuqunId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that blocks until the receiver has written
                    // its reply.
                    remote.transact(CallbackStub.TRANSACTION_1, _data, _reply, 0);
                    // Rethrows an exception written by the receiving side. It has to run before
                    // the result int is read, because the reply parcel carries the exception
                    // status first.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled in finally so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getCurrentKuqunStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(CallbackStub.TRANSACTION_2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onKuqunChanged(int kuqunId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The stub reads this single int back with readInt and passes it to
                    // onKuqunChanged.
                    _data.writeInt(kuqunId);
                    remote.transact(CallbackStub.TRANSACTION_3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onKuqunError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The value lands in the stub's single readInt for TRANSACTION_4 and reaches
                    // onKuqunError as its only argument.
                    _data.writeInt(errorCode);
                    remote.transact(CallbackStub.TRANSACTION_4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onKuqunMusicChanged(int kuqunId, KGMusic music, boolean isPlaying) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(kuqunId);
                    // A null music is sent as flag 0 with no body. Otherwise flag 1 is followed by
                    // the KGMusic's own parcel fields, which the stub rebuilds through
                    // KGMusic.CREATOR.
                    if (music != null) {
                        _data.writeInt(1);
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Encodes the boolean as 1 or 0 to match the stub's nonzero test.
                    _data.writeInt(isPlaying ? 1 : 0);
                    remote.transact(CallbackStub.TRANSACTION_5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onKuqunInfoChanged(int kuqunId, int state, String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(kuqunId);
                    _data.writeInt(state);
                    // writeString accepts null, and the stub's readString returns it as null.
                    _data.writeString(url);
                    remote.transact(CallbackStub.TRANSACTION_6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION so they stay clear of the reserved system codes
         * such as INTERFACE_TRANSACTION. Changing any offset breaks calls with a peer that still
         * uses the old value.
         */
        static final int TRANSACTION_1 = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_2 = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_3 = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_4 = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_5 = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_6 = (IBinder.FIRST_CALL_TRANSACTION + 5);

    }

}
