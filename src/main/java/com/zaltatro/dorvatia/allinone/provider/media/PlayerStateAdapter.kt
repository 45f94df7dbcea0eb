/*
 * Implements PlayerController by forwarding each call to a static method on MainSongPlayerManager,
 * so the adapter keeps no playback state of its own. The read-only properties are captured once
 * when an adapter is built and are not refreshed later, so a caller needing current values must
 * create a new adapter. bindPusher, previous and stop do nothing.
 */
package com.zaltatro.dorvatia.allinone.provider.media

import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.player.earback.EarBackCallbacks
import com.zaltatro.common.player.manager.PlayerListener
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager
import com.zaltatro.framework.service.entity.KGMusicWrapper
import com.zaltatro.yusheng.allinone.adapter.contract.PlayerController
import com.zaltatro.yusheng.player.MainSongPlayerManager

/** 主线播放器 */
class PlayerStateAdapter : PlayerController {

    /**
     * Initialised at construction rather than through a getter, so this and the properties below
     * hold values from that moment only.
     */
    override val isPlaying: Boolean = MainSongPlayerManager.isPlaying()
    override val isPaused: Boolean = MainSongPlayerManager.isLoading()
    override val currentIndex: Int = MainSongPlayerManager.getSingJudge()
    override val currentHash: String = MainSongPlayerManager.getSongId()
    override val currentSong: KGMusicWrapper? = MainSongPlayerManager.getCurrentSong()
    override val duration: Int = MainSongPlayerManager.getImmediateDisplay()
    override val currentName: String = MainSongPlayerManager.getSongName()
    /**
     * Falls back to -1 when the manager has no pusher manager, so -1 marks an unknown position.
     */
    override val position: Long = MainSongPlayerManager.getPusherManager()?.getPlayPositionMs() ?: -1L

    override fun play() {
        MainSongPlayerManager.stop()
    }

    override fun setPlayMode(playToLastSong: Int) {
        MainSongPlayerManager.play()
    }

    override fun setPlaylistAt(data: List<FxSongEntity>?, groupId: Int, position: Int, reloadImmediately: Boolean) {
        // The auto-play flag is set before playAll so the list loaded by that call already sees
        // it.
        MainSongPlayerManager.setAutoPlay(reloadImmediately)
        MainSongPlayerManager.playAll(data, groupId, position)
    }

    override fun setPlaylist(data: List<FxSongEntity>?) {
        // setPlaylist and appendSongs differ only in the second argument to queueSongs: 1 here, 0
        // in appendSongs.
        MainSongPlayerManager.queueSongs(data, 1)
    }

    override fun appendSongs(data: List<FxSongEntity>?) {
        MainSongPlayerManager.queueSongs(data, 0)
    }

    override fun addPlayerListener(listener: PlayerListener?) {
        MainSongPlayerManager.setPlayerListener(listener)
    }

    override fun setRange(start: Int, end: Int) {
        MainSongPlayerManager.onPusherEvent(start, end)
    }

    override fun pause() {
        // Tests the isPlaying value captured at construction, not the live state, before calling
        // this class's play().
        if (isPlaying) play()
        // Runs whether or not the branch above was taken.
        MainSongPlayerManager.enableScoring(true)
    }

    override fun bindPusher(recorderManager: IFAStreamPusherManager, listener: EarBackCallbacks.Callback) {
        // not impl
    }

    override fun next() {
        MainSongPlayerManager.release()
    }

    override fun previous() {
        // FIXME 暂不支持
    }

    override fun stop() {
        // FIXME 暂不支持
    }

}
