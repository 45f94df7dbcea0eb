/*
 * Renders system tip messages in the chat list: an optional time header and the tip text.
 * Actionable placeholders in the text become colored clickable spans. bindView builds a
 * SpannableStringBuilder over the content and calls appendLink for each actionable placeholder
 * range. Each click runs a GroupSystemMsgRenderer.UserClickListener built from the placeholder's
 * member id and the member action callback given to the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.PlaceholderTipMessage;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.android.kuqun.notify.entity.EntitySysCustomTip;
import com.zaltatro.common.msgcenter.util.TimeFormatUtil;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.List;

/**
 * 系统提示消息
 *
 */
public class SysTipItem extends MsgDelegate<KuqunMsgEntityForUI> {
    private DelegateFragment fragment;
    /**
     * Member action callback given to each link's UserClickListener.
     */
    private MemberOpDialogHelper.MemberActionCallback linkListener;

    public SysTipItem(MsgListCallback msgListAdapter, DelegateFragment fragment, MemberOpDialogHelper.MemberActionCallback linkCallback) {
        // Extends MsgDelegate directly, passing the fragment's host context.
        super(fragment.getHostContext(), msgListAdapter);
        this.fragment = fragment;
        this.linkListener = linkCallback;
    }

    @Override
    public int getLayoutRes() {
        return KuqunResources.LayoutRes.kuqun_item_sys_tip;
    }

    @Override
    public MsgHolder createHolder(View convertView) {
        SysTipHolder holder = (SysTipHolder) convertView.getTag();
        if (holder == null) {
            holder = new SysTipHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public void bindView(MsgHolder viewHolder, KuqunMsgEntityForUI msg, int position) {
        super.bindView(viewHolder, msg, position);
        SysTipHolder holder = (SysTipHolder) viewHolder;

        PlaceholderTipMessage messageContent = (PlaceholderTipMessage) msg.getMsgContent();

        // The time header is shown or hidden on every bind, so a recycled row never keeps another
        // message's time.
        if (msg.isShowTime()) {
            holder.timeView.setText(TimeFormatUtil.formatTime(msg.addtime, true, true));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        String content = messageContent.getContent();
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        List<EntitySysCustomTip.Placeholder> placeholders = messageContent.getPlaceholders();
        if (ListUtils.isNotEmpty(placeholders)) {
            for (EntitySysCustomTip.Placeholder p : placeholders) {
                // Null entries and placeholders that are not actionable are skipped and stay plain
                // text.
                if (p == null) continue;
                if (p.isActionable()) {
                    // Every actionable placeholder gets the same link color, parsed from the hex
                    // string on each iteration.
                    ssb = appendLink(ssb, p.start, p.end, new GroupSystemMsgRenderer.UserClickListener(p.memberId, linkListener),
                            Color.parseColor("#f5fa50"));
                }
            }
        }
        // Without a LinkMovementMethod the TextView would not pass taps to the spans.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection color that would otherwise flash over a
        // tapped link.
        holder.contentView.setHighlightColor(Color.TRANSPARENT);

        holder.contentView.setText(ssb);
    }

    /**
     * Marks start to end with a ClickSpan and returns the same builder. With
     * SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not covered. Offsets outside the
     * content make setSpan throw IndexOutOfBoundsException.
     */
    private SpannableStringBuilder appendLink(SpannableStringBuilder builder, int start, int end, View.OnClickListener clickListener,
                                              int color) {
        builder.setSpan(new GroupSystemMsgRenderer.ClickSpan(clickListener, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Holds the time and content views and is reused through the convertView tag.
     */
    private static class SysTipHolder extends MsgHolder {
        TextView timeView;
        TextView contentView;

        public SysTipHolder(View itemView) {
            super(itemView);
            this.timeView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_sys_tip_time);
            this.contentView = (TextView) itemView.findViewById(KuqunResources.IdRes.kuqun_sys_tip_content);
        }
    }
}
