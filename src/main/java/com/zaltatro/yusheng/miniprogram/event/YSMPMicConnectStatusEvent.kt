/*
 * Event value holding one integer connection status code.
 */
package com.zaltatro.yusheng.miniprogram.event

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard

data class YSMPMicConnectStatusEvent(val status: Int) : NoProguard
