/*
 * Renders a chat row telling the user that someone followed them, with a button that opens that
 * person's member card. The list creates one holder per inflated row and keeps it in the view tag,
 * then bindView fills it from a FollowMessage each time the row is shown. The nickname is cut to
 * fit 95dp at a 12dp text size before the fixed suffix is appended. The row and button backgrounds
 * follow the current theme colors.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.FollowMessage
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback
import com.zaltatro.dorvatia.common.helper.ScreenUtil

class KuqunFollowUserTipMsgDelegate(chatAdapter: MsgListCallback<*>?, val fragment: DelegateFragment)
    : MsgDelegate<KuqunMsgEntityForUI>(fragment.context, chatAdapter) {
    override fun getLayoutRes(): Int {
        return KuqunResources.LayoutRes.kuqun_follow_user_tip_msg_item
    }

    /**
     * Row views are recycled, so the holder is stored in the view's tag and reused; findViewById
     * runs only the first time a given view is seen.
     */
    override fun createHolder(contentView: View): MsgDelegate.MsgHolder {
        val viewHolder: FollowUserMsgViewHolder
        if (contentView.tag == null) {
            viewHolder = FollowUserMsgViewHolder(contentView)
            contentView.tag = viewHolder
        } else {
            viewHolder = contentView.tag as FollowUserMsgViewHolder
        }
        return viewHolder
    }

    override fun bindView(holder: MsgDelegate.MsgHolder?, ui: KuqunMsgEntityForUI?, i: Int) {
        super.bindView(holder, ui, i)
        // Rows with no entity or no message content are returned from without any change to their
        // views.
        if (ui == null || fragment == null || ui.getMsgContent() == null) {
            return
        }
        val holder1 = holder as FollowUserMsgViewHolder
        // The content must be a FollowMessage; any other type makes this cast throw a
        // ClassCastException.
        val b = ui.getMsgContent() as FollowMessage
        // An empty nickname clears the text and click listener left over from a recycled row.
        if (!TextUtils.isEmpty(b.nickname)) {
            // Both sizes are converted from dp to pixels for the current screen, so the cut point
            // depends on density as well as on the characters in the nickname.
            val name = ellipsizeText(
                b.nickname,
                ScreenUtil.dp2px(fragment.context, 95f),
                ScreenUtil.dp2px(fragment.context, 12f)
            )
            holder1.nameView.text = "${name}关注了你"
            LevelStyleHelper.setBackgroundSolid(
                holder1.followView, fragment.context!!.resources.getColor(KuqunResources.ColorIds.kuqun_follow_btn_bg),
                10f
            )
            LevelStyleHelper.setBackgroundSolid(holder1.layout, KuQunThemeColors.getDarkenedThemeColor(), 10f)
            holder1.followView.setTextColor(KuQunThemeColors.getThemeColor())

            // The member is looked up by kugouId when the button is tapped, not at bind time, so
            // the card shows whatever KuQunMemberHelper holds at that moment.
            holder1.followView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    KuqunUtils.showMemberCard(
                        fragment,
                        KuQunMemberHelper.getMember(b.kugouId), false, null
                    )
                }
            })
        } else {
            holder1.nameView.text = ""
            holder1.followView.setOnClickListener(null)
        }
    }

    /**
     * Looks up the three views once per row view; the lookups are not null-checked, so the layout
     * must contain all three ids.
     */
    private class FollowUserMsgViewHolder(convertView: View) : MsgDelegate.MsgHolder(convertView) {
        val layout: View = convertView.findViewById(KuqunResources.IdRes.kuqun_follow_user_layout)
        val nameView: TextView = convertView.findViewById<View>(KuqunResources.IdRes.kuqun_follow_user_name) as TextView
        val followView: TextView = convertView.findViewById<View>(KuqunResources.IdRes.kuqun_follow_user_btn) as TextView
    }

    /**
     * Paint.breakText, measuring forwards, returns how many leading characters fit in maxWidth at
     * this text size. When that count is smaller than the string length, the prefix plus "..." is
     * returned; otherwise the string comes back unchanged. For example, if only 8 of 14 characters
     * fit, the result is those 8 followed by "...".
     */
    fun ellipsizeText(oriString: String, maxWidth: Int, textSize: Int): String {
        val pt = Paint()
        pt.textSize = textSize.toFloat()
        val end = pt.breakText(oriString, true, maxWidth.toFloat(), null)
        if (end < oriString.length) {
            val output = "${oriString.substring(0, end)}..."
            return output
        } else {
            return oriString
        }
    }
}
