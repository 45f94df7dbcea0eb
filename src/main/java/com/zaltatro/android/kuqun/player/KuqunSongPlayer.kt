/*
 * Static entry point that forwards playback queries and commands to a PlayerController obtained
 * from AdapterManager's factory. Arrays of YSMusic are turned into player songs with
 * SongConverter.toFxSongs and then handed to the controller. Depending on the method, that happens
 * either on BackgroundExecutor or on the caller's thread. The only state held here is the session
 * id captured when the object is initialized.
 */
package com.zaltatro.android.kuqun.player

import android.content.Context
import com.zaltatro.android.kuqun.player.bean.YSMusic
import com.zaltatro.common.musicfees.MusicFeesCallback
import com.zaltatro.common.player.manager.Initiator
import com.zaltatro.common.player.manager.PlayerListener
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.common.utils.KgLog
import com.zaltatro.framework.service.entity.KGMusicWrapper
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import com.zaltatro.yusheng.allinone.adapter.contract.PlayerController
import com.zaltatro.yusheng.player.convert.SongConverter

object KuqunSongPlayer {
    /**
     * Read once, when the object is first initialized, from the controller's position;
     * getSessionId returns this captured value, not a fresh reading.
     */
    private val mSessionId = adapter.position
    /**
     * Each read calls createSongPlayAdapter() on the factory again, and every member below goes
     * through this getter, so whether calls share one controller depends on that factory.
     */
    @JvmStatic
    val adapter: PlayerController
        get() = AdapterManager.getFactory().createSongPlayAdapter()

    @JvmStatic
    fun isPlaying(): Boolean {
        return adapter.isPlaying
    }

    @JvmStatic
    fun isPaused(): Boolean {
        return adapter.isPaused
    }

    @JvmStatic
    fun pause() {
        adapter.play()
    }

    @JvmStatic
    fun seekTo(value: Int) {
        adapter.setPlayMode(value)
    }

    /**
     * Delegates to the background variant with source -1 and playNow true.
     */
    @JvmStatic
    fun playAllForKuqun(mContext: Context?, list: Array<YSMusic>, kuqunPlayPosition: Int,
                        mFxid: Long, mInitiator: Initiator?, mOffect: Int, mListener: MusicFeesCallback?) {
        playAllForKuqunBackground(
                mContext, list, kuqunPlayPosition, mFxid, mInitiator, mOffect, -1, mListener,
                true
        )
    }

    @JvmStatic
    fun playAllForKuqunBackground(
            mContext: Context?, list: Array<YSMusic>, kuqunPlayPosition: Int,
            mFxid: Long, mInitiator: Initiator?, mOffect: Int, mSource: Int, mListener: MusicFeesCallback?,
            playNow: Boolean
    ) {
        // Conversion and setPlaylistAt run on the executor, so this method returns before the
        // playlist is set, and the caller's array is read later on that thread.
        BackgroundExecutor.getInstance().execute {
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("torahlogsong", "playAllForKuqunBackground --- list:" + list.size)
            }
            val songs = SongConverter.toFxSongs(list)
            adapter.setPlaylistAt(songs, kuqunPlayPosition, mOffect, playNow)
        }
    }

    /**
     * Unlike playAllForKuqunBackground, conversion and setPlaylist run on the caller's thread,
     * with no start position or offset.
     */
    @JvmStatic
    fun replaceQueueForKuqun(list: Array<YSMusic>, initiator: Initiator?, musicFeesListener: MusicFeesCallback?) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("torahlogsong", "replaceQueueForKuqun --- list:" + list.size)
        }
        val songs = SongConverter.toFxSongs(list)
        adapter.setPlaylist(songs)
    }

    /**
     * Converted songs are passed to appendSongs on the controller, where replaceQueueForKuqun uses
     * setPlaylist instead.
     */
    @JvmStatic
    fun insertQueueJustKeepCurrent(list: Array<YSMusic>, initiator: Initiator?, musicFeesListener: MusicFeesCallback?) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("torahlogsong", "insertQueueJustKeepCurrent --- list:" + list.size)
        }
        val songs = SongConverter.toFxSongs(list)
        adapter.appendSongs(songs)
    }

    @JvmStatic
    fun onPlayStatus(s: String?, flag: Int, isSucceed: Boolean) {}
    @JvmStatic
    fun setListener(listener: PlayerListener?) {
        adapter.addPlayerListener(listener)
    }

    @JvmStatic
    fun getCurrentIndex(): Int {
        return adapter.currentIndex
    }

    @JvmStatic
    fun clearQueue() {
        adapter.pause()
    }

    @JvmStatic
    val currentHash: String
        get() = adapter.currentHash
    @JvmStatic
    val currentMusic: KGMusicWrapper?
        get() = adapter.currentSong
    @JvmStatic
    val progress: Int
        get() = adapter.duration
    @JvmStatic
    val currentUrl: String
        get() = adapter.currentName

    @JvmStatic
    fun onProgress(progress: Int) {}
    @JvmStatic
    fun getSessionId(): Long {
        return mSessionId
    }

    @JvmStatic
    fun getDefaultTag(): String {
        return ""
    }

    @JvmStatic
    fun reset() {
        adapter.previous()
    }

    fun refresh() {
        adapter.next()
    }

    @JvmStatic
    fun release() {
        adapter.stop()
    }

    /**
     * Synchronized on the KuqunSongPlayer object, so concurrent calls to this method reach
     * setRange one at a time.
     */
    @JvmStatic
    @Synchronized
    fun setRepeatMode(start: Int, end: Int) {
        this.adapter.setRange(start, end)
    }
}
