package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.StatisticsHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.BaseMediaPage
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.mobilelive.viewer.entity.AICardNoticeSocketEntity
import com.zaltatro.dorvatia.mobilelive.viewer.entity.GetAICardNoticeEntity
import de.greenrobot.event.EventBus

/**
 * 明星 AI 卡入口：由 bottom / floating 面板承载，socket 推送或主动请求拿到数据后渲染卡片，
 * 进度条 5s 走完或用户点击关闭后移除。
 */
class StarAICardSuspendDelegate(
    delegateFactory: LiveRoomContextWrapper,
    val fullScreen: Boolean
) : BaseMediaPage(delegateFactory), SocketMessageListener {

    var cardView: View? = null
        private set
    private var progressDrawable: LoadingCancelDrawable? = null
    var bottomPanel: SuspendWidgetDelegate? = null
        private set
    var floatingPanel: SuspendWidgetDelegate2? = null
    private var roomId: Long = 0

    override fun isReady(): Boolean = true
    override fun onLoad() {}
    override fun start() {}
    override fun needsEventBus(): Boolean = true
    override fun getPriority(): Int = 100020

    override fun onTick(roomId: Long) {
        if (!FAConstant.isDrawCardGameEnabled()) return
        if (roomId > 0L) {
            this.roomId = roomId
            SocketManager.register(roomId, true, this)
        }
    }

    /**
     * 拉一次卡片数据；全屏时不请求。
     */
    fun requestCard() {
        if (fullScreen) return
        if (!FAConstant.isDrawCardGameEnabled() || !GlobalUser.isLogin()) return
        HttpClientFactory.newDefaultClient().setConfigKey(HttpRequestType.STAR_AI_CARD_NOTICE)
            .setUrl("https://api.example/star/card/photo/view/newwork/player/get")
            .addParam("", LiveRoomStateHelper.getRealRoomId())
            .addParam("", GlobalUser.getUserId())
            .build()
            .request(object : ResponseCallback<GetAICardNoticeEntity?>() {
                override fun onSuccess(result: GetAICardNoticeEntity?) {
                    if (isHostGone() || result == null) return
                    if (result.rst == 0) return
                    renderCard(result.logo, result.title, result.buttonText, result.h5Url)
                }

                override fun onFail(errCode: Int?, errMsg: String?) {}
                override fun onNetworkError() {}
            })
    }

    override fun onSocketMessage(t: SocketMessage?) {
        if (!FAConstant.isDrawCardGameEnabled()) return
        try {
            if (t == null) return
            val entity = Gson().fromJson(t.json, AICardNoticeSocketEntity::class.java)
            val content = entity?.content ?: return
            renderCard(content.logo, content.title, content.buttonText, content.h5Url)
        } catch (ignore: Exception) {
            // 格式不对，丢弃
        }
    }

    private fun renderCard(logo: String?, title: String?, buttonText: String?, h5Url: String?) {
        if (cardView == null) {
            cardView = LayoutInflater.from(getContext()).inflate(R.layout.fa_layout_star_ai_card, null)
        }
        val context = cardView ?: return

        val ivLogo = context.findViewById<ImageView>(R.id.fa_ai_card_logo)
        val tvTitle = context.findViewById<TextView>(R.id.fa_ai_card_title)
        val tvButton = context.findViewById<TextView>(R.id.fa_ai_card_button)
        val bgView = context.findViewById<View>(R.id.fa_ai_card_close)

        ImageLoader.with2(getContext()).buildRequest(logo ?: "").placeholder(R.drawable.kg_empty_bg_live_list).roundCorner(DisplayUtils.dip2px(getContext(), 4f)).into(ivLogo)
        if (tvTitle != null) {
            tvTitle.text = title ?: ""
            tvTitle.textSize = if (fullScreen) 11f else 12f
        }
        if (tvButton != null) {
            tvButton.text = buttonText ?: ""
            tvButton.isEnabled = true
            tvButton.setOnClickListener(CardClickListener(tvButton, this, buttonText, h5Url))
        }

        val callback: LoadingCancelDrawable.ProgressCallback = object : LoadingCancelDrawable.ProgressCallback {
            override fun onStart() {}
            override fun onEnd() {
                floatingPanel?.hideView(cardView, true)
                bottomPanel?.removeTopView(cardView)
            }
        }
        val d = LoadingCancelDrawable(callback)
        d.progressDuration = 5000
        progressDrawable = d
        bgView?.background = d
        bgView?.setOnClickListener(View.OnClickListener {
            if (!ClickThrottle.tryAcquire500ms()) return@OnClickListener
            floatingPanel?.hideView(cardView, true)
            bottomPanel?.removeTopView(cardView)
        })

        context.setTag(TAG)
        bottomPanel?.let {
            it.addTopView(cardView)
            progressDrawable?.startProgress()
            updateNightModeColors()
            StatisticsHelper.reportEventInt(it.context2, "fx_starcard_userentry_show", 6)
        }
        floatingPanel?.showView(cardView, TAG, DisplayUtils.dip2px(floatingPanel?.context2, 50.0f), false)
    }

    override fun release() {
        super.release()
        progressDrawable?.cancelProgress()
        if (roomId > 0L) SocketManager.unregister(roomId, this)
    }

    fun onEventMainThread(event: ViewTipShowEvent?) {
        if (isHostGone()) return
        val v = event?.view ?: return
        if (!event.visible) return
        if (TAG == v.getTag()) {
            progressDrawable?.startProgress()
            updateNightModeColors()
            StatisticsHelper.reportEventInt(getContext(), "fx_starcard_userentry_show", 6)
        }
    }

    private fun updateNightModeColors() {
        val view = cardView ?: return
        val isNight = fullScreen || LiveRoomInOneStaticCache.isDarkRoomStyle() || NightModeManager.getInstance().isNightMode()

        val tvTitle = view.findViewById<TextView>(R.id.fa_ai_card_title)
        if (tvTitle != null) {
            tvTitle.setTextColor(ContextCompat.getColor(getContext(),
                if (isNight) R.color.fa_white else R.color.fo_guest_primary))
        }

        val bgView = view.findViewById<View>(R.id.fa_ai_card_bg)
        if (bgView != null) {
            val radius = DisplayUtil.dipToPx(12.0f)
            val normal = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            normal.setCornerRadius(radius)
            val normalColorRes = if (isNight) R.color.fa_ai_card_bg_night else R.color.fa_white
            normal.setColor(AppFacade.getApplication().getResources().getColor(normalColorRes))
            bgView.setBackground(normal)
        }

        val tvButton = view.findViewById<TextView>(R.id.fa_ai_card_button)
        if (tvButton != null) {
            val radius = DisplayUtil.dipToPx(12.0f)
            val normal = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            normal.setCornerRadius(radius)
            val normalColorRes = if (isNight) R.color.fa_white else R.color.fa_star_pink
            normal.setColor(AppFacade.getApplication().getResources().getColor(normalColorRes))
            tvButton.setBackground(normal)
        }

        val d = progressDrawable
        if (d != null) {
            d.progressBgColor = (ContextCompat.getColor(getContext(),
                if (isNight) R.color.fa_guest_card_progress_bg else R.color.fa_star_conver))
            d.progressColor = (ContextCompat.getColor(getContext(),
                if (isNight) R.color.fa_white else R.color.fa_ai_card_progress))
        }
    }

    private class CardClickListener(
        private val tvButton: TextView,
        private val delegate: StarAICardSuspendDelegate,
        private val buttonText: String?,
        private val h5Url: String?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!ClickThrottle.tryAcquire500ms()) return
            StatisticsHelper.reportEventInt(tvButton.context, "fx_starcard_userentry_click", 6)
            val url = h5Url ?: return
            val result = ImageUrlUtils.appendParam(url, "source", "4")
            val inSameRoom = !delegate.fullScreen && LiveRoomInOneStaticCache.isHalfWebDialog()
            val params = WebDialogParams.getDefaultParams(tvButton.context, inSameRoom)
            params.display = 1
            EventBus.getDefault().post(GetCommonWebUrlEvent(result, params))
        }
    }

    companion object {
        private var TAG = "StarAICardSuspendDelegate"
    }
}
