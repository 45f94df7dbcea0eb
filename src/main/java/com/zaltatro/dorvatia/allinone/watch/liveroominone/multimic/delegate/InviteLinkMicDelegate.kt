/*
 * Drives the dialog that invites a viewer into a multi-mic link. showInvite stores the invite and
 * shows a dialog created once. onDialogShown then starts a countdown that runs through
 * InnerHandler and tickCountdown. The start and reject buttons and the countdown's end go straight
 * to checkPluginThenFeedback, while the accept button gets there only after the certification
 * check in CertCheckClickListener. That method loads the beauty SDK and only then calls
 * sendFeedback, which posts the feedback value with the invite's multiId. An accept (value 1)
 * opens a ten-second notice whose positive button calls exitLinkMic.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.InviteInfoSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.dynamic.beautysdk.BeautyLoadListener
import com.zaltatro.dorvatia.dynamic.beautysdk.BeautySdkAgent
import java.lang.ref.WeakReference

class InviteLinkMicDelegate(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom) {
    private var rootView: View? = null

    /** 邀请文本。 */
    private var inviteText: TextView? = null
    /** 连麦按钮。 */
    private var acceptButton: TextView? = null
    /** 反馈值为 2 的按钮。 */
    private var startButton: TextView? = null
    /** 直接拒绝按钮。 */
    private var rejectButton: TextView? = null
    /** 用户头像。 */
    private var avatarView: ImageView? = null

    private var countDownTimer: CountDownTimer? = null

    /** 邀请信息。 */
    internal var inviteInfo: InviteInfoSocketEntity? = null

    /** 剩余倒计时。 */
    private var countdownSeconds: Int = 0
    /** 倒计时消息循环处理器。 */
    private val handler: InnerHandler = InnerHandler(this)
    /**
     * Does nothing while LiveSongHelper reports active, and a null invite is ignored. The dialog
     * is built once at full screen width with height -2 (the ViewGroup.LayoutParams wrap-content
     * value) and then reused, so later invites only rebind text and avatar before it is shown
     * again.
     */
    fun showInvite(inviteInfo: InviteInfoSocketEntity?) {
        if (LiveSongHelper.isActive()) {
            return
        }
        if (inviteInfo != null) {
            this.inviteInfo = inviteInfo
            this.countdownSeconds = inviteInfo.countdown
            if (dialog == null) {
                val width = DisplayUtils.getScreenWidth(activity)
                val h = -2
                dialog = createDialog(width, h, true)
            }

            bindInvite(inviteInfo)
            dialog?.show()
        }
    }

    /**
     * Every show restarts the countdown. The removeMessages call in InnerHandler leaves only one
     * tick chain alive, even if a chain from an earlier show still has a message pending.
     */
    override fun onDialogShown() {
        super.onDialogShown()
        scheduleCountDown()
    }

    /**
     * Calls on the views are skipped while they are still null, that is before createView has run.
     * The avatar is requested as a 200x200 sized URL, with the default avatar as placeholder.
     */
    private fun bindInvite(inviteInfo: InviteInfoSocketEntity) {
        inviteText?.text = "${inviteInfo.nick}邀请你加入连麦"
        avatarView?.let {
            val placeHolderResId = ResourceIds.DrawableRes.default_avatar
            val v = ImageUrlHelper.getSizedUrl(inviteInfo.userLogo, "200x200")
            ImageLoader.withContext(hostContext)
                .placeholder(placeHolderResId)
                .load(v)
                .build()
                .into(it)
        }
    }

    /**
     * Runs once, from getContentView, which caches rootView. The reject label shows the countdown
     * of the invite that is current at that moment, and tickCountdown rewrites it afterwards.
     */
    private fun createView(): View {
        val contentViewResId = ResourceIds.LayoutRes.invite_link_mic_layout
        val viewGroup: ViewGroup? = null
        val root =
            LayoutInflater.from(hostActivity!!).inflate(contentViewResId, viewGroup).also {
            rootView = it
        }

        inviteText = root.findViewById(ResourceIds.IdRes.invite_text)
        acceptButton = root.findViewById(ResourceIds.IdRes.accept_button)
        startButton = root.findViewById(ResourceIds.IdRes.start_button)
        rejectButton = root.findViewById(ResourceIds.IdRes.reject_button)
        rejectButton?.text = "拒绝（$countdownSeconds）"
        avatarView = root.findViewById(ResourceIds.IdRes.avatar_view)

        // Accept passes through the certification check before any feedback is sent, while start
        // and reject send 2 and 0 straight to the plugin check.
        acceptButton?.setOnClickListener(CertCheckClickListener(this))

        startButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                inviteInfo?.let {
                    val feedback = 2
                    checkPluginThenFeedback(feedback, it.multiId)
                }
            }
        })

        rejectButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                inviteInfo?.let {
                    val feedback = 0
                    checkPluginThenFeedback(feedback, it.multiId)
                }
            }
        })
        return root
    }

    /**
     * Posts the full count with no delay, and InnerHandler then calls tickCountdown with one less.
     * With a countdown of 3: at 0 s the handler calls tick(2), which shows 拒绝（2）; at 1 s it calls
     * tick(1); at 2 s tick(0) rejects automatically. So the visible count starts one below
     * countdownSeconds, and rejection lands countdownSeconds − 1 seconds after the show. A
     * countdown of 1 rejects at once.
     */
    private fun scheduleCountDown() {
        val message = handler.obtainMessage(1)
        message.obj = countdownSeconds
        handler.sendMessageDelayed(message, 0)
    }

    /**
     * Shown when certification is missing and the ID-card flow is off. The positive button
     * dismisses and opens the auth page with fixed arguments marked with the source micLink, while
     * cancel only dismisses. Neither path sends feedback, so the invite countdown keeps running.
     */
    internal fun showRealNameDialog() {
        val context = hostContext
        val title = ""
        val message = "视频上麦需完成实名认证"
        val positive = "实名认证"
        DialogUtils2.showDialog(
            context,
            title,
            message,
            positive,
            "暂不认证",
            object : DialogUtils.DialogCallback {
                override fun onOKClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    val activity = this@InviteLinkMicDelegate.hostActivity
                    val roomId = 0
                    val isFullScreenPortrait = false
                    val shouldSkipTaCertification = 1
                    val inviteUserId = ""
                    val from = "micLink"
                    DorvatiaRouter.openAuth(
                        activity,
                        roomId,
                        isFullScreenPortrait,
                        shouldSkipTaCertification,
                        inviteUserId,
                        from
                    )
                }

                override fun onCancelClick(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            })
    }

    /**
     * Goes through PermissionHelper's type-3 request first. On accept it opens the configured
     * certification URL, or the fixed fallback page when the config is empty. On reject it shows
     * the permission_denied text as a toast.
     */
    fun openIdCardVerify() {
        val activity = hostActivity
        val callback: PermissionAdapter.PermissionCallback = object : PermissionAdapter.PermissionCallback() {
            override fun onAccept() {
                var url: String? = FAConstant.multiconnectCertificationUrl()
                if (TextUtils.isEmpty(url)) {
                    url = "https://h5.service.example/apps/accountmanager/dist/index.html?type=idcard&from=fx"
                }
                val ctx = hostContext
                DorvatiaRouter.showBrowserPage(ctx, url)
            }

            override fun onReject() {
                val ctx = hostContext
                val text = ctx.getString(ResourceIds.StringIds.permission_denied)
                FxToast.showToast(ctx, text, 1)
            }
        }
        PermissionHelper.requestPermissionType3(activity, callback)
    }

    /**
     * Does nothing when the activity is missing or finishing. Feedback is sent only after
     * BeautySdkAgent reports a successful load; on failure a toast is shown and nothing is sent.
     * Callers pass 1 after certification, 2 from the start button, and 0 for reject or countdown
     * expiry.
     */
    internal fun checkPluginThenFeedback(i: Int, multiId: Long) {
        if (hostActivity != null && !hostActivity!!.isFinishing) {
            val enabled = FAConstant.isEnableLoadCachePlugin()
            val callback: BeautyLoadListener = object : BeautyLoadListener {
                override fun onSuccess() {
                    sendFeedback(i, multiId)
                }

                override fun onFailure() {
                    FxToast.showText(hostActivity, "插件加载失败", 0)
                }
            }
            BeautySdkAgent.initBeautySdk(hostActivity, enabled, callback)
        }
    }

    /**
     * Posts feedback and multiId together with the common headers and params, tagged with the
     * activity class. The loading dialog built here is dismissed in the callback's onFinish.
     */
    private fun sendFeedback(i: Int, multiId: Long) {
        val text = ResourceIds.StringIds.loading
        val cancellable = true
        val cancelOutside = true

        val loadingDialog: Dialog? =
            LoadingDialogBuilder(activity, 0).setMessage(text).setCancelable(cancellable)
                .setCanceledOnTouchOutside(cancelOutside).create()

        val requestId = "api.fx.platform.multifreelinkmic_http_mobile_userinvitefeedback"
        val newDefaultClient =
            HttpClientFactory.newDefaultClient().setHeaders(*ApiCommonParams.getCommonHeaders()).setParams(
                ApiCommonParams.getCommonParams()
            )
                .addParam("feedback", i).addParam("multiId", multiId)

        val activity = activity
        val linkType = activity.javaClass

        val client = newDefaultClient.setTag(linkType)
        val url = "https://api.service.example/platform/multifreelinkmic/http/mobile/userinvitefeedback"
        client.setUrl(url)
            .setConfigKey(FxConfigKey(requestId))
            .build()
            .enqueue(object : BaseStringCallback() {
                override fun onSuccess(data: String?) {
                    // The result is dropped once the activity is unavailable, so no dialog is
                    // attached to a dead window.
                    if (this@InviteLinkMicDelegate.isActivityUnavailable) {
                        return
                    }
                    hidePanel()
                    // Only an accept (1) gets the notice; 0 and 2 just close the panel.
                    if (i == 1) {
                        // The positive button 撤销 reverts the link through exitLinkMic, while the
                        // negative button only dismisses.
                        val notice = DialogUtils.showDialog(
                            this@InviteLinkMicDelegate.hostContext,
                            "",
                            "您已上麦开始视频直播，请确保衣冠整洁，行为规范",
                            "撤销",
                            "我知道了(10s)",
                            false,
                            false,
                            object : DialogUtils.DialogCallback {
                                override fun onOKClick(dialog: DialogInterface) {
                                    dialog.dismiss()
                                    exitLinkMic(multiId)
                                }

                                override fun onCancelClick(dialog: DialogInterface) {
                                    dialog.dismiss()
                                }
                            })
                        if (notice != null) {
                            // The button is found only when the returned dialog is an AlertDialog.
                            // Otherwise the label is not refreshed, but the timer still dismisses
                            // the notice after 10 s. The timer is stored so that destroy can
                            // cancel it.
                            val btnCancel = (notice as? AlertDialog)?.getButton(DialogInterface.BUTTON_NEGATIVE)
                            countDownTimer = object : CountDownTimer(10000L, 1000L) {
                                override fun onTick(millisUntilFinished: Long) {
                                    // Integer division truncates, so 9500 ms left shows 9s.
                                    btnCancel?.text = "我知道了(${millisUntilFinished / 1000}s)"
                                }

                                override fun onFinish() {
                                    notice.dismiss()
                                }
                            }
                            countDownTimer?.start()
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    val activity = hostActivity
                    FxToast.showToast(activity, errorMessage, 1)
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable) {
                        return
                    }
                    val activity = hostActivity
                    val context = hostContext
                    val error = context.getResources().getString(ResourceIds.StringIds.network_error)
                    FxToast.showToast(activity, error, 1)
                }

                override fun onFinish() {
                    super.onFinish()
                    val loadingDialog = loadingDialog
                    if (loadingDialog != null) {
                        loadingDialog.dismiss()
                    }
                }
            })
    }

    /**
     * Reverts the link for multiId. On success it closes the panel and passes message 205681 to
     * sendMessage. onFail and onNetworkError both go through handleFailure, which shows 网络异常 when
     * there is no message text.
     */
    private fun exitLinkMic(multiId: Long) {
        val text = ResourceIds.StringIds.loading
        val cancellable = true
        val cancelOutside = true

        val loadingDialog: Dialog? =
            LoadingDialogBuilder(activity, 0).setMessage(text).setCancelable(cancellable)
                .setCanceledOnTouchOutside(cancelOutside).create()

        val requestId = "api.fx.platform.multifreelinkmic_http_mobile_exitLinkMic"
        HttpClientFactory.newDefaultClient().setHeaders(*ApiCommonParams.getCommonHeaders()).setParams(
            ApiCommonParams.getCommonParams())
            .addParam("multiId", multiId)
            .setTag(activity.javaClass)
            .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/exitLinkMic")
            .setConfigKey(FxConfigKey(requestId))
            .build()
            .enqueue(object : BaseStringCallback() {
                fun handleFailure(errorCode: Int, errorMessage: String) {
                    FxToast.showToast(activity, if (TextUtils.isEmpty(errorMessage)) "网络异常" else errorMessage, 1)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    handleFailure(errorCode ?: -1, errorMessage ?: "")
                }

                override fun onSuccess(data: String) {
                    hidePanel()
                    sendMessage(DialogMediaDelegate.createMessage(205681))
                }

                override fun onNetworkError() {
                    handleFailure(-1, "")
                }

                override fun onFinish() {
                    super.onFinish()
                    val loadingDialog = loadingDialog
                    if (loadingDialog != null) {
                        loadingDialog.dismiss()
                    }
                }
            })
    }

    /**
     * seconds is what remains after the handler's decrement. A positive value updates the label
     * and re-posts that same value one second later, where the handler decrements it again. At
     * zero the label loses its number. If the panel is still open, it is hidden and feedback 0 is
     * sent, so an ignored invite is rejected automatically; if the panel is already closed,
     * nothing is sent.
     */
    private fun tickCountdown(seconds: Int) {
        if (seconds > 0) {
            rejectButton?.text = "拒绝（$seconds）"
            val message = handler.obtainMessage(1)
            message.obj = seconds
            handler.sendMessageDelayed(message, 1000)
        } else {
            rejectButton?.text = "拒绝"
            if (isPanelOpen) {
                hidePanel()
                inviteInfo?.let {
                    val i = 0
                    val multiId = it.multiId
                    checkPluginThenFeedback(i, multiId)
                }
            }
        }

    }

    /**
     * The first call inflates and caches the view, and later calls return the same view.
     */
    override fun getContentView(): View = rootView ?: createView()

    /**
     * Clearing every handler message ends the countdown chain, so no tick or automatic reject runs
     * after destroy. The notice timer is cancelled as well.
     */
    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
    }

    override fun onReset() {
    }

    /**
     * Holds the delegate weakly, so pending countdown messages do not keep it alive. Once the
     * delegate has been collected, messages have no effect.
     */
    class InnerHandler(owner: InviteLinkMicDelegate) : Handler() {
        private val ownerRef: WeakReference<InviteLinkMicDelegate> = WeakReference(owner)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val delegate = ownerRef.get()
            // Only a message with what = 1 and an Int payload above zero continues the chain; a
            // payload of 0 ends it here.
            if (delegate != null && msg.what == 1 && msg.obj is Int) {
                val remaining = msg.obj as Int
                if (remaining > 0) {
                    // Drops any other pending countdown message, so overlapping chains from
                    // repeated shows collapse into this one.
                    removeMessages(1)
                    delegate.tickCountdown(remaining - 1)
                }
            }
        }

        companion object {
        }
    }
}
