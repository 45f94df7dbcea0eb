/*
 * Draws the template tip rows of the chat list on the shared system tip layout. createHolder keeps
 * one holder per row view in the view's tag, and bindView fills that holder's text view from the
 * message. bindView copies the parse result's text into a spannable and colors each tagged user's
 * nickname, falls back to the raw template when there is no parsed text, and clears the row when
 * the content is not a template notice.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.YsTemplateNoticeMsg;
import com.zaltatro.android.kuqun.kuqunchat.heartbeatgift.EmojiTagParser;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;

/**
 * Renders a template tip (item type 16: heartbeat gift and golden reward tips): the template with
 * its [n] tags replaced by the users' nicknames, which are highlighted. A template that could not
 * be filled shows as it came.
 */
public class SysTipMsgHandler extends MsgDelegate<KuqunMsgEntityForUI> {
    /**
     * Parsed once when the class loads and shared by every span this handler sets.
     */
    private static final int NAME_COLOR = Color.parseColor("#f5fa50");
    private final DelegateFragment fragment;

    public SysTipMsgHandler(MsgListCallback msgListAdapter, DelegateFragment fragment) {
        super(fragment.getHostContext(), msgListAdapter);
        this.fragment = fragment;
    }

    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_item_sys_tip;
    }

    @Override
    public MsgHolder createHolder(View convertView) {
        // A row view handed back by the list already carries its holder, so findViewById runs only
        // once per row view; any other tag is replaced.
        Object tag = convertView.getTag();
        if (tag instanceof TemplateTipHolder) {
            return (TemplateTipHolder) tag;
        }
        TemplateTipHolder holder = new TemplateTipHolder(convertView);
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void bindView(MsgHolder viewHolder, KuqunMsgEntityForUI msg, int position) {
        super.bindView(viewHolder, msg, position);
        if (!(viewHolder instanceof TemplateTipHolder)) {
            return;
        }
        TemplateTipHolder holder = (TemplateTipHolder) viewHolder;
        // The inflated layout has no text view to fill, so the row is left as it is.
        if (holder.contentView == null) {
            return;
        }
        if (!(msg.getMsgContent() instanceof YsTemplateNoticeMsg)) {
            // Clearing the text keeps a recycled row from showing the previous message.
            holder.contentView.setText("");
            return;
        }
        YsTemplateNoticeMsg notice = (YsTemplateNoticeMsg) msg.getMsgContent();
        EmojiTagParser.ParseResult parsed = notice.getGift();
        if (parsed == null || parsed.text == null) {
            // A null template shows as an empty line.
            holder.contentView.setText(notice.getTemplate() == null ? "" : notice.getTemplate());
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(parsed.text);
        // Each key of tagRanges is a tag index that also looks up its user in tagItems; a range or
        // user that is missing is skipped, and the tag stays uncolored.
        for (int i = 0; i < parsed.tagRanges.size(); i++) {
            Integer index = parsed.tagRanges.keyAt(i);
            Pair<Integer, Integer> range = parsed.tagRanges.valueAt(i);
            YsTemplateNoticeMsg.UserContent user = parsed.tagItems.get(index);
            if (range == null || range.first == null || user == null || user.getNickName() == null) {
                continue;
            }
            // The range's start holds in the filled text; the nickname decides where it ends.
            int start = range.first;
            // Clipped to the text so setSpan cannot throw; with start 10, a nickname of 5 chars
            // and text of 12 chars, end becomes 12.
            int end = Math.min(start + user.getNickName().length(), text.length());
            // A negative start, or a start at or past the clipped end, would make an empty or
            // invalid span, so it is skipped.
            if (start >= 0 && start < end) {
                text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.contentView.setText(text);
    }

    /**
     * Holds the tip text view, which may be null when the layout lacks it.
     */
    private static class TemplateTipHolder extends MsgHolder {
        final TextView contentView;

        TemplateTipHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_sys_tip_content);
        }
    }
}
