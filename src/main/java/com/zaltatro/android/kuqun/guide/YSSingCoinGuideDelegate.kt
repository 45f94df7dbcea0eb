/*
 * Guide popup that points a tip bubble at a target view in a GIFT or MINE variant. It closes
 * itself when the gift selection dialog is dismissed. getAnchorView builds the bubble content and
 * showPopup places it. The tipsUpper flag sets both the bubble's direction value and whether the
 * popup goes above or below the anchor. Construction registers the instance with
 * GlobalDialogObserver, which reports dismissals of the dialogs listed by getObservedDialogNames.
 */
package com.zaltatro.android.kuqun.guide

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.base.famp.ui.popup.PopupHelper
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsLayout
import com.zaltatro.yusheng.base.DialogListener
import com.zaltatro.yusheng.base.DimenConstants
import com.zaltatro.yusheng.base.GlobalDialogObserver
import com.zaltatro.yusheng.widget.guide.YSBaseGuideDialog

class YSSingCoinGuideDelegate(context: Activity, guideType: GuideType, isTipsUpper: Boolean) : YSBaseGuideDialog(context), DialogListener {
    private val activity2: Activity = context
    private val guideType: GuideType = guideType
    private val tipsUpper: Boolean = isTipsUpper

    override fun getAnchorView(tipTargetView: View): View {
        // Direction 2 when the tips sit above, otherwise 0. The value is passed to EasyTipsLayout.
        val direction = if (tipsUpper) 2 else 0
        val backgroundColor = ContextCompat.getColor(activity2, KuqunResources.ColorIds.guide_tip_background)
        val tipView = EasyTipsLayout(activity2, backgroundColor, direction, 0.5f, DimenConstants.getDp102(), DimenConstants.getDp42(), DimenConstants.getDp132(), 0)
        tipView.setAnchorView(tipTargetView)

        // Inflating with tipView as the root attaches the layout to it and returns the root, so
        // the close and message views are looked up inside the bubble.
        val contentView = activity2.layoutInflater.inflate(KuqunResources.LayoutRes.sing_coin_guide, tipView)
        val btnCancel = contentView?.findViewById<View>(KuqunResources.IdRes.guide_close)
        btnCancel?.setOnClickListener {
            dismiss()
        }

        // Only the MINE guide replaces the message text; GIFT keeps the text from the layout.
        if (guideType == GuideType.MINE) {
            contentView?.findViewById<View>(KuqunResources.IdRes.guide_message)?.let {
                val tvMsg = it as? TextView
                tvMsg?.text = "新增唱币/唱豆\n唱豆不可提现，可以兑换成唱币"
            }
        }

        // The bubble is wrapped in a transparent frame with a dp102 margin on both sides.
        val containerView = FrameLayout(activity2)
        containerView.setBackgroundColor(Color.TRANSPARENT)
        containerView.addView(tipView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimenConstants.getDp102()
            marginEnd = DimenConstants.getDp102()
        })

        return containerView
    }

    override fun showPopup(tipsPop: PopupHelper, anchorView: View) {
        // Above: mode 1 with a -dp52 vertical offset. Below: mode 2 with +dp52.
        if (tipsUpper) {
            tipsPop.showAt(anchorView, 1, 0, 0, -DimenConstants.getDp52())
        } else {
            tipsPop.showAt(anchorView, 2, 0, 0, +DimenConstants.getDp52())
        }
    }

    init {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSBaseGuideDialog", "init")
        }
        // Registration lets onDialogDismissed receive dismissals of the observed dialogs.
        GlobalDialogObserver.addListener(this)
    }

    override fun onDialogShown(dialogClassName: String) {
    }

    override fun onDialogDismissed(dialogClassName: String) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSBaseGuideDialog", "onDialogDismiss dialogClassName: $dialogClassName")
        }

        // Only a SelectGiftDialog dismissal matters, and only for a GIFT guide. The isShowing
        // check skips dismiss when the guide is not on screen.
        when (dialogClassName) {
            SelectGiftDialog::class.java.name -> {
                if (guideType == GuideType.GIFT) {
                    if (isShowing) {
                        dismiss()
                    }
                }

            }
        }
    }


    override fun getObservedDialogNames(): List<String> {
        return listOf(SelectGiftDialog::class.java.name)
    }


    enum class GuideType {
        GIFT, MINE
    }
}
