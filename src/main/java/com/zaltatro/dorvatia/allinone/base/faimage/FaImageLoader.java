package com.zaltatro.dorvatia.allinone.base.faimage;

import android.content.Context;

/**
 * Another name of {@link ImageLoader}'s request entry points: each starts a request bound to the
 * given context or fragment.
 */
public final class FaImageLoader {

    private FaImageLoader() {
    }

    public static RequestBuilder with(Context context) {
        return ImageLoader.withContext(context);
    }

    public static RequestBuilder with2(Context context) {
        return ImageLoader.withContext(context);
    }

    public static RequestBuilder with(androidx.fragment.app.Fragment fragment) {
        return ImageLoader.with(fragment);
    }

    public static RequestBuilder with(android.app.Fragment fragment) {
        return ImageLoader.with(fragment);
    }
}
