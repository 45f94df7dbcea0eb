/*
 * Lists the three music tabs, each with a fixed Chinese display name.
 */
package com.zaltatro.dorvatia.allinone.watch.music.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

enum class MusicTabEntity(val tabName: String) : BaseEntity {
    StarSongList("主播歌单"),
    ReadySingList("待唱歌曲"),
    SongSingedList("本场已唱");
}
