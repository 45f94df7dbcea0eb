/*
 * Bottom sheet for group status with two actions. The left view just closes it. The right view
 * opens the nobility page for the anchor, team and group currently held by the GroupStatusManager
 * singleton, then closes it. Views are looked up and wired in setupViews, which KuqunBaseDialog
 * runs during construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog

import android.graphics.Color
import android.view.View
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.common.utils.DisplayUtils

class KuqunGroupStatusDialog(fragment: KuQunChatFragment) : KuqunBaseDialog(fragment), View.OnClickListener {

    private var leftView :View? = null
    private var rightView :View? = null
    override fun getLayoutId(): Int {
        return KuqunResources.LayoutRes.kuqun_group_status_dialog
    }

    override fun setupViews() {
        val r = DisplayUtils.dpToPx(context, 10f).toFloat()
        // The first four radius values are r (10 dp) and the last four are 0, so the two corners
        // they describe get rounded and the other two stay square.
        val bg = LevelStyleHelper.createGradientRadii(
            3,
            intArrayOf(Color.parseColor("#26222D"), Color.parseColor("#232235")),
            floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        )
        getRootView()?.background = bg

        rightView = getRootView()?.findViewById<View>(KuqunResources.IdRes.kuqun_group_status_right)
        leftView = getRootView()?.findViewById<View>(KuqunResources.IdRes.kuqun_group_status_left)

        leftView?.setOnClickListener(this)
        rightView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            KuqunResources.IdRes.kuqun_group_status_left -> {
                dismiss()
            }

            // The ids are read from the singleton at click time, so they reflect its state then,
            // not its state when the dialog was built.
            KuqunResources.IdRes.kuqun_group_status_right -> {
                KuqunNavigationUtils.openNobility(GroupStatusManager.getInstance().anchorId,
                        GroupStatusManager.getInstance().teamId,
                        GroupStatusManager.getInstance().groupId)
                dismiss()
            }
        }
    }
}
