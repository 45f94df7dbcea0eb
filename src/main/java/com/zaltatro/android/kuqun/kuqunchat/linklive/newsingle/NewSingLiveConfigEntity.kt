/*
 * Bundles the current user's values with the audit-option and mic-count option lists; each part
 * may be null.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class NewSingLiveConfigEntity(var myselfValue: MyselfValue?,
                                   var applyAuditSettingConfigList: List<ApplyConfigList>?,
                                   var countConfigList: List<CountConfigList>?) : BaseEntity
