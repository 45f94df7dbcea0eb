/*
 * Live-room delegate that ties a system MediaPlayer to the delegate lifecycle: onDestroy2 pauses
 * and stops playback, and destroy releases the player after the base cleanup. Every call is
 * skipped while no player is set.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.app.Activity
import android.media.MediaPlayer
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate

/**
 * 持有MediaPlayer的Delegate
 */
class MusicPlayerDelegate(
    activity: Activity,
    host: LiveRoomHost
) : ResettableMediaDelegate(activity, host) {

    private var player: MediaPlayer? = null //系统的MediaPlayer

    /**
     * 暂停和停止播放音乐
     */
    override fun onDestroy2() {
        player?.pause()
        player?.stop()
    }

    /**
     * 销毁时释放MediaPlayer对象
     */
    override fun destroy() {
        super.destroy()
        player?.release()
    }
}
