/*
 * Shows a short-lived guide bubble next to a publish entrance, at most once per formatted day as
 * recorded in shared preferences. show checks the feature flags, app mode, the daily flag and the
 * anchor view, then posts showPopup to the main thread. showPopup builds and positions the popup,
 * records today's date, starts a bob animation after 200 ms and schedules dismiss after 4700 ms.
 * All pending work runs on one main-thread handler, which dismiss clears.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zaltatro.allinone.watch.dynamic.config.HotTabConfig
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.livehall.widget.PopupWindowCompat

class PublishGuidePopup(
    private val dependentView: View?,
    private val fromTopBar: Boolean
) {

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Computed once at construction; after a successful show it stays false for this instance even
     * if the date changes.
     */
    private var shouldShow: Boolean = shouldShowGuide()

    private fun shouldShowGuide(): Boolean {
        // Only hot-tab mode or the disabled-feature case allows the guide.
        if (!(HotTabConfig.isHotTabMode() || HotTabConfig.isFeatureDisabled()))
            return false

        val lastDate = SpUtils.getString(
            AppFacade.getApplication(),
            "key_dynamics_publish_guide_date",
            ""
        )

        // Shows unless the stored date string equals today's formatted date, so one display per
        // formatted day across instances sharing these preferences.
        return lastDate != TimeUtils.formatDate(System.currentTimeMillis())
    }

    private fun markShownToday() {
        val date = TimeUtils.formatDate(System.currentTimeMillis())
        SpUtils.putString(
            AppFacade.getApplication(),
            "key_dynamics_publish_guide_date",
            date
        )
    }

    private var popup: PopupWindowCompat? = null

    fun show() {
        if (!FAConstant.isDynamicsPublishEntranceEnabled()) return
        if (AppRuntime.isSubApp()) return

        if (!shouldShow) return

        val view = dependentView ?: return

        if (view.visibility == View.GONE) return

        // Posting defers the display to a later main-loop pass instead of running it inside the
        // caller.
        handler.post {
            showPopup(view)
        }
    }

    private fun showPopup(view: View) {
        val drawable: Drawable? = if (fromTopBar)
            SkinResourceManager.from(view.context)
                .getDrawable("fx_publish_dynamics_guide_top")
        else
            SkinResourceManager.from(view.context)
                .getDrawable("fx_publish_dynamics_guide")

        if (drawable == null) {
            AppLog.info("")
            return
        }

        // The throwaway RelativeLayout only supplies layout params for inflation; attachToRoot is
        // false, so the view is not added to it.
        val content = LayoutInflater.from(view.context)
            .inflate(
                ResourceIds.LayoutIds.publish_dynamics_guide,
                RelativeLayout(view.context),
                false
            )


        val img: ImageView = content.findViewById(ResourceIds.ViewIds.guide_image)

        img.setImageDrawable(drawable)

        // Zero specs are UNSPECIFIED, so the content takes its natural size, which the offsets
        // below need before the popup lays it out.
        content.measure(0, 0)
        // Kept hidden until the animation starts, so the bubble appears only once it begins
        // moving.
        content.visibility = View.GONE

        popup = PopupWindowCompat(
            content,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val offsetX: Int
        val offsetY: Int

        if (fromTopBar) {
            // showAsDropDown anchors at the view's bottom-left; this puts the popup's right edge
            // at the anchor's right edge plus a 10 dp margin. Example: content 200 px, anchor 40
            // px, 10 dp = 30 px gives -200 + 40 + 30 = -130.
            offsetX = -content.measuredWidth + view.width + DisplayUtils.dipToPx(view.context, 10f)
            offsetY = 0
        } else {
            // Moving up by the anchor's height plus the content's height places the bubble above
            // the anchor instead of below it.
            offsetY = -(view.height + content.measuredHeight)
            offsetX = -content.measuredWidth + view.width + DisplayUtils.dipToPx(view.context, 6.5f)
        }

        popup?.showAsDropDown(view, offsetX, offsetY)

        shouldShow = false
        // Today is recorded only once the popup has been shown, so early returns (no drawable, no
        // anchor) leave the guide eligible.
        markShownToday()

        handler.postDelayed({
            animateGuide(content)
        }, 200)

        handler.postDelayed({
            dismiss()
        }, 4700)
    }

    private fun animateGuide(view: View) {
        val length = DisplayUtils.dipToPx(view.context, 5f)

        val upOffset = -length.toFloat()

        // Moves up by 5 dp in 700 ms and back down in 700 ms, one 1400 ms bob that ends well
        // before the 4700 ms dismiss.
        val animator1 = ObjectAnimator.ofFloat(view, "translationY", 0f, upOffset).apply {
            duration = 700
        }

        val animator2 =
            ObjectAnimator.ofFloat(view, "translationY", upOffset, 0f).apply {
                duration = 700
            }

        AnimatorSet().apply {
            play(animator1)
            play(animator2).after(animator1)
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    @Suppress("unused")
    fun dismiss() {
        // Clearing every pending callback also drops a queued showPopup, animation or
        // auto-dismiss, so calling this early prevents the popup from appearing.
        handler.removeCallbacksAndMessages(null)

        // runCatching catches anything thrown while dismissing and only prints its stack trace.
        popup?.runCatching {
            if (isShowing) dismiss()
        }?.onFailure {
            it.printStackTrace()
        }
    }

    companion object {
    }
}
