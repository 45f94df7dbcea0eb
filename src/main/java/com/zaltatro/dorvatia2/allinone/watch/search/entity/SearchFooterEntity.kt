package com.zaltatro.dorvatia2.allinone.watch.search.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Describe：搜索结果 页脚实体类
 */
class SearchFooterEntity @JvmOverloads constructor(val desc: String = "没有其他相关直播了") : BaseEntity
