/*
 * Holds one nullable tips string that starts empty rather than null.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsOrderSongTipsEntity : BaseEntity {
    var tips: String? = ""
}
