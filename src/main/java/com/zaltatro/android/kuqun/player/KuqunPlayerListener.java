/*
 * Carries listener calls from one process to another. Proxy writes the interface token and the
 * arguments of a call into a Parcel and sends it through transact under that method's code.
 * CallbackStub.onTransact checks the token, reads the arguments back in the same order and calls
 * the local implementation. Every call is a blocking two-way transaction, so the caller waits
 * until the listener has returned. The write order in each Proxy method must match the read order
 * in its onTransact case, and both sides must use the same codes.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener of the kuqun player for the room's song orders and switches; it crosses the
 * process boundary as a binder (CallbackStub on the listening side, Proxy on the calling side).
 */
public interface KuqunPlayerListener extends IInterface {

    /**
     * This and getListenerId are the only calls that return a value. The int travels in the reply
     * after the no-exception marker.
     */
    int getClientType() throws RemoteException;

    int getListenerId() throws RemoteException;

    void onEvent(int value) throws RemoteException;

    /**
     * flag travels as an int, 1 or 0. str may be null, since Parcel strings carry null.
     */
    void onFlagOrder(int order, boolean flag, String str) throws RemoteException;

    void onSwitchChanged(int musicPosition) throws RemoteException;

    /**
     * userId is written with writeLong, so the whole 64-bit value arrives unchanged.
     */
    void onOrder(int order, long userId, String str) throws RemoteException;

    void onIndexChanged(int position) throws RemoteException;

    /**
     * The five values go out as int, string, long, int, string. onTransact must read them in
     * exactly that order, or every later value is misread.
     */
    void onOrderDetail(int what, String str, long id, int value, String extra) throws RemoteException;

    /**
     * Each array travels with its length first, and a null array arrives as null. Nothing here
     * checks that userIds and values have the same length.
     */
    void onUsersOrder(int what, long[] userIds, int[] values) throws RemoteException;

    void onLinkLoaded(String link, boolean success) throws RemoteException;

    void onSeatChanged(int seat) throws RemoteException;

    void onModeChanged(int type) throws RemoteException;

    void onTypeChanged(int type) throws RemoteException;

    /**
     * success is packed as 1 or 0 between the two ints.
     */
    void onLinkFinished(String link, int type, boolean success, int result) throws RemoteException;

    /**
     * The listening side extends this and implements the interface methods. The binder then turns
     * each incoming transaction into a direct call on them.
     */
    abstract class CallbackStub extends Binder implements KuqunPlayerListener {
        /**
         * Sent first in every request and checked by enforceInterface, which throws
         * SecurityException when the token differs. Proxy and stub must therefore hold the same
         * text.
         */
        private static final String DESCRIPTOR = "com.zaltatro.android.kuqun.player.KuqunPlayerListener";

        /**
         * Codes run from FIRST_CALL_TRANSACTION (1) upward in declaration order, so onLinkFinished
         * is 1 + 13 = 14. A peer that numbers them differently would dispatch a call to the wrong
         * method with misread arguments.
         */
        static final int TRANSACTION_getClientType = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getListenerId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFlagOrder = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSwitchChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onOrder = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onIndexChanged = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onOrderDetail = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onUsersOrder = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onLinkLoaded = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onSeatChanged = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onModeChanged = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onTypeChanged = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onLinkFinished = IBinder.FIRST_CALL_TRANSACTION + 13;

        public CallbackStub() {
            // Registers this object under the descriptor, so that queryLocalInterface in the same
            // process hands back this object instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process yields the stub itself, and its
         * calls skip marshalling entirely. Any other binder is wrapped in a Proxy that sends each
         * call across.
         */
        public static KuqunPlayerListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof KuqunPlayerListener) {
                return (KuqunPlayerListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so it returns this rather than a wrapped object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query before any token check, because the asking side
                // sends no token for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getClientType: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getClientType();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getListenerId: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getListenerId();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onEvent(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFlagOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    // Any nonzero int reads as true; Proxy writes only 1 or 0.
                    boolean arg1 = data.readInt() != 0;
                    String arg2 = data.readString();
                    this.onFlagOrder(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSwitchChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onSwitchChanged(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    long arg1 = data.readLong();
                    String arg2 = data.readString();
                    this.onOrder(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onIndexChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onIndexChanged(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOrderDetail: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    String arg1 = data.readString();
                    long arg2 = data.readLong();
                    int arg3 = data.readInt();
                    String arg4 = data.readString();
                    this.onOrderDetail(arg0, arg1, arg2, arg3, arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUsersOrder: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    // Reads the length prefix first. A length of -1, written for a null array,
                    // gives null instead of an array.
                    long[] arg1 = data.createLongArray();
                    int[] arg2 = data.createIntArray();
                    this.onUsersOrder(arg0, arg1, arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLinkLoaded: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    boolean arg1 = data.readInt() != 0;
                    this.onLinkLoaded(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSeatChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onSeatChanged(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onModeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onModeChanged(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTypeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int arg0 = data.readInt();
                    this.onTypeChanged(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLinkFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    boolean arg2 = data.readInt() != 0;
                    int arg3 = data.readInt();
                    this.onLinkFinished(arg0, arg1, arg2, arg3);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed go to Binder.onTransact, which handles the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation: each method packs its arguments and sends them to the
         * listener's binder.
         */
        private static class Proxy implements KuqunPlayerListener {
            /**
             * The listener's binder. asBinder returns it, so callers can compare two proxies or
             * watch the remote side through it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getClientType() throws RemoteException {
                // Both Parcels come from the shared pool. The finally block recycles them even
                // when transact or readException throws, and every method below follows the same
                // pattern.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because onTransact calls enforceInterface before
                    // reading any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call blocking: this thread waits until getClientType has
                    // run on the listening side.
                    remote.transact(CallbackStub.TRANSACTION_getClientType, data, reply, 0);
                    // Rethrows an exception that the stub side wrote into the reply. Otherwise it
                    // consumes the no-exception marker, so the next readInt lands on the result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getListenerId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(CallbackStub.TRANSACTION_getListenerId, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEvent(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The single int is the whole payload and is read back by data.readInt in the
                    // matching case.
                    data.writeInt(value);
                    remote.transact(CallbackStub.TRANSACTION_onEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFlagOrder(int order, boolean flag, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(order);
                    // Booleans have no slot of their own here, so true goes as 1 and false as 0.
                    data.writeInt(flag ? 1 : 0);
                    data.writeString(str);
                    remote.transact(CallbackStub.TRANSACTION_onFlagOrder, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSwitchChanged(int musicPosition) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(musicPosition);
                    remote.transact(CallbackStub.TRANSACTION_onSwitchChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onOrder(int order, long userId, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(order);
                    // Order int, long, string matches the three reads in the onOrder case.
                    data.writeLong(userId);
                    data.writeString(str);
                    remote.transact(CallbackStub.TRANSACTION_onOrder, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onIndexChanged(int position) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(position);
                    remote.transact(CallbackStub.TRANSACTION_onIndexChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onOrderDetail(int what, String str, long id, int value, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(what);
                    data.writeString(str);
                    data.writeLong(id);
                    data.writeInt(value);
                    data.writeString(extra);
                    // A void call still waits for the reply, so a slow listener holds this thread.
                    remote.transact(CallbackStub.TRANSACTION_onOrderDetail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUsersOrder(int what, long[] userIds, int[] values) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(what);
                    // Length is written first, then the elements; a null array is written as
                    // length -1.
                    data.writeLongArray(userIds);
                    data.writeIntArray(values);
                    remote.transact(CallbackStub.TRANSACTION_onUsersOrder, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLinkLoaded(String link, boolean success) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string goes before the flag; onTransact reads them in that order.
                    data.writeString(link);
                    data.writeInt(success ? 1 : 0);
                    remote.transact(CallbackStub.TRANSACTION_onLinkLoaded, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSeatChanged(int seat) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(seat);
                    remote.transact(CallbackStub.TRANSACTION_onSeatChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onModeChanged(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(CallbackStub.TRANSACTION_onModeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTypeChanged(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(CallbackStub.TRANSACTION_onTypeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLinkFinished(String link, int type, boolean success, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // For example, link, type 2, success true and result 0 go out as the string,
                    // 2, 1, 0 and are read back in that order.
                    data.writeString(link);
                    data.writeInt(type);
                    data.writeInt(success ? 1 : 0);
                    data.writeInt(result);
                    remote.transact(CallbackStub.TRANSACTION_onLinkFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
