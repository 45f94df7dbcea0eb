package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

/**
 *@title 鉴宝进度推送
 */
data class JadeProgressUpdateData(val content: JadeProgressUpdateContent?) : MobileSocketEntity()
