package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder a game page's large-image share travels in from the game's process to the main
 * process: the share JSON and the image, which is too big for the call's bundle. The sender
 * implements {@link ShareParams}; the main process reads it through GameRemoteService.RemoteBridge.
 */
public interface ShareImageBridge extends IInterface {

    String DESCRIPTOR = "com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.ShareImageBridge";
    int TRANSACTION_GET_DATA = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_GET_BITMAP = IBinder.FIRST_CALL_TRANSACTION + 1;

    String getData() throws RemoteException;

    Bitmap getBitmap() throws RemoteException;

    /** The sender's side: answers the two calls with its data and bitmap. */
    abstract class ShareParams extends Binder implements ShareImageBridge {

        public ShareParams() {
            attachInterface(this, DESCRIPTOR);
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
                case TRANSACTION_GET_DATA:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(getData());
                    return true;
                case TRANSACTION_GET_BITMAP:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    Bitmap bitmap = getBitmap();
                    if (bitmap != null) {
                        reply.writeInt(1);
                        bitmap.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
