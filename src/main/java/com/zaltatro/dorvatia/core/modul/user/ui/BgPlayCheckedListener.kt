/*
 * Shared stateless listener for the background-play switch: each toggle reports a click event with
 * "1" when checked and "0" when unchecked, then stores the new state through BackgroundLiveSwitch.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.widget.CompoundButton
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.BackgroundLiveSwitch
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

object BgPlayCheckedListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(),
            StatisticsEvents.settingBackstagePlayAllowClick,
            if (isChecked) "1" else "0"
        )
        BackgroundLiveSwitch.setBackgroundLiveOn(isChecked)
    }

}
