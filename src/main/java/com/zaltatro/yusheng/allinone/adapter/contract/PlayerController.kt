package com.zaltatro.yusheng.allinone.adapter.contract

import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.player.earback.EarBackCallbacks
import com.zaltatro.common.player.manager.PlayerListener
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager
import com.zaltatro.framework.service.entity.KGMusicWrapper

interface PlayerController {
    fun setPlaylist(songs: List<FxSongEntity>?)
    /**
     * Replaces the playlist and starts at position (with the offset into it); playNow starts
     * playback at once.
     */
    fun setPlaylistAt(songs: List<FxSongEntity>?, position: Int, offset: Int, playNow: Boolean)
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
    fun appendSongs(songs: List<FxSongEntity>?)
    fun previous()
    fun next()
    val isPlaying: Boolean
    val isPaused: Boolean
    val duration: Int
    /**
     * currentSong is null while nothing is loaded; currentHash and currentName are non-null.
     */
    val currentSong: KGMusicWrapper?
    val currentHash: String
    val currentName: String
    val currentIndex: Int
    /**
     * position is a Long and duration an Int, so widen duration before comparing the two.
     */
    val position: Long
}
