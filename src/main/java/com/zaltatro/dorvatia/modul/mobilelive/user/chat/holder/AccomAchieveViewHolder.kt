/*
 * Renders one chat row that shows a fan-team achievement: a fan plate badge, then the message
 * text, then an optional tappable button. bindData rebuilds a single reused SpannableStringBuilder
 * and shows it right away. The plate is built asynchronously by FansPlateHelper, and
 * AccomAchieveSpanListener later splices it in at the start of that same builder and sets the text
 * again. applyTheme stores the PC-style flag in `selected`, which the next bindData reads to pick
 * the button colours, so the theme must be applied before binding for the colours to match.
 * Tapping the button opens the achievement page through an EventBus2 event and logs a click.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomAchieveMsg
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate.PlateClickListener
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter

class AccomAchieveViewHolder(itemView: View?) : MobileChatAdapter.BaseMsgHolder(itemView) {

    /**
     * One builder is reused for every bind and shared with the plate callback, which edits it in
     * place after bindData returns.
     */
    private val contentBuilder: SpannableStringBuilder = SpannableStringBuilder()
    private var contentView: TextView? = null
    /**
     * Copied from applyTheme's isPcStyle; only read when the button span is built in bindData.
     */
    private var selected = false

    init {

        itemView?.also {
            contentView = it.findViewById(R.id.fa_accom_achieve_item_content_tv)
            contentView?.movementMethod = MovementHelper.getInstance()
            // Zeroes only the left margin of the row's own layout params; the other margins are
            // left as they are.
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.apply {
                leftMargin = 0
            }
        }
    }

    fun getContentBuilder(): SpannableStringBuilder {
        return contentBuilder
    }

    fun bindData(data: AccomAchieveMsg, iClickListener: PlateClickListener) {

        // When content is null nothing is cleared or rebound, so the row keeps whatever text it
        // showed before.
        data.content?.also {

            contentBuilder.clearSpans()
            contentBuilder.clear()

            val context: Context? = itemView.context
            // The builder was just cleared, so this is always 0 and the plate is inserted at the
            // very start of the row.
            val position = contentBuilder.length

            // Guard level only counts in a Kucy room. For example, guardLevel 2 in a Kucy room
            // passes role 2 and marks the plate as VIP; outside a Kucy room the plain role is
            // passed and VIP stays false, whatever the guard level.
            var isNoble = false
            if (KucyModeHelper.isKucyRoom()) {
                isNoble = it.guardLevel > 0
            }

            val role = if (isNoble) it.guardLevel else it.role

            context?.apply {

                // The plate arrives later through the callback, so the text appended below is
                // already in the builder when the plate is inserted in front of it.
                FansPlateHelper.createRequest(
                    context,
                    it.plateId,
                    it.intimacyLevel,
                    role,
                    it.plateName,
                    contentView
                )
                    .setLighted(it.lightUp == 1)
                    .setVip(isNoble)
                    .setBadge(iClickListener)
                    .load(AccomAchieveSpanListener(position, this@AccomAchieveViewHolder, iClickListener))
            }


            // This space keeps the message text apart from the plate that is inserted before it.
            contentBuilder.append(" ")
            contentBuilder.append(it.content)

            // The button is only added when there is a context and the button text is non-empty.
            context?.also { c ->
                it.button?.takeIf { b -> !TextUtils.isEmpty(b) }?.also { b ->
                    val span = ButtonSpan(c, if (selected) R.color.fa_FF5555 else R.color.fa_white, b, false)
                    span.apply {
                        setTextSize(DisplayUtils.dip2px(c, 11F))
                        setTextScaleX(1.0F)
                        setPaddingLeft(DisplayUtils.dip2px(c, 15F).toFloat())
                        setHorizontalPadding(4)
                        setTextColor(if (selected) R.color.fa_white else R.color.fa_ff101010)
                        setOnSpanClickListener(AccomAchieveJumpListener(it, c))
                    }

                    // The span covers the whole button label, so a tap anywhere on it reaches
                    // AccomAchieveJumpListener.
                    val spanBuilder = SpannableString(b).apply {
                        setSpan(span, 0, b.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    contentBuilder.append(" ")
                    contentBuilder.append(spanBuilder)
                }
            }


            // The text is shown now without the plate; onSpanReady sets it again once the plate is
            // spliced in.
            contentView?.text = contentBuilder
            // A show event is logged on every bind, tagged with the message subType and the
            // current room ids.
            StatisticsEvents.onEvent(
                context,
                "fx_fansrecord_roomshare_show",
                it.subType.toString(),
                "",
                StatisticsEvents.buildUserParams(LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRealRoomId().toLong())
            )
        }
    }

    override fun applyTheme(isPcStyle: Boolean) {
        super.applyTheme(isPcStyle)

        // Only takes effect at the next bindData, where the button colours are chosen.
        selected = isPcStyle
        itemView.context?.also {

            if (isPcStyle) {
                contentView?.setTextColor(it.resources.getColor(R.color.fa_c_2288ee))
                itemView.setBackgroundResource(R.drawable.fa_white_10_shape)
            } else {
                contentView?.setTextColor(it.resources.getColor(R.color.fa_c_cceeee))
                itemView.setBackgroundResource(R.drawable.fa_color_3d000000_shape)
            }
        }
    }

    companion object {
        private var layoutId = R.layout.fa_accom_achieve_msg_item_layout

        fun getLayoutId(): Int {
            return layoutId
        }
    }

    /**
     * Inserts the finished plate into the holder's shared builder at the offset recorded when
     * binding. It copies the plate builder except for its final character, then pushes the updated
     * builder back to the TextView.
     */
    private class AccomAchieveSpanListener(
        private val position: Int,
        private val holder: AccomAchieveViewHolder,
        private val clickListener: PlateClickListener?
    ) : FansPlateHelper.SpanCallback {

        override fun onSpanReady(builder: SpannableStringBuilder) {

            holder.contentBuilder.replace(position, position, builder, 0, builder.length - 1)
            val view = holder.contentView
            view?.text = holder.contentBuilder
        }
    }

    private class AccomAchieveJumpListener(
        private val content: AccomAchieveMsg.Content,
        private val context: Context
    ) : ButtonSpan.ButtonSpanListener {
        /**
         * The click is logged whether or not a page is opened. An empty jumpUrl only skips the web
         * dialog.
         */
        override fun onClick(view: View?) {
            AppLog.debug("accom_record", "StarAccomAchieveViewHolder: bindData: 点击查看成就span")
            if (!TextUtils.isEmpty(content.jumpUrl)) {
                var jumpUrl = FansTeamHelper.buildJumpUrl(
                    content.jumpUrl,
                    LiveRoomStateHelper.getRealRoomId(),
                    LiveRoomStateHelper.getRoomId(),
                    LiveRoomStateHelper.getRoomStarUserId(),
                    LiveRoomStateHelper.getRoomNickName(),
                    true,
                    "34"
                )
                // The user id is appended with a leading '&' to the URL returned by
                // FansTeamHelper.buildJumpUrl.
                jumpUrl = "$jumpUrl&userKugouId=${content.userKugouId}"

                // Parses dialog parameters from the final URL, sets display to 1, and posts them
                // together with the URL so a subscriber can open the page.
                WebDialogParams.parseParamsByUrl(jumpUrl, false).apply {
                    display = 1
                    EventBus2.getDefault().post(GetCommonWebUrlEvent(jumpUrl, this))
                }

            }

            StatisticsEvents.onEvent(
                context,
                "fx_fansrecord_roomshare_click",
                content.subType.toString(),
                "",
                StatisticsEvents.buildUserParams(LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRealRoomId().toLong())
            )
        }
    }
}
