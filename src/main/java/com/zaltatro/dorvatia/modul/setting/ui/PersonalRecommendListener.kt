package com.zaltatro.dorvatia.modul.setting.ui

import android.widget.CompoundButton
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper

internal object PersonalRecommendListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        RecommendOpenHelper.setOpen(isChecked)
    }
}
