package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeResultPushData
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 奖励提示弹窗（收到推送后弹出）
 */
class JadeRewardDialog(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom), SocketListener {

    private var rootView: View? = null
    private var prizeTipView: TextView? = null
    private var countdownSubscription: Subscription? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 当前缓存的奖励信息 */
    private var currentReward: JadeRewardInfo? = null

    override fun onSocketMessage(socketMessage: SocketMessage?) {
        if (!JadeDataManager.isAvailable()) {
            return
        }
        // 即时推送 - 命令字 302390
        if (socketMessage != null && socketMessage.cmd == 302390) {
            val data = JsonUtils.fromJson<JadeResultPushData>(socketMessage.content, JadeResultPushData::class.java) ?: return
            mainHandler.post(RewardPushRunnable(data, this))
        }
    }

    override fun onTimeTick(elapsedRealtime: Long) {
        SocketManager.register(elapsedRealtime, this as SocketMessageReceiver)
    }

    fun onRewardReceived(reward: JadeRewardInfo?) {
        showReward(reward)
    }

    override fun onDialogShown() {
        super.onDialogShown()
        // 检查是否有可展示的奖励
        val reward = currentReward
        var shouldShow = -1
        if (!reward?.serverRewards.isNullOrEmpty()) {
            val rewardMeta = reward?.serverRewards?.get(0)
            if (rewardMeta?.type == "BREN") {
                shouldShow = rewardMeta?.amount?.toInt() ?: -1
            }
        }
        if (shouldShow > 0) {
            prizeTipView?.text = "$shouldShow"
            prizeTipView?.visibility = View.VISIBLE
        } else {
            prizeTipView?.visibility = View.GONE
            hidePanel()
        }
    }

    private fun showReward(reward: JadeRewardInfo?) {
        if (LiveRoomInOneStaticCache.isPopupBlocked()) {
            return
        }
        if (isSameReward(reward)) {
            return
        }
        currentReward = reward
        if (dialog == null) {
            val layoutParam = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog = createGravityDialogWithType(layoutParam, layoutParam, Gravity.CENTER, true, true, AppResources.ResStyle.dialog_style)
        }
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog?.show()
        startCountdown()
    }

    private fun isSameReward(reward: JadeRewardInfo?) = reward?.rewardId?.let { it == currentReward?.rewardId }
            ?: false


    private fun startCountdown() {
        cancelCountdown()
        countdownSubscription = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long?> {
            override fun onNext(l: Long?) {
                if (isActivityUnavailable) {
                    return
                }
                hidePanel()
            }

            override fun onCompleted() {}
            override fun onError(e: Throwable?) {}
        })
    }

    private fun cancelCountdown() {
        countdownSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    override fun onReset() {
        resetState()
    }

    override fun destroy() {
        resetState()
        super.destroy()
    }

    private fun resetState() {
        currentReward = null
        cancelCountdown()
        mainHandler.removeCallbacksAndMessages(null)
        hidePanel()
    }

    override fun getContentView(): View? {
        return rootView ?: inflateView()
    }

    private fun inflateView(): View {
        val view = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.jade_reward_dialog, null)
        rootView = view
        prizeTipView = view.findViewById<View>(AppResources.IdRes.prize_tip) as TextView?
        return view
    }

}
