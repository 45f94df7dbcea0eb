/*
 * Contract for an SDK module that loads an image from a URL into a given file or Bitmap, with a
 * cache flag and an ImageCallback for the result.
 */
package com.zaltatro.dorvatia.allinone.sdk.image

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.sdk.SdkModule
import java.io.File

interface ImageLoader : SdkModule {

    fun loadFile(
        downloadUrl: String,
        saveFile: File,
        cache: Boolean,
        callback: ImageCallback
    )

    fun loadBitmap(
        downloadUrl: String,
        bitmap: Bitmap,
        cache: Boolean,
        callback: ImageCallback
    )
}
