package com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.tips

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.ColorIds
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.DrawableRes
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.IdRes
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.LayoutRes
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomAchieveMsg
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate.PlateClickListener
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper

/**
 * 陪伴记录公聊多样式
 */
class AccomAchieveViewHolder(itemView: View?) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    private val contentBuilder = SpannableStringBuilder()//拼接的内容
    private var selected: Boolean = false//是否勾选
    private var contentView: TextView? = null

    init {
        itemView?.let {
            contentView = it.findViewById(IdRes.contentText)
            contentView?.movementMethod = MovementHelper.getInstance()
        }
    }

    public fun getContentBuilder(): SpannableStringBuilder? = contentBuilder

    /**
     * 数据绑定
     */
    fun bindData(dataObj: AccomAchieveMsg, chatIconClickListener: ViewerMessageAdapter.ActionCallback) {
        val content = dataObj.content ?: return
        contentBuilder.clearSpans()
        contentBuilder.clear()

        val context: Context? = itemView?.context
        if (context != null) {
            //粉丝铭牌
            val clickPlateListener = ViewerMessageAdapter.ActionClickListener("FANS_PLATE", chatIconClickListener)
            val offset = contentBuilder.length
            val isGuard = KucyModeHelper.isEnabled()
            val guard = if (isGuard) content.guardLevel > 0 else false
            val role = if (guard) content.guardLevel else content.role
            FansPlateHelper.createRequest(itemView.context, content.plateId, content.intimacyLevel, role, content.plateName, contentView)
                //是否点亮铭牌0，否,1是点亮
                    .setLighted(content.lightUp == 1)
                    .setVip(guard)
                    .setClickListener(clickPlateListener)
                    .load(object : FansPlateHelper.SpanCallback {
                        override fun onSpanReady(ssb: SpannableStringBuilder) {
                            contentBuilder.replace(offset, offset, ssb, 0, ssb.length - 1)
                            contentView?.let {
                                it.text = contentBuilder
                            }
                        }
                    })
        }
        contentBuilder.append(" ")
        contentBuilder.append(content.content)

        //跳转按钮
        val buttonStr = content.button
        if (context != null && !TextUtils.isEmpty(buttonStr)) {
            val buttonSpan = ButtonSpan(context, if (selected) ColorIds.accomButtonSelected else ColorIds.accomButtonAccent, buttonStr, false)
            buttonSpan.setTextSize(DisplayUtils.dip2px(context, 11.0f))
            buttonSpan.setHeight(DisplayUtils.dip2px(context, 15.0f).toFloat())
            buttonSpan.setStrokeWidth(1.0f)
            buttonSpan.setPadding(4)
            buttonSpan.setTextColor(if (selected) ColorIds.accomButtonAccent else ColorIds.accomButtonText)
            buttonSpan.setOnSpanClickListener(object : ButtonSpan.ButtonSpanListener {
                override fun onClick(view: View?) {
                    AppLog.debug("accom_record", "AccomAchieveViewHolder: bindData: 点击查看成就span")

                    if (GlobalUser.isLoggedIn()) {
                        if (!TextUtils.isEmpty(content.jumpUrl)) {
                            val url = FansTeamHelper.buildUrl(content.jumpUrl, LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRoomNickName(), true, "34") + "" + content.userKugouId
                            val urlParams = WebDialogParams.parseParamsByUrl(url, false)
                            urlParams.display = 1
                            EventBus2.getDefault().post(GetCommonWebUrlEvent(url, urlParams))
                        }
                    } else {
                        AppFacade.startLogin(context)
                    }
                    StatisticsEvents.onEvent(context, "fx_fansrecord_roomshare_click", content.subType.toString(), "", StatisticsEvents.buildUserParams(LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRealRoomId().toLong()))

                }
            })
            val buttonSsb = SpannableString(buttonStr)
            buttonSsb.setSpan(buttonSpan, 0, buttonStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            contentBuilder.append(" ")
            contentBuilder.append(buttonSsb)
        }
        contentView?.let {
            it.text = contentBuilder
        }
        StatisticsEvents.onEvent(context, "fx_fansrecord_roomshare_show", content.subType.toString(), "", StatisticsEvents.buildUserParams(LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRealRoomId().toLong()))

    }

    override fun setSelected(checked: Boolean) {
        super.setSelected(checked)
        selected = checked
        itemView?.context?.let {
            if (checked) {
                contentView?.setTextColor(it.resources.getColor(ColorIds.accomTextSelected))
                itemView?.setBackgroundResource(DrawableRes.accomItemBgSelected)
            } else {
                contentView?.setTextColor(it.resources.getColor(ColorIds.accomText))
                itemView?.setBackgroundResource(DrawableRes.accomItemBg)
            }
        }
    }

    companion object {
        private val defaultTextRes = LayoutRes.accomAchieveItem

        fun getLayoutId(): Int {
            return defaultTextRes
        }
    }
}
