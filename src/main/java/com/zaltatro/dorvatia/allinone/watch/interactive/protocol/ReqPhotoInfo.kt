/*
 * Carries one photo's ids, URL, sequence, count, queue, rule, tip and mood icon.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Every property is a nullable var defaulting to null, so an instance can start empty and be
 * filled in later.
 */
data class ReqPhotoInfo(
        var photoId: Long? = null,//图片id
        var themeExtraId: Long? = null,//主题附加id
        var photoUrl: String? = null,//图片地址
        var index: Int? = null,//图片序列
        var photoNum: Int? = null,//图片数量
        var queueId: String? = null,//排队id
        var ruleId: Long? = null,//规则id
        var tip: String? = null,//提示信息
        var moodIconUrl: String? = null//心情图标地址
) : BaseEntity
