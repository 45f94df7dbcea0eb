/*
 * Holds an optional block describing a web notice: type, ids, duration, URL and height, all
 * nullable; content can be replaced only inside this class.
 */
package com.zaltatro.dorvatia.mobilelive.viewer.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class CommonWebNoticeSocketEntity : BaseEntity {
    var content: Content? = null
        private set
    class Content(
        val msgType: Int?,
        val bizId: Int?,
        val duration: Int?,
        val msgId: String?,
        val url: String?,
        val height: Int?
    ) : BaseEntity {

    }
}
