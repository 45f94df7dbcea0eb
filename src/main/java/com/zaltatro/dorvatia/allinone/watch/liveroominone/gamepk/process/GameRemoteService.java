/*
 * Lets the main process read the share JSON and image that a game page's process sends as a
 * ShareImageBridge binder. RemoteBridge.asInterface turns the binder into a reader. When the
 * binder lives in this process, it calls the ShareParams object directly; otherwise Proxy sends
 * each call as a Parcel transaction that ShareParams.onTransact answers, reading in the order
 * onTransact writes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The main process's side of the game page's binder calls.
 */
public final class GameRemoteService {

    private GameRemoteService() {
    }

    /** Reads a {@link ShareImageBridge} binder: the share JSON and the image it carries. */
    public interface RemoteBridge {

        String getJsonString() throws RemoteException;

        Bitmap getBitmap() throws RemoteException;

        /** The bridge over binder: the sender's object itself in its own process, else a proxy. */
        static RemoteBridge asInterface(final IBinder binder) {
            // A null binder yields null, so callers must check the result.
            if (binder == null) {
                return null;
            }
            // Finds the attached object only when the binder was created in this process, so no
            // parcels are needed.
            IInterface local = binder.queryLocalInterface(ShareImageBridge.DESCRIPTOR);
            if (local instanceof ShareImageBridge) {
                final ShareImageBridge bridge = (ShareImageBridge) local;
                return new RemoteBridge() {
                    @Override
                    public String getJsonString() throws RemoteException {
                        return bridge.getData();
                    }

                    @Override
                    public Bitmap getBitmap() throws RemoteException {
                        return bridge.getBitmap();
                    }
                };
            }
            return new Proxy(binder);
        }
    }

    private static class Proxy implements RemoteBridge {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public String getJsonString() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Must equal DESCRIPTOR, which ShareParams checks with enforceInterface before
                // answering.
                data.writeInterfaceToken(ShareImageBridge.DESCRIPTOR);
                remote.transact(ShareImageBridge.TRANSACTION_GET_DATA, data, reply, 0);
                // Rethrows an exception the sender wrote into the reply.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels return to the pool even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public Bitmap getBitmap() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(ShareImageBridge.DESCRIPTOR);
                remote.transact(ShareImageBridge.TRANSACTION_GET_BITMAP, data, reply, 0);
                reply.readException();
                // onTransact writes 1 followed by the bitmap, or 0 alone, so the flag is read
                // first and 0 gives null.
                return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
