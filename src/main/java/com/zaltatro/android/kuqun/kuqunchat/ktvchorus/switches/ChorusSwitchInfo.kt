package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class ChorusSwitchInfo(
        val usedOriginal: Boolean,
        /**true表示手动切换*/
        val isManualSwitch: Boolean = false
): BaseMarker
