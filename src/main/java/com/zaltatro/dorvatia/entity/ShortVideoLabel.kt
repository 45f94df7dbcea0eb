package com.zaltatro.dorvatia.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 短视频标签
 */
data class ShortVideoLabel(var labelId: String?, var labelUrl: String?,
                           var labelName: String?, var jumpLink: String?) : BaseEntity
