/*
 * Carries a single Boolean flag that stays false until a caller sets it.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class UserStatusFlagHolder : BaseMarker {

    var flag = false
}
