/*
 * Carries two state numbers, filter key lists for chat, widgets, top-right tags, sidebar, bottom
 * bar and gift handbook, and a handbook tip. Each field defaults to zero, an empty string or an
 * empty list, so an absent field still yields a usable value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class NewUserInfo(
    val newStat: Int = 0,
    val commonChatFilterKeyList: MutableList<CommonChatFilterKey> = mutableListOf(),
    val widgetFilterKeyList: MutableList<String> = mutableListOf(),
    val rightTopTagFilterKeyList: MutableList<String> = mutableListOf(),
    val gameNewStat: Int = 0,
    val sidebarFilterKeyList: MutableList<String> = mutableListOf(),
    val bottomBarFilterKeyList: MutableList<String> = mutableListOf(),
    val giftHandbookFilterKeyList: MutableList<String> = mutableListOf(),
    val giftHandbookTips: String = ""
) : BaseEntity
