/*
 * Nullable BaseEntity bundle of a FontInfo, an ExtraImage and an Array of ExtraTheme.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The generated equals compares extraThemList by array reference, not by its elements.
 */
data class ExtraThemeInfo(
    val fontInfo: FontInfo?,
    val extraImage: ExtraImage?,
    val extraThemList: Array<ExtraTheme>?
) : BaseEntity
