/*
 * Binds a farm-game message box item to its row: the box icon resource, title, transformed
 * subtitle, formatted time and an unread dot. bind sets listeners that forward clicks and long
 * clicks to the holder's listeners. It then shows or hides the dot and applies the themed text
 * colours when the adapter's span count calls for them.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.dorvatia.allinone.AppResources.IdRes;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

/**
 * 农场游戏消息盒子条目: the box icon of the entity, title, last message, time and an unread dot.
 */
public class FarmGameHolder2 extends BaseMsgHolder<BaseMsgCenterItem> {

    /**
     * Read only by applyTheme, for its span count.
     */
    private MessageAdapter adapter;
    private TextView titleView;
    private TextView subtitleView;
    private TextView timeView;
    private View unreadDot;
    private ImageView icon;

    public FarmGameHolder2(View itemView, MessageAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(IdRes.msgItemTitle);
        this.subtitleView = itemView.findViewById(IdRes.msgItemSubtitle);
        this.timeView = itemView.findViewById(IdRes.msgItemTime);
        this.unreadDot = itemView.findViewById(IdRes.msgItemUnreadDot);
        this.icon = itemView.findViewById(IdRes.msgItemIcon);
    }

    @Override
    public void bind(BaseMsgCenterItem item) {
        super.bind(item);
        // The box icon is a resource id set straight on the view, not an image loaded from a URL.
        icon.setImageResource(item.getBoxResId());
        titleView.setText(item.getNickNameTitle());
        // The subtitle goes through the IM SDK wrapper for this TextView, and the row shows the
        // returned spannable rather than the raw text.
        SpannableString spannableString = FAImMainSdkWrapper.getInstance().getTransformText(subtitleView.getContext(), true, subtitleView, item.getSubTitle());
        subtitleView.setText(spannableString);
        // The entity time is in seconds.
        timeView.setText(MsgTimeFormat.formatTime(item.getTimeStamp() * 1000L));
        // Listeners read the adapter position when the click happens. Without a long-click
        // listener the long press is not consumed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener() != null) {
                    getClickListener().onItemClick(v, getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getLongClickListener() != null) {
                    // itemView is passed instead of v, but the listener is attached to itemView,
                    // so both are the same view.
                    return getLongClickListener().onItemLongClick(itemView, getAdapterPosition());
                }
                return false;
            }
        });
        // No number is shown: any count above zero, whether 1 or 120, only makes the dot visible.
        unreadDot.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        applyTheme();
    }

    private void applyTheme() {
        // When the theme does not apply, the colours are left as the layout set them.
        if (ChatNavigator.shouldUseThemeColor(adapter.getSpanCount())) {
            titleView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            subtitleView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
