/*
 * Holds a tag's text and its gradient start and end colours, all non-null and empty by default.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class HeadlineTagEntity : BaseEntity {

    var startColor: String = ""
    var endColor: String = ""
    var text: String = ""
}
