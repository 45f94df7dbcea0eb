package com.zaltatro.dorvatia.allinone.common.network.http;

import android.app.Activity;
import android.content.Context;

/**
 * A BaseHttpRequest bound to an activity class: its requests are cancelled when that activity is
 * destroyed.
 */
public class ActivityHttpRequest extends BaseHttpRequest {

    private final Class<? extends Activity> origin;

    public ActivityHttpRequest(Context context, Class<? extends Activity> origin) {
        super(context);
        this.origin = origin;
    }

    @Override
    public Class<? extends Activity> cancelWhenActivityDestroy() {
        return origin;
    }
}
