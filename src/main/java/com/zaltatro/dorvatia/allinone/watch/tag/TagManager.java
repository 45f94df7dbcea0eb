/*
 * Fetches the room tag configuration with a GET and keeps the raw answer string. The loading and
 * tags fields share the instance's lock, both in load() and in the network callbacks. One
 * successful load is kept for the rest of the process, while a failure clears the flag so that a
 * later call tries again.
 */
package com.zaltatro.dorvatia.allinone.watch.tag;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The catalogue of room tags, loaded once per process (again after a failed load) and kept as
 * the answer's JSON text.
 */
public class TagManager {
    private static final String URL_TAG_LIST = "https://show.service.example/mlive-home/room/getTagConfig";

    private static final TagManager INSTANCE = new TagManager();

    private String tags;
    private boolean loading;

    public static TagManager getInstance() {
        return INSTANCE;
    }

    private TagManager() {
    }

    public synchronized void load() {
        // A call made while a request is in flight, or after one has succeeded, returns at once,
        // so no two requests are ever open together.
        if (loading || tags != null) {
            return;
        }
        loading = true;
        HttpClientFactory.create().url(URL_TAG_LIST)
                .configKey(new FxConfigKey("api.fx.mfanxing_home.room_tag_config"))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The callback can run on another thread, so it takes the same lock as
                        // load() before it changes the shared fields.
                        synchronized (TagManager.this) {
                            loading = false;
                            tags = data;
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        // A failure leaves tags null, so the next load() sends the request again.
                        synchronized (TagManager.this) {
                            loading = false;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        synchronized (TagManager.this) {
                            loading = false;
                        }
                    }
                });
    }
}
