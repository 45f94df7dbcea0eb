/*
 * Holds a list of text strings; textList has no default and must be supplied.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class JunkMsgTextListEntity (
    /**
     * 文案列表
     */
    val textList : List<String>,
): BaseEntity
