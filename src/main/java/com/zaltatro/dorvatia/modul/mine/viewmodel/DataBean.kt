package com.zaltatro.dorvatia.modul.mine.viewmodel

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 分组数据bean
 *
 * @ClassName:DataBean
 * @Package:com.zaltatro.dorvatia.modul.mine.viewmodel
 */
data class DataBean(
    val funcList: MutableList<FuncBean>?,
    val sideFuncList: List<FuncBean>?,
) : BaseEntity
