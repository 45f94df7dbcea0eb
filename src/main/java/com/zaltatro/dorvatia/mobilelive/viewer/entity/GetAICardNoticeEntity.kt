/*
 * Holds a result code plus the logo, title, button text and link of a card notice, all freely
 * settable.
 */
package com.zaltatro.dorvatia.mobilelive.viewer.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class GetAICardNoticeEntity : BaseEntity {
    var rst : Int = 0
    var logo : String = ""
    var title : String = ""
    var buttonText : String = ""
    var h5Url : String = ""
}
