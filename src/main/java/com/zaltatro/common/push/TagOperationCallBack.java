/*
 * Defines a Binder callback that reports tag changes and the end of a sync across processes. An
 * abstract stub unpacks incoming transactions and dispatches them to the two methods.
 */
package com.zaltatro.common.push;

import android.os.IBinder;

public interface TagOperationCallBack extends android.os.IInterface {
    void onTagChanged(boolean isSet, String tag) throws android.os.RemoteException;

    void onSyncDone() throws android.os.RemoteException;

    abstract class TagOperationCallBackStub extends android.os.Binder implements TagOperationCallBack {
        public TagOperationCallBackStub() {
            // Registers this binder under the descriptor string that each transaction checks with
            // enforceInterface.
            this.attachInterface(this, "com.zaltatro.common.push.ITagOperationCallBack");
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.zaltatro.common.push.ITagOperationCallBack");
                    return true;
                }

                case 1: {
                    data.enforceInterface("com.zaltatro.common.push.ITagOperationCallBack");
                    boolean _arg0;
                    // Code 1 reads an int flag, where nonzero means true, then the tag string. A
                    // caller must write them in that order.
                    _arg0 = (0 != data.readInt());
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onTagChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case 2: {
                    data.enforceInterface("com.zaltatro.common.push.ITagOperationCallBack");
                    this.onSyncDone();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
