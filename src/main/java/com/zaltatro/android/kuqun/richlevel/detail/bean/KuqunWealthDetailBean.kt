/*
 * Holds a Gson-style entity of Int values for wealth-upgrade progress, each nullable.
 */
package com.zaltatro.android.kuqun.richlevel.detail.bean

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class KuqunWealthDetailBean(

    var needs: Int?, //升级需要的财富值
    var ratio: Int?, //获取系数

    var full: Int? //升级需要最大的财富值

) : BaseEntity
