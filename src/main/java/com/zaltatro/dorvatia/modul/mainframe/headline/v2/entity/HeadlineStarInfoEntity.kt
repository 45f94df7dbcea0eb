/*
 * Holds a nullable list of background image strings plus gradient start and end colours.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class HeadlineStarInfoEntity : BaseEntity {

    var bgImgs: MutableList<String>? = mutableListOf()
    var bgStartColor: String? = ""
    var bgEndColor: String? = ""
}
