package com.zaltatro.dorvatia.allinone.base.famp;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MpContext;
import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalFeatureProvider;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.IpcChannel;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiManager;

import org.json.JSONObject;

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

        /**
         * The external of this key; one not registered is asked of the host's feature provider
         * (found through the "pGetExternalFeatureProvider" api) and kept.
         */
        public Object find(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            Object external = externals.get(key);
            if (external == null) {
                ExternalFeatureProvider provider = getFeatureProvider();
                external = provider == null ? null : provider.getExternalFeature(key);
                if (external != null) {
                    externals.put(key, external);
                }
            }
            return external;
        }

        private volatile ExternalFeatureProvider featureProvider;

        /** The host's provider, made from the class name its api answers with; null without one. */
        private ExternalFeatureProvider getFeatureProvider() {
            if (featureProvider == null) {
                ApiManager.Call call = ApiManager.createForHost().getApi("pGetExternalFeatureProvider");
                if (call == null) {
                    return null;
                }
                final String[] className = new String[1];
                call.call(new JSONObject(), new ApiCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        className[0] = result;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
                if (TextUtils.isEmpty(className[0])) {
                    return null;
                }
                try {
                    featureProvider = (ExternalFeatureProvider) Class.forName(className[0]).newInstance();
                } catch (ReflectiveOperationException | ClassCastException e) {
                    return null;
                }
            }
            return featureProvider;
        }
    }
}
