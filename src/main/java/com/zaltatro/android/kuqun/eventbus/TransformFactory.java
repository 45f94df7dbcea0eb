package com.zaltatro.android.kuqun.eventbus;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.g;

public class TransformFactory {
    /**
     * Returns a new instance on every call. The context argument is unused.
     */
    public static g createTransform(Context context) {
        return new g();
    }
}
