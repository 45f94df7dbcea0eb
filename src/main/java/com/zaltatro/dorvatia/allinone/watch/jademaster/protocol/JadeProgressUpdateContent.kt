/*
 * Progress update keyed by a nullable factor id; task type and percent default to 0.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class JadeProgressUpdateContent(
    val taskType: Int = 0,
    val factorId: String?,
    val percent: Int = 0
) : BaseEntity
