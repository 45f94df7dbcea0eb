/*
 * One fan group with its id, name, logo, member count, join status and the list of entry
 * conditions. Each condition carries whether it is met and a description, and mSelected is a local
 * flag that is never parceled.
 */
package com.zaltatro.dorvatia.groupchat.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FansGroupEntity : BaseEntity {
    /**
     * Source retention makes this annotation a compile-time marker only, and nothing stops status
     * from holding a value outside these seven constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Join_Status {
        companion object {
            const val STATUS_APPLYED = 4
            const val STATUS_APPLY_JOIN = 2
            const val STATUS_ENTER = 5
            const val STATUS_JOIN = 1
            const val STATUS_JOIN_CONDITION = 3
            const val STATUS_REJECT = 6
            const val STATUS_FULL = 7
        }
    }

     class EnterCondition : BaseEntity {
        var isMeet: Boolean = false
        var desc: String = ""
    }

    var groupId: Long = 0

    var groupName: String = ""

    var logo: String = ""

    var num: Int = 0

    var status: Int = 0

    var condition: List<EnterCondition> = ArrayList<EnterCondition>()

    var mSelected: Boolean = false
}
