package com.zaltatro.dorvatia.allinone.base.famp;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MpContext;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.IpcChannel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The host side of the mini-program runtime: the registry of the running mini programs, keyed by
 * app id, and the one channel to the mini-program process. A message that comes in over the channel
 * goes to the listeners of the channel and then to those of the program its "ipc_app_id" names.
 */
public class FampManager {

    private static final String KEY_APP_ID = "ipc_app_id";

    private static volatile FampManager sInstance;

    private final ConcurrentHashMap<String, MpInstance> apps = new ConcurrentHashMap<>();
    private final IpcChannel ipcChannel = new IpcChannel();
    private final ExternalRegistry externalViewRegistry = new ExternalRegistry();

    public static FampManager getInstance() {
        if (sInstance == null) {
            synchronized (FampManager.class) {
                if (sInstance == null) {
                    sInstance = new FampManager();
                }
            }
        }
        return sInstance;
    }

    private FampManager() {
        ipcChannel.register(new MessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.peekData();
                String appId = data == null ? null : data.getString(KEY_APP_ID);
                MpInstance app = getApp(appId);
                if (app != null) {
                    app.getMessageCenter().dispatch(msg);
                }
            }
        });
    }

    /** The running program of this app id, or null. */
    public MpInstance getApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return apps.get(appId);
    }

    /** The program of this app id while it is still active, else null. */
    public MpInstance findAliveApp(String appId) {
        MpInstance app = getApp(appId);
        if (app == null || !app.getContext().isActive()) {
            return null;
        }
        return app;
    }

    /** The program of this app id, created and registered when there is none yet. */
    public MpInstance obtainApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        MpInstance app = apps.get(appId);
        if (app == null) {
            MpInstance created = new MpInstance(appId, ipcChannel);
            app = apps.putIfAbsent(appId, created);
            if (app == null) {
                app = created;
            }
        }
        return app;
    }

    /** Ends the program of this app id: its context turns inactive and it leaves the registry. */
    public void releaseApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        MpInstance app = apps.remove(appId);
        if (app != null) {
            app.getContext().deactivate();
        }
    }

    public MPInfo getMPInfo(String appId) {
        MpInstance app = getApp(appId);
        return app == null ? null : app.getContext().getMpInfo();
    }

    /** The scene the program of this app id was opened from; 0 when it is not running. */
    public int getSceneType(String appId) {
        MpInstance app = getApp(appId);
        if (app == null) {
            return 0;
        }
        MpContext context = app.getContext();
        return context.getSceneType();
    }

    public IpcChannel getIpcChannel() {
        return ipcChannel;
    }

    public ExternalRegistry getExternalViewRegistry() {
        return externalViewRegistry;
    }

    /** The views and features the host lends to mini programs, by key. */
    public static class ExternalRegistry {

        private final ConcurrentHashMap<String, Object> externals = new ConcurrentHashMap<>();

        public void register(String key, Object external) {
            if (!TextUtils.isEmpty(key) && external != null) {
                externals.put(key, external);
            }
        }

        public void unregister(String key) {
            if (!TextUtils.isEmpty(key)) {
                externals.remove(key);
            }
        }

        public Object find(String key) {
            return TextUtils.isEmpty(key) ? null : externals.get(key);
        }
    }
}
