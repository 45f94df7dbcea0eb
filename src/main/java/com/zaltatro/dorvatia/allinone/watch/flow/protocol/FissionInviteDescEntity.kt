/*
 * Describes an invite screen: a mutable nullable title plus a list of text-and-description
 * operation pairs that starts empty.
 */
package com.zaltatro.dorvatia.allinone.watch.flow.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FissionInviteDescEntity : BaseEntity {

    var title: String? = ""

    val operationList = ArrayList<OperationEntity>(0)


    data class OperationEntity(
        val text: String? = "",
        val desc: String? = ""
    ) : BaseEntity
}
