/*
 * Immutable BaseEntity value tying a nullable theme extra id and description to a ResourceInfo.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ExtraTheme(
    val themeExtraId: Long?,
    val describe: String?,
    val resourceInfo: ResourceInfo?
) : BaseEntity
