/*
 * Wraps one nullable status entity, which stays null until a caller assigns it.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class UserStatusEntityHolder : BaseMarker {

    var status: UserStatusEntity? = null
}
