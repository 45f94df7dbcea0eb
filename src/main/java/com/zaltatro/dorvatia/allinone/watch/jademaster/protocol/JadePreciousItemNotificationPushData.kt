/*
 * Socket message type whose only added field is a nullable precious-item notification content.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class JadePreciousItemNotificationPushData(val content: JadePreciousItemNotificationPushContent?) :
    MobileSocketEntity()
