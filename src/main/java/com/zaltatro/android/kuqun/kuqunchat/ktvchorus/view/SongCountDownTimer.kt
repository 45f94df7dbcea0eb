/*
 * Extends Android's CountDownTimer with an optional song, so subclasses that implement onTick and
 * onFinish can read, through song, which song the countdown belongs to. reset stops the countdown
 * and clears the song.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view

import android.os.CountDownTimer
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo

abstract class SongCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    private var songInfo: YsKtvBaseSongInfo? = null

    protected val song: com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo?
        get() = songInfo

    fun setSong(song: YsKtvBaseSongInfo?) {
        this.songInfo = song
    }

    fun reset() {
        cancel()
        songInfo = null
    }

}
