package com.zaltatro.dorvatia.core.protocol.duration;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * One page of the logged-in star's mobile live sessions (start, end, length) with the total live
 * time; the callback reads the total and the list under the names it was built with.
 */
public class LiveDurationProtocol {

    private final Context context;

    public LiveDurationProtocol(Context context) {
        this.context = context;
    }

    /** cacheMode 1 lets a cached answer serve the page, 0 asks the network. */
    public void request(int cacheMode, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newLongClient()
                .url("https://service.example/mobilelive/star/live_duration/list")
                .withCommonParams()
                .param("page", page)
                .param("pageSize", pageSize)
                .cacheMode(cacheMode)
                .tag(context instanceof Activity ? context.getClass() : null)
                .get()
                .execute(callback);
    }
}
