package com.zaltatro.dorvatia.allinone.watch.liveroom.ui

import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.TravelSendGiftEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TravelAssignspotMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LinearGradientView
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter

/**
 * 旅行通知 tips 气泡显示控制器
 */
class TravelTipController(
    activity: Activity,
    liveRoom: LiveRoomHost,
    val panel: SuspendWidgetDelegate2?,
    private val isSelf: Boolean
) : ResettableMediaDelegate(activity, liveRoom), SocketMessageListener, ReadyCallback {

    private var lastEntity: TravelSendGiftEntity? = null

    override fun onTimeTick(lastTick: Long) {
        SocketManager.addListener(lastTick, true, this)
    }

    override fun onReady() {
        val panelView = panel?.currentView ?: return
        if (panelView.tag !is String) return
        val tag = panelView.tag as? String
        if (!isTravelTag(tag)) return
        val entity = lastEntity ?: return
        bindTipView(panelView, entity)
        val tvContent = panelView.findViewById<TextView>(AppResources.ResourceIds.IdRes.travel_tip_content)
        val triangle = panelView.findViewById<View>(AppResources.ResourceIds.IdRes.travel_tip_arrow)
        tvContent?.post {
            if (triangle != null) {
                val textOffset = measureTextOffset(tvContent, tvContent.length())
                triangle.translationX = Math.min(
                    textOffset + DisplayUtils.dip2px(triangle.context, 10.0f),
                    (tvContent.width - triangle.width + DisplayUtils.dip2px(triangle.context, 30.0f)).toFloat()
                )
                ellipsizeText(tvContent, tvContent.width - triangle.width + DisplayUtils.dip2px(triangle.context, 30.0f))
            }
        }
    }

    override fun onDestroy2() {}

    override fun onSocketMessage(msg: SocketMessage?) {

        if (msg == null) return
        when (msg.cmd) {
            400307, 400308, 400309 -> {
                if (msg.payload !is TravelSendGiftEntity) return
                val entity = msg.payload as TravelSendGiftEntity
                if (!entity.isValidNotify()) return
                val key = entity.key ?: return
                when (key) {
                    "Sender" -> {
                        val extra = entity.extraJsonObj
                        if (extra != null) {
                            if (extra.isFirst) {
                                if (!TextUtils.isEmpty(extra.pageUrl)) {
                                    val params = WebDialogParams.parseParamsByUrl(
                                        extra.pageUrl, LiveRoomInOneStaticCache.isLandscapeMode()
                                    )
                                    params.display = 1
                                    EventBus2.getDefault().post(GetCommonWebUrlEvent(extra.pageUrl, params))
                                }
                            } else {
                                showTravelTip(entity, entity.key)
                            }
                        }
                    }
                    "Assign_Spot", "Receiver" -> {
                        forwardMessage(
                            ResettableMediaDelegate.createMessageWithObject(
                                205590,
                                TravelAssignspotMsg(entity, false)
                            )
                        )
                    }
                    "Hide" -> {
                        showTravelTip(entity, entity.key)
                    }
                }
            }
        }
    }

    private fun showTravelTip(entity: TravelSendGiftEntity, key: String?) {
        if (isSelf) {
            forwardMessage(
                ResettableMediaDelegate.createMessageWithObject(
                    205591,
                    TravelAssignspotMsg(entity, true)
                )
            )
        } else {
            panel?.let { panelDelegate ->
                try {
                    val tipView = View.inflate(context2, AppResources.ResourceIds.LayoutRes.travel_tip_layout, null)
                    bindTipView(tipView, entity)
                    tipView.tag = travelTagOf(key)
                    panelDelegate.showView(tipView, travelTagOf(key), DisplayUtils.dip2px(context2, 50.0f), false)
                    val tvContent = tipView.findViewById<TextView>(AppResources.ResourceIds.IdRes.travel_tip_content)
                    val triangle = tipView.findViewById<View>(AppResources.ResourceIds.IdRes.travel_tip_arrow)
                    tvContent?.post {
                        if (triangle != null) {
                            val textOffset = measureTextOffset(tvContent, tvContent.length())
                            triangle.translationX = Math.min(
                                textOffset + DisplayUtils.dip2px(triangle.context, 10.0f),
                                (tvContent.width - triangle.width + DisplayUtils.dip2px(triangle.context, 30.0f)).toFloat()
                            )
                            ellipsizeText(tvContent, tvContent.width - triangle.width + DisplayUtils.dip2px(triangle.context, 30.0f))
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }

    fun bindTipView(rootView: View, entity: TravelSendGiftEntity) {
        val tvContent = rootView.findViewById<TextView>(AppResources.ResourceIds.IdRes.travel_tip_content)
        val ivAvatar = rootView.findViewById<ImageView>(AppResources.ResourceIds.IdRes.travel_tip_image)
        val ivClose = rootView.findViewById<ImageView>(AppResources.ResourceIds.IdRes.travel_tip_close)
        ivClose.visibility = View.VISIBLE
        val tvLink = rootView.findViewById<TextView>(AppResources.ResourceIds.IdRes.travel_tip_btn)
        val linkBg = rootView.findViewById<LinearGradientView>(AppResources.ResourceIds.IdRes.travel_tip_btn_bg)
        linkBg?.setGradientEnabled(true)
        val tipBg = rootView.findViewById<View>(AppResources.ResourceIds.IdRes.travel_tip_bg)

        if (NightModeManager.getInstance().isNightMode()) {
            tipBg.setBackgroundResource(AppResources.ResourceIds.DrawableRes.travel_tip_bg_night)
        } else {
            tipBg.setBackgroundResource(AppResources.ResourceIds.DrawableRes.travel_tip_bg_day)
        }

        val contentStyles = entity.contentStyles
        if (contentStyles != null) {
            val builder = SpannableTextBuilder.getBuilder("")
            for (style in contentStyles) {
                val contentStyle = style ?: continue
                contentStyle.content ?: continue
                builder.append(contentStyle.content)
                    .setForegroundColor(
                        ColorUtils2.parseColorOrDefault(
                            contentStyle.adaptColor,
                            resources2.getColor(AppResources.ResourceIds.ColorIds.tip_text_default)
                        )
                    )
                    .setFontSize(DisplayUtils.dip2px(context2, contentStyle.fontSize?.toFloat() ?: 12.0f))
                if (contentStyle.bold == true) builder.setBold()
            }
            val linkStyles = entity.linkStyles
            if (linkStyles != null) {
                linkBg.setColors(intArrayOf(
                    ColorUtils2.parseColorOrDefault(linkStyles.bgTopColor, -1),
                    ColorUtils2.parseColorOrDefault(linkStyles.bgBottomColor, -1)
                ))
                tvLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, linkStyles.fontSize?.toFloat() ?: 11.0f)
                tvLink.setTextColor(ColorUtils2.parseColorOrDefault(linkStyles.color, -1))
                tvLink.text = linkStyles.linkContent
            }
            tvContent?.text = builder.build()
        }

        ImageLoader.with2(context2)
            .load(entity.images?.get(0) ?: "")
            .setRadius(DisplayUtils.dip2px(context2, 5.0f))
            .into(ivAvatar)

        rootView.setOnClickListener {
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            when (entity.clickType) {
                1 -> {
                    if (!TextUtils.isEmpty(entity.linkStyles?.link)) {
                        val wParams = WebDialogParams.parseParamsByUrl(
                            entity.linkStyles?.link, LiveRoomInOneStaticCache.isLandscapeMode()
                        )
                        wParams.display = 1
                        EventBus2.getDefault().post(GetCommonWebUrlEvent(entity.linkStyles?.link, wParams))
                    }
                }
                2 -> {
                    if (!TextUtils.isEmpty(entity.linkStyles?.link)) {
                        DorvatiaRouter.showBrowserPage(context2, entity.linkStyles?.link)
                    }
                }
                3 -> {
                    val roomId = entity.jumpRoomId ?: 0
                    if (roomId > 0) {
                        FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(
                                LiveRoomEntityFactory.createRoomListEntity(roomId.toLong(), "", 2, 0, 0, "") as ILiveRoomListEntity
                            )
                            .enter(activity)
                    }
                }
            }
        }

        if (NightModeManager.getInstance().isNightMode()) {
            ivClose.setImageResource(AppResources.ResourceIds.DrawableRes.travel_tip_close_night)
        } else {
            ivClose.setImageResource(AppResources.ResourceIds.DrawableRes.travel_tip_close_day)
        }
        ivClose.setOnClickListener {
            panel?.hideView(rootView, false)
        }
        lastEntity = entity
    }

    private fun travelTagOf(key: String?): String {
        return when (key) {
            "Assign_Spot" -> "travelworld_assignspot"
            "Hide" -> "travelworld_hide"
            else -> "travelworld_sender"
        }
    }

    private fun isTravelTag(tag: String?): Boolean {
        return TextUtils.equals(tag, "travelworld_sender") ||
                TextUtils.equals(tag, "travelworld_hide") ||
                TextUtils.equals(tag, "travelworld_assignspot")
    }

    private fun measureTextOffset(tv: TextView, length: Int): Float {
        val layout = tv.layout
        if (layout != null) {
            val lastLine = layout.getLineForOffset(length)
            val rect = Rect()
            layout.getLineBounds(lastLine, rect)
            try {
                return layout.getSecondaryHorizontal(length)
            } catch (e: Exception) {
                // ignore
            }
        }
        return tv.width.toFloat()
    }

    // Cuts the text from the end until it fits into targetWidth, appending "..." when shortened
    private fun ellipsizeText(tv: TextView, targetWidth: Int) {
        val length = tv.length()
        for (i in length downTo 0) {
            if (measureTextOffset(tv, i) < targetWidth - DisplayUtils.dip2px(context2, 15.0f)) {
                val builder = SpannableTextBuilder.getBuilder(tv.text.subSequence(0, i))
                builder.append(if (i < length) "..." else "")
                    .setForegroundColor(
                        ColorUtils2.parseColorOrDefault(
                            nightModeSuffix(), resources2.getColor(AppResources.ResourceIds.ColorIds.tip_text_default)
                        )
                    )
                tv.text = builder.build()
                break
            }
        }
    }

    private fun nightModeSuffix(): String {
        return if (NightModeManager.getInstance().isNightMode()) "" else ""
    }

    override fun markStarted() {
        super.markStarted()
        panel?.let { panelDelegate ->
            val panelView = panelDelegate.currentView ?: return@let
            if (panelView.tag as? String !is String) return@let
            val tag = panelView.tag as String
            if (!isTravelTag(tag)) return@let
            val tvContent = panelView.findViewById<TextView>(AppResources.ResourceIds.IdRes.travel_tip_content)
            val triangle = panelView.findViewById<View>(AppResources.ResourceIds.IdRes.travel_tip_arrow)
            if (tvContent != null && tvContent.width <= 0) {
                tvContent.post {
                    if (triangle != null) {
                        val offset = measureTextOffset(tvContent, tvContent.length())
                        triangle.translationX = Math.min(
                            offset + DisplayUtils.dip2px(triangle.context, 10.0f),
                            (tvContent.width - triangle.width + DisplayUtils.dip2px(triangle.context, 30.0f)).toFloat()
                        )
                        ellipsizeText(tvContent, tvContent.width - triangle.width + DisplayUtils.dip2px(triangle.context, 30.0f))
                    }
                }
            }
        }
    }
}
