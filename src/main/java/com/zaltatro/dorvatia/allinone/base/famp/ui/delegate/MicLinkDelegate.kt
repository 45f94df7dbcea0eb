/*
 * Shows and drives a link-mic button laid over a RelativeLayout for the app named by appID.
 * attachToLayout inflates the button hidden. enableHalfPageLinkMic checks a config flag, then
 * match data, then link-mic config, then loads the host avatar and reveals the button. Revealing
 * the button registers an IPC callback whose integer states feed applyMicState. A click checks
 * audio permission and fetches the price. It then opens a free input dialog or a paid countdown
 * dialog before sending the invite over IPC. micState, coinsPerMinute, topic, tips and inCooldown
 * are shared by these paths.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.data.MPDataBridge
import com.zaltatro.dorvatia.allinone.base.famp.core.external.dialog.InputDialogCallback
import com.zaltatro.dorvatia.allinone.base.famp.core.external.dialog.InputDialogProvider
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.AIDLCallbackStub
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLDataTransporter
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallbackWrapper
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity.MPMatchInviteShareData
import com.zaltatro.dorvatia.allinone.base.famp.ui.dialog.CountdownDialog
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.MPMessageSender
import com.zaltatro.dorvatia.allinone.base.famp.ui.widget.MPMicDrawable
import com.zaltatro.dorvatia.allinone.common.R
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 主播连麦管理，连接麦管理
 */
class MicLinkDelegate(val activity: Activity?,
                        private val appID: String,
                        private val appNameCallBack: (String) -> String?) : View.OnClickListener {
    /**
     * Dialog title template filled from the config response; any "GAME_NAME" in it is replaced
     * with the app name.
     */
    private var topic: String? = null
    /**
     * Price from the config response, clamped to at least 0; 0 selects the free view, any other
     * value the paid view.
     */
    private var coinsPerMinute = 0
    /**
     * 0 means idle and a click starts a request; 1 means inviting and 2 means connecting, and only
     * these two allow hang-up. applyMicState can also store 6.
     */
    private var micState = 0
    /**
     * Never reassigned here, so it stays 0 and is sent as get_data_type on follow-up config
     * requests.
     */
    private var dataType = 0
    /**
     * Stays 0; sent as get_data_action, and compared with the echoed action after permission is
     * granted.
     */
    private var dataAction = 0

    /**
     * Text passed to CountdownDialog before a paid link.
     */
    private var tips: String? = null

    //连麦按钮容器
    private var contentLayout: RelativeLayout? = null

    /**
     * Inflated root; stays null if inflation fails. Its message queue also times hideRunnable.
     */
    private var container: ViewGroup? = null

    //免费时显示的视图
    private var leftView: View? = null

    //收费时显示的视图
    private var rightView: View? = null

    // 加载框
    private var loadingDialog: Dialog? = null

    //连麦按钮的状态文本
    private var statusText: TextView? = null

    //发起连麦按钮
    private var startButton: View? = null

    //麦克风图标
    private val micDrawable by lazy { MPMicDrawable() }

    //关闭连麦按钮
    private var cancelView: View? = null

    private var avatarView: ImageView? = null

    //星币价格文本
    private var coinText: TextView? = null

    /**
     * Data type used for the first config request, which asks whether link mic may be shown.
     */
    private val requestType = 1
    /**
     * Action used for the price request after audio permission is granted.
     */
    private val requestAction = 1

    /**
     * Success must carry a JSON string. userLogo defaults to "", and then the button is shown and
     * status 1 is reported. On failure the button stays hidden.
     */
    private fun loadStarInfo() {
        (FampManager.getInstance().getApp(appID)?.getApiManager()?.getApi("getStarInfo"))?.let {
            val body = JSONObject()
            body.put("api_app_id", appID)
            it.call(body, MPCallbackWrapper(object : MPCallback<Any> {
                override fun onSuccess(data: Any?) {
                    activity?.runOnUiThread {
                        if (data is String) {
                            showAvatar(JSONObject(data).optString("userLogo", ""))
                            showContainer()
                            sendMicStatusInternal(1)
                        }
                    }
                }

                override fun onFail(code: Int, message: String?) {
                }
            }))
        }
    }

    /**
     * The response picks the branch. With "price", the price is stored and the echoed
     * get_data_action (an Int, defaulting to getDataAction) goes to block. With "tips", tips and
     * topic are stored and the Boolean "show" goes to block. With neither, or on a parse error or
     * failure, only the loading dialog is dismissed. block runs on the UI thread.
     */
    private fun fetchLinkMicConfigInternal(getDataType: Int, getDataAction: Int, block: ((Any) -> Unit)? = null) {
        (FampManager.getInstance().getApp(appID)?.getApiManager()?.getApi("getLinkMicConfig"))?.let {
            val body = JSONObject()
            body.put("api_app_id", appID)
            body.put("get_data_type", getDataType)
            body.put("get_data_action", getDataAction)
            it.call(body, MPCallbackWrapper(object : MPCallback<Any> {
                override fun onSuccess(data: Any?) {
                    activity?.runOnUiThread {
                        (data as? String)?.let {
                            try {
                                val jsonObject = JSONObject(it)
                                val da = jsonObject.optInt("get_data_action", getDataAction)
                                if (jsonObject.has("price")) {
                                    // Example: {"price":-5} stores 0, so the free view is shown.
                                    coinsPerMinute = jsonObject.optInt("price", 0).coerceAtLeast(0)
                                    updateCoinTextInternal()
                                    block?.invoke(da)
                                } else if (jsonObject.has("tips")) {
                                    tips = jsonObject.optString("tips")
                                    topic = jsonObject.optString("topic")
                                    block?.invoke(jsonObject.optBoolean("show", false))
                                } else {
                                    dismissLoadingInternal()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                dismissLoadingInternal()
                            }
                        }
                    }
                }

                override fun onFail(code: Int, message: String?) {
                    activity?.runOnUiThread {
                        dismissLoadingInternal()
                    }
                }
            }))
        }
    }

    /**
     * Posted to the TextView's queue, so it runs after any pending layout even when called off the
     * UI thread.
     */
    private fun updateCoinTextInternal() {
        coinText?.post {
            coinText?.text = coinsPerMinute.toString() + "星币/分钟"
            if (coinsPerMinute == 0) {
                leftView?.visibility = View.VISIBLE
                rightView?.visibility = View.GONE
            } else {
                rightView?.visibility = View.VISIBLE
                leftView?.visibility = View.GONE
            }
        }
    }

    /**
     * Removes any earlier container from its parent before inflating a new one, so repeated calls
     * do not leave a stale button. If inflation fails, nothing is added.
     */
    fun attachToLayout(mContentLayout: RelativeLayout, leftAlign: Boolean) {
        contentLayout = mContentLayout
        //初始化连麦按钮
        detachContainer()
        inflateContainer()
        val parent = container ?: return
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            DensityUtils.dp2px(37).toInt()
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Example: leftAlign true gives bottom-left with a 128dp left and 10dp bottom margin;
        // false centers the button with only the 10dp bottom margin.
        params.addRule(if (leftAlign) RelativeLayout.ALIGN_PARENT_LEFT else RelativeLayout.CENTER_HORIZONTAL)
        params.setMargins(
            if (leftAlign) DensityUtils.dp2px(128).toInt() else 0, 0,
            0, DensityUtils.dp2px(10).toInt()
        )
        mContentLayout.addView(parent, params)
    }

    /**
     * Leaves the loading dialog alone; dismissDialog handles that separately.
     */
    fun release() {
        detachContainer()
        contentLayout = null
    }

    /**
     * Dropping the reference makes showLoadingInternal create a new dialog next time.
     */
    fun dismissDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Inflates with a null parent so attachToLayout supplies the layout params. Hang-up starts
     * hidden, and the root stays GONE until showContainer.
     */
    private fun inflateContainer() {
        val root = LayoutInflater.from(activity).inflate(
            R.layout.link_mic_layout,
            null
        ) as ViewGroup?
        container = root
        if (root == null) {
            return
        }
        root.findViewById<LinearLayout>(R.id.link_mic_btn).setOnClickListener(this)
        avatarView = root.findViewById(R.id.link_mic_avatar)
        cancelView = root.findViewById<View>(R.id.link_mic_hangup)?.also {
            it.visibility = View.GONE
            it.setOnClickListener(this)
        }
        statusText = root.findViewById(R.id.link_mic_status)
        startButton = root.findViewById(R.id.link_mic_start)
        leftView = root.findViewById(R.id.link_mic_free)
        rightView = root.findViewById(R.id.link_mic_price_layout)
        coinText = root.findViewById(R.id.link_mic_price)
        micDrawable.showNormal = true
        // Setting the drawable's callback lets its animation invalidate the container.
        micDrawable.callback = container
        root.background = micDrawable
        root.visibility = View.GONE
    }

    /**
     * Posted so visibility and registration run on the container's thread. Registration repeats
     * each time this runs.
     */
    private fun showContainer() {
        container?.post {
            container?.visibility = View.VISIBLE
            showIdleInternal()
            sendRegisterMessage()
        }
    }

    // 通过IPC注册连麦状态回调
    private fun sendRegisterMessage() {
        // Message 75 carries a binder wrapping a weakly held callback, so the remote holder of the
        // binder does not keep this delegate alive.
        val msg = MessageFactory.newMessage("CONTAINER_ID")
        msg.what = 75
        msg.data.putParcelable(
            "ipc_api_callback",
            FAAIDLDataTransporter(
                AIDLCallbackStub(WeakDelegateCallback(this)).asBinder()
            )
        )
        FampManager.getInstance().getIpcChannel().sendMessage(msg)
    }

    /**
     * Non-Int data is ignored. Once the delegate is collected, calls do nothing; otherwise the
     * state is applied on the UI thread.
     */
    private class WeakDelegateCallback(delegate: MicLinkDelegate) : MPCallback<Any> {

        private val delegateRef = WeakReference(delegate)

        override fun onSuccess(data: Any?) {
            val what = data as? Int ?: return
            delegateRef.get()?.also { delegate -> delegate.activity?.runOnUiThread(Runnable { delegate.applyMicState(what) }) }
        }

        override fun onFail(code: Int, message: String?) {
        }
    }

    /**
     * Maps a remote state to views and a stored micState. Example: 3 shows a red rejected message,
     * stores 0 and starts a 5 s cooldown. 99 shows the requesting animation and resets after 3.2
     * s. 5 shows inviting and stores 2. 4 only dismisses loading.
     */
    private fun applyMicState(state: Int) {
        micState = when (state) {
            1 -> {
                showInviting()
                1
            }
            2 -> {
                showConnecting()
                2
            }
            3 -> {
                showRedMessage("已拒绝")
                0
            }
            // Stores 6, which matches neither idle nor 1/2, so clicks and hang-up do nothing until
            // another state arrives.
            6 -> {
                fetchLinkMicConfigInternal(dataType, dataAction)
                state
            }
            DEFAULT_DATA_STATE -> {
                showRequesting()
                0
            }
            MIC_STATE_END_LINK_MIC -> {
                dismissLoadingInternal()
                0
            }
            MIC_STATE_MATCH_STATE -> {
                showInviting()
                dismissLoadingInternal()
                2
            }
            MIC_STATE_IDLE -> {
                showIdleInternal()
                0
            }
            else -> {
                showIdleInternal()
                0
            }
        }
    }

    /**
     * Loads a 22dp circular avatar with a 0.5dp white border, using the default avatar as
     * placeholder and error image.
     */
    private fun showAvatar(url: String) {
        avatarView?.let {
            ImageLoader.with(it.context)
                .load(url)
                .placeholder(R.drawable.link_mic_default_avatar)
                .error(R.drawable.link_mic_default_avatar)
                .circle()
                .cornerRadius(DensityUtils.dp2px(11).toInt())
                .border(DensityUtils.dp2px(0.5f).toInt(), Color.WHITE)
                .resize(DensityUtils.dp2px(22).toInt(), DensityUtils.dp2px(22).toInt())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .into(it)
        }
    }

    /**
     * Does nothing when the container is null or has no parent.
     */
    private fun detachContainer() {
        container?.parent?.let {
            (it as? ViewGroup)?.removeView(container)
        }
    }

    /**
     * Entry point: the config key defaults to 1, and only an Int 1 continues. A null or finishing
     * activity stops here.
     */
    fun enableHalfPageLinkMic() {
        MPDataBridge.getConfig("fx_mp_half_page_link_mic_enable", 1, object : MPCallback<Any> {
            override fun onSuccess(data: Any?) {
                if (isActivityFinishingInternal()) {
                    return
                }
                if ((data as? Int) == 1) {
                    requestMatchDataInternal()
                }
            }

            override fun onFail(code: Int, errorMsg: String) {
            }
        })
    }

    private fun requestMatchDataInternal() {
        MPDataBridge.getData(appID, "get_match_data", MatchInviteCallback())
    }

    /**
     * Continues only for data with non-empty matchInfo JSON whose modelId is 1 or 2; otherwise it
     * returns silently.
     */
    private inner class MatchInviteCallback : MPCallback<Any> {

        override fun onSuccess(data: Any?) {
            if (data is MPMatchInviteShareData) {
                // Returns for both null and empty matchInfo.
                if (data.matchInfo?.isEmpty() != false) return
                val modelId = JSONObject(data.matchInfo).optInt("modelId", 0)
                // A missing modelId reads as 0 and stops here.
                if (modelId !in 1..2) return
                //获取连麦类型成功回调
                fetchLinkMicConfigInternal(requestType, dataAction) {
                    // Only the tips branch passes a Boolean, so a price reply ends the chain here.
                    // On true, the avatar loads and the price is fetched.
                    if (it as? Boolean == true) {
                        if (isActivityFinishingInternal()) {
                            return@fetchLinkMicConfigInternal
                        }
                        //可以连麦
                        activity?.runOnUiThread {
                            loadStarInfo()
                            fetchLinkMicConfigInternal(dataType, dataAction)
                        }
                    }
                }
            }
        }

        override fun onFail(code: Int, message: String?) {
        }
    }

    /**
     * Button clicks are ignored during the red-message cooldown and act only when idle. Status 2
     * is sent before the permission result is known.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.link_mic_btn -> {
                if (inCooldown) {
                    return
                }
                if (micState == 0) {
                    checkAudioPermission()
                    sendMicStatusInternal(2)
                }
            }
            R.id.link_mic_hangup -> {
                // Hang-up acts only while inviting or connecting: it shows a red message, cancels
                // over IPC, resets to idle and reports status 3.
                if (micState == 1 || micState == 2) {
                    showRedMessage("已挂断")
                    sendCancelInvite()
                    micState = 0
                    sendMicStatusInternal(3)
                }
            }
        }
    }

    /**
     * On accept, shows loading and fetches the price. The block dismisses loading, returns if the
     * echoed action equals dataAction, and otherwise opens the free input dialog or the paid
     * countdown dialog.
     */
    private fun checkAudioPermission() {
        val activity = activity ?: return
        val mainSdkApi = ServiceLocator.getService(MainSdkApi::class.java).get()
        mainSdkApi?.checkAudioPermission(activity, object : PermissionAdapter.PermissionCallback() {
            override fun onAccept() {
                super.onAccept()
                showLoadingInternal()
                fetchLinkMicConfigInternal(dataType, requestAction, block = { action ->
                    if (!isActivityFinishingInternal()) {
                        activity.runOnUiThread {
                            dismissLoadingInternal()
                            if (action == dataAction) {
                                return@runOnUiThread
                            }
                            if (coinsPerMinute == 0) {
                                showMicDialogInternal()
                            } else {
                                showInviteDialogInternal()
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Example: topic "玩GAME_NAME" with app name "X" gives "玩X"; a null name substitutes "". With
     * no topic the default title is used.
     */
    private fun showMicDialogInternal() {
        val topic = if (!this.topic.isNullOrEmpty()) {
            if (this.topic!!.contains("GAME_NAME")) {
                this.topic!!.replace("GAME_NAME", appNameCallBack(appID) ?: "")
            } else {
                this.topic!!
            }
        } else {
            "和主播玩${appNameCallBack(appID) ?: ""}"
        }
        (FampManager.getInstance().getExternalViewRegistry().find("micDialog") as InputDialogProvider?)?.createInputDialog(activity, object :
            InputDialogCallback {
            // Confirm shows loading and sends the invite; the reply state arrives through the
            // registered callback.
            override fun onConfirm(msg: String?, accept: Boolean) {
                showLoadingInternal()
                sendInviteMessageInternal(msg, accept)
            }

            override fun onCancel() {
            }
        }, topic)?.let {
            it.setOnDismissListener {
                // Delayed by 100 ms through contentLayout, so after release the off-switch is not
                // sent.
                contentLayout?.postDelayed({ sendMicSwitchInternal(false) }, 100L)
            }
            it.show()
            sendMicSwitchInternal(true)
        }
    }

    /**
     * Creates the dialog lazily and reuses it.
     */
    private fun showLoadingInternal() {
        if (loadingDialog == null) {
            val mainSdkApi = ServiceLocator.getService(MainSdkApi::class.java).get()
            loadingDialog = mainSdkApi?.createLoadingDialog(activity)
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingInternal() {
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * A true countdown result leads to the input dialog; false ends the flow.
     */
    private fun showInviteDialogInternal() {
        if (activity == null) {
            return
        }
        CountdownDialog(activity, tips, coinsPerMinute) {
            if (it) {
                showMicDialogInternal()
            }
        }.show()
    }

    /**
     * Starts the animation and schedules hideRunnable for 3200 ms to return to idle.
     */
    private fun showRequesting() {
        micDrawable.showNormal = false
        micDrawable.start()
        statusText?.text = "发起连麦"
        statusText?.visibility = View.GONE
        startButton?.visibility = View.VISIBLE
        container?.postDelayed(hideRunnable, 3200L)
    }

    private fun showInviting() {
        // Cancels a pending reset so the inviting view is not replaced by idle.
        container?.removeCallbacks(hideRunnable)
        statusText?.text = "邀请中..."
        statusText?.visibility = View.VISIBLE
        startButton?.visibility = View.GONE
        cancelView?.visibility = View.VISIBLE
        micDrawable.showNormal = true
    }

    private fun showConnecting() {
        statusText?.text = "连麦中"
        statusText?.visibility = View.VISIBLE
        startButton?.visibility = View.GONE
        cancelView?.visibility = View.VISIBLE
        micDrawable.showNormal = false
    }

    /**
     * Skipped during cooldown so a red message stays up for the full 5 s; hideRunnable clears the
     * flag before calling this.
     */
    private fun showIdleInternal() {
        if (inCooldown) {
            return
        }
        micDrawable.showRedMode = false
        cancelView?.visibility = View.GONE
        statusText?.text = "发起连麦"
        statusText?.visibility = View.GONE
        startButton?.visibility = View.VISIBLE
    }


    /**
     * Cooldown is set only when the container exists. Rescheduling replaces any earlier timer, so
     * the 5 s count restarts.
     */
    private fun showRedMessage(message: String) {
        micDrawable.showRedMode = true
        cancelView?.visibility = View.GONE
        statusText?.text = message
        statusText?.visibility = View.VISIBLE
        startButton?.visibility = View.GONE
        container?.let {
            inCooldown = true
            it.removeCallbacks(hideRunnable)
            it.postDelayed(hideRunnable, 5000L)
        }
    }

    /**
     * Shared by requesting and red-message timers; clears cooldown and then shows idle.
     */
    private val hideRunnable = Runnable {
        inCooldown = false
        showIdleInternal()
    }

    private var inCooldown = false


    /**
     * Message 76 with arg1 1 is an invite carrying the text, the accept flag and appID.
     */
    private fun sendInviteMessageInternal(msg: String?, acceptSpecialLinkMic: Boolean) {
        val message = MessageFactory.newMessage("CONTAINER_ID")
        message.what = 76
        message.arg1 = 1
        message.data.also {
            it.putString("ipc_param", msg)
            it.putBoolean("ipc_param_2", acceptSpecialLinkMic)
            it.putString("ipc_param_3", appID)
        }
        FampManager.getInstance().getIpcChannel().sendMessage(message)
    }

    private fun sendCancelInvite() {
        // Message 76 with arg1 0 cancels the invite and carries no data.
        val msg = MessageFactory.newMessage("CONTAINER_ID")
        msg.what = 76
        msg.arg1 = 0
        FampManager.getInstance().getIpcChannel().sendMessage(msg)
    }

    private fun isActivityFinishingInternal(): Boolean {
        // A null activity counts as finishing, so callbacks stop.
        return activity?.isFinishing ?: true
    }

    /**
     * Reports 1 when the button appears, 2 on an idle click and 3 on hang-up.
     */
    private fun sendMicStatusInternal(state: Int) {
        val msg = MessageFactory.newMessage("CONTAINER_ID")
        msg.what = 77
        msg.arg1 = state
        FampManager.getInstance().getIpcChannel().sendMessage(msg)
    }

    /**
     * Message 44 tells the container whether the input dialog is open; it is sent through
     * MPMessageSender, not the IPC channel directly.
     */
    private fun sendMicSwitchInternal(on: Boolean) {
        //连麦弹窗显示状态
        val micMsg = MessageFactory.newMessage("CONTAINER_ID")
        micMsg.what = 44
        micMsg.data.putBoolean("ipc_param", on)
        MPMessageSender.send("CONTAINER_ID", micMsg)
    }

    /**
     * States handled by applyMicState besides the literals 1, 2, 3 and 6.
     */
    companion object {
        private const val DEFAULT_DATA_STATE = 99
        private const val MIC_STATE_MATCH_STATE = 5
        private const val MIC_STATE_END_LINK_MIC = 4
        private const val MIC_STATE_IDLE = 0
    }
}
