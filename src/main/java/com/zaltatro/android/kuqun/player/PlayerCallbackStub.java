/*
 * Base class for player callbacks. Each instance gets a random id at construction, plus an
 * optional client type, and both are exposed through final getters. The three event callbacks are
 * empty defaults for subclasses to override.
 */
package com.zaltatro.android.kuqun.player;

import android.os.RemoteException;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.utils.KgLog;

import java.util.UUID;

public abstract class PlayerCallbackStub extends IKuqunPlayerCallback.CallbackStub {
    /**
     * Stays 0 if generating the UUID throws, because the exception is only logged.
     */
    private int uniqueId = 0;
    private int clientType;
    public PlayerCallbackStub() {
        try {
            uniqueId = UUID.randomUUID().hashCode();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    /**
     * Runs the no-argument constructor first, so the random id is set before clientType is stored.
     */
    public PlayerCallbackStub(int clientType) {
        this();
        this.clientType = clientType;
    }
    @Override
    public final int getCurrentKuqunId() throws RemoteException {
        return uniqueId;
    }
    @Override
    public final int getCurrentKuqunStatus() throws RemoteException {
        return clientType;
    }
    @Override
	public void onKuqunInfoChanged(int what, int param, String data) throws RemoteException {
    }
    @Override
	public void onKuqunMusicChanged(int position, KGMusic music, boolean force) throws RemoteException {
    }
    @Override
	public void onKuqunError(int errorCode) throws RemoteException {
    }
}
