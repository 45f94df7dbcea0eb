/*
 * An entity holding accompaniment and voice volumes, both 0 by default, along with two more
 * fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YSKtvControlTraceItem : BaseEntity {
    /**伴奏音量*/
    var accompaniment: Int = 0
    var sound_mixing_type: Int = 1

    /**人声音量*/
    var voice: Int = 0
    var auricular_gyrus: String = ""
}
