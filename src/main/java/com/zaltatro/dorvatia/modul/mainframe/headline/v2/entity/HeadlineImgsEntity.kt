/*
 * Holds five nullable background and gradient-colour strings, each empty by default.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class HeadlineImgsEntity : BaseEntity {

    var longBg: String? = ""
    var mediumBg: String? = ""
    var minBg: String? = ""
    var bgStartColor: String? = ""
    var bgEndColor: String? = ""

}
