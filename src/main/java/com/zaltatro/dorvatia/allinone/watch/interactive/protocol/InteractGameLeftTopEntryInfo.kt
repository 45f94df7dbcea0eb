/*
 * Describes the game's top-left entry: an Int show flag plus a URL and text, all nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class InteractGameLeftTopEntryInfo(
        val show: Int?,
        val url: String?,
        val text: String?
) : BaseEntity
