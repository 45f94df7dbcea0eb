/*
 * Holds two province and city pairs, one labelled fellow and one labelled ip, all starting empty,
 * and can be stored through Java serialization.
 */
package com.zaltatro.android.kuqun.main.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import java.io.Serializable

class FellowLocationEntity : BaseEntity, Serializable {
    var fellowProvince = ""
    var fellowCity = ""
    var ipProvince = ""
    var ipCity = ""

    override fun toString(): String {
        return "location(fellowProvince='$fellowProvince', fellowCity='$fellowCity', ipProvince='$ipProvince', ipCity='$ipCity')"
    }
}
