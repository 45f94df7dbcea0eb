/*
 * Read-only holder tying a file id and a model id to a URL.
 */
package com.zaltatro.dorvatia.facedynamic.ui

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class UrlBean(
    val fileId: Long,
    val modelId: String,
    val url: String
) : BaseEntity
