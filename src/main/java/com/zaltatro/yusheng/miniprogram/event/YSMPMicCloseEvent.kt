/*
 * Immutable event value holding mic parameters and a star flag for closing a mic.
 */
package com.zaltatro.yusheng.miniprogram.event

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard
import com.zaltatro.dorvatia.modules.famp.provider.component.mic.MPMicParams

data class YSMPMicCloseEvent(val params: MPMicParams, val isStar: Boolean) : NoProguard
