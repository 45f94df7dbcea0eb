package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The layout of the H5 game container (url, gravity, size, offsets, entry) and the settings of
 * the JS animation it runs (JS file, logo position, animation state and timing, room and gift
 * flags). Every value defaults, so callers name only the ones they set; url defaults to "", the
 * rest to null.
 */
data class GameContainerParams @JvmOverloads constructor(
    val url: String? = "",
    val gravity: String? = null,
    val display: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val offsetX: Int? = null,
    val offsetY: Int? = null,
    val zIndexH: Int? = null,
    val entry: InteractGameLeftTopEntryInfo? = null,
    val jsFileName: String? = null,
    val logoPostion: String? = null,
    val animState: Int? = null,
    val animTime: Int? = null,
    val mulityAnimDelay: Int? = null,
    val showCloseRoom: Int? = null,
    val hasVirtualGift: Int? = null,
    val isGiftDelete: Int? = null,
    val mJSParams: String? = null
) : BaseEntity
