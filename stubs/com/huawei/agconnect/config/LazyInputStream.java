// Stand-in for Huawei AGConnect core (com.huawei.agconnect.config.LazyInputStream).
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    private final Context context;
    private InputStream inputStream;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    public final InputStream loadInputStream() {
        if (inputStream == null) {
            inputStream = get(context);
        }
        return inputStream;
    }

    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (java.io.IOException ignored) {
            }
            inputStream = null;
        }
    }
}
