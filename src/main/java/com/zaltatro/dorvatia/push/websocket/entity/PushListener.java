package com.zaltatro.dorvatia.push.websocket.entity;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told of the outcome of a long-link request (subscribing, binding an alias, adding a tag...):
 * onResult with success and the type or tag it concerned, then onComplete once the server's
 * messages for it have been synced. The push service may run in another process, hence the
 * binder interface.
 */
public interface PushListener extends IInterface {

    void onResult(boolean result, String type) throws RemoteException;

    void onComplete() throws RemoteException;
}
