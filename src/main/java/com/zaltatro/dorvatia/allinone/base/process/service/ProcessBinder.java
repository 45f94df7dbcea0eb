/*
 * Binder that carries requests between processes with a hand-written protocol of two transactions.
 * The static send and call methods write an interface token, a presence flag and the
 * FAAIDLProcessRequest. onTransact reads the same layout on the receiving side and hands the
 * converted request to ProcessManager. send is one-way and returns at once; call blocks until the
 * receiver's dispatchSync result has been written into the reply.
 */
package com.zaltatro.dorvatia.allinone.base.process.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLProcessResponse;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

/**
 * 进程服务对外的binder：接收对方进程发来的请求并交给本进程的ProcessManager分发
 */
public class ProcessBinder extends Binder {
    /**
     * Interface token that senders write and that enforceInterface checks on receipt; both sides
     * must use the same string.
     */
    private static final String DESCRIPTOR = "com.zaltatro.dorvatia.allinone.base.process.service.ProcessBinder";
    /**
     * Transaction codes shared by the static senders and onTransact; both peers must agree on
     * them.
     */
    static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION + 1;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answers the framework's interface query with the descriptor.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code == TRANSACTION_send) {
            data.enforceInterface(DESCRIPTOR);
            // The leading int is a presence flag: 0 means the sender passed a null request, and
            // such a request is ignored.
            FAAIDLProcessRequest request = 0 != data.readInt() ? FAAIDLProcessRequest.CREATOR.createFromParcel(data) : null;
            if (request != null) {
                // No reply is written; any result goes back through the callback binder inside the
                // request.
                ProcessManager.getInstance().dispatch(ProcessHelper.fromProcessRequest(request));
            }
            return true;
        }
        if (code == TRANSACTION_call) {
            data.enforceInterface(DESCRIPTOR);
            FAAIDLProcessRequest request = 0 != data.readInt() ? FAAIDLProcessRequest.CREATOR.createFromParcel(data) : null;
            // A null request yields a reply with flag 0, and call returns that to its caller as a
            // null response.
            FAAIDLProcessResponse response = request != null
                    ? ProcessHelper.toProcessResponse(ProcessManager.getInstance().dispatchSync(ProcessHelper.fromProcessRequest(request)))
                    : null;
            // Written before the payload because call reads it first through readException.
            reply.writeNoException();
            if (response != null) {
                reply.writeInt(1);
                response.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
        // Other codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * 同步调用，阻塞到对方进程处理完成并返回结果
     */
    public static FAAIDLProcessResponse call(IBinder remote, FAAIDLProcessRequest request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (request != null) {
                data.writeInt(1);
                request.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Blocks the calling thread until the remote onTransact returns.
            remote.transact(TRANSACTION_call, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the payload is
            // read.
            reply.readException();
            return 0 != reply.readInt() ? FAAIDLProcessResponse.CREATOR.createFromParcel(reply) : null;
        } finally {
            // Both parcels are recycled even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * 单向发送请求，结果通过请求中的回调binder返回
     */
    public static void send(IBinder remote, FAAIDLProcessRequest request) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (request != null) {
                data.writeInt(1);
                request.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is needed and
            // nothing the receiver does is reported here.
            remote.transact(TRANSACTION_send, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
