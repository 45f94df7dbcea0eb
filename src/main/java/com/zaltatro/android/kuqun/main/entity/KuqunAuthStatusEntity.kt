/*
 * Holds an authentication status record; as a data class, its equality, hashCode, copy and
 * toString cover all five constructor properties.
 */
package com.zaltatro.android.kuqun.main.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class KuqunAuthStatusEntity(var status: Int = 0/* 认证状态 */,
                                 var name: String = "",
                                 var cardNo: String = "",
                                 var text: String = "",
                                 var applyTime: String = "")//申请时间
    : BaseEntity
