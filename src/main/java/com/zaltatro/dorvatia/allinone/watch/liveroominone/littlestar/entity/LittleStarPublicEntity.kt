/*
 * Wraps a Content payload holding a user name, a star gift count and a self flag inside a socket
 * message entity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class LittleStarPublicEntity(val content: Content) : MobileSocketEntity() {
    class Content(val userName: String, val starGiftNum: Int, val isSelf: Boolean) : BaseEntity
}
