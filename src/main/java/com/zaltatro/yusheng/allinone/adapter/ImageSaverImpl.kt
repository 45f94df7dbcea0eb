/*
 * Saves a bitmap synchronously through ImageSaveBuilder, using the pictures directory plus a
 * kuqunapp subfolder as the legacy folder. It returns the success flag and the saved path as a
 * Pair.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.util.Pair
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveBuilder
import com.zaltatro.yusheng.allinone.adapter.contract.ImageSaver

/**
 * ImageSaver
 * Wraps: ImageStorageHelper.ImageSaveBuilder
 */
object ImageSaverImpl : ImageSaver {

    override fun saveBitmap(context: Context, bitmap: Bitmap, fileName: String): Pair<Boolean, String> {
        val result = ImageSaveBuilder()
            .setLegacyFolder(Environment.DIRECTORY_PICTURES + "/kuqunapp/")
            .setFileName(fileName)
            .build()
            .saveSync(context, bitmap)
        val success = result.isSuccess()
        // The path is read whether or not the save succeeded, so check the first value of the pair
        // before using the second.
        val filePath = result.getPath()
        return Pair(success, filePath)
    }
}
