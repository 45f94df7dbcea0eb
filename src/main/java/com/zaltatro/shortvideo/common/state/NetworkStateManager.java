/*
 * Maps ConnectivityManager's active network onto five states and keeps two flags that other flows
 * set. The first getInstance reads the current state, takes it as the settled one and registers a
 * connectivity receiver on the application context. Each broadcast reads the state again and,
 * unless it is CHANGING, posts StateChangeEvent saying whether it differs from the last settled
 * state.
 */
package com.zaltatro.shortvideo.common.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.shortvideo.common.state.event.StateChangeEvent;

/**
 * Network state as the short video pages see it. The connectivity broadcast moves it between
 * normal, changing, restricted, paused and unavailable; when a broadcast leaves it settled,
 * StateChangeEvent is posted (changed when the settled state differs from the one before).
 * Busy (a draft or upload already being handled) and risk verifying (an account risk check is
 * running) are set by the flows that start and end them.
 */
public class NetworkStateManager {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_CHANGING = 1;
    public static final int STATE_RESTRICTED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_UNAVAILABLE = 4;

    /**
     * Assigned only after register has run, so no thread gets an instance without its first state
     * read.
     */
    private static volatile NetworkStateManager sInstance;

    private volatile int state = STATE_NORMAL;
    /**
     * Updated only by the first read and by broadcasts that leave the state other than CHANGING;
     * it is the baseline the next event is compared against.
     */
    private int settledState = STATE_NORMAL;
    private volatile boolean busy;
    private volatile boolean riskVerifying;

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkStateManager.class) {
                if (sInstance == null) {
                    NetworkStateManager manager = new NetworkStateManager();
                    // With no context, register returns early: no receiver is registered and the
                    // state stays NORMAL.
                    manager.register(AppContextHolder.getContext());
                    sInstance = manager;
                }
            }
        }
        return sInstance;
    }

    private void register(Context context) {
        if (context == null) {
            return;
        }
        // The receiver is held by the application context, so it stays registered while pages come
        // and go.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        updateState(appContext);
        // The first read becomes the baseline, so the first broadcast reports changed only if the
        // network moved since then.
        settledState = state;
        try {
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    onConnectivityChanged(ctx);
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            // If registration fails, the state stays at its first read.
            e.printStackTrace();
        }
    }

    private void onConnectivityChanged(Context context) {
        updateState(context);
        // In-between states post nothing; e.g. NORMAL, then CHANGING, then NORMAL again posts a
        // single event with changed false.
        if (state == STATE_CHANGING) {
            return;
        }
        boolean changed = state != settledState;
        settledState = state;
        EventBus2.getInstance().post(new StateChangeEvent(changed));
    }

    private void updateState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null) {
            // No active network at all counts as unavailable.
            state = STATE_UNAVAILABLE;
            return;
        }
        NetworkInfo.DetailedState detailed = info.getDetailedState();
        // Checked first, so a blocked network is RESTRICTED whatever its coarse state says.
        if (detailed == NetworkInfo.DetailedState.BLOCKED) {
            state = STATE_RESTRICTED;
            return;
        }
        switch (info.getState()) {
            case CONNECTED:
                state = STATE_NORMAL;
                break;
            case CONNECTING:
            case DISCONNECTING:
                state = STATE_CHANGING;
                break;
            case SUSPENDED:
                state = STATE_PAUSED;
                break;
            // DISCONNECTED and UNKNOWN end up here.
            default:
                state = STATE_UNAVAILABLE;
                break;
        }
    }

    public int getState() {
        return state;
    }

    public boolean isChanging() {
        return state == STATE_CHANGING;
    }

    public boolean isRestricted() {
        return state == STATE_RESTRICTED;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isUnavailable() {
        return state == STATE_UNAVAILABLE;
    }

    /** No error dialog while the network is not settled and usable: the queue is dropped instead. */
    public boolean shouldSkipErrorDialog() {
        return state != STATE_NORMAL;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Set by the flows that start and end the work; broadcasts never touch it.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isRiskVerifying() {
        return riskVerifying;
    }

    public void setRiskVerifying(boolean riskVerifying) {
        this.riskVerifying = riskVerifying;
    }
}
