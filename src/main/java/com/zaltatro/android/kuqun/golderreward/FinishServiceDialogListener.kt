package com.zaltatro.android.kuqun.golderreward

import com.zaltatro.android.kuqun.common.dialog.DialogListener
import com.zaltatro.android.kuqun.golderreward.helper.GoldenRewardTipsHelper
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper
import com.zaltatro.common.utils.KgLog

class FinishServiceDialogListener(private val serviceTag: String) : DialogListener() {
    override fun onPositiveClick() {
        GoldenRewardTipsHelper.stopRewardService(serviceTag)
        ManageLiveHelper.onLinkSeatChanged(1)
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("", "showFinishServiceDialog, onPositiveClick.")
        }
    }

    override fun onNegativeClick() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("", "showFinishServiceDialog, onNegativeClick.")
        }
    }
}
