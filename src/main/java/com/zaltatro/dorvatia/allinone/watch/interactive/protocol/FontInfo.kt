/*
 * Immutable BaseEntity value holding nullable text and number font URLs, nested in ExtraThemeInfo.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class FontInfo(val fontUrl: String?, val numberFontUrl: String?) : BaseEntity
