/*
 * Holds nullable applyAuditName, applyAuditValue and type, all required by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ApplyConfigList(
    var applyAuditName: String?,
    var applyAuditValue: Int?,
    var type: Int?
) : BaseEntity
