package com.zaltatro.android.kuqun.core.image;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * The round form in which KuqunUtilsCommon loads its avatars: the image is cropped to a circle, so
 * the round image views turn their own clipping off for it.
 */
public class KuqunImageTransformation extends CircleCrop {

    public KuqunImageTransformation(Context context) {
        super();
    }
}
