package com.zaltatro.dorvatia.modul.setting.ui

import android.widget.CompoundButton
import com.zaltatro.dorvatia.modul.setting.helper.AdvertisingSwitchHelper

internal object AdvertisingListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        AdvertisingSwitchHelper.setAdvertisingSwitch(isChecked)
    }
}
