/*
 * Socket message that wraps a nullable JadeUserReqIdentifyPushContent as a MobileSocketEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class JadeUserReqIdentifyPushData(
        val content: JadeUserReqIdentifyPushContent?) : MobileSocketEntity()
