/*
 * Receives upload start, float progress updates, and a final split of sessions into succeeded and
 * failed lists.
 */
package com.zaltatro.dorvatia.videoupload

interface VideoUploadProgressListener {

    /**
     * 上传开始
     */
    fun onStart()

    /**
     * 上传进度
     */
    fun onProgress(progress: Float)

    /**
     * 上传完成
     */
    fun onComplete(succeeded: MutableList<VideoUploadSession>, failed: MutableList<VideoUploadSession>)

}
