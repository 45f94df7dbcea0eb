package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate

import android.app.Activity
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.jademaster.adapter.RewardDetailAdapter
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeResultPushData
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.PushStreamInfoVo
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.SPlayerVo
import com.zaltatro.dorvatia.allinone.watch.jademaster.params.CommonParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import java.lang.reflect.Type

/**
 * 玉石鉴定结果弹窗Delegate
 */
class JadeResultDelegate(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val ignoreSocket: Boolean
) : DialogMediaDelegate(activity, liveRoom), SocketListener {

    private var resultData: JadeResultPushData?     = null
    private var pendingData: JadeResultPushData?    = null
    private var pendingId: String?                  = null
    private val pendingResults                      = HashMap<String, JadeResultPushData>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private var contentView: View?                        = null
    private var resultImage: DynamicResImageView?         = null
    private var resultContainer: ConstraintLayout?        = null
    private var giftList: RecyclerView?                   = null
    private var giftButton: TextView?                     = null
    private var tipText: TextView?                        = null
    private var resultAdapter: RewardDetailAdapter?       = null

    override fun onStateChanged(isLandscape: Boolean) {
        super.onStateChanged(isLandscape)
        if (!isLandscape) {
            pendingData?.let {
                showResultDialog(it)
                pendingData = null
            }
        }
    }

    override fun onDestroy2() {
        mainHandler.removeCallbacksAndMessages(null)
        hidePanel()
    }

    override fun destroy() {
        mainHandler.removeCallbacksAndMessages(null)
        hidePanel()
        super.destroy()
    }

    override fun markInitDataed() {
        super.markInitDataed()
        checkCachedResult()
    }

    override fun getContentView(): View = contentView ?: createContentView()

    private fun createContentView(): View {
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.fa_jade_result_dialog, null)
        resultImage     = view.findViewById(R.id.jade_result_image)
        resultContainer = view.findViewById(R.id.jade_result_container)
        giftList        = view.findViewById(R.id.jade_result_gift_list)
        giftButton      = view.findViewById(R.id.jade_result_send_gift_btn)
        tipText         = view.findViewById(R.id.jade_result_tip)

        giftButton?.apply {
            paint?.let { paint ->
                val h = paint.textSize
                paint.setShader(
                    LinearGradient(0f, 0f, 0f, h,
                        Color.parseColor(""),
                        Color.parseColor(""), Shader.TileMode.CLAMP)
                )
            }
            invalidate()
        }

        giftList?.addItemDecoration(RightSpacingDecoration())
        giftList?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = RewardDetailAdapter()
        resultAdapter = adapter
        giftList?.adapter = adapter
        contentView = view
        return view
    }

    private fun showResultDialog(data: JadeResultPushData) {
        // Held back until the screen state changes back (see onStateChanged)
        if (LiveRoomInOneStaticCache.isLandscapeMode()) {
            pendingData = data
            return
        }
        resultData = data
        if (dialog == null) {
            dialog = createGravityDialogWithType(-2, -2, Gravity.CENTER, true, true, R.style.fa_jade_result_dialog)
        }
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog?.show()

        val isSuper = data.content?.taskType?.toInt() == 1
        applyBackground(isSuper)
    }

    private fun applyBackground(isSuper: Boolean) {
        val skin = SkinResourceManager.getInstance(getContext())
        skin.getDrawable(
            if (isSuper) "fa_jade_super_audience_result_dialog_bg"
            else         "fa_jade_audience_result_dialog_bg"
        )?.let { resultContainer?.background = it }

        skin.getDrawable(
            if (isSuper) "fa_jade_super_result_dialog_send_gift_btn"
            else         "fa_jade_result_dialog_send_gift_btn"
        )?.let { giftButton?.background = it }
    }

    override fun onDialogShown() {
        super.onDialogShown()
        val isSuper = resultData?.content?.taskType?.toInt() == 1
        applyBackground(isSuper)

        val rewards = resultData?.content?.urewardResults
        if (!rewards.isNullOrEmpty()) {
            val validRewards = rewards.filterNotNull()
            if (validRewards.isNotEmpty()) {
                val isCoin = validRewards.size == 1
                        && validRewards[0].type?.trim() == "ITEM"
                        && validRewards[0].code?.let {
                            JadeDataManager.getItemResources()[it.toString()]?.name == ""
                        } == true

                if (isCoin) {
                    getContext()?.resources?.getString(R.string.jade_result_tip_special)?.let { tipText?.text = it }
                } else {
                    getContext()?.resources?.getString(R.string.jade_result_tip_default)?.let { tipText?.text = it }
                }

                resultAdapter?.rewards?.clear()
                resultAdapter?.rewards?.addAll(validRewards)
                resultAdapter?.showBgImage = isSuper
                resultAdapter?.notifyDataSetChanged()
            }
        }

        giftButton?.setOnClickListener {
            val giftId = if (isSuper)
                JadeDataManager.getResources()?.superSession?.giftId?.toInt() ?: 0
            else
                JadeDataManager.getResources()?.giftId?.toInt() ?: 0
            EventBus2.getInstance().post(GiftSendEvent().apply { eventType = giftId })
            reportClickEvent()
            hidePanel()
        }

        reportShowEvent()
    }

    override fun onTimeTick(timeTick: Long) {
        SocketManager.register(timeTick, this)
    }

    override fun onSocketMessage(message: SocketMessage?) {
        if (!JadeDataManager.isAvailable() || ignoreSocket) return
        if (message != null && message.cmd == 302386) {
            val data: JadeResultPushData? = JsonUtils.fromJson(message.content, JadeResultPushData::class.java as Type)
            data?.let { dispatchResult(it) }
        }
    }

    private fun dispatchResult(data: JadeResultPushData, fromCache: Boolean = false) {
        val uplayerVo = data.content?.uplayerVo ?: return
        val receiverId = uplayerVo.kgId ?: return
        if (receiverId <= 0L || receiverId != GlobalUser.getKugouId()) return

        if (shouldShowImmediately(data.content?.pushStreamInfoVo, data.content?.splayerVo)) {
            mainHandler.post(SuperResultRunnable(data, this, fromCache))
            return
        }
        val resultId = data.content?.id ?: return

        when {
            fromCache -> mainHandler.post(ReplyResultRunnable(data, this, fromCache))
            pendingId?.let { it == resultId } == true -> mainHandler.post(SessionResultRunnable(data, this, fromCache))
            // Kept until showPendingResult is called with this id
            else -> pendingResults[resultId] = data
        }
    }

    fun showPendingResult(id: String?) {
        id ?: return
        pendingId = id
        val data = pendingResults.remove(id)
        data?.let { pendingId = null; showResultDialog(it) }
    }

    fun checkCachedResult() {
        JadeDataManager.getPushData()?.let {
            dispatchResult(it, fromCache = true)
            JadeDataManager.setPushData(null)
        }
    }

    private fun reportShowEvent() {
        getContext()?.let {
            StatisticsEvents.onEvent(it, "fx_Interactivity_User_identification_Treat_show",
                CommonParams.buildParams())
        }
    }

    private fun reportClickEvent() {
        getContext()?.let {
            StatisticsEvents.onEvent(it, "fx_Interactivity_User_identification_Treat_click",
                CommonParams.buildParams())
        }
    }

    /**
     * True unless the stream comes from a PC client (clientType 1) whose version is known,
     * not below the configured minimum and whose live type is 0.
     */
    private fun shouldShowImmediately(pushInfo: PushStreamInfoVo?, player: SPlayerVo?): Boolean {
        val clientType  = pushInfo?.clientType  ?: -1
        val version     = pushInfo?.version     ?: -1
        val pcMinVer    = JadeDataManager.getResources()?.pcLiveMinVersion ?: -1
        val isSuperLive = player?.liveType == 0
        return if (clientType == 1) {
            version > 0 && pcMinVer >= 0 && (version < pcMinVer || !isSuperLive)
        } else true
    }

    class SuperResultRunnable(
        private val data: JadeResultPushData,
        private val delegate: JadeResultDelegate,
        private val fromCache: Boolean
    ) : Runnable {
        override fun run() = delegate.showResultDialog(data)
    }

    class ReplyResultRunnable(
        private val data: JadeResultPushData,
        private val delegate: JadeResultDelegate,
        private val fromCache: Boolean
    ) : Runnable {
        override fun run() = delegate.showResultDialog(data)
    }

    class SessionResultRunnable(
        private val data: JadeResultPushData,
        private val delegate: JadeResultDelegate,
        private val fromCache: Boolean
    ) : Runnable {
        override fun run() = delegate.showResultDialog(data)
    }

    class RightSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val index = parent.getChildAdapterPosition(view)
            val total = parent.adapter?.itemCount ?: return
            if (index < total - 1) {
                outRect.right = DisplayUtils.dip2px(parent.context, 12f)
            }
        }
    }
}
