/*
 * Carries a push stream's id, client type, platform and version; each field may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class IgPushStreamInfoVo(
        val kgId: Long?,
        val clientType: Int?,
        val platform: Int?,
        val version: Int?
) : BaseEntity
