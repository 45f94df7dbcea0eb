/*
 * Binds one conversation entity to a message-center row. The constructor looks up the row's views
 * once. bind fills them each time the row is shown: name, the subtitle passed through the IM SDK's
 * text transform, the formatted time, the send-state icon, the unread badge and a circular avatar.
 * When the adapter's span count selects the custom theme, the text colours come from the chat
 * factory. Clicks and long clicks go to the listeners BaseMsgHolder holds, with the adapter
 * position read when the click happens.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

/**
 * Message-center row of one conversation: the other user's avatar and name, the last message,
 * its time and send state, and the unread count.
 */
public class ChatMsgHolder extends BaseMsgHolder<MsgCenterEntity> {

    /**
     * Kept only to read its span count, which decides whether the themed text colours apply.
     */
    private MessageAdapter listener;
    private TextView nickNameView;
    private TextView subTitleView;
    private TextView timeView;
    private TextView unreadView;
    private ImageView sendStatusView;
    private ImageView avatarView;

    /**
     * Views are found once here, so bind, which runs on every reuse of the row, only sets their
     * content.
     */
    public ChatMsgHolder(View itemView, MessageAdapter listener) {
        super(itemView);
        this.listener = listener;
        nickNameView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_nickname);
        subTitleView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_subtitle);
        timeView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_time);
        unreadView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_unread);
        sendStatusView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_send_status);
        avatarView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_avatar);
    }

    @Override
    public void bind(MsgCenterEntity entity) {
        super.bind(entity);
        nickNameView.setText(entity.getNickNameTitle());
        // The subtitle is not set raw: the IM SDK wrapper transforms it for this TextView first,
        // and the row shows that result.
        subTitleView.setText(FAImMainSdkWrapper.getInstance().getTransformText(subTitleView.getContext(), true, subTitleView, entity.getSubTitle()));
        // The timestamp is in seconds and MsgTimeFormat takes milliseconds.
        timeView.setText(MsgTimeFormat.formatTime(entity.getTimeStamp() * 1000L));
        // A message still sending shows the sending icon; a finished one that failed shows the
        // failed icon; a sent or deleted one shows none.
        if (entity.isSending()) {
            sendStatusView.setVisibility(View.VISIBLE);
            sendStatusView.setImageResource(AppResources.ResourceIds.DrawableRes.ic_msg_sending);
        } else {
            // Visibility is set on every bind because rows are reused, so a row that last showed
            // the sending icon loses or swaps it here.
            sendStatusView.setVisibility(entity.isSendSuccessOrDel() ? View.GONE : View.VISIBLE);
            sendStatusView.setImageResource(AppResources.ResourceIds.DrawableRes.ic_msg_send_failed);
        }
        // Counts above 99 are capped at "99+".
        if (entity.getUnreadCount() > 0) {
            unreadView.setVisibility(View.VISIBLE);
            // Example: a count of 5 shows "5" and 100 shows "99+"; a count of zero or below takes
            // the else branch and hides the badge.
            unreadView.setText(entity.getUnreadCount() > 99 ? "99+" : String.valueOf(entity.getUnreadCount()));
        } else {
            unreadView.setVisibility(View.GONE);
        }
        // The avatar URL is asked for at 200x200, the default avatar shows until it loads, and the
        // image is circle-cropped.
        ImageLoader.with2(avatarView.getContext()).buildRequest(ImageUrlHelper.resizeUrl(entity.getAvatarUrl(), "200x200"))
                .placeholder(AppResources.ResourceIds.DrawableRes.default_avatar).circleCrop().into(avatarView);
        // Colours are set only when the theme applies; otherwise the layout's colours stay
        // untouched.
        if (ChatNavigator.isCustomTheme(listener.getSpanCount())) {
            nickNameView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            subTitleView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
        // Each bind replaces the earlier listeners, and the position is read at click time, so it
        // follows later moves of the row.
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
                    return getLongClickListener().onItemLongClick(v, getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed when no listener is set.
                return false;
            }
        });
    }
}
