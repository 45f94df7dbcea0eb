/*
 * Event value holding a single on/off flag for multi-live switching.
 */
package com.zaltatro.yusheng.miniprogram.event

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard

data class YSMPSwitchMultiLiveEvent(val switch: Boolean) : NoProguard
