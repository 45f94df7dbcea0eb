package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

/**
 *@title 鉴宝结果推送
 */
data class JadeResultPushData(val content: IdentifyResult?) : MobileSocketEntity()
