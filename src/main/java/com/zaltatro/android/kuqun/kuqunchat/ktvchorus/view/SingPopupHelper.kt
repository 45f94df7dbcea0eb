/*
 * Shows a dimmed popup, anchored to a given view, that lets the user pick a sing type for a
 * SingChorusView. The PopupHelper and its content view are built on the first show and reused
 * afterwards. The popup's buttons dismiss it and then, for the type buttons, call
 * singView.showJoinDialog with 2 or 3.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.popup.PopupHelper

class SingPopupHelper(context: Activity, singView: SingChorusView) : PopupWindow.OnDismissListener {

    private var popupWindow: PopupHelper? = null
    private var contentView: View? = null

    private val activity = context
    val singView = singView


    /**
     * A second call while the popup is already showing does nothing. The popup is placed with a y
     * offset of minus 20 dp, which is -60 px at density 3.
     */
    fun show(targetView: View) {
        if (popupWindow == null) {
            val window = createPopup()
            this.popupWindow = window
        } else {
            if (popupWindow?.isShowing() == true) {
                return
            }
        }

        popupWindow?.showAt(targetView, 2, 3, 0, -SystemUtils.dpToPx(activity, 20f))

    }

    override fun onDismiss() {
    }

    /**
     * inflateContentView has to run before the builder, so that contentView is set when it is
     * passed to setContentView. The popup is 255 dp wide, its height wraps its content, and it
     * dims the screen behind it to 0.6.
     */
    private fun createPopup(): PopupHelper {
        inflateContentView()
        return PopupHelper
            .create(activity)
            .setContentView(contentView)
            .setWidth(SystemUtils.dpToPx(activity, 255f))
            .setHeight(FrameLayout.LayoutParams.WRAP_CONTENT)
            .setBackgroundDimEnable(true)
            .setDimValue(0.6f)
            .setOnDismissListener(this)
            .build()
    }

    /**
     * The click listeners read popupWindow only when they are clicked. The field is still null
     * while this runs, but show assigns it before the popup can be seen.
     */
    private fun inflateContentView() {
        val view = View.inflate(activity, KuqunResources.LayoutRes.singPopup, null)
        if (view != null) {
            val btn1 = view.findViewById<View>(KuqunResources.IdRes.singPopupContent)
            if (btn1 != null) {
                val radius = 13f
                LevelStyleHelper.setBackgroundSolid(
                        btn1,
                        btn1.context.resources.getColor(KuqunResources.ColorIds.singPopupBackground),
                        radius
                )
            }

            val btn2 = view.findViewById<ImageView>(KuqunResources.IdRes.singPopupTypeTwoButton)
            // The popup is dismissed before the join dialog opens, so the two never show together.
            btn2?.setOnClickListener {
                popupWindow?.dismiss()
                singView.showJoinDialog(2)
            }

            val btn3 = view.findViewById<ImageView>(KuqunResources.IdRes.singPopupTypeThreeButton)
            btn3?.setOnClickListener {
                popupWindow?.dismiss()
                singView.showJoinDialog(3)
            }

            val btn4 = view.findViewById<View>(KuqunResources.IdRes.singPopupCloseButton)
            if (btn4 != null) {
                val radius = 11f
                val strokeWidth = 1
                btn4.background =
                        LevelStyleHelper.createRoundedStrokeDrawableRaw(
                                btn4.context.resources.getColor(KuqunResources.ColorIds.singPopupCloseFill),
                                SystemUtils.dpToPx(btn4.context, radius).toFloat(),
                                btn4.context.resources.getColor(KuqunResources.ColorIds.singPopupCloseStroke),
                                strokeWidth
                        )

                btn4.setOnClickListener {
                    popupWindow?.dismiss()
                }
            }
        }

        this.contentView = view
    }

    /**
     * Does nothing if show has never been called.
     */
    fun dismiss() {
        popupWindow?.dismiss()
    }

}
