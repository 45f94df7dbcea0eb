/*
 * Builds a fresh Glide CenterCrop transformation on every call.
 */
package com.zaltatro.android.kuqun.eventbus;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class TransformFactory {
    public static CenterCrop createTransform(Context context) {
        return new CenterCrop();
    }
}
