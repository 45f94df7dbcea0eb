/*
 * Wraps one survey socket message in a nullable Content of ids, a creation time and a show URL.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class SurveySocketEntity: BaseEntity {
    /**
     * Only writable from inside this class.
     */
    var content: Content? = null
        private set

    class Content(
        val kugouId: Long?,
        val starKugouId: Long?,
        val roomId: Long?,
        val businessId: String?,
        val messageId: String?,
        val createTime: Long?,
        val showUrl: String?
    ): BaseEntity
}
