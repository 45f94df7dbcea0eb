/*
 * Immutable event value holding mic parameters, a star flag and the requested mute state.
 */
package com.zaltatro.yusheng.miniprogram.event

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard
import com.zaltatro.dorvatia.modules.famp.provider.component.mic.MPMicParams

data class YSMPMicSetMuteEvent(val params: MPMicParams, val isStar: Boolean, val isMute: Boolean) : NoProguard
