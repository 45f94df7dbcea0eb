/*
 * Socket message wrapper whose nullable content holds a style, a show time and a generic notice.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

/**
 * T flows through to the nested content's notice field.
 */
class JoyMenuMPSocketMessage<T>(var content: JoyMenuMPSocketMessageContent<T>? = null) : MobileSocketEntity() {
    //{
//"content": {
//"style": 1,
//"showTime": 5,
//"notice": {}
//}
//}
    data class JoyMenuMPSocketMessageContent<T>(val showTime: Int, val style: Int, val notice: T) : BaseEntity {
    }
}
