/*
 * Holds a highlight video message tied to a dynamics post. Every field is nullable and read-only.
 */
package com.zaltatro.dorvatia.modul.me.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class HighlightVideoMsg(
    /** 动态id  */
    val dynamicId: String?,
    /** 星酷狗ID  */
    val starKugouId: Long?,
    /** 标题  */
    val title: String?,
    /** 描述 */
    val msg: String?,
    /** 用户 kugouId */
    val kugouId: Long?,
) : BaseEntity
