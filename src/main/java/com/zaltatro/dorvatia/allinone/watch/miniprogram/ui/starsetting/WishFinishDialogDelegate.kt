package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.starsetting

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.base.famp.FampSdk
import com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnv
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.WishStatusProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.SceneState
import org.json.JSONObject

/**
 * 许愿是否已经完成的通用弹窗
 */
class WishFinishDialogDelegate(activity: Activity, wrapper: LiveRoomHost, private val listener: SceneState?)
    : DialogMediaDelegate(activity, wrapper), View.OnClickListener, SocketListener {

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var isFinished: Boolean = false
    init {
        setAnimationEnabled(false)
    }
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var contentView: View? = null
    private val pollRunnable = Runnable{
        WishStatusProtocol().requestWishStatus(activity,object : JsonObjectCallback() {
            override fun onSuccess(jsonObject: JSONObject?) {
                if (isHostInvalid()) return
                if (jsonObject != null) {
                    if (jsonObject.has("latestWish")) {
                        val latestWish = jsonObject.getJSONObject("latestWish")
                        if (latestWish.has("status")) {
                            val status = latestWish.optInt("status", -1)
                            if (status in 1..2) {
                                showResultDialog(status)
                            }
                        }
                    }
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}
        })
    }

    override fun onReset() {
        hidePanel()
        mainHandler.removeCallbacks(pollRunnable)
    }

    override fun destroy() {
        super.destroy()
        hidePanel()
        mainHandler.removeCallbacks(pollRunnable)
    }

    override fun getContentView(): View {
        if (contentView != null) {
            return contentView!!
        }

        contentView = LayoutInflater.from(getHostContext()).inflate(
                R.layout.dialog_wish_finish, null)

        titleView = contentView!!
                .findViewById<View>(R.id.wish_finish_title) as TextView
        subtitleView = contentView!!
                .findViewById<View>(R.id.wish_finish_subtitle) as TextView

        contentView!!.findViewById<View>(R.id.wish_finish_confirm)
                .setOnClickListener(this)
        contentView!!.findViewById<View>(R.id.wish_finish_close)
                .setOnClickListener(this)

        return contentView!!
    }

    fun showResultDialog(status: Int){
        if (dialog == null) {
            dialog = createGravityDialog(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                    true,
                    true)
        }
        showStatusText(status)

        dialog?.show()

        StatisticsEvents.onEvent(getHostActivity(),
                if (isFinished) "fx_miniprogram_wish_finishwindow_expo" else "fx_miniprogram_wish_overduewindow_expo"
        )

    }
    private fun showStatusText(status: Int) {
        if (status == 1) {
            titleView?.setText("你的礼物心愿单已完成")
            subtitleView?.setText("")
            isFinished = true
        } else if (status == 2) {
            titleView?.setText("你的礼物心愿单已过期")
            subtitleView?.setText("")
            isFinished = false
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.wish_finish_confirm) {
            StatisticsEvents.onEvent(getHostActivity(),
                    if (isFinished) "fx_miniprogram_wish_finishwindow_click" else "fx_miniprogram_wish_overduewindow_click", "1")
            val env = MPEnv.getInstance()

            val appid = if (env.getEnvMode() == 2) "wishlist.app.id.test" else ""
            AppLog.debug("test_wish", "appid: $appid")
            listener?.setAppId(appid)
            FampSdk.getInstance().openMiniProgram(appid,MPSceneType.LIVE_ROOM_NORMAL_WIDGET.scene)
            hidePanel()
        } else if (v?.id == R.id.wish_finish_close) {
            StatisticsEvents.onEvent(getHostActivity(),
                    if (isFinished) "fx_miniprogram_wish_finishwindow_click" else "fx_miniprogram_wish_overduewindow_click", "0")
            hidePanel()
        }
    }

    fun scheduleStatusCheck() {
        mainHandler.postDelayed(pollRunnable, FAConstant.getMiniProgramCheckStarWishesDelay().toLong())
    }

    override fun onTimeTick(roomId: Long) {
        //注册socket
        AppLog.debug("test_wish","register CMD_WISH_IS_FINISHED_NOTIFY, roomid: $roomId")
        super.onTimeTick(roomId)
        SocketManager.register(roomId, this)
    }

    override fun onReceiveMessage(message: SocketMessage?) {
        mainHandler.post(Runnable { // 接受socket消息
            if (message != null) {
                AppLog.debug("test_wish","cmd: ${message.cmd}")
                // CMD_WISH_IS_FINISHED_NOTIFY
                if (message.cmd == 303426) {
                    mainHandler.removeCallbacks(pollRunnable)
                    showResultDialog(1)
                }
            }
        })

    }



}
