/*
 * Holds an optional content block carrying a notice's style, type, ids, duration and an inner
 * message block (text, jump type and target, button text, icon, sub-text). All constructor fields
 * are nullable.
 */
package com.zaltatro.dorvatia.mobilelive.viewer.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class CommonNoticeSocketEntity : BaseEntity {
    var content: Content? = null

    class Content (
        val styleType: Int?,
        val msgType: Int?,
        val bizId: Int?,
        val duration: Int?,
        val msgId: String?,
        val content: CommonNoticeSocketEntity.Content.Content?
    ): BaseEntity {
        /**
         * These three flags are not constructor parameters, so every instance starts with all of
         * them false, and any caller can set them after construction.
         */
        var forceShow: Boolean = false
        var insertTop: Boolean = false
        var customDuration: Boolean = false
        class Content (
            val msg: String?,
            val jumpType: Int?,
            val btnText: String?,
            val icon: String?,
            val jumpUrl: String?,
            val subMsg: String?
        ): BaseEntity {

        }
    }
}
