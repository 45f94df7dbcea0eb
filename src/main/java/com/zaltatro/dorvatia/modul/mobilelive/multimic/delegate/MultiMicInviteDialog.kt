/*
 * Shows a dialog inviting the viewer to join a multi-person mic session, with a one-second
 * countdown on the accept button and accept and refuse actions that post the answer to the server.
 * showInvite stores the invite, creates the dialog on first use, fills in the inviter's name and
 * avatar, and restarts the countdown. InviteHandler drives the countdown: each tick carries the
 * remaining count and calls startCountdown with one less, which relabels the button and posts the
 * next tick. Both buttons log a statistic and call postInviteFeedback, which closes the dialog
 * only when the request succeeds.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.InviteInfoSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2.StarSingAndPlaySongHelper

import java.lang.ref.WeakReference

/**
 * 多人连麦 - 接收上麦邀请
 */
class MultiMicInviteDialog(activity: Activity, liveRoom: LiveViewerHelper) : BaseViewerPanel(activity, liveRoom) {
    /**
     * Dialog height in dp, converted to pixels when the dialog is first created; it is not used
     * for the avatar.
     */
    private val avatarSize = 250
    /**
     * Latest invite; its kid goes into statistics and its multiId into the feedback request.
     */
    private var inviteInfo: InviteInfoSocketEntity? = null

    private var refuseButton: TextView? = null
    private var acceptButton: TextView? = null
    private var avatarView: ImageView? = null
    private var guestNameView: TextView? = null
    private var inviteView: View? = null
    /**
     * Created with the dialog, so its Handler binds to the looper of the constructing thread.
     */
    private val inviteHandler: InviteHandler = InviteHandler(this)

    fun showInvite(info: InviteInfoSocketEntity?) {
        // Invites are ignored while LiveSongHelper reports busy, and null invites are ignored;
        // neither case touches an open dialog.
        if (LiveSongHelper.isBusy()) return
        if (info == null) {
            return
        }
        StatisticsEvents.onEvent(
            hostContext,
            FAStatisticsKey.fx_multimic_invited_show.getKey(),
            info.kid.toString()
        )
        this.inviteInfo = info
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.getScreenWidth(activity), DisplayUtils.dip2px(activity, avatarSize.toFloat()), true)
        }
        guestNameView?.let {
            it.text = "${info.nick}邀请你加入连麦"
        }
        info.userLogo?.let {
            ImageLoader.withContext(hostContext)
                .placeholder(R.drawable.fa_default_user_circle)
                .load(it)
                .asCircle()
                .into(avatarView)
        }
        // Clears any tick still pending from an earlier invite so only one countdown runs.
        inviteHandler.removeMessages(InviteHandler.MSG_TIMER)
        startCountdown(info.countdown)
        dialog.show()
    }

    private fun startCountdown(count: Int) {
        // Example: a countdown of 3 shows the count 3, then ticks one second apart show 2 and 1;
        // the tick carrying 1 calls this with 0, which sets the plain label and posts nothing
        // more.
        if (count > 0) {
            acceptButton?.let {
                it.text = "接受（$count）"
            }
            inviteHandler.obtainMessage(InviteHandler.MSG_TIMER).let {
                it.obj = count
                inviteHandler.sendMessageDelayed(it, 1000L)
            }
        } else {
            acceptButton?.text = "接受邀请"
        }
    }

    class InviteHandler(dialog: MultiMicInviteDialog) : Handler() {
        /**
         * Weak reference so pending ticks do not keep the dialog alive; once it is collected,
         * ticks are dropped.
         */
        private val owner: WeakReference<MultiMicInviteDialog>? = WeakReference(dialog)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val dialog = owner?.get() ?: return
            when (msg.what) {
                1 -> {
                    // Ticks carry the remaining count in obj; any other payload is ignored.
                    if (msg.obj !is Int) {
                        return
                    }
                    val count = msg.obj as Int
                    if (count > 0) {
                        // Drops any duplicate tick before scheduling the next one.
                        removeMessages(MSG_TIMER)
                        dialog.startCountdown(count - 1)
                    } else if (dialog.isShowing()) {
                        dialog.dismissDialog()
                    }

                }
            }
        }

        companion object {
            const val MSG_TIMER = 1
        }
    }

    override fun onCreateContentView(): View? {
        // Inflated and bound once; later calls return the same view.
        if (inviteView == null) {
            inviteView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.fx_multi_receive_mic_invite_dialog, null)
            bindViews(inviteView)
        }
        return inviteView
    }

    private fun bindViews(view: View?) {
        view?.let {
            refuseButton = it.findViewById(R.id.fx_multi_mic_invite_refuse)
            acceptButton = it.findViewById(R.id.fx_multi_mic_invite_accept)
            acceptButton?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // While that mode is enabled, accepting only sends a message carrying a tip
                    // string, and no answer goes to the server.
                    if (StarSingAndPlaySongHelper.isModeEnabled) {
                        val msg = createMessage(12122297).apply {
                            obj = activity.resources.getString(R.string.fx_star_auto_play_song_mic_limited_tip)
                        }
                        sendMessage(msg)
                        return
                    }

                    inviteInfo?.let {
                        StatisticsEvents.onEvent(hostContext, FAStatisticsKey.fx_multimic_invited_accept_click.getKey(), it.kid.toString())
                    }
                    // 1 means accept; refuse sends 0.
                    postInviteFeedback(1)
                }
            })
            refuseButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    inviteInfo?.let {
                        StatisticsEvents.onEvent(hostContext, FAStatisticsKey.fx_multimic_invited_refuse_click.getKey(), it.kid.toString())
                    }
                    postInviteFeedback(0)
                }

            })
            avatarView = it.findViewById(R.id.fx_multi_mic_invite_icon)
            guestNameView = it.findViewById(R.id.fx_multi_mic_invite_guest)
        }
    }

    private fun postInviteFeedback(feedback: Int) {
        // Built but not shown in this method; onFinish dismisses it.
        val wattingDialog = LoadingDialogBuilder(activity, 0)
            .setMessage(R.string.fa_photo_upload_waiting)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .build()
        val client = HttpClientFactory.newDefaultClient()
        val request = client.addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("feedback", feedback)
            .addParam("multiId", inviteInfo?.multiId)
        val callback = object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                // Each result callback returns early once the activity is unavailable; only
                // success closes the invite dialog, while failures leave it open after a toast.
                if (isActivityUnavailable()) return
                dismissDialog()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable()) return
                FxToast.show(hostActivity, errorMessage, 1)
            }

            override fun onNetworkError() {
                if (isActivityUnavailable()) return
                FxToast.show(hostActivity, hostContext.resources.getString(R.string.fa_common_no_network), 1)
            }

            override fun onFinish() {
                super.onFinish()
                wattingDialog?.dismiss()
            }
        }

        // Tagged with the activity class and sent as an asynchronous POST through enqueue.
        request.setTag(activity.javaClass)
            .setUrl("https://live.service.example/platform/multifreelinkmic/http/mobile/invitefeedback")
            .setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_invitefeedback"))
            .post()
            .enqueue(callback)
    }

}
