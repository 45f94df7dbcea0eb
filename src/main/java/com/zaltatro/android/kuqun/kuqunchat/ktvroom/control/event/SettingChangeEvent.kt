/*
 * An event posted by KtvControlHelper.postSettingChanged, carrying its play type, change type and
 * setting, which may be null.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting

class SettingChangeEvent(
        val playType: Int,
        val changeType: Int,
        val setting: ConsoleLiveSetting?,
) {

    companion object

}
