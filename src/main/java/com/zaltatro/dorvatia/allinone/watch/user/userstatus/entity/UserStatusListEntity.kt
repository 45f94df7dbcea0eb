/*
 * Holds the status list from the configs request; list is null until it is set.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class UserStatusListEntity : BaseEntity {

    var list: List<UserStatusEntity>? = null
}
