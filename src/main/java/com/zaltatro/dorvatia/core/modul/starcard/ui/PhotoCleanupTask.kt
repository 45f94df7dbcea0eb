/*
 * Deletes both local image files of the photo entity carried in an upload result, then sets both
 * paths to empty strings so the entity no longer points at them.
 */
package com.zaltatro.dorvatia.core.modul.starcard.ui

import com.zaltatro.dorvatia.allinone.common.utils.FileUtils

internal class PhotoCleanupTask(private val result: StarAICardTakePhotoActivity.PhotoUploadResult) :
    Runnable {
    override fun run() {
        FileUtils.deleteRecursive(result.photoEntity.originPic)
        FileUtils.deleteRecursive(result.photoEntity.beautyAIPic)
        result.photoEntity.originPic = ""
        result.photoEntity.beautyAIPic = ""
    }
}
