package com.zaltatro.yusheng.lyric

import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity
import com.zaltatro.framework.lyric.LyricController

interface LyricSource {


    val realPitch: Int

    val lyric: LyricController?

    val positionMs: Long

    val lyricIndex: Int

    val kuqunLyric: IKuqunSongPlayerWrapper?

    val pitchList: List<StandardPitchEntity>?

    val songName: String?

    fun start()

    fun stop()

    fun pause()
}
