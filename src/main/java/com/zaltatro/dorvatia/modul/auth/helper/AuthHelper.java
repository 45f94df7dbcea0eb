package com.zaltatro.dorvatia.modul.auth.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.liveapi.livestart.OpenLiveHandler;
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType;
import com.zaltatro.dorvatia.livebase.LifecycleDelegate;

/**
 * Runs the start-live checks (account, device, sign auth, ...) of the open-live chain for the
 * activity it wraps. One chain runs at a time: starting another stops the running one.
 */
public class AuthHelper implements LifecycleDelegate {

    /** Bundle key naming the StartLiveType of the chain to run. */
    public static final String KEY_TYPE = "type";

    private static final FAConstantKey APPLY_ENTRANCE_KEY = new FAConstantKey("fx_auth_apply_entrance", 0);

    private static volatile AuthHelper instance;

    private final Activity activity;
    private OpenLiveHandler liveHandler;
    private StartLiveType liveType = StartLiveType.Normal;
    private View rootView;

    public AuthHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The shared instance has no activity: it only answers the config questions.
     */
    public static AuthHelper getInstance() {
        if (instance == null) {
            synchronized (AuthHelper.class) {
                if (instance == null) {
                    instance = new AuthHelper(null);
                }
            }
        }
        return instance;
    }

    /**
     * The apply (sign-up) entrance: config fx_auth_apply_entrance, 1 = on.
     */
    public boolean isApplyEntranceEnabled(Context context) {
        return context != null && FAConstant.getIntConfig(APPLY_ENTRANCE_KEY) == 1;
    }

    /** Mode 2 is the game live tab, any other mode the normal live. */
    public void show(View rootView, int mode) {
        this.rootView = rootView;
        startFlow(mode == 2 ? StartLiveType.Game : StartLiveType.Normal);
    }

    public void start() {
        startFlow(StartLiveType.Normal);
    }

    public void loadVideo(Bundle extra) {
        startFlow(typeOf(extra));
    }

    public void checkAuth(Bundle extra) {
        startFlow(typeOf(extra));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (liveHandler != null) {
            liveHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onScreenChanged() {
        if (rootView != null) {
            rootView.requestLayout();
        }
    }

    public void release() {
        stopFlow();
        rootView = null;
    }

    public void destroy() {
        release();
    }

    @Override
    public void onResume() {
        if (activity == null || activity.isFinishing()) {
            release();
        }
    }

    @Override
    public void onTabSelected(int newTabId) {
        start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString(KEY_TYPE, liveType.name());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        loadVideo(savedInstanceState);
    }

    private void startFlow(StartLiveType type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        stopFlow();
        liveType = type;
        liveHandler = com.zaltatro.dorvatia.modul.mainframe.download.OpenLiveHandler.createForType(activity, type);
        liveHandler.start();
    }

    private void stopFlow() {
        if (liveHandler != null) {
            liveHandler.stop();
            liveHandler = null;
        }
    }

    /** The StartLiveType named under KEY_TYPE; none or an unknown name is the normal live. */
    private static StartLiveType typeOf(Bundle extra) {
        String name = extra != null ? extra.getString(KEY_TYPE) : null;
        if (name != null) {
            for (StartLiveType type : StartLiveType.values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return StartLiveType.Normal;
    }
}
