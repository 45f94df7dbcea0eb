/*
 * Starts an image request bound to the given context, ready for chained configuration.
 */
package com.zaltatro.dorvatia.allinone.watch.category.image

import android.content.Context

object ImageLoaderProvider {
    @JvmStatic
    fun create(context: Context?): ImageRequestBuilder {
        return ImageRequestBuilder().with(context)
    }
}
