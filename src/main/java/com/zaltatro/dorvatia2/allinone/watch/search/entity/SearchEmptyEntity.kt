package com.zaltatro.dorvatia2.allinone.watch.search.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Describe：搜索结果 空信息实体类
 */
class SearchEmptyEntity : BaseEntity
