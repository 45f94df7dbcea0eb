package com.zaltatro.dorvatia.allinone.base.faimage;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A change applied to a loaded bitmap before it is shown (a crop, a mask, a border). It is a
 * Glide bitmap transformation, so the engine applies it and caches its result under the key the
 * transformation writes.
 */
public abstract class ImageTransformation extends BitmapTransformation {
}
