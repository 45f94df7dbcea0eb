/*
 * Fans each player event out to every listener registered with the KuqunPlayer2 service: each
 * notify method reads the service's current listener list, walks a snapshot of it, and calls one
 * callback on every non-null listener. A RemoteException from one listener is logged and dropped,
 * so the remaining listeners are still called. The fixed-order helpers pack their arguments into
 * the generic onOrder(order, id, text) call. The later methods share the walk through
 * forEachListener and a small ListenerCall callback.
 */
package com.zaltatro.android.kuqun.player;

import android.os.RemoteException;

import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.List;

public class PlayerCallbackDispatcher {
    /**
     * The listener list is fetched from this service on every notification, so a listener added or
     * removed between events is seen by the next one.
     */
    private final KuqunPlayer2 service;
    public PlayerCallbackDispatcher(KuqunPlayer2 service) {
        this.service = service;
    }
    /**
     * Calls onOrder(order, kuqunId, data) on each listener. Nothing is called when the list is
     * null or empty.
     */
    public void notifyAll(int order, long kuqunId, String data) {
        List<KuqunPlayerListener> callbacks = service.getPlayerListeners();
        if (callbacks != null && callbacks.size() > 0) {
            // iterate over a copy so listeners may unregister while being notified
            ArrayList<KuqunPlayerListener> copy = new ArrayList<KuqunPlayerListener>();
            copy.addAll(callbacks);
            for (KuqunPlayerListener callback : copy) {
                if (callback != null) {
                    try {
                        callback.onOrder(order, kuqunId, data);
                    } catch (RemoteException e) {
                        KgLog.ignoreThrowable(e);
                    }
                }
            }
        }
    }
    /**
     * Order 18 with 0 in the id slot and the text as data.
     */
    public void notifyText18(String text) {
        notifyAll(18, 0, text);
    }
    public void notifyFlagInt25(boolean flagA, int value) {
        // The int travels in the id slot and the flag as text. For example, notifyFlagInt25(true,
        // 7) calls onOrder(25, 7, "1"), and notifyFlagInt25(false, 7) calls onOrder(25, 7, null).
        notifyAll(25, value, flagA ? "1" : null);
    }
    public void notifyOrder28() {
        notifyAll(28, 0, null);
    }
    public void notifyOrder29() {
        notifyAll(29, 0, null);
    }
    public void notifyFlagText32(boolean isKuQunJudgeLibo, String data) {
        // The flag becomes 1 or 0 in the id slot. For example, notifyFlagText32(true, "x") calls
        // onOrder(32, 1, "x").
        notifyAll(32, (isKuQunJudgeLibo ? 1 : 0), data);
    }
    /**
     * Same snapshot walk as notifyAll, but it calls onSwitchChanged with the flag as 1 or 0.
     */
    public void notifyBoolean(boolean b) {
        List<KuqunPlayerListener> callbacks = service.getPlayerListeners();
        if (callbacks != null && callbacks.size() > 0) {
            ArrayList<KuqunPlayerListener> copy = new ArrayList<>();
            copy.addAll(callbacks);
            for (KuqunPlayerListener listener : copy) {
                if (listener != null) {
                    try {
                        listener.onSwitchChanged(b ? 1 : 0);
                    } catch (RemoteException e) {
                        KgLog.ignoreThrowable(e);
                    }
                }
            }
        }
    }
    /**
     * Hands the same two arrays to every listener's onUsersOrder as given. Their lengths are not
     * checked against each other here.
     */
    public void notifyArrays(int order, long[] userIds, int[] statuses) {
        List<KuqunPlayerListener> callbacks = service.getPlayerListeners();
        if (callbacks != null && callbacks.size() > 0) {
            ArrayList<KuqunPlayerListener> copy = new ArrayList<KuqunPlayerListener>();
            copy.addAll(callbacks);
            for (KuqunPlayerListener callback : copy) {
                if (callback != null) {
                    try {
                        callback.onUsersOrder(order, userIds, statuses);
                    } catch (RemoteException e) {
                        KgLog.ignoreThrowable(e);
                    }
                }
            }
        }
    }
    /**
     * Same walk, calling onFlagOrder with the boolean kept as a boolean rather than packed into an
     * int.
     */
    public void notifyFlagTextOrder(int order, boolean isKuQunJudgeLibo, String data) {
        List<KuqunPlayerListener> callbacks = service.getPlayerListeners();
        if (callbacks != null && callbacks.size() > 0) {
            ArrayList<KuqunPlayerListener> copy = new ArrayList<KuqunPlayerListener>();
            copy.addAll(callbacks);
            for (KuqunPlayerListener callback : copy) {
                if (callback != null) {
                    try {
                        callback.onFlagOrder(order, isKuQunJudgeLibo, data);
                    } catch (RemoteException e) {
                        KgLog.ignoreThrowable(e);
                    }
                }
            }
        }
    }

    /** One listener call; a RemoteException skips that listener as in the loops above. */
    private interface ListenerCall {
        void call(KuqunPlayerListener listener) throws RemoteException;
    }

    /**
     * Shared walk for the methods below: an early return on a null or empty list, then a loop over
     * a fresh ArrayList copy. That copy keeps the loop valid if a listener unregisters itself
     * during its call.
     */
    private void forEachListener(ListenerCall call) {
        List<KuqunPlayerListener> callbacks = service.getPlayerListeners();
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        for (KuqunPlayerListener listener : new ArrayList<>(callbacks)) {
            if (listener != null) {
                try {
                    call.call(listener);
                } catch (RemoteException e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        }
    }

    /** A room's song link was handed to the player (success) or refused. */
    public void notifyLinkLoaded(final String link, final boolean success) {
        // The parameters are final so the anonymous ListenerCall can capture them; the other
        // notify methods below follow the same pattern.
        forEachListener(new ListenerCall() {
            @Override
            public void call(KuqunPlayerListener listener) throws RemoteException {
                listener.onLinkLoaded(link, success);
            }
        });
    }

    /** The position the room's queue now plays at. */
    public void notifySeatChanged(final int seat) {
        forEachListener(new ListenerCall() {
            @Override
            public void call(KuqunPlayerListener listener) throws RemoteException {
                listener.onSeatChanged(seat);
            }
        });
    }

    /** The room queue's play mode. */
    public void notifyModeChanged(final int mode) {
        forEachListener(new ListenerCall() {
            @Override
            public void call(KuqunPlayerListener listener) throws RemoteException {
                listener.onModeChanged(mode);
            }
        });
    }

    /** The playing room's status. */
    public void notifyTypeChanged(final int type) {
        forEachListener(new ListenerCall() {
            @Override
            public void call(KuqunPlayerListener listener) throws RemoteException {
                listener.onTypeChanged(type);
            }
        });
    }

    /** A song link ended: its status type, whether it played and the player's result code. */
    public void notifyLinkFinished(final String link, final int type, final boolean success, final int result) {
        forEachListener(new ListenerCall() {
            @Override
            public void call(KuqunPlayerListener listener) throws RemoteException {
                listener.onLinkFinished(link, type, success, result);
            }
        });
    }
}
