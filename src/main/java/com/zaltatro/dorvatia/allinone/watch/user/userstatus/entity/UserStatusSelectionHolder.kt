/*
 * Pairs a nullable status with a selection switch that starts enabled.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class UserStatusSelectionHolder : BaseMarker {

    var status: UserStatusEntity? = null
    var isSelectionEnabled = true
}
