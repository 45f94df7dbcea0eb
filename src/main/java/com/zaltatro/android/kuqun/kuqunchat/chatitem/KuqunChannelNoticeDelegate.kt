/*
 * Renders channel notice chat items and handles taps on their button. bindView reads the
 * YsChannelNoticeMsg inside each KuqunMsgEntityForUI. Its type picks the title text, which of the
 * button, extra and action views are shown, the head image loader and the width caps for the
 * notice and title texts. Each bind stores the message in the button's tag and attaches one shared
 * click listener, which reads that tag back and, by type, follows a star, joins a room or posts a
 * ChannelJumpArgs event. Rows are recycled, so every bind resets visibility, colour, alpha and max
 * widths before the type branch runs.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.YsChannelNoticeMsg
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager.OfficialChannelChecker
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper
import com.zaltatro.android.kuqun.officialchannel.jump.ChannelJumpArgs
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.transform.RoundRectTransform

import de.greenrobot.event.EventBus

class KuqunChannelNoticeDelegate(callback: MsgListCallback<*>, val fragment: DelegateFragment) : MsgDelegate<KuqunMsgEntityForUI>(fragment.context, callback) {

    override fun getLayoutRes(): Int = R.layout.kuqun_channel_notice_item

    /**
     * Reuses the holder cached in the view's tag so a recycled row skips the findViewById lookups;
     * the cast fails if the tag holds anything other than a ChannelFollowViewHolder.
     */
    override fun createHolder(contentView: View): MsgDelegate.MsgHolder {
        if (contentView.tag == null) {
            val holder = ChannelFollowViewHolder(contentView)
            contentView.tag = holder
            return holder
        } else {
            return contentView.tag as ChannelFollowViewHolder
        }
    }

    override fun bindView(holder: MsgDelegate.MsgHolder?, data: KuqunMsgEntityForUI?, position: Int) {
        super.bindView(holder, data, position)
        // A null entity leaves the row as the base class bound it; the casts below assume a
        // ChannelFollowViewHolder and a YsChannelNoticeMsg payload.
        if (data == null) {
            return
        }
        val viewHolder = holder as ChannelFollowViewHolder
        val msg = data.msgContent as YsChannelNoticeMsg
        if (TextUtils.isEmpty(msg.title)) {
            viewHolder.noticeTextView.visibility = View.GONE
        } else {
            viewHolder.noticeTextView.visibility = View.VISIBLE
            viewHolder.noticeTextView.text = msg.title
        }
        // Reset on every bind because the row may be recycled: white button text, hidden action
        // view and full opacity, which only types 1 and 2 lower to 0.5 when the action is already
        // done.
        viewHolder.buttonTextView.setTextColor(Color.WHITE)
        viewHolder.actionView.visibility = View.GONE
        var buttonDim = 1.0f
        // Types 1 and 7 load through Glide with a 4dp rounded-corner transform that is built on
        // first use and reused for every later bind; other types go through
        // KuqunUtilsCommon.loadImage sized by kuqun_channel_head_size.
        if (msg.type == 1 || msg.type == 7) {
            if (roundedTransform == null) {
                val rounded = SystemUtils.dpToPx(4f)
                roundedTransform = RoundRectTransform(fragment.context, rounded.toFloat(), rounded.toFloat())
            }
            Glide.with(fragment).load(msg.url).transform(roundedTransform!!).into(viewHolder.headImageView)
        } else {
            KuqunUtilsCommon.loadImage(viewHolder.headImageView, msg.url, R.dimen.kuqun_channel_head_size)
        }
        // Both caps stay unbounded unless type 5, 6 or 7 computes one, and they are written back
        // on every bind so a cap from an earlier type never stays on a recycled row.
        var noticeTitleMaxWidth = Int.MAX_VALUE
        var announceTitleMaxWidth = Int.MAX_VALUE
        when (msg.type) {
            1 -> {
                // The button text and dimming follow the room state at bind time, so the row only
                // changes when it is bound again.
                val isInRoom = GroupStatusManager.getInstance().isInRoom
                val buttonText = if (isInRoom) R.string.kuqun_channel_notice_room_button_done else R.string.kuqun_channel_notice_room_button
                viewHolder.titleTextView.setText(R.string.kuqun_channel_notice_room_title)
                viewHolder.buttonTextView.text = fragment.resources.getString(buttonText)
                viewHolder.buttonTextView.visibility = View.VISIBLE
                viewHolder.extraTextView.visibility = View.GONE
                if (isInRoom) buttonDim = 0.5f
            }
            2 -> {
                // Follow state for the message's kugouId comes from OfficialChannelChecker; a
                // followed star gets the done text at half opacity.
                val isFollowed = OfficialChannelChecker.isFollowed(msg.kugouId)
                val buttonText = if (isFollowed) R.string.kuqun_channel_notice_follow_button_done else R.string.kuqun_channel_notice_follow_button
                viewHolder.titleTextView.setText(R.string.kuqun_channel_notice_star_title)
                viewHolder.buttonTextView.text = fragment.resources.getString(buttonText)
                viewHolder.buttonTextView.visibility = View.VISIBLE
                viewHolder.extraTextView.visibility = View.GONE
                if (isFollowed) buttonDim = 0.5f
            }
            3 -> {
                viewHolder.titleTextView.setText(R.string.kuqun_channel_notice_channel_title)
                viewHolder.buttonTextView.text = fragment.resources.getString(R.string.kuqun_channel_notice_follow_button)
                viewHolder.buttonTextView.visibility = View.VISIBLE
                viewHolder.extraTextView.visibility = View.GONE
            }
            4 -> {
                // Type 4 shows the raw tip as the title, with no button or extra view.
                viewHolder.titleTextView.text = msg.tip
                viewHolder.buttonTextView.visibility = View.GONE
                viewHolder.extraTextView.visibility = View.GONE
            }
            5 -> {
                viewHolder.titleTextView.text = fragment.resources.getString(R.string.kuqun_channel_notice_watch_title, msg.tip)
                viewHolder.buttonTextView.text = fragment.resources.getString(R.string.kuqun_channel_notice_watch_button)
                viewHolder.buttonTextView.visibility = View.VISIBLE
                viewHolder.extraTextView.visibility = View.VISIBLE
                viewHolder.actionView.visibility = View.VISIBLE
                // Type 5 is the only case that shows the action view; the notice text is capped by
                // calcMaxWidthWithButton(true) and the title by calcMaxWidthWithoutButton.
                noticeTitleMaxWidth = calcMaxWidthWithButton(true)
                announceTitleMaxWidth = calcMaxWidthWithoutButton()
            }
            // With the button hidden, calcMaxWidthWithButton(false) leaves the button width out of
            // the notice cap, and the title keeps no cap.
            6, 7 -> {
                viewHolder.titleTextView.text = fragment.resources.getString(R.string.kuqun_channel_notice_tip_title, msg.tip)
                viewHolder.buttonTextView.visibility = View.GONE
                viewHolder.extraTextView.visibility = View.VISIBLE
                noticeTitleMaxWidth = calcMaxWidthWithButton(false)
            }
        }
        viewHolder.noticeTextView.maxWidth = noticeTitleMaxWidth
        viewHolder.titleTextView.maxWidth = announceTitleMaxWidth
        // One listener serves all rows, so the message goes into the tag for it to read back on
        // click.
        viewHolder.buttonTextView.setOnClickListener(clickListener)
        viewHolder.buttonTextView.tag = msg
        if (viewHolder.buttonTextView.visibility == View.VISIBLE) {
            OfficialChannelHelper.applyCorner(viewHolder.buttonTextView, fragment.context!!)
            viewHolder.buttonTextView.alpha = buttonDim
        }
        LevelStyleHelper.setBackgroundSolid(viewHolder.followView, fragment.resources.getColor(R.color.kuqun_channel_follow_background), 10f)
    }

    /**
     * Nothing happens when KuqunUtils.isBlocked reports true, when the network check fails, or
     * when the host fragment is not a KuQunChatFragment. Types 1, 2 and 3 return early if the room
     * is already joined or the star already followed, matching the dimmed button; types 4, 6 and 7
     * have no branch.
     */
    private val clickListener = View.OnClickListener { v ->
        if (KuqunUtils.isBlocked(fragment.context) || !NetworkUtils.checkNetworkWithToast(fragment.context)) {
            return@OnClickListener
        }
        if (fragment is KuQunChatFragment) {
            val msg = v.tag as YsChannelNoticeMsg
            when (msg.type) {
                1 -> {
                    val isInRoom = GroupStatusManager.getInstance().isInRoom
                    if (isInRoom) return@OnClickListener
                    OfficialChannelHelper.onSubscribeClick(2)
                    fragment.forwardFollowWithType(
                        msg.kugouId,
                        5
                    )
                }
                2, 3 -> {
                    if (OfficialChannelChecker.isFollowed(msg.kugouId)) return@OnClickListener
                    OfficialChannelHelper.onStarFollowClick(2)
                    fragment.forwardFollow(msg.kugouId)
                }
                // Jumps only when roomId is non-zero and differs from the current group, and
                // kugouId is positive; the jump is sent as a ChannelJumpArgs event marked ready,
                // not as a direct call.
                5 -> {
                    if (msg.roomId != 0 &&
                        msg.roomId != GroupStatusManager.getInstance().groupId &&
                        msg.kugouId > 0L) {
                        val args = ChannelJumpArgs(
                            msg.roomId,
                            msg.liveStarRoomId,
                            msg.kugouId,
                            2
                        )
                        args.ready = true
                        args.label = "/频道房围观提示"
                        EventBus.getDefault().post(args)
                    }
                }
            }
        }
    }

    /**
     * Subtracts from the screen width the item side padding, LevelStyleHelper's side padding twice
     * (alone and with the content offset), head size plus margin, the text margin and, if
     * withAnnounce, the button width. E.g. width 1080, side padding 30, LevelStyleHelper padding
     * 20, content offset 40, head 120+20, button 180, margin 10 gives 1080-30-20-60-140-180-10 =
     * 640.
     */
    private fun calcMaxWidthWithButton(withAnnounce: Boolean): Int {
        val width = SystemUtils.getScreenWidthFromResources(fragment.context)
        val sidePadding = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_chat_item_side_padding)
        val followOffset = LevelStyleHelper.getSidePadding()
        val announceOffset = if (withAnnounce) fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_channel_button_width) else 0
        val marginBetweenTextViews = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_channel_text_margin)
        val noticeOffset = LevelStyleHelper.getSidePadding() + fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_chat_item_content_offset)
        val imageViewSize = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_channel_head_size) + fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_channel_head_margin)
        return width - sidePadding - followOffset - noticeOffset - imageViewSize - announceOffset - marginBetweenTextViews
    }

    /**
     * Same sum as calcMaxWidthWithButton(true), except that it subtracts
     * kuqun_channel_title_margin in place of kuqun_channel_text_margin.
     */
    private fun calcMaxWidthWithoutButton(): Int {
        val width = SystemUtils.getScreenWidthFromResources(fragment.context)
        val sidePadding = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_chat_item_side_padding)
        val followOffset = LevelStyleHelper.getSidePadding()
        val announceOffset = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_channel_button_width)
        val marginBetweenTextViews = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_channel_title_margin)
        val noticeOffset = LevelStyleHelper.getSidePadding() + fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_chat_item_content_offset)
        val imageViewSize = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_channel_head_size) + fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_channel_head_margin)
        return width - sidePadding - followOffset - noticeOffset - imageViewSize - announceOffset - marginBetweenTextViews
    }

    /**
     * Created only by createHolder and cached in the row's tag, so each view is looked up once per
     * row.
     */
    private class ChannelFollowViewHolder(convertView: View) : MsgDelegate.MsgHolder(convertView) {
        val followView: View = convertView.findViewById(R.id.kuqun_channel_follow_view)
        val headImageView: ImageView = convertView.findViewById<View>(R.id.kuqun_channel_head_image) as ImageView
        val noticeTextView: TextView = convertView.findViewById<View>(R.id.kuqun_channel_notice_text) as TextView
        val titleTextView: TextView = convertView.findViewById<View>(R.id.kuqun_channel_title_text) as TextView
        val actionView: TextView = convertView.findViewById<View>(R.id.kuqun_channel_action_text) as TextView
        val buttonTextView: TextView = convertView.findViewById<View>(R.id.kuqun_channel_button_text) as TextView
        val extraTextView: TextView = convertView.findViewById<View>(R.id.kuqun_channel_extra_text) as TextView
    }

    /**
     * Built lazily in bindView the first time a type 1 or 7 head image is loaded.
     */
    private var roundedTransform: BitmapTransformation? = null
}
