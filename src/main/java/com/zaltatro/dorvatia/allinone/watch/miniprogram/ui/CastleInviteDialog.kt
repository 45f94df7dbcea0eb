/*
 * Shows a full-screen castle invite dialog that lets a logged-in user accept or reject an invite
 * and sends the choice to the server. showInvite builds the dialog once, binds the invite text and
 * then shows it. The show callback plays an entrance animation from the invite's source rect,
 * starts a ten-second countdown on the reject button and logs a show statistic. Clicks send a
 * response through UserRespondSender with a loading dialog, log a click statistic and hide the
 * panel. Dismissal, destruction, state changes and logout all stop the countdown or animation, or
 * hide the panel.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.EmptyCastlePkTipEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.UserRespondSender
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.invite.MPCastleInviteEntity
import org.json.JSONObject

/**
 * Wraps the invite UI in the live-room dialog delegate. It keeps the bound invite, the animator,
 * the loading dialog and a main-looper handler that drives the countdown.
 */
class CastleInviteDialog(activity: Activity?, host: LiveRoomHost?) :
    DialogMediaDelegate(activity, host), View.OnClickListener {
    private var inviteView: View? = null
    private var avatarView: RoundedImageView? = null
    private var titleView: TextView? = null
    private var bodyView: TextView? = null
    private var rejectButton: TextView? = null
    private var invite: MPCastleInviteEntity? = null
    private var entranceAnimator: AnimatorSet? = null
    private var loadingDialog: Dialog? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Seconds left before the dialog closes itself. resetCountdown sets it back to 10 each time
     * the dialog is shown.
     */
    private var countdownSeconds: Int = 10

    // The inflated root is returned; inviteView keeps the inner card that gets animated.
    protected override fun getContentView(): View {
        // The views are looked up and listeners attached only in the branch where inviteView is
        // still null, so this wiring runs once.
        var contentView = inviteView
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity() as Context?)
                .inflate(ResourceIds.LayoutRes.castle_invite_dialog, null)
            inviteView = contentView.findViewById(ResourceIds.IdRes.invite_content)
            avatarView = contentView.findViewById(ResourceIds.IdRes.invite_avatar)
            titleView = contentView.findViewById(ResourceIds.IdRes.invite_title)
            bodyView = contentView.findViewById(ResourceIds.IdRes.invite_body)
            rejectButton = contentView.findViewById(ResourceIds.IdRes.invite_reject)
            // The card gets a no-op listener, so a tap on it does not fall through to the dismiss
            // area behind it.
            inviteView?.setOnClickListener(EmptyClickListener())
            contentView.findViewById<View>(ResourceIds.IdRes.invite_close)?.setOnClickListener(this)
            contentView.findViewById<View>(ResourceIds.IdRes.invite_reject)?.setOnClickListener(this)
            contentView.findViewById<View>(ResourceIds.IdRes.invite_accept)?.setOnClickListener(this)
            contentView.findViewById<View>(ResourceIds.IdRes.invite_dismiss_area)?.setOnClickListener(this)
        }
        return contentView!!
    }

    fun showInvite(invite: MPCastleInviteEntity?) {
        // Nothing is shown to a user who is not logged in.
        if (!GlobalUser.isLoggedIn()) {
            return
        }
        // The dialog is created once and reused by later invites.
        if (this.dialog == null) {
            this.dialog = createGravityDialogWithType(
                -1,
                -1,
                Gravity.CENTER,
                true,
                true,
                ResourceIds.ResStyle.invite_dialog_theme
            )
        }
        // The window is resized to the full screen size on every call, not only when the dialog is
        // first created.
        this.dialog.getWindow()?.let { window ->
            val params = window.getAttributes()
            params.width = DisplayUtils.getScreenWidth(getActivity() as Context?)
            params.height = DisplayUtils.getScreenHeight(getActivity() as Context?)
            window.setAttributes(params)
        }
        // The invite is bound before show, so the title, body and source rect are set when the
        // show callbacks run.
        bindInvite(invite)
        this.dialog?.show()
    }

    private fun bindInvite(invite: MPCastleInviteEntity?) {
        // A null invite clears the stored invite but leaves the previous title and body text on
        // screen.
        this.invite = invite
        invite?.notifyInfo?.let { info ->
            titleView?.text = info.title ?: ""
            bodyView?.text = info.body ?: ""
        }
        // The avatar comes from the live-room static cache, not from the invite, with a default
        // drawable until it loads.
        ImageLoader.with2(getActivity() as Context?)
            .buildRequest(LiveRoomInOneStaticCache.getUserLogo())
            .placeholder(ResourceIds.DrawableRes.default_avatar)
            .into(avatarView)
    }

    /**
     * The order here matters: the animation reads the bound invite, and the countdown checks that
     * the dialog is showing before each tick.
     */
    protected override fun onDialogShown() {
        super.onDialogShown()
        playEntranceAnimation()
        resetCountdown()
        StatisticsEvents.onEvent(
            DorvatiaRouter.getApplication() as Context?,
            "fx_blpk_tkid_invite_user_show",
            LiveRoomInOneStaticCache.getKugouId2().toString() + "",
            GlobalUser.getUserId().toString() + "",
            (LiveRoomInOneStaticCache.getArtPkInfo()?.id ?: 0).toString() + ""
        )
    }

    // Grows the card out of the invite's source rect, if one was given.
    private fun playEntranceAnimation() {
        val rect = invite?.rect
        // The animation only runs when the rect's left and bottom are both positive. Otherwise the
        // card appears with no animation.
        val validRect = rect?.takeIf { it.left > 0 && it.bottom > 0 } ?: return
        // Any running animation is stopped before the shared AnimatorSet is set up again.
        cancelEntranceAnimation()
        if (entranceAnimator == null) {
            entranceAnimator = AnimatorSet()
        }
        val targetView = inviteView ?: return
        targetView.pivotX = 0f
        // The pivot is the card's left edge at 320dp down, which is its bottom-left corner if the
        // card is 320dp tall, so it grows from there.
        targetView.pivotY = DensityUtils.dp2px(320).toFloat()
        val startX = validRect.left.toFloat()
        val endX =
            (DisplayUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(289)).toFloat()
        // This gives the start offset of the rect's bottom from the card's bottom when the card is
        // centred. For example, a 2000px screen and 320dp = 960px gives (2000 - 960) / 2 + 960 =
        // 1480, so a rect bottom of 1600 starts the card 120px lower.
        val startY =
            validRect.bottom - ((DisplayUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(320)) / 2.0f + DensityUtils.dp2px(
                320
            ))
        val scaleX = ObjectAnimator.ofFloat<View?>(targetView, View.SCALE_X, 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat<View?>(targetView, View.SCALE_Y, 0f, 1f)
        val alpha = ObjectAnimator.ofFloat<View?>(targetView, View.ALPHA, 0f, 1f)
        val translationX = ObjectAnimator.ofFloat<View?>(
            targetView,
            View.TRANSLATION_X,
            startX - endX / 2.0f,
            0f
        )
        val translationY = ObjectAnimator.ofFloat<View?>(
            targetView,
            View.TRANSLATION_Y,
            startY.toFloat(),
            0f
        )
        // Scale, alpha and both translations run together over 300 ms.
        entranceAnimator!!.play(scaleX).with(scaleY).with(alpha).with(translationX)
            .with(translationY)
        entranceAnimator!!.setDuration(300L).start()
    }

    private fun cancelEntranceAnimation() {
        // Listeners are removed before cancel, so no end or cancel callbacks run on an animation
        // that has been dropped.
        entranceAnimator?.let {
            it.removeAllListeners()
            it.cancel()
        }
    }

    private fun resetCountdown() {
        countdownSeconds = 10
        countdownTask.run()
    }

    // Ticks once a second on the reject button and closes the dialog when it runs out.
    private val countdownTask: Runnable = object : Runnable {
        // Each tick shows the current count and then decrements it. Starting at 10, the label goes
        // from 10s down to 1s, and the eleventh run, ten seconds in, closes the dialog.
        override fun run() {
            val dialog = this@CastleInviteDialog.dialog
            // Once the dialog is gone or hidden, the chain stops by not scheduling another tick.
            if (dialog == null || !dialog.isShowing()) {
                return
            }
            if (countdownSeconds <= 0) {
                closeInviteDialog()
                return
            }
            rejectButton?.text = "拒绝 " + countdownSeconds + "s"
            countdownSeconds -= 1
            scheduleCountdown()
        }
    }

    private fun closeInviteDialog() {
        hidePanel()
    }

    private fun scheduleCountdown() {
        // Any pending tick is removed before posting, so only one callback is queued at a time.
        handler.removeCallbacks(countdownTask)
        handler.postDelayed(countdownTask, 1000L)
    }

    protected override fun onDialogDismissed() {
        super.onDialogDismissed()
        // Dismissal stops the countdown, posts EmptyCastlePkTipEvent on EventBus2 and stops the
        // entrance animation.
        handler.removeCallbacks(countdownTask)
        EventBus2.getDefault().post(EmptyCastlePkTipEvent())
        cancelEntranceAnimation()
    }

    override fun onDestroy2() {
        hidePanel()
        cancelEntranceAnimation()
        dismissLoadingDialog()
    }

    /**
     * Any state change hides the panel and clears the animation and loading dialog, whatever the
     * new state is.
     */
    override fun onStateChanged(state: Boolean) {
        super.onStateChanged(state)
        hidePanel()
        cancelEntranceAnimation()
        dismissLoadingDialog()
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        // When the user logs out, any open invite is hidden.
        if (!GlobalUser.isLoggedIn()) {
            hidePanel()
        }
    }

    private fun respondInvite(accept: Boolean, invite: MPCastleInviteEntity?) {
        // The loading dialog stays up until one of the three callbacks dismisses it. A missing app
        // id or notify id is sent as an empty string.
        showLoadingDialog()
        val sender = UserRespondSender()
        sender.sendUserRespond(
            getActivity(),
            invite?.appInfo?.appId ?: "",
            accept,
            invite?.notifyInfo?.id ?: "",
            object : NetworkCallbacks.JsonObjectCallback() {
                public override fun onSuccess(jsonObject: JSONObject?) {
                    // When the activity is no longer available, the callback returns without
                    // dismissing the loading dialog or showing a toast.
                    if (isActivityUnavailable()) {
                        return
                    }
                    // A missing body or result field counts as false, and then no toast is shown.
                    val result = jsonObject?.optBoolean("result", false) ?: false
                    dismissLoadingDialog()
                    if (result) {
                        FxToast.show(getActivity(), if (accept) "已上阵" else "已拒绝", 1)
                    }
                }

                public override fun onFail(errorCode: Int?, errorMessage: String?) {
                    dismissLoadingDialog()
                }

                public override fun onNetworkError() {
                    dismissLoadingDialog()
                }
            })
    }

    private fun showLoadingDialog() {
        // The first call builds and shows the dialog. Later calls reuse and show the same
        // instance.
        if (loadingDialog != null) {
            loadingDialog?.show()
            return
        }
        loadingDialog =
            LoadingDialogBuilder(getContext(), 886331838).setCancelable(true).build()
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        // Dismiss is only called while the loading dialog is showing.
        if (loadingDialog != null && loadingDialog?.isShowing() == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun onClick(v: View?) {
        var action: String? = null
        // Close, reject and accept each set an action. Reject and accept also send a response
        // first. A tap on the dismiss area sets no action, so it logs nothing.
        val viewId = v?.getId()
        if (viewId != null && viewId == ResourceIds.IdRes.invite_close) {
            action = "close"
        } else if (viewId != null && viewId == ResourceIds.IdRes.invite_reject) {
            respondInvite(false, invite)
            action = "reject"
        } else if (viewId != null && viewId == ResourceIds.IdRes.invite_accept) {
            respondInvite(true, invite)
            action = "accept"
        }
        if (action != null) {
            StatisticsEvents.onEvent(
                DorvatiaRouter.getApplication() as Context?,
                "fx_blpk_tkid_invite_user_click",
                LiveRoomInOneStaticCache.getKugouId2().toString() + "",
                ((LiveRoomInOneStaticCache.getArtPkInfo()
                    ?.id ?: 0)).toString() + "",
                action
            )
        }
        // The panel is hidden after every click, including the dismiss area, while any response
        // goes on with its loading dialog.
        hidePanel()
    }

    // Swallows clicks on the card so they don't reach the views behind it.
    private class EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
