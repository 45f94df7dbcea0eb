/*
 * Event value holding an app id, its open flag and a layout type.
 */
package com.zaltatro.yusheng.miniprogram.event

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard

data class YSMPOpenStatusEvent(val appId: String, val isOpen: Boolean, val layoutType: Int) : NoProguard
