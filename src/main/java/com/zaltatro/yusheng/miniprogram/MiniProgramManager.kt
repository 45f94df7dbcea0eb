package com.zaltatro.yusheng.miniprogram

import android.content.Context
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.common.utils.ToastUtils

object MiniProgramManager {

    /**
     * isReady, isActive and isRunning all report this one flag, and isInactive reports its
     * negation.
     */
    private var enabled: Boolean = false
    private var text: String = ""

    fun isReady(): Boolean = enabled

    fun isActive(): Boolean = enabled

    fun isRunning(): Boolean = enabled

    // Shows a toast and returns true when mini-program mode is on and the action is not allowed.
    fun showRejectToast(context: Context, fromUserCard: Boolean): Boolean {
        // Actions from the user card pass even while the mode is on.
        if (enabled && !fromUserCard) {
            ToastUtils.showToastById(context, KuqunResources.StringRes.mini_program_active_toast)
            return true
        }
        return false
    }

    fun isInactive(): Boolean = !enabled
}
