package com.zaltatro.yusheng.lyric

/**
 * 主要没啥区别 单例获取
 *
 */
object DefaultSongPlayerLyricManager : SongPlayerLyricManager()
