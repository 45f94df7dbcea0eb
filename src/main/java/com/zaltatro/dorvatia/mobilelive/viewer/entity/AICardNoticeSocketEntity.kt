/*
 * Holds a command code and a nested content block of card fields (logo, title, message, button
 * text, link); cmd and starId can be set only inside their class.
 */
package com.zaltatro.dorvatia.mobilelive.viewer.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class AICardNoticeSocketEntity : BaseEntity {
    var cmd : Int = 0
        private set
    val content : Content = Content()
    class Content : BaseEntity {
        var starId : Long = 0
            private set
        val logo : String = ""
        val title : String = ""
        val msg : String = ""
        val buttonText : String = ""
        var h5Url : String = ""
    }
}
