package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * des 小程序预加载信息
 */
class MPPreloadInfoEntity(
        val appId: String?,
        val versionId: String?,
        val downloadUrl: String?,
        val loadType: Int)
    : BaseEntity
