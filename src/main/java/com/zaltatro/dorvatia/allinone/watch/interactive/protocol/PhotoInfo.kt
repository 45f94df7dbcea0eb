/*
 * Describes a photo by id and theme extra id, with text content, a content URL and an integer
 * compose progress, all nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PhotoInfo(val photoId: Long?, val themeExtraId: Long?, val content: String?, val contentUrl: String?, val composeProgress: Int?) : BaseEntity
