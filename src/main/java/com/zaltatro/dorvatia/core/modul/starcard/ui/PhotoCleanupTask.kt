package com.zaltatro.dorvatia.core.modul.starcard.ui

import com.zaltatro.dorvatia.allinone.common.utils.FileUtils

internal class PhotoCleanupTask(private val result: StarAICardTakePhotoActivity.PhotoUploadResult) :
    Runnable {
    override fun run() {
        FileUtils.deleteRecursive(result.photo.originPic)
        FileUtils.deleteRecursive(result.photo.beautyAIPic)
        // Clears the paths so they no longer point at deleted files.
        result.photo.originPic = ""
        result.photo.beautyAIPic = ""
    }
}
