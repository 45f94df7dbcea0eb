/*
 * Describes a tappable text segment: its target, displayed text, font weight and size, text
 * colour, and a background given as top and bottom colours.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class LinkStyles(
        val link: String?,//	跳转类型
        val linkContent: String?,//	跳转内容，如”[点击]”
        val bold: Boolean?,//true:加粗，false:正常
        val color: String?,//#FF0000
        val linkType: Int?,
        val bgTopColor: String?,//	背景颜色，如”[点击]”背景置顶色
        val bgBottomColor: String?, //背景置底色
        val fontSize:Int? //字体大小
) : BaseEntity
