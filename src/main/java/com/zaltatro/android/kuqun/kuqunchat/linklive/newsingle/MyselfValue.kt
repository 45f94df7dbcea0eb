/*
 * Current user's audit setting and mic count; either field may be null.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MyselfValue(var applyAuditSetting: Int?, var micCount: Int?) : BaseEntity
