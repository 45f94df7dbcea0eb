package com.zaltatro.dorvatia.allinone.base.net.agent;

import android.content.Context;

/**
 * Entry point of the request layer: every builder starts here from the application context.
 */
public final class NetAgent {
    private NetAgent() {
    }

    public static RequestBuilder newBuilder(Context context) {
        return new RequestBuilder(context);
    }

    public static RequestBuilder with(Context context) {
        return newBuilder(context);
    }

    public static RequestBuilder create(Context context) {
        return newBuilder(context);
    }

    public static RequestBuilder newRequest(Context context) {
        return newBuilder(context);
    }
}
