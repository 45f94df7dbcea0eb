/*
 * Binds one bottle-message row in a message-center list. The constructor looks up the row's views
 * once, and bind() fills them from a MsgBottleCenterEntity each time the row is reused. Clicks and
 * long clicks are passed on to the listeners held by BaseMsgHolder, along with the row's current
 * adapter position. applyThemeColors() recolours the text only when the adapter's span count
 * selects a custom theme.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgBottleCenterEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;

public class BottleMsgHolder extends BaseMsgHolder<MsgBottleCenterEntity> {
    private MessageAdapter adapter;
    private ImageView avatarView;
    private TextView unreadView;

    private TextView nicknameView;
    private TextView titleView;
    private TextView timeView;
    boolean ownerFlag;

    public BottleMsgHolder(View view, boolean isOwner, MessageAdapter adapter) {
        super(view);
        this.adapter = adapter;
        avatarView = (ImageView) view.findViewById(ResourceIds.IdRes.bottle_avatar);
        unreadView = (TextView) view.findViewById(ResourceIds.IdRes.bottle_unread);
        nicknameView = (TextView) view.findViewById(ResourceIds.IdRes.bottle_nickname);
        titleView = (TextView) view.findViewById(ResourceIds.IdRes.bottle_title);
        timeView = (TextView) view.findViewById(ResourceIds.IdRes.bottle_time);
        ownerFlag = isOwner;
    }

    @Override
    public void bind(MsgBottleCenterEntity msg) {
        titleView.setText(msg.title);
        nicknameView.setText(msg.getNickNameTitle());
        // The entity's timestamp is multiplied by 1000 before formatting, so it is treated as
        // seconds and turned into milliseconds; for example 1700000000 becomes 1700000000000.
        timeView.setText(TimeUtils.formatMsgTime(msg.getTimeStamp() * 1000L));
        // Asks for a 200x200 resized copy of the avatar, which is then loaded as a circle with the
        // default avatar as placeholder.
        String avatarUrl = ImageUrlHelper.getResizedUrl(msg.getAvatarUrl(), "200x200");
        ImageLoader.with2(avatarView.getContext()).asCircle()
                .placeholder(ResourceIds.DrawableRes.default_avatar)
                .load(avatarUrl)
                .into(avatarView);
        applyThemeColors();
        // Any non-zero count shows the badge with empty text, so it acts as a plain dot rather
        // than a number; a count of zero hides it with GONE, which frees its space.
        if (msg.getUnreadCount() != 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText("");
        } else {
            unreadView.setVisibility(View.GONE);
        }
        // The listeners are replaced on every bind and read getAdapterPosition() only when the
        // click happens, so a recycled row reports its current position rather than the one it had
        // at bind time.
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
                    // Returns the listener's result so it decides whether the long click is
                    // consumed; with no listener, false lets the normal click handling go on.
                    return getLongClickListener().onItemLongClick(itemView, getAdapterPosition());
                }
                return false;
            }
        });
    }

    private void applyThemeColors() {
        // When the theme is not custom, no colours are set here, so the text keeps whatever
        // colours it already has.
        if (ChatNavigator.isCustomTheme(adapter.getSpanCount())) {
            nicknameView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            titleView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
