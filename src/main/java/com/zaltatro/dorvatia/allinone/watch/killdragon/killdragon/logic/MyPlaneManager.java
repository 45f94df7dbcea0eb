/*
 * Process-wide holder of the raw reply text from the owned-planes request. prepare fetches only
 * while nothing is stored, refresh fetches unless a request is already out, and reset drops the
 * stored text. The public methods and the reply callbacks all lock this same instance, so planes
 * and loading change under one monitor.
 */
package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.message.BasicHeader;

/**
 * The planes the user owns in the kill-dragon activity: loaded once the pendant shows (prepare),
 * again after a purchase or a merge (refresh), dropped on logout (reset). Kept as the answer's
 * JSON text.
 */
public class MyPlaneManager {
    private static final String URL_MY_PLANES = "https://service.app.example/dragon/activity/planes/mine";

    private static final MyPlaneManager INSTANCE = new MyPlaneManager();

    private String planes;
    /**
     * Set when a request is sent and cleared only by one of its three callbacks; while it is set,
     * refresh returns at once, so at most one request is out.
     */
    private boolean loading;

    public static MyPlaneManager getInstance() {
        return INSTANCE;
    }

    private MyPlaneManager() {
    }

    /**
     * A failed load leaves planes null, so the next prepare tries again.
     */
    public synchronized void prepare() {
        if (planes == null) {
            refresh();
        }
    }

    public synchronized void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        // Captured at send time so the reply can be checked against whoever is logged in when it
        // arrives.
        final long userId = GlobalUser.getUserId();
        HttpClientFactory.newDefaultClient().url(URL_MY_PLANES)
                .configKey(new FxConfigKey("api.fx.dragon.activity_planes_mine"))
                .addHeader(new BasicHeader("kgid", String.valueOf(userId)))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", GlobalUser.getToken()))
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The callback may run on another thread, so it takes the same lock as the
                        // synchronized methods.
                        synchronized (MyPlaneManager.this) {
                            loading = false;
                            // A logout (or another user) since the request leaves nothing behind.
                            if (userId == GlobalUser.getUserId()) {
                                planes = data;
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        synchronized (MyPlaneManager.this) {
                            // A failure keeps whatever planes text was stored before.
                            loading = false;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        synchronized (MyPlaneManager.this) {
                            loading = false;
                        }
                    }
                });
    }

    /**
     * loading is left alone, so a request already out still finishes; its reply is stored only if
     * the same user id is still logged in.
     */
    public synchronized void reset() {
        planes = null;
    }
}
