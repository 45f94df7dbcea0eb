/*
 * Base class for player listeners. Each instance gets a random listener id at creation and a
 * client type from its constructor, and both are exposed through final getters. Every event
 * callback is an empty default, so subclasses override only what they need.
 */
package com.zaltatro.android.kuqun.player;

import android.os.RemoteException;

import java.util.UUID;

public abstract class PlayerListenerStub extends KuqunPlayerListener.CallbackStub {
    /**
     * Drawn once per instance, so two stubs get different ids except for a hash collision.
     */
    private int uniqueId = UUID.randomUUID().hashCode();
    /**
     * The default of 1 is always overwritten, because the only constructor sets clientType.
     */
    private int clientType = 1;
    public PlayerListenerStub(int clientType) {
        super();
        this.clientType = clientType;
    }
    @Override
    public final int getClientType() throws RemoteException {
        return clientType;
    }
    @Override
    public final int getListenerId() throws RemoteException {
        return uniqueId;
    }
    /**
     * Empty by default, like every callback below.
     */
    @Override
    public void onEvent(int value) {
    }
    @Override
    public void onFlagOrder(int order, boolean flag, String str) {
    }
    @Override
    public void onSwitchChanged(int musicPosition) {
    }
    @Override
    public void onOrder(int order, long userId, String data) throws RemoteException {
    }
    @Override
    public void onIndexChanged(int kuqunSongFocusedPosition) throws RemoteException {
    }
    @Override
    public void onOrderDetail(int what, String str, long l, int i2, String str2) throws RemoteException {
    }
    @Override
    public void onUsersOrder(int what, long[] usersId, int[] data) throws RemoteException {
    }
    @Override
    public void onLinkLoaded(String link, boolean success) throws RemoteException {
    }
    @Override
    public void onSeatChanged(int seat) throws RemoteException {
    }
    @Override
    public void onModeChanged(int type) throws RemoteException {
    }
    @Override
    public void onTypeChanged(int type) throws RemoteException {
    }
    @Override
    public void onLinkFinished(String link, int type, boolean success, int result) throws RemoteException {
    }
    public void onPlayStateChanged(String hash, boolean isPlaySong) throws RemoteException {
    }
    public void onPlayStatusUpdated(String hash, int status, boolean isPlaySong, int cause) throws RemoteException {
    }
}
