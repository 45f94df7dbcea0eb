/*
 * Renders one row of the conversation list from a MsgGroupEntity: a title, a subtitle passed
 * through the IM SDK text transform, a formatted time, a send-status icon, a capped unread badge
 * and one or two avatars chosen by group size. The constructor caches every view once. bind then
 * fills those views for each entity and reinstalls click handlers that forward the current adapter
 * position to listeners held by the base holder. Text colors are overridden from the chat factory
 * only when the adapter reports a custom theme.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgGroupEntity;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;

/**
 * 会话列表视图Holder
 */
public class ConversationViewHolder extends BaseMsgHolder<MsgGroupEntity> {

    /**
     * The adapter passed in at construction; this holder only asks it for getSpanCount, which
     * decides whether theme colors apply.
     */
    private MessageAdapter listener;
    private TextView nickNameView;
    private TextView subTitleView;
    private TextView timeView;
    private TextView unreadView;
    private ImageView sendStatusView;
    private ImageView avatarView;
    private ImageView avatarView2;
    private ImageView avatarView3;

    /**
     * View lookups happen here once, so each bind only sets content on the cached references.
     */
    public ConversationViewHolder(View itemView, MessageAdapter listener) {
        super(itemView);
        this.listener = listener;
        nickNameView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_nickname);
        subTitleView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_subtitle);
        timeView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_time);
        unreadView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_unread);
        sendStatusView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_send_status);
        avatarView = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_avatar);
        avatarView2 = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_avatar_first);
        avatarView3 = itemView.findViewById(AppResources.ResourceIds.IdRes.conversation_avatar_second);
    }

    @Override
    public void bind(MsgGroupEntity entity) {
        nickNameView.setText(entity.getNickNameTitle());
        String str = entity.getSubTitle();
        // Only type 11 gets the marker pattern stripped and the leading icon shown. Every other
        // type clears the drawables, which matters because a recycled row may still carry the
        // icon.
        if (entity.getFirstMsgType() == 11) {
            // 去除形如 [p1] 的标记
            str = str.replaceAll("\\[[pP]\\d{1,}\\]", "");
            subTitleView.setCompoundDrawablesWithIntrinsicBounds(AppResources.ResourceIds.DrawableRes.conversation_type_icon, 0, 0, 0);
        }else{
            subTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        subTitleView.setText(FAImMainSdkWrapper.getInstance().getTransformText(subTitleView.getContext(), true, subTitleView, str));
        // The timestamp is multiplied by 1000 before formatting, so the entity holds seconds and
        // formatTime receives milliseconds; the long literal keeps the product in long arithmetic.
        timeView.setText(MsgTimeFormat.formatTime(entity.getTimeStamp() * 1000L));
        // 当前消息发送状态（true为发送中 false为发送完成，不区分是否发送成功）
        if (entity.isSending()) {
            sendStatusView.setVisibility(View.VISIBLE);
            sendStatusView.setImageResource(AppResources.ResourceIds.DrawableRes.ic_msg_sending);
        } else {
            sendStatusView.setVisibility(entity.isSendSuccessOrDel() ? View.GONE : View.VISIBLE);
            sendStatusView.setImageResource(AppResources.ResourceIds.DrawableRes.ic_msg_send_failed);
        }
        sendStatusView.setVisibility(entity.isSendSuccessOrDel() ? View.GONE : View.VISIBLE);
        // Any non-zero count shows the badge, with the text capped: 7 shows "7", 100 shows "99+".
        if (entity.getUnreadCount() != 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText(entity.getUnreadCount() > 99 ? "99+" : String.valueOf(entity.getUnreadCount()));
        } else {
            unreadView.setVisibility(View.GONE);
        }

        updateTextColors();

        // Group size picks the avatar layout: zero or less hides all three; one shows a single
        // circle-cropped avatar; two or more hide it and show two uncropped images from the first
        // and second avatar URLs. Each image is resized to 200x200 with the default avatar as
        // placeholder.
        if(entity.getGroupSize() <= 0){
            avatarView.setVisibility(View.GONE);
            avatarView2.setVisibility(View.GONE);
            avatarView3.setVisibility(View.GONE);
        }else if(entity.getGroupSize() == 1){
            avatarView.setVisibility(View.VISIBLE);
            avatarView2.setVisibility(View.GONE);
            avatarView3.setVisibility(View.GONE);
            ImageLoader.with2(avatarView.getContext()).buildRequest(ImageUrlHelper.resizeUrl(entity.getAvatarUrl(), "200x200"))
                    .placeholder(AppResources.ResourceIds.DrawableRes.default_avatar).circleCrop().into(avatarView);
        }else{
            avatarView.setVisibility(View.GONE);
            avatarView2.setVisibility(View.VISIBLE);
            avatarView3.setVisibility(View.VISIBLE);
            ImageLoader.with2(avatarView2.getContext()).buildRequest(ImageUrlHelper.resizeUrl(entity.getAvatarUrl(), "200x200"))
                    .placeholder(AppResources.ResourceIds.DrawableRes.default_avatar).into(avatarView2);
            ImageLoader.with2(avatarView3.getContext()).buildRequest(ImageUrlHelper.resizeUrl(entity.getSecondAvatarUrl(), "200x200"))
                    .placeholder(AppResources.ResourceIds.DrawableRes.default_avatar).into(avatarView3);
        }

        // Listeners are replaced on every bind, and getAdapterPosition is read when the click
        // happens rather than when bound, so a row that moved since binding reports its new
        // position.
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
                // Without a long-click listener this returns false, leaving the event unconsumed.
                if (getLongClickListener() != null) {
                    return getLongClickListener().onItemLongClick(v, getAdapterPosition());
                }
                return false;
            }
        });
    }

    /**
     * Colors are set only under the custom theme; otherwise the text colors are left untouched.
     */
    private void updateTextColors() {
        if (ChatNavigator.isCustomTheme(listener.getSpanCount())) {
            nickNameView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            subTitleView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
