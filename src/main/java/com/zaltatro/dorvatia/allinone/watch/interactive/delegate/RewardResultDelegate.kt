package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.interactive.adapter.RewardAdapter
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.RespGetGiftResource
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 打赏结果弹窗代理。
 *
 * 工作方式：
 * 1. 接收打赏结果推送数据，按规则过滤
 * 2. 在居中弹窗中分两排展示奖励（上排最多 4 个，其余放在下排）
 * 3. 弹出 3 秒后自动关闭
 */
class RewardResultDelegate(activity: Activity, liveRoom: LiveRoomHost) :
    DialogMediaDelegate(activity, liveRoom), SocketListener {

    private var contentView: View? = null
    private var rewardText: TextView? = null
    private var rewardContainer: RelativeLayout? = null
    private var firstRow: RecyclerView? = null
    private var secondRow: RecyclerView? = null
    private var firstAdapter: RewardAdapter? = null
    private var secondAdapter: RewardAdapter? = null
    private var extraTip: TextView? = null
    private var bottomTip: TextView? = null
    private var currentData: InteractRewardInfo? = null
    private var dismissSubscription: Subscription? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun handlePushResult(resultData: InteractResultPushData?) {
        // 规则校验命中时直接返回
        if (InteractProtocolCache.isRuleAllowed(resultData?.content?.ruleId)) return
        val ruleTypeCode = InteractProtocolCache.getRuleTypeCode(resultData?.content?.ruleId)
        if (ruleTypeCode != null) {
            when (ruleTypeCode) {
                1, 2, 4 -> return
            }
        }
        val content = resultData?.content
        if (content != null) {
            showRewardDialog(
                InteractRewardInfo(
                    id = content.id?.toString(),
                    srewardResults = content.srewardResults,
                    splayerVo = content.splayerVo,
                    uplyaerVo = content.uplayerVo,
                    ruleId = content.ruleId
                )
            )
        }
    }

    /**
     * 注册本对象的 socket 回调。
     */
    override fun onTimeTick(delta: Long) {
        SocketManager.subscribe(
            delta, this as SocketMessageReceiver, *intArrayOf()
        )
    }

    override fun getContentView(): View {
        return contentView ?: createView()
    }

    private fun createView(): View {
        val view = LayoutInflater.from(activity)
            .inflate(AppResources.LayoutRes.reward_result_dialog, null)
        contentView = view

        // 设置背景
        val backgroundDrawable = DrawableBuilder()
            .setCornerRadius(DisplayUtils.dpToPx(view.context, 10.0f).toFloat())
            .setSolidColor(ColorUtils2.getColor(AppResources.ColorIds.reward_result_bg))
            .build()
        contentView?.background = backgroundDrawable

        // 文本
        rewardText = view.findViewById(AppResources.IdRes.reward_title)
        rewardContainer = view.findViewById(AppResources.IdRes.reward_container)

        // 上排 RecyclerView
        firstRow = view.findViewById(AppResources.IdRes.reward_first_row)
        firstRow?.addItemDecoration(FirstRowItemDecoration())
        firstRow?.layoutManager = LinearLayoutManager(
            view.context, LinearLayoutManager.HORIZONTAL, false
        )
        firstAdapter = RewardAdapter(true)
        firstRow?.adapter = firstAdapter

        // 下排 RecyclerView
        secondRow = view.findViewById(AppResources.IdRes.reward_second_row)
        secondRow?.addItemDecoration(SecondRowItemDecoration())
        secondRow?.layoutManager = LinearLayoutManager(
            view.context, LinearLayoutManager.HORIZONTAL, false
        )
        secondAdapter = RewardAdapter(true)
        secondRow?.adapter = secondAdapter

        // 底部提示
        extraTip = view.findViewById(AppResources.IdRes.extra_tip)
        bottomTip = view.findViewById(AppResources.IdRes.bottom_tip)

        return view
    }

    private fun isSameRewardData(newData: InteractRewardInfo?): Boolean {
        return currentData?.id != null &&
                newData?.id != null &&
                currentData!!.id == newData.id
    }

    override fun onDialogShown() {
        super.onDialogShown()
        val currentRewardData = currentData
        var reward = ""
        val nickName = currentRewardData?.uplyaerVo?.nickName ?: ""

        // 从缓存中查找礼物名
        var giftResource: RespGetGiftResource? = null
        val ruleId = currentData?.ruleId
        if (ruleId != null) {
            val ruleResource = InteractProtocolCache.getRuleResourceById()[ruleId.toString()]
            val giftId = ruleResource?.giftId
            if (giftId != null) {
                giftResource = InteractProtocolCache.getGiftResourceById()[giftId]
            }
        }
        val sGiftName = giftResource?.name ?: ""

        var firstRows: MutableList<IgRewardResult>? = null
        var secondRows: MutableList<IgRewardResult>? = null
        val rewardResults = currentData?.srewardResults

        if (currentData == null || rewardResults == null || rewardResults.isEmpty()) {
            hidePanel()
            return
        }

        val allRewards = mutableListOf<IgRewardResult>()
        for (result in rewardResults) {
            if (result != null) {
                when {
                    allRewards.size < 4 -> allRewards.add(result)
                    else -> {
                        if (secondRows == null) secondRows = mutableListOf()
                        secondRows?.add(result)
                    }
                }
            }
        }
        firstRows = allRewards

        val firstSize = firstRows?.size ?: 0
        val secondSize = secondRows?.size ?: 0

        if (firstSize <= 0) {
            hidePanel()
            return
        }

        if (secondSize >= 4) {
            firstAdapter?.setRewards(firstRows)
            secondAdapter?.setRewards(secondRows)
            firstRow?.visibility = View.VISIBLE
            secondRow?.visibility = View.VISIBLE
            rewardContainer?.visibility = View.VISIBLE
            extraTip?.visibility = View.VISIBLE
        } else if (secondSize > 0) {
            firstAdapter?.setRewards(firstRows)
            secondAdapter?.setRewards(secondRows)
            firstRow?.visibility = View.VISIBLE
            secondRow?.visibility = View.VISIBLE
            rewardContainer?.visibility = View.VISIBLE
            extraTip?.visibility = View.GONE
        } else {
            firstAdapter?.setRewards(firstRows)
            firstRow?.visibility = View.VISIBLE
            secondRow?.visibility = View.GONE
            rewardContainer?.visibility = View.VISIBLE
            extraTip?.visibility = View.GONE
        }

        reward = "${nickName}${sGiftName}"
        rewardText?.text = "$reward"
        bottomTip?.text = "已换算成星豆发放到你的余额"
    }

    /**
     * 展示打赏结果弹窗，3 秒后自动关闭。
     */
    private fun showRewardDialog(data: InteractRewardInfo?) {
        // 过滤条件
        if (LiveRoomInOneStaticCache.isRoomBlocked()) return
        if (!InteractProtocolCache.isNotInWhitelist(
                InteractProtocolCache.getRuleTypeById(
                    data?.ruleId?.toString()
                )?.toString()
            )
        ) return
        if (isSameRewardData(data)) return

        currentData = data

        if (dialog == null) {
            // 创建居中 dialog
            dialog = createGravityDialogWithType(
                -2,
                -2,
                Gravity.CENTER,
                true,
                true,
                AppResources.ResStyle.reward_result_dialog_style
            )
        }

        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
        }

        val showDialog = dialog
        showDialog?.show()

        startDismissTimer()
    }

    private fun startDismissTimer() {
        cancelDismissTimer()
        dismissSubscription = Observable.timer(3L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onCompleted() {}
                override fun onError(e: Throwable?) {}
                override fun onNext(t: Any?) {
                    onDismissTimeout(t as Long?)
                }

                private fun onDismissTimeout(l: Long?) {
                    if (isActivityUnavailable()) return
                    hidePanel()
                }
            })
    }

    private fun cancelDismissTimer() {
        dismissSubscription?.let {
            if (it.isUnsubscribed.not()) {
                it.unsubscribe()
            }
        }
    }

    override fun onDestroy2() {
        resetState()
    }

    override fun destroy() {
        resetState()
        super.destroy()
    }

    private fun resetState() {
        currentData = null
        cancelDismissTimer()
        mainHandler.removeCallbacksAndMessages(null)
        hidePanel()
    }

    fun updateRewardData(data: InteractRewardInfo?) {
    }

    // ───── SocketListener 接口实现 ─────

    override fun onSocketMessage(msg: SocketMessage?) {
    }
}
