/*
 * Holds the interactive bar for the tips view, which starts as an empty InteractiveBar. The bar's
 * helpers classify it and check whether it has text to show.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity

import android.text.TextUtils

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class AccomInteractEntity : BaseEntity {
    var interactiveBar: InteractiveBar = InteractiveBar()

    class InteractiveBar : BaseEntity {
        var buttonType: Int = 0
        var buttonDesc: String = ""
        var text: String = ""
        var icon = ""

        fun isCheckIn(): Boolean {
            // Only buttonType 1 counts as check-in; every other value, including the default 0,
            // does not.
            return buttonType == 1
        }

        fun isValid(): Boolean{
            return !TextUtils.isEmpty(text)
        }
    }
}
