package com.zaltatro.dorvatia.allinone.watch.intimacygame.chat

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.zaltatro.dorvatia.allinone.AppResources.ColorIds
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes
import com.zaltatro.dorvatia.allinone.AppResources.IdRes
import com.zaltatro.dorvatia.allinone.AppResources.LayoutRes
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.base.LogUtil
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan

class IntiGameChatViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    private val contentBuilder: SpannableStringBuilder = SpannableStringBuilder()
    private var contentView: TextView? = null
    private var subContentView: TextView? = null
    private var selected: Boolean = false

    private var unselectedBackground: GradientDrawable? = null
    private var selectedBackground: GradientDrawable? = null

    init {
        contentView = itemView.findViewById(IdRes.message_content_layout)
        subContentView = itemView.findViewById(IdRes.int_current_player_cnt)
    }

    fun bindData(data: IntiGameChatEntity) {
        LogUtil.debug("intimacy_game", "IntiGameChatViewHolder: bindData: data=${data.toString()}")

        contentBuilder.clearSpans()
        contentBuilder.clear()
        contentBuilder.append(data.content)
        if (data.kugouId != GlobalUser.getKugouId() && LiveRoomInOneStaticCache.isChatMessageClickEnabled()) {
            val span = ButtonSpan(itemView.context,
                if (selected) ColorIds.chat_span_bg_selected else ColorIds.chat_highlight, "", false).apply {
                setTextSize(DisplayUtils.dip2px(itemView.context, 11f))
                setCornerRadius(3)
                setHeightScale(1f)
                setTextColor(if (selected) ColorIds.chat_highlight else ColorIds.chat_span_text)
            }
            val s = SpannableString("")
            s.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            contentBuilder.append(" ")
            contentBuilder.append(s)
            contentView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (GlobalUser.isLogin()) {
                        val baseUrl =
                            FxConfigManager.getInstance().getConfigValue(HttpRequestType.INTIMACY_GAME_MESSAGE_URL)
                        val preUrl = if(TextUtils.isEmpty(baseUrl)) "https://m.example/cterm/big_boss/m/views/index.html" else baseUrl

                        var url = GuardJumpHepler.appendUrlParam(preUrl, "type", "half")
                        url = GuardJumpHepler.appendUrlParam(url, "messageType", data.type.toString())
                        url = GuardJumpHepler.appendUrlParam(url, "roomId", LiveRoomInOneStaticCache.getRoomIdString())
                        url = GuardJumpHepler.appendUrlParam(url, "audioSession", "1")

                        LogUtil.debug("intimacy_game", "IntiGameChatViewHolder: bindData: url=$url")
                        val params = WebDialogParams.parseParamsByUrl(url, false)

                        params.display = 1
                        EventBus2.getDefault().post(GetCommonWebUrlEvent(url, params))
                    } else {
                        DorvatiaRouter.startLogin(itemView.context)
                    }
                    StatisticsEvents.onEvent(
                        itemView.context, "fx_intimacy_game_room_Publicmessage_click",
                        data.type.toString(),
                        StatisticsEvents.buildUserParams(
                            LiveRoomInOneStaticCache.getKugouId2(),
                            LiveRoomInOneStaticCache.getRoomId3().toLong()
                        )
                    )
                }
            })
        }
        contentView?.text = contentBuilder

        if (TextUtils.isEmpty(data.subContent)) {
            subContentView?.visibility = View.GONE
        } else {
            subContentView?.visibility = View.VISIBLE
            subContentView?.text = data.subContent
        }

        // 用时间戳标记本次绑定，图片回调时校验是否仍是同一条消息
        val tag = System.currentTimeMillis()
        contentView?.tag = tag
        val last = data.picUrls.size - 1
        for (i in 0..last) {
            val imgUrl = data.picUrls[i]
            if (TextUtils.isEmpty(imgUrl)) {
                continue
            }
            val pos = "${(i + 1)}}"
            val start = data.content.indexOf(pos, 0, false)
            val end = start + pos.length
            if (start < 0) {
                continue
            }
            val callback = object: ImageLoadCallback<Bitmap>() {
                override fun onResult(bitmap: Bitmap) {
                    showBitmap(bitmap)
                }

                override fun onError(isCancel: Boolean) {
                    LogUtil.debug("intimacy_game", "IntiGameChatViewHolder: onError: ")
                    contentView?.let {
                        if (!(it.tag is Long) || it.tag != tag) {
                            LogUtil.debug("intimacy_game",
                                "IntiGameChatViewHolder: onError: tag不一致")
                            return
                        }
                        val error = itemView.resources.getDrawable(DrawableRes.live_room_bottom_flower_icon)
                        replaceWithImage(pos, error, start, end)
                    }
                }

                private fun showBitmap(bitmap: Bitmap) {
                    LogUtil.debug("intimacy_game", "IntiGameChatViewHolder: onResult: ")
                    contentView?.let {
                        if (!(it.tag is Long) || it.tag != tag) {
                            LogUtil.debug("intimacy_game",
                                "IntiGameChatViewHolder: onResult: tag不一致")
                            return
                        }

                        val drawable =  BitmapDrawable(itemView.context.resources, bitmap)
                        replaceWithImage(pos, drawable, start, end)
                    }

                }
            }

            ImageLoader.with2(itemView.context).buildRequest(imgUrl)
                .addListener(callback).load()
        }
    }

    private fun replaceWithImage(pos: String, drawable: Drawable, start: Int, end: Int) {
        val ratio = drawable.intrinsicWidth / drawable.intrinsicHeight
        val h = DisplayUtils.dip2px(itemView.context, 14f)
        val w = ratio * h
        drawable.setBounds(0, 0, w, h)
        val builder = SpannableStringBuilder(pos)
        val span = DrawableSpan(drawable)
        builder.setSpan(span, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentBuilder.replace(start, end, builder, 0, builder.length)
        contentView?.text = contentBuilder
    }

    override fun setSelected(isSelect: Boolean) {
        selected = isSelect

        if (isSelect) {
            itemView.setBackgroundResource(DrawableRes.chat_bg_overview_select)

            contentView?.setTextColor(itemView.resources.getColor(ColorIds.chat_text_selected))
            contentView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            if (selectedBackground == null) {
                selectedBackground = GradientDrawable()
                selectedBackground!!.shape = GradientDrawable.RECTANGLE
                selectedBackground!!.setColor(itemView.resources.getColor(ColorIds.chat_sub_bg_selected))
                selectedBackground!!.cornerRadius = DisplayUtils.dip2px(itemView.context, 8f) * 1f
            }
            subContentView?.background = selectedBackground

            subContentView?.setTextColor(itemView.resources.getColor(ColorIds.chat_text_selected))
            subContentView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        } else {
            itemView.setBackgroundResource(DrawableRes.chat_bg_overview_unselect)

            contentView?.setTextColor(itemView.resources.getColor(ColorIds.chat_text_unselected))
            contentView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            if (unselectedBackground == null) {
                unselectedBackground = GradientDrawable()
                unselectedBackground!!.shape = GradientDrawable.RECTANGLE
                unselectedBackground!!.setColor(itemView.resources.getColor(ColorIds.chat_sub_bg_unselected))
                unselectedBackground!!.cornerRadius = DisplayUtils.dip2px(itemView.context, 8f) * 1f
            }
            subContentView?.background = unselectedBackground

            subContentView?.setTextColor(itemView.resources.getColor(ColorIds.chat_highlight))
            subContentView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    companion object {
        val layoutId = LayoutRes.int_game_chat_item
    }
}
