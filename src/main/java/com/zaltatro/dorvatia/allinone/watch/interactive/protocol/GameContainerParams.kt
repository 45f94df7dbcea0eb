package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Only url has a default, so Java callers also get an overload that leaves url out and uses "".
 * Every other argument must be passed, even as null.
 */
data class GameContainerParams @JvmOverloads constructor(
    val url: String? = "",
    val gravity: String?,
    val display: Int?,
    val width: Int?,
    val height: Int?,
    val offsetX: Int?,
    val offsetY: Int?,
    val zIndexH: Int?,
    val entry: InteractGameLeftTopEntryInfo?
) : BaseEntity
