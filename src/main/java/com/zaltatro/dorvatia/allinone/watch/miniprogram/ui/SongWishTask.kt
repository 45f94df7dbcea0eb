package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

/**
 * 在主线程处理心愿推送
 */
internal class SongWishTask(private val data: MpSongWishPushData, private val panel: SongWishPanel) :
    Runnable {
    override fun run() {
        SongWishPanel.dispatchWish(panel, data)
    }
}
