package com.zaltatro.dorvatia.allinone.sdk.image

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadListener

/**
 * Receives the outcome of an ImageLoader request: onStart, then onResult with the file or bitmap,
 * or onError.
 */
interface ImageCallback : ImageLoadListener<Any>
