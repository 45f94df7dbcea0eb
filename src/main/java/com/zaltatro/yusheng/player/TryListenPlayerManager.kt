/*
 * Provides the single shared try-listen player, which registers itself as type 2 and plays through
 * an Android MediaPlayer. It tracks progress in the inherited playState codes. The prepared,
 * completion and error listeners update playState and the prepared flag, then notify onward.
 * Preparation starts playback at once and reports onPrepared to the remote player. getStatusCode
 * translates playState into a separate status code, and updatePlayState returns that code only
 * when asked with 1.
 */
package com.zaltatro.yusheng.player

import android.media.MediaPlayer
import android.os.RemoteException
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager

object TryListenPlayerManager : BaseSongPlayer() {

    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false

    /**
     * Each call goes through ensurePusher(1); this object caches no pusher.
     */
    override fun getPusherManager(): IFAStreamPusherManager? = ensurePusher(1)

    init {
        SongPlayerRegistry.register(this)
    }

    private object OnPreparedHandler : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer?) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSTryListenPlayerManager", "onPrepared 语音准备完成")
            }
            // State 8 and prepared must be set before startPlayback, which starts the MediaPlayer
            // only when prepared is true. playState then becomes 3.
            playState = 8
            prepared = true
            startPlayback(false)
            notifyPlayed()
        }
    }

    private object OnCompletionHandler : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer?) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSTryListenPlayerManager", "onCompletion 语音播放完成 onCompletion")
            }
            // Clearing prepared makes any later startPlayback a no-op until the next onPrepared.
            // State 12 maps to status code 8.
            prepared = false
            playState = 12
            onPlayEnd()
            notifyCompletion()
        }
    }

    private object OnErrorHandler : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSTryListenPlayerManager", "onError 语音播放失败 onError what = $what, extra = $extra")
            }
            playState = 5
            prepared = false
            onPlayEnd()
            reportError(what)
            // Returning false leaves the error unhandled for MediaPlayer, which then also calls
            // its completion listener.
            return false
        }
    }

    override fun getScoreValue(): Int = 2

    override fun getLogTag() = "YSTryListenPlayerManager"

    override fun resume() {
        // onPlayStart runs before the base resume, whereas play and stop call onPlayEnd after
        // their base call.
        onPlayStart()
        super.resume()
    }

    override fun play() {
        super.play()
        onPlayEnd()
    }

    override fun stop() {
        super.stop()
        onPlayEnd()
    }

    override fun reset() {
    }

    override fun notifyStopped() {
    }

    override fun notifyPlayed() {
        // Does nothing when remotePlayer is null. A RemoteException is printed and not rethrown.
        try {
            remotePlayer?.onPrepared()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun notifyCompletion() {
        super.notifyCompletion()
        onPlayEnd()
    }

    private fun startPlayback(enablePreview: Boolean) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSTryListenPlayerManager", "startMediaPlayer 开始播放语音")
        }
        // Any exception from start or prepareEffect is printed and swallowed, so playState stays
        // unchanged if start throws.
        try {
            if (prepared) {
                mediaPlayer?.start()
                playState = 3
                onPlayStart()
            }
            if (enablePreview) {
                prepareEffect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: playState 2 and 8 both give 4, 12 gives 8, and any unlisted state gives 0.
     */
    fun getStatusCode(): Int = when (playState) {
        1 -> 3
        2 -> 4
        8 -> 4
        3 -> 5
        4 -> 6
        5 -> 7
        12 -> 8
        else -> 0
    }

    /**
     * Any what other than 1 yields 0 without reading playState.
     */
    fun updatePlayState(what: Int): Int =
            if (what != 1) 0 else getStatusCode()

}
