/*
 * Holds a nullable client type and version for a push stream.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PushStreamInfoVo(
        val clientType: Int?,
        val version: Int?
) : BaseEntity
