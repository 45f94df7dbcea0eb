/*
 * Wraps a top list of entries that reuses the hot ranking's Rank type.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsChannelHotRankTopEntity : BaseEntity {

    var rankList: List<YsChannelHotRankEntity.Rank> = arrayListOf()

}
