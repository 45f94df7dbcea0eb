/*
 * Blurs a source bitmap through BitmapBlurUtils, with a cache identity built from the color,
 * radius and size it was created with. transform returns the blurred bitmap, while
 * updateDiskCacheKey, equals and hashCode all read the same key, so two instances with equal
 * parameters count as the same transformation for caching.
 */
package com.zaltatro.dorvatia.allinone.common.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils
import java.nio.charset.Charset
import java.security.MessageDigest

class BlurTransformation(
    private val color: Int,
    private val radius: Int,
    private val size: Int
) : ImageTransformation() {

    /**
     * Every parameter that changes the output appears in this string, so results with different
     * blur settings never share a cache entry.
     */
    private val key =
        "com.zaltatro.dorvatia.allinone.common.widget.BlurGlideTransformation $color $radius $size"

    /**
     * The key is encoded once per instance, and each digest update reuses the array.
     */
    private val keyBytes = key.toByteArray(Charset.forName("UTF-8"))

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The blur runs at the source bitmap's own size; outWidth and outHeight are not used.
        // size is the downsample factor; color covers the blurred picture.
        return BitmapBlurUtils.blur(
            AppFacade.getApplication(), color, toTransform,
            toTransform.width, toTransform.height, size, radius
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(keyBytes)
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.key == key

    override fun hashCode(): Int = key.hashCode()
}
