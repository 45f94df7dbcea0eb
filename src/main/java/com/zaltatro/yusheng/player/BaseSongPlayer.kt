/*
 * Gives the song players built on SongPlayerManager a common base. It fills several overrides with
 * fixed defaults: accompaniment always reports false, and the Viper effect and metadata hooks do
 * nothing. It keeps the downloading song and the cloud-mode flag as state that only the two
 * matching overrides can write. Its companion holds one shared pusher reference and a helper that
 * pushes the wired-headset state to a pusher.
 */
package com.zaltatro.yusheng.player

import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager
import com.zaltatro.dorvatia.yusheng.player.SongPlayerManager

abstract class BaseSongPlayer : SongPlayerManager() {
    override fun setExtendAudioTrack(extendAudioTrack: Boolean) {
        throw RuntimeException("没用到，暂不实现")
    }

    override fun getAudioTrackCount2(): Int {
        throw RuntimeException("没用到，暂不实现")
    }

    override fun getPlayPosition(): Long {
        throw RuntimeException("没用到，暂不实现")
    }

    override fun getDuration(): Long {
        throw RuntimeException("没用到，暂不实现")
    }

    override fun seekTo2(position: Long) {
        throw RuntimeException("没用到，暂不实现")
    }

    override fun setViperEffect(effectType: Int) {
    }

    override fun isAccompanimentEnabled(): Boolean = false

    override fun sendMetaData(curHash: String, singTime: Int) {
    }

    /** The song being downloaded before it plays, as set by the last setDownloadingSong. */
    var downloadingSong: FxSongEntity? = null
        private set

    /** Whether the KTV room plays in cloud mode. */
    var isKtvCloudMode = false
        private set

    override fun setDownloadingSong(song: FxSongEntity?) {
        downloadingSong = song
    }

    override fun setKtvCloudMode(on: Boolean) {
        isKtvCloudMode = on
    }

    companion object {
        /** The pusher the KTV and song players last started playback with, shared by both. */
        var pusherManager: IFAStreamPusherManager? = null

        /**
         * Does nothing for a null pusher. Otherwise it reads the wired-headset state at call time
         * and passes 1 when a headset is plugged in and 0 when not. Because of this, a later
         * headset change reaches the pusher only when this is called again.
         */
        fun applyHeadsetMode(streamPusherManager: IFAStreamPusherManager?) {
            streamPusherManager ?: return
            val isOn = KuqunFacade.isWiredHeadsetOn2(KuqunFacade.getContext())
            streamPusherManager.setHeadsetMode(if (isOn) 1 else 0)
        }
    }
}
