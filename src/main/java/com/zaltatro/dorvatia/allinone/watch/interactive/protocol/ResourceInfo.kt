/*
 * Groups three nullable image URLs: cute face, mood icon and extra theme.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ResourceInfo(
        val cuteFaceUrl: String?,
        val moodIconUrl: String?,
        val extraThemeUrl: String?
) : BaseEntity
