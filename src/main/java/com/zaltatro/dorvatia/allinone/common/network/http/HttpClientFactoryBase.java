package com.zaltatro.dorvatia.allinone.common.network.http;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the requests that are built with the context and the activity class they belong to:
 * its requests are cancelled when that activity is destroyed (see ActivityHttpRequest).
 */
public class HttpClientFactoryBase extends ActivityHttpRequest {

    public HttpClientFactoryBase(Context destroyContext, Class<? extends Activity> destroyClass) {
        super(destroyContext, destroyClass);
    }
}
