package com.zaltatro.dorvatia.videoupload

/**
 *会话整体状态回调
 */
interface VideoUploadCallback {

    /**
     * sessions 更新
     */
    fun onSessionsUpdated(sessions: List<VideoUploadSession>)

    /**
     * sessions 结束
     */
    fun onCleared()

}
