package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.app.Activity
import android.app.Dialog
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.msgcenter.widget.IMDrawableTextView
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.liveapi.account.RcvHelper
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LeaveLiveStopMsg
import org.json.JSONObject

class LeaveLiveVerifyDialog(activity: Activity?, liveRoomHost: LiveRoomHost?) : DialogMediaDelegate(activity, liveRoomHost), SocketMessageListener {
    private var tipDialog: Dialog? = null
    private var tipView: View? = null
    private var tipHolder: LeaveLiveViewHolder? = null
    private var normalView: View? = null
    private var normalHolder: LeaveLiveViewHolder? = null
    private var countdownTimer: CountDownHelper? = null
    private val tipsKey = "LEAVE_LIVE_TIPS_KEY"


    override fun getContentView(): View? {
        return normalView ?: createNormalView()
    }

    private fun getOrCreateTipView(): View? {
        return tipView ?: createTipView()
    }

    override fun onDestroy2() {}
    override fun onTimeTick(roomId: Long) {
        super.onTimeTick(roomId)
        SocketManager.register(roomId, this, *IntArray(0))
    }

    /**
     * 显示离开直播间弹窗并开始倒计时
     */
    fun showLeaveDialog(title: String, content: String, messageId: String, time: Long) {
        if (dialog == null) {
            dialog = createGravityDialogWithType(
                DisplayUtils.dip2px(
                    getContext2(),
                    275f
                ), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false,
                R.style.fa_Dorvatia_Custom_Dialog
            )
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
        }
        if (normalHolder != null && normalHolder!!.titleText != null) {
            normalHolder!!.titleText!!.text = StringUtils2.toDisplayText(title)
        }
        if (normalHolder != null && normalHolder!!.contentText != null) {
            normalHolder!!.contentText!!.text = StringUtils2.toDisplayText(content)
        }
        if (normalHolder != null && normalHolder!!.sureText != null) {
            normalHolder!!.sureText!!.tag = messageId
        }
        if (normalHolder != null) {
            //开始倒计时
            normalHolder!!.startCountdown(time)
        }
        dialog!!.show()
    }

    /**
     * 询问是否暂时离开直播间的提示弹窗
     */
    fun showTipDialog(messageId: String?) {
        if (tipDialog == null) {
            getOrCreateTipView()
            tipDialog = buildViewDialog(
                tipView, DisplayUtils.dip2px(
                    getContext2(), 275f
                ), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false, R.style.fa_Dorvatia_Custom_Dialog
            )
            tipDialog?.setCancelable(false)
            tipDialog?.setCanceledOnTouchOutside(false)
        }
        if (tipHolder != null && tipHolder!!.sureText != null) {
            tipHolder!!.sureText!!.tag = messageId
        }
        tipDialog?.show()
    }

    private fun createNormalView(): View {
        normalView = LayoutInflater.from(activity7).inflate(R.layout.fa_live_leave_live_verify_dialog, null)
        normalView?.let {
            normalHolder = LeaveLiveViewHolder(it, false)
        }
        return normalView!!
    }

    private fun createTipView(): View {
        tipView = LayoutInflater.from(activity7).inflate(R.layout.fa_live_leave_live_verify_dialog, null)
        tipView?.let {
            tipHolder = LeaveLiveViewHolder(it, true)
            tipHolder?.let { holder ->
                holder.bind(
                    "是否暂时离开直播间？", Html.fromHtml(""), "", "", ""
                )
            }
        }
        return tipView!!
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
        }
    }

    override fun onSocketMessage(socketMessage: SocketMessage?) {
        if (socketMessage == null) {
            return
        }
        try {
            if (!FAConstant.isPlayWarnEnabled()) {
                return
            }
            when (socketMessage.cmd) {
                301014 -> {
                    //离开房间的弹框刷新
                    val expireStopMsg = JsonUtils.fromJson(socketMessage.content, LeaveLiveStopMsg::class.java)
                    if (expireStopMsg != null && expireStopMsg.content != null) {
                        val remaining = expireStopMsg.content.expireAt - expireStopMsg.time
                        //大于5s开始倒计时
                        if (remaining > 5) {
                            showLeaveDialog(
                                expireStopMsg.content.title, expireStopMsg.content.content,
                                expireStopMsg.content.messageId, remaining
                            )
                            sendMessageAck(expireStopMsg.content.messageId)
                        }
                    }
                }

                301015 -> {
                    //停用继续直播，直接走停播
                    val expireStopMsg = JsonUtils.fromJson(socketMessage.content, LeaveLiveStopMsg::class.java)
                    if (expireStopMsg != null && expireStopMsg.content != null) {
                        forwardMessage(DialogMediaDelegate.createMessage(5220))
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
        }
    }

    private inner class LeaveLiveViewHolder(parentView: View, private val tipStyle: Boolean) {
        //文字
        var contentText: TextView? = null
        var timeText: IMDrawableTextView? = null
        var titleText: TextView? = null
        var cancelText: TextView? = null
        var sureText: TextView? = null
        private var checked = false
        fun bind(
            title: String, content: CharSequence, time: String,
            cancelString: String, sureString: String
        ) {
            contentText!!.text = content
            titleText!!.text = StringUtils2.toDisplayText(title)
            cancelText!!.text = StringUtils2.toDisplayText(cancelString)
            sureText!!.text = StringUtils2.toDisplayText(sureString)
            timeText!!.text = StringUtils2.toDisplayText(time)
            updateCheckbox()
        }

        fun startCountdown(time: Long) {
            if (countdownTimer != null) {
                countdownTimer!!.cancel()
            }
            countdownTimer = object : CountDownHelper(time * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    timeText?.text = (millisUntilFinished / 1000).toString() + " 秒后自动下播"
                }

                override fun onFinish() {
                    if (dialog != null && dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                }
            }
            countdownTimer!!.start()
        }

        //设置勾选与否
        fun updateCheckbox() {
            if (checked) {
                timeText!!.setDrawable(
                    0, resources2.getDrawable(R.drawable.fx_im_icon_checkbox01_48x48),
                    DisplayUtils.dip2px(timeText!!.context, 14f), DisplayUtils.dip2px(timeText!!.context, 14f)
                )
            } else {
                timeText!!.setDrawable(
                    0, resources2.getDrawable(R.drawable.fx_im_icon_checkbox02_48x48),
                    DisplayUtils.dip2px(timeText!!.context, 14f), DisplayUtils.dip2px(timeText!!.context, 14f)
                )
            }
            //把勾选消息缓存
            SpUtils.put(AppFacade.getContext(), tipsKey, checked)
        }

        init {
            contentText = parentView.findViewById(R.id.fa_leave_live_content_tv)
            titleText = parentView.findViewById(R.id.fa_leave_live_title)
            cancelText = parentView.findViewById(R.id.fa_leave_live_cancel)
            sureText = parentView.findViewById(R.id.fa_leave_live_sure)
            timeText = parentView.findViewById(R.id.fa_leave_live_content_time)
            cancelText!!.setOnClickListener {
                if (tipStyle) {
                    forwardMessage(DialogMediaDelegate.createMessage(5229))
                    if (tipDialog != null && tipDialog!!.isShowing) {
                        tipDialog!!.dismiss()
                    }
                } else {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    val tips = SpUtils.get(AppFacade.getContext(), tipsKey, false) as Boolean
                    //未勾选时弹出提示弹窗
                    if (!tips) {
                        showTipDialog(sureText?.tag as? String)
                    } else {
                        forwardMessage(DialogMediaDelegate.createMessage(5229))
                    }
                }
            }
            sureText!!.setOnClickListener {
                if (tipStyle) {
                    if (tipDialog != null && tipDialog!!.isShowing) {
                        tipDialog!!.dismiss()
                    }
                } else {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                requestSlider(it.tag as? String)
            }
            timeText!!.setOnClickListener {
                if (tipStyle) {
                    checked = !checked
                    updateCheckbox()
                }
            }

            timeText!!.setTextColor(timeText!!.context.resources.getColor(if (tipStyle) R.color.fa_888888 else R.color.fa_00D2BB))
        }
    }

    fun requestSlider(messageId: String?) {
        messageId ?: return
        HttpClientFactory.newDefaultClient().url("https://service.example/playwarn/outside/verification/slider")
            .configKey(FxConfigKey("api.fx.service.playwarn_verification_slider"))
            .param("messageId", messageId)//上报的消息ID
            .param("", GlobalUser.getUserId())
            .param("appId", AppConstants.APP_ID)
            .param("uuid", AppFacade.getAndroidId())
            .param("mid", AppFacade.getFxDeviceId())
            .param("dfid", fingerprint)
            .param("token", GlobalUser.getToken())
            .build().enqueue(object : NetworkCallbacks.BaseStringCallback() {
                override fun onSuccess(t: String?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (t != null) {
                        try {
                            val jsonObject = JSONObject(t)
                            val eventId = jsonObject.optString("eventId")
                            if (!TextUtils.isEmpty(eventId)) {
                                LiveApi.getAccountApi().rcvHelper.bindPhone(eventId, object : RcvHelper.RcvCallback {
                                    override fun onSuccess() {}
                                    override fun onFailure(s: String?) {
                                        if (isActivityUnavailable()) {
                                            return
                                        }
                                        checkSlider(messageId)
                                    }
                                })
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "" else errorMessage)
                }

                override fun onNetworkError() {
                    onFail(-1, "")
                }
            });
    }

    fun checkSlider(messageId: String?) {
        messageId ?: return
        HttpClientFactory.newDefaultClient().url("https://service.example/playwarn/outside/verification/slider/check")
            .configKey(FxConfigKey("api.fx.service.playwarn_verification_slider_check"))
            .param("messageId", messageId)//上报的消息ID
            .param("", GlobalUser.getUserId())
            .param("appId", AppConstants.APP_ID)
            .param("token", GlobalUser.getToken())
            .param("uuid", AppFacade.getAndroidId())
            .param("mid", AppFacade.getFxDeviceId())
            .param("dfid", fingerprint)
            .build().enqueue(SliderCheckCallback());
    }

    fun sendMessageAck(messageId: String?) {
        messageId ?: return
        HttpClientFactory.newDefaultClient().url("https://service.example/playwarn/outside/message/ack")
            .configKey(FxConfigKey("api.fx.service.playwarn_message_ack"))
            .param("messageId", messageId)//上报的消息ID
            .param("timestamp", (System.currentTimeMillis() / 1000))
            .param("", GlobalUser.getUserId())
            .param("appId", AppConstants.APP_ID)
            .param("token", GlobalUser.getToken())
            .param("uuid", AppFacade.getAndroidId())
            .param("mid", AppFacade.getFxDeviceId())
            .param("dfid", fingerprint)
            .build().enqueue(VerifyAckCallback());
    }

    protected val fingerprint: String
        protected get() {
            val dfid = DeviceFingerprint.getDfid()
            return if (TextUtils.isEmpty(dfid)) "-" else dfid
        }

    class VerifyAckCallback internal constructor() : ResponseCallback<String?> {
        override fun onSuccess(response: NetResponse<String?>) {}

        override fun onFailure(response: NetResponse<String?>) {}
    }

    class SliderCheckCallback : ResponseCallback<String?> {
        override fun onSuccess(response: NetResponse<String?>) {}

        override fun onFailure(response: NetResponse<String?>) {}
    }
}
