/*
 * Each listener is kept once. Each request reads the config again and runs on the shared handler
 * when there is one, or on the caller's thread otherwise. Every listener then gets either the
 * parsed ConnectionConfig or just a ready signal. The list is copied under its lock before any
 * callback, so a listener added during a callback waits for the next request.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.connection;

import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.ConnectionConfig;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.connection.callback.ConnectionConfigListener;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the room push connection config to its listeners. The config is a JSON object in the
 * app's remote config under CONFIG_KEY; each request reads it again on the hub thread.
 */
public class ConnectionConfigService extends BaseStreamService {

    static final String CONFIG_KEY = "fx_room_push_connection_config";

    private final List<ConnectionConfigListener> listeners = new ArrayList<>();

    public void addConnectionConfigListener(ConnectionConfigListener listener) {
        synchronized (listeners) {
            // Null and repeated listeners are ignored, so a listener hears each request once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * A missing or unreadable config only marks the listeners ready.
     */
    public void requestConnectionConfig() {
        // Before setConfig, config is null and the request runs at once on the caller's thread.
        Handler handler = config == null ? null : config.getHandler();
        Runnable request = new Runnable() {
            @Override
            public void run() {
                ConnectionConfig connectionConfig = null;
                String json = FAConstant.getStringConfig(CONFIG_KEY, "");
                // With the empty default, a missing key skips parsing.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        connectionConfig = ConnectionConfig.fromJson(new JSONObject(json));
                    } catch (Exception e) {
                        // A JSON or parse error is logged and leaves connectionConfig null. That
                        // null becomes setConfigReady, just as when fromJson gives null.
                        StreamLogger.log(ConnectionConfigService.class, "bad connection config " + e);
                    }
                }
                List<ConnectionConfigListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                for (ConnectionConfigListener listener : copy) {
                    // Each listener gets exactly one of the two calls per request.
                    if (connectionConfig != null) {
                        listener.setConnectionConfig(connectionConfig);
                    } else {
                        listener.setConfigReady();
                    }
                }
            }
        };
        if (handler != null) {
            handler.post(request);
        } else {
            request.run();
        }
    }

    @Override
    public void release() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
