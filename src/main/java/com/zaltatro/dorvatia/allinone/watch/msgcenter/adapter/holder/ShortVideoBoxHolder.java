/*
 * Shows a short-video message box as a list row with a fixed icon, a title, a subtitle passed
 * through the chat SDK's text transform, a time, and an unread dot that shows only presence, not a
 * count. Unlike the interactive box row, it attaches its click handler inside `bind` and has no
 * long-click handling. Once the content is set, `bind` applies theme text colours, but only when
 * `ChatNavigator` approves the owning adapter's span count.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.AppResources.IdRes;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgShortVideoBoxEntity;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

/**
 * 短视频消息盒子条目
 */
public class ShortVideoBoxHolder extends BaseMsgHolder<MsgShortVideoBoxEntity> {

    /**
     * The adapter is kept only to read its span count, which decides whether theme colours apply.
     */
    private MessageAdapter adapter;
    private TextView titleView;
    private TextView subtitleView;
    private TextView timeView;
    private View unreadDot;
    private ImageView icon;

    public ShortVideoBoxHolder(View itemView, MessageAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(IdRes.msgItemTitle);
        this.subtitleView = itemView.findViewById(IdRes.msgItemSubtitle);
        this.timeView = itemView.findViewById(IdRes.msgItemTime);
        this.unreadDot = itemView.findViewById(IdRes.msgItemUnreadDot);
        this.icon = itemView.findViewById(IdRes.msgItemIcon);
    }

    @Override
    public void bind(MsgShortVideoBoxEntity item) {
        icon.setImageResource(DrawableRes.msgShortVideoBoxIcon);
        titleView.setText(item.getNickNameTitle());
        // The subtitle is not checked for emptiness and is always transformed and shown, even when
        // blank.
        String content = item.getSubTitle();
        SpannableString spannableString = FAImMainSdkWrapper.getInstance().getTransformText(subtitleView.getContext(), true, subtitleView, content);
        subtitleView.setText(spannableString);
        // The entity's timestamp is multiplied by 1000 before formatting, so 1700000000 becomes
        // 1700000000000. It is always shown, with no check for zero.
        long timeStamp = item.getTimeStamp()*1000L;
        timeView.setText(MsgTimeFormat.formatTime(timeStamp));
        // A new listener object replaces the previous one on every bind, and the position is read
        // when the click happens, not when the row is bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener() != null){
                    getClickListener().onItemClick(v, getAdapterPosition());
                }
            }
        });

        // Only whether unread messages exist matters here; a count of 1 and a count of 500 look
        // the same.
        if (item.getUnreadCount() > 0){
            unreadDot.setVisibility(View.VISIBLE);
        } else {
            unreadDot.setVisibility(View.GONE);
        }
        // Colours are applied after the texts so they cover every text view of the freshly bound
        // row.
        applyTheme();
    }

    /**
     * 满足条件时使用主题配置的文字颜色
     */
    private void applyTheme() {
        // When the check is false no colour is set at all, so the text views keep whatever colours
        // they currently have. The subtitle and the time share the "SECONDARY_TEXT" colour key.
        if (ChatNavigator.shouldUseThemeColor(adapter.getSpanCount())) {
            titleView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            subtitleView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
