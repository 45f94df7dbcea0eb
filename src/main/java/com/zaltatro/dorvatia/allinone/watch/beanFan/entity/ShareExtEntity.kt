/*
 * Carries extra share parameters and tells whether the activity type is a fission pop-up, which is
 * the only case treated as a direct share activity.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.entity

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ShareExtEntity(
    var fromKugouId: String = "",
    var activityType: String = "",
    var id: Int = 0,
    var allParameters: String = ""
) : BaseEntity {

    companion object {
        const val TYPE_FISSION_POP = "fissionPop"
    }

    /**
     * TextUtils.equals compares by content, so an empty or different activityType gives false.
     */
    fun isFissionPop() = TextUtils.equals(activityType, TYPE_FISSION_POP)

    fun isDirectShareActivity() = isFissionPop()
}
