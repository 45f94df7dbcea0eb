/*
 * Callback pair for the two outcomes of a drawable image load.
 */
package com.zaltatro.dorvatia.allinone.watch.nft.callback

import android.graphics.drawable.Drawable

interface ImageLoadListener {

    fun onResourceReady(resource: Drawable)

    fun onLoadFailed(exception: Exception?, errorDrawable: Drawable?)
}
