package com.zaltatro.yusheng.allinone.adapter.contract

import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.player.earback.EarBackCallbacks
import com.zaltatro.common.player.manager.PlayerListener
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager
import com.zaltatro.framework.service.entity.KGMusicWrapper

interface PlayerController {
    fun setPlaylist(songs: List<FxSongEntity>)
    /**
     * unused1 and unused2 still take argument slots, so removing them would shift shuffle and
     * break every caller.
     */
    fun setPlaylist(songs: List<FxSongEntity>, unused1: Int, unused2: Int, shuffle: Boolean)
    fun addPlayerListener(listener: PlayerListener?)
    fun bindPusher(pusherManager: IFAStreamPusherManager, listener: EarBackCallbacks.Callback)
    fun setPlayMode(mode: Int)
    /**
     * The range takes Int bounds while position is a Long, so a position must be narrowed before
     * it is passed here.
     */
    fun setRange(start: Int, end: Int)
    fun play()
    fun pause()
    fun stop()
    fun appendSongs(songs: List<FxSongEntity>)
    fun previous()
    fun next()
    val isPlaying: Boolean
    val isPaused: Boolean
    val duration: Int
    /**
     * currentSong, currentHash and currentName are non-null, so implementations must return a
     * value even when nothing is loaded.
     */
    val currentSong: KGMusicWrapper
    val currentHash: String
    val currentName: String
    val currentIndex: Int
    /**
     * position is a Long and duration an Int, so widen duration before comparing the two.
     */
    val position: Long
}
