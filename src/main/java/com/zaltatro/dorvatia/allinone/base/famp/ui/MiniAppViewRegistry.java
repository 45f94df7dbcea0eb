package com.zaltatro.dorvatia.allinone.base.famp.ui;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MiniAppViewOptions;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The mini programs open as views, by app id. A released view leaves the registry.
 */
public class MiniAppViewRegistry {
    private final ConcurrentHashMap<String, MiniAppView> views = new ConcurrentHashMap<>();

    /** The open view of this app id, or a new one when there is none. */
    protected MiniAppView open(Context context, String appId, MiniAppViewOptions options) {
        MiniAppView view = views.get(appId);
        if (view == null) {
            view = new MiniAppView(context, appId, options, new MiniAppView.ReleaseListener() {
                @Override
                public void onReleased(MiniAppView released) {
                    views.remove(released.getAppId(), released);
                }
            });
            views.put(appId, view);
        }
        return view;
    }

    public MiniAppView getView(String appId) {
        return appId == null ? null : views.get(appId);
    }
}
