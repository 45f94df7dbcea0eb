package com.zaltatro.dorvatia.allinone.watch.private1v1chat

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.Private1V1ChatMsgEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import de.greenrobot.event.EventBus
import org.json.JSONObject
import java.lang.ref.WeakReference

class Private1v1ChatDelete(activity: Activity, mediaCenter: LiveRoomHost?) : DialogMediaDelegate(activity, mediaCenter), View.OnClickListener, SocketMessageListener,
    ReadyCallback {
    private var noticeDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    private var shouldClearFlag = false

    private var ruleImage: ImageView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null

    private var countdown = 0
    private var countdownPosition = 0

    private val mHandler: H by lazy {
        H(this)
    }
    private var cdType: Int? = 0
    private var content: String? = ""
    private var title: String? = ""
    private var noticeShown = false


    override fun getContentView(): View? {
        return null
    }

    override fun onTimeTick(delta: Long) {
        super.onTimeTick(delta)
        SocketManager.register(delta, true, this)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        inflateNoticeView()
    }

    fun inflateNoticeView(){
        if (LiveRoomInOneStaticCache.isPrivate1v1Room()) {
            var view = this.view
            if (view != null) {
                if (view is ViewStub) {
                    view = view.inflate()
                }
                this.view = view
                titleView = view.findViewById(AppResources.ResourceIds.IdRes.private_1v1_notice_title)
                contentView = view.findViewById(AppResources.ResourceIds.IdRes.private_1v1_notice_content)
                view.findViewById<View?>(AppResources.ResourceIds.IdRes.private_1v1_notice_entry)?.let { it.setOnClickListener(this) }
                view.visibility = View.GONE
            }
        }
    }

    override fun onSocketMessage(message: SocketMessage?) {
        val messageType = message?.cmd
        if (message == null || messageType == null) {
            return
        }
        when (messageType) {
            304748 -> {
                handleNotice(message.content)
            }
        }
    }


    private fun handleNotice(data: String?) {
        if (AppLog.printLog) {
            AppLog.debug("dealNotice", data)
        }
        if (view == null) {
            return
        }
        if (!LiveRoomInOneStaticCache.isPrivate1v1Room()) {
            return
        }
        data ?: return
        val contentJson = JSONObject(data)
            .getJSONObject("content")
            .toString()
        val msg = JsonUtils2.fromJson(contentJson, Private1v1NoticeMsg::class.java)
        if (msg == null) {
            return
        }

        countdown = msg.cd ?: 0
        countdownPosition = if (TextUtils.equals(msg.cdLocation, "LEFT")) 0 else 1
        content = msg.content
        title = msg.title
        cdType = msg.cdType

        mHandler.removeMessages(MSG_COUNT_UP)
        mHandler.removeMessages(MSG_COUNT_DOWN)
        try {
            if (!noticeShown && (msg.connectId ?: "0").toInt() > 0) {
                DialogUtils2.showConfirmDialog(getContext2(), "", msg.payDesc, "", "", true, object : DialogUtils.DialogCallback {
                    override fun onOKClick(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }

                    override fun onCancelClick(dialog: DialogInterface?) {
                        dialog?.dismiss()
                        activity?.finish()
                    }
                })
                EventBus.getDefault().post(ChatStatusEvent())
                noticeShown = true
                (view.layoutParams as RelativeLayout.LayoutParams).topMargin = LiveRoomInOneStaticCache.getTopOffset() +
                        if (PartyRoomConfig.isPartyRoom()
                        ) DisplayUtils.dip2px(
                                getContext2(), 360f
                        ) else DisplayUtils.getScreenWidth(activity)
            }
        } catch (e: Exception) {
        }
        updateNoticeView()
    }

    private fun updateNoticeView() {
        view.visibility = View.VISIBLE
        titleView?.let {
            if (countdownPosition == 0) {
                it.text = if (countdown > 0) {
                    "${TimeUtils.formatSeconds(countdown.toLong())} $title"
                } else {
                    title
                }
            } else {
                it.text = if (countdown > 0) {
                    "$title ${TimeUtils.formatSeconds(countdown.toLong())}"
                } else {
                    title
                }
            }
            it.setTextColor(activity.resources.getColor(if (cdType == 1) AppResources.ResourceIds.ColorIds.notice_title_highlight else AppResources.ResourceIds.ColorIds.notice_title_normal))
        }
        contentView?.let {
            it.text = content
        }
        mHandler.removeMessages(MSG_COUNT_UP)
        mHandler.removeMessages(MSG_COUNT_DOWN)
        // cdType 0 counts down, any other value counts up
        mHandler.sendEmptyMessageDelayed(
            if (cdType != null && cdType == 0) {
                MSG_COUNT_DOWN
            } else {
                MSG_COUNT_UP
            }, 1000
        )
    }

    fun showRuleDialog(it: BaseMsgCenterItem?) {
        if (isActivityUnavailable) {
            return
        }
        if (noticeDialog == null) {
            noticeDialog = Dialog(activity, AppResources.ResourceIds.ResStyle.bottom_dialog)
            val inflater = LayoutInflater.from(activity)
            val contentView = inflater.inflate(AppResources.ResourceIds.LayoutRes.private_1v1_rule_dialog, null, false)
            contentView.findViewById<View?>(AppResources.ResourceIds.IdRes.private_1v1_rule_btn)?.let { it.setOnClickListener(this) }
            contentView.findViewById<View?>(AppResources.ResourceIds.IdRes.private_1v1_join_btn)?.let { it.setOnClickListener(this) }
            contentView.findViewById<View?>(AppResources.ResourceIds.IdRes.close_btn)?.let { it.setOnClickListener(this) }
            ruleImage = contentView.findViewById(AppResources.ResourceIds.IdRes.private_1v1_rule_image)
            noticeDialog?.setContentView(contentView)
            noticeDialog?.setCanceledOnTouchOutside(true)
            val window = noticeDialog?.window
            val params = window?.attributes
            params?.gravity = Gravity.BOTTOM
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (params != null) {
                params.height = DialogSizeHelper.getDialogHeight()
            }
            if (shouldClearFlag && params != null) {
                params.flags = params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            }
        }
        if (it is Private1V1ChatMsgEntity) {
            ImageLoader.with2(activity).buildRequest(it.rulePicUrl).loadRequest(ruleImage)
        }
        noticeDialog?.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            AppResources.ResourceIds.IdRes.private_1v1_join_btn -> {
                joinPrivateRoom()
            }
            AppResources.ResourceIds.IdRes.close_btn -> {
                noticeDialog?.dismiss()
            }
            AppResources.ResourceIds.IdRes.private_1v1_notice_entry -> {
                DorvatiaRouter.startRecharge(getContext2(), media)
            }
            AppResources.ResourceIds.IdRes.private_1v1_rule_btn -> {
                openRuleH5()
            }
        }
    }

    private fun openRuleH5() {
        var url: String? =
            FxConfigManager.getInstance().getConfigValue(FxConfigKey("api.fx.privateRoom.ruleH5"))
        if (TextUtils.isEmpty(url)) {
            url = "https://h5.live.example/ether/69e7c19532f05f4a.html"
        }
        DorvatiaRouter.openUrl(getContext2(), url)
    }

    private fun joinPrivateRoom() {
        if (GlobalUser.getUserInfo() == null) {
            return
        }
        val userInfo = GlobalUser.getUserInfo()
        if (userInfo.roomId > 0) {
            setLoading(true)
            Private1v1ChatApi.startVoiceTool(object : NetworkCallbacks.ResponseCallback<String>() {
                override fun onSuccess(string: String?) {
                    enterRoom(string)
                }

                private fun enterRoom(it: String?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    setLoading(false)
                    FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(LiveRoomEntityFactory2.createEntity(0, GlobalUser.getUserInfo().roomId.toLong(), "", "") as ILiveRoomListEntity?)
                        .setFAKeySource(Source.PRIVATE_1V1_STAR)
                        .setRefer(0)
                        .setIsPrivate1v1User(true)
                        .enter(getContext2())
                    noticeDialog?.dismiss()
                }

                override fun onFail(code: Int?, errMsg: String?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    setLoading(false)
                    when (code) {
                        100035031 -> {
                            DialogUtils2.showTipDialog(mActivity, "", "你正在连麦中，请下麦后再操作", "", object : DialogUtils.DialogCallback {
                                override fun onOKClick(dialog: DialogInterface) {
                                    dialog.dismiss()
                                }

                                override fun onCancelClick(dialog: DialogInterface) {
                                }
                            })
                        }
                        else -> {
                            if (errMsg != null) {
                                FxToast.showToast(DorvatiaRouter.getAppContext(), errMsg, 1)
                            }
                        }
                    }
                }

                override fun onNetworkError() {
                    setLoading(false)
                }
            })
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isActivityUnavailable) {
            return
        }
        if (isLoading) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogBuilder(activity, 923340312).setCancelable(true)
                    .create()
            } else {
                loadingDialog!!.show()
            }
        } else {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }


    override fun destroy() {
        super.destroy()
        loadingDialog?.dismiss()
        noticeDialog?.dismiss()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy2() {
    }

    override fun onReady() {
        inflateNoticeView()
    }


    companion object {
        private const val MSG_COUNT_UP = 1
        private const val MSG_COUNT_DOWN = 2
    }

    // Ticks the countdown once per second while the notice is shown
    private class H(holer: Private1v1ChatDelete) : Handler() {

        private val holderRef = WeakReference(holer)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_COUNT_UP -> {
                    holderRef.get()?.let {
                        it.countdown += 1
                        it.updateNoticeView()
                    }
                }
                MSG_COUNT_DOWN -> {
                    holderRef.get()?.let {
                        it.countdown -= 1
                        it.updateNoticeView()
                    }
                }
            }

        }
    }
}
