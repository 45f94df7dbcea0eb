/*
 * Bundles an action code, a singing-by-me flag and an optional song.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.event

import com.zaltatro.android.kuqun.song.FxSongEntity

/**
 * 歌曲操作事件
 */
class SongActionEvent(val action: Int, val isMySinging: Boolean, val song: FxSongEntity?) {

    companion object
}
