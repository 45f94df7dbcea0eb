/*
 * Registration flags, bind count and limit, and the already-bound accounts, with the list starting
 * empty.
 */
package com.zaltatro.dorvatia.core.modul.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KugouCreateAccountInfoEntity: BaseEntity {
    var bind_max = 0
    var bind_num = 0
    var can_reg = 0
    var isreg = 0
    var info_list: List<KugouBindAccountEntity>? = ArrayList<KugouBindAccountEntity>()

    /**
     * For example, bind_num 2 with bind_max 3 gives true, while 3 of 3 gives false.
     */
    fun canCreateAccount():Boolean {
        return can_reg == 1 && bind_num < bind_max
    }
}
