/*
 * Bundles one scheduled show entry: plan id, start and end times, star and room ids, show text,
 * status flags, tags, poster, and optional nested star and singer details.
 */
package com.zaltatro.android.kuqun.officialchannel

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * No parameter has a default, so every field must be given; only starInfo and singerExt may be
 * null.
 */
data class KuqunOcProgramListEntity(
    var planId: String,
    var startTime: Long,
    var endTime: Long,
    var starId: Int,
    var kugouId: Long,
    var showType: String,
    var showSongs: String,
    var showDetail: String,
    var starTimeStr: String,
    var timeSlot: String,
    var existVideo: Boolean,
    var companyname: String,
    var isExclusive: Int,
    var starRoomId: Int,
    var ready: Boolean,
    var isFollow: Boolean,
    var isLive: Boolean,
    var poster: String,
    var summary: String,
    var starTags: List<String>,
    var starInfo: StarInfo?,
    var singerExt: SingerExt?,
    var showStatus: Int
) : BaseEntity
