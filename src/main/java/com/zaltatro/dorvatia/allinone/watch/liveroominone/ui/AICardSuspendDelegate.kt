package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper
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
 * AI名片悬浮入口 Delegate
 * 一个类通过 starMode 参数区分明星端(starMode=true)和用户端(starMode=false)
 * 接收 AICardNoticeSocketEntity socket，展示入口条（Logo + 标题 + 按钮）+ 进度条
 */
class AICardSuspendDelegate(wrapper: LiveRoomContextWrapper, val starMode: Boolean) : BaseMediaPage(wrapper),
    SocketMessageListener {

    companion object {
        private var TAG = "StarAICardSuspendDelegate"
    }


    var suspendHost: SuspendWidgetDelegate? = null

    var floatHost: SuspendWidgetDelegate2? = null

    private var roomId = 0L

    /** 进度条Drawable，每次展示入口时创建，5s 进度结束后移除入口 */
    private var progressDrawable: LoadingCancelDrawable? = null

    var entryView: View? = null
        private set

    override fun getPriority(): Int = 100020

    override fun needsEventBus(): Boolean = true

    override fun onLoad() {
    }

    override fun isReady(): Boolean = true

    override fun onTick(time: Long) {
        if (!FAConstant.isStarAiCardEnabled()) return
        if (time > 0) {
            roomId = time
            SocketManager.register(roomId, true, this, *intArrayOf())
        }
    }

    override fun start() {
    }

    /** 明星端通过 HTTP 拉取是否有新的 AI 名片通知，有则展示入口 */
    fun fetchAICardNotice() {
        if (!starMode) {
            return
        }
        if (FAConstant.isStarAiCardEnabled() && GlobalUser.isLoggedIn()) {
            HttpClientFactory.newDefaultClient()
                .setRequestType(HttpRequestType.STAR_AI_CARD_NOTICE)
                .setUrl("https://api.service.example/star/card/view/newcard/has/get")
                .addParam("", LiveRoomStateHelper.getRealRoomId())
                .addParam("", GlobalUser.getUserId())
                .build()
                .enqueue(object : ResponseCallback<GetAICardNoticeEntity>() {
                    override fun onSuccess(data: GetAICardNoticeEntity?) {
                            showCardNotice(data);
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                    }

                    override fun onNetworkError() {
                    }

                })
        }
    }

    private fun showCardNotice(data: GetAICardNoticeEntity?) {
        if (isHostGone()) {
            return
        }
        if (data == null || data.rst == 0) {
            return
        }
        bindEntry(data.logo, data.title, data.buttonText, data.h5Url)
    }

    override fun onSocketMessage(message: SocketMessage?) {
        if (!FAConstant.isStarAiCardEnabled()) {
            return
        }
        try {
            val entity = Gson().fromJson(message?.body, AICardNoticeSocketEntity::class.java)
            if (entity != null) {
                val content = entity.content
                if (content != null) {
                    bindEntry(content.logo, content.title, content.buttonText, content.h5Url)
                }
            }
        } catch (ex: Exception) {
        }
    }

    private fun bindEntry(logo: String?, title: String?, buttonText: String?, h5Url: String?) {
        if (entryView == null)
            entryView = LayoutInflater.from(context).inflate(R.layout.ai_card_suspend_entry, null)

        val sdvLogo =
            entryView?.findViewById<ImageView>(R.id.ai_card_logo)

        val tvTitle =
            entryView?.findViewById<TextView>(R.id.ai_card_title)

        val tvButton =
            entryView?.findViewById<TextView>(R.id.ai_card_button)

        val flBg = entryView?.findViewById<View>(R.id.ai_card_progress_bg)

        ImageLoader.with2(context)
            .buildRequest(logo?:"")
            .placeholder(R.drawable.ai_card_logo_placeholder)
            .cornerRadius(
                DisplayUtils.dip2px(
                    context,
                    4.toFloat()
                )
            )
            .into(sdvLogo)

        tvTitle?.apply {
            text = title?:""
            setTextSize(
                if (starMode) 11F else 12F
            )
        }

        tvButton?.apply {
            text = buttonText?:""

            isEnabled = true
            setOnClickListener(EntryClickListener(this,this@AICardSuspendDelegate,buttonText,h5Url))
        }

        val drawable = LoadingCancelDrawable(object: LoadingCancelDrawable.ProgressCallback{
            override fun onStart() {
            }

            override fun onEnd() {
                this@AICardSuspendDelegate.floatHost?.hideView(
                    this@AICardSuspendDelegate.entryView,
                    true
                )
                this@AICardSuspendDelegate.suspendHost?.removeTopView(
                    this@AICardSuspendDelegate.entryView
                )
            }

        }).apply {
            progressDuration = 5000L
        }
        progressDrawable = drawable
        flBg?.apply {
            background = drawable
        }

        flBg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view1: View?) {
                if (!ClickThrottle.tryAcquire500ms())
                    return

                floatHost?.hideView(entryView,true)
                suspendHost?.removeTopView(entryView)

            }
        })

        entryView?.apply {
            tag = TAG
        }

        this.suspendHost?.apply {
            addTopView(
                this@AICardSuspendDelegate.entryView
            )

            progressDrawable?.startProgress()

            refreshTheme()
            if (starMode) {
                StatisticsHelper.reportEventInt(
                    hostContext,
                    "fx_nurturinggames_starentry_show",
                    3
                )
            } else {
                StatisticsHelper.reportEventInt(
                    hostContext,
                    "fx_nurturinggames_userentry_show",
                    2
                )
            }
        }

        this.floatHost?.apply{
            showView(
                this@AICardSuspendDelegate.entryView ,
                TAG
                , DisplayUtils.dip2px(
                    hostContext,
                    50f
                ),
                false
            )
        }
    }

    private fun refreshTheme() {
        if (entryView == null) {
            return
        }

        val flagDrawable = if (starMode) {
            true
        } else {
            if (LiveRoomInOneStaticCache.isDarkStyle()) {
                true
            } else {
                NightModeManager.getInstance().isNightMode()
            }
        }

        entryView?.findViewById<TextView>(R.id.ai_card_title)
            ?.apply {
                setTextColor(ContextCompat.getColor(this@AICardSuspendDelegate.context,if (flagDrawable) R.color.ai_card_light else R.color.ai_card_title_day))
            }


        // 图标背景
        val flIconBg = entryView?.findViewById<View>(R.id.ai_card_icon_bg)
        flIconBg?.apply {
            val bg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                cornerRadius = DisplayUtil.dipToPx(12F).toFloat()
                setColor((AppFacade.getApplication().resources.getColor(if (flagDrawable) R.color.ai_card_icon_bg_night else R.color.ai_card_light)))
            }
            background = bg
        }

        // 按钮背景
        val tvButton =
            entryView?.findViewById<TextView>(R.id.ai_card_button)
        tvButton?.apply {
            val bg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                cornerRadius = DisplayUtil.dipToPx(12F).toFloat()
                setColor(AppFacade.getApplication().resources.getColor(if (flagDrawable) R.color.ai_card_light else R.color.ai_card_button_bg_day))
            }
            background = bg
        }

        progressDrawable?.apply {
            progressBgColor = (
                ContextCompat.getColor(this@AICardSuspendDelegate.context,if (flagDrawable) R.color.ai_card_progress_bg_night else R.color.ai_card_progress_bg_day)
            )
            progressColor = (
                ContextCompat.getColor(this@AICardSuspendDelegate.context,if (flagDrawable) R.color.ai_card_light else R.color.ai_card_progress_day)
            )
        }
    }

    override fun release() {
        super.release()
        progressDrawable?.cancelProgress()
        if (roomId > 0) {
            SocketManager.unregister(roomId, this)
        }
    }

    fun onEventMainThread(event: ViewTipShowEvent?)
    {
        if(isHostGone()){
            return
        }

        if(event?.visible==true){

            if(TAG==event.view?.tag){
                progressDrawable?.startProgress()
                refreshTheme()
                if (starMode) {
                    StatisticsHelper.reportEventInt(
                        context,
                        "fx_nurturinggames_starentry_show",
                        3
                    )
                } else {
                    StatisticsHelper.reportEventInt(
                        context,
                        "fx_nurturinggames_userentry_show",
                        2
                    )
                }
            }
        }
    }

    class EntryClickListener(private val textView: TextView, private val owner: AICardSuspendDelegate, private val buttonText: String?, private val h5Url: String?) : View.OnClickListener {

        override fun onClick(view1: View?) {

            if (!ClickThrottle.tryAcquire500ms())
                return

            textView?.apply{
                if (owner?.starMode == true) {
                    StatisticsHelper.reportEventInt(
                        context,
                        "fx_nurturinggames_starentry_click",
                        3
                    )
                } else {
                    StatisticsHelper.reportEventInt(
                        context,
                        "fx_nurturinggames_userentry_click",
                        2
                    )
                }
            }



            h5Url?.apply url@{
                val url =
                    ImageUrlUtils.appendParam(
                        this@url,
                        "source",
                        "4"
                    )

                val browserParam =
                    WebDialogParams.getDefaultParams(textView?.context,owner?.starMode==false && LiveRoomInOneStaticCache.isDarkWebDialog())
                browserParam.display = 1
                EventBus.getDefault().post(
                    GetCommonWebUrlEvent(
                        url,
                        browserParam
                    )
                )
            }
        }

    }

}
