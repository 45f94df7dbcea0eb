/*
 * Binds a message-list entry with a built-in avatar, the entity's title, its formatted time and an
 * unread dot, coloured by the adapter's theme. The subtitle is always hidden. Only a click is
 * forwarded, to the listener stored on BaseMsgHolder along with the holder's adapter position;
 * there is no long-press handling.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgTimestampEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;

public class NotifyHolder extends BaseMsgHolder<MsgTimestampEntity> {
    private MessageAdapter adapter;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView subtitleView;
    private TextView timeView;
    private View unreadDot;

    /**
     * Keeps the adapter for theming and finds each child view once, using the same ids as
     * MyTeamHolder.
     */
    public NotifyHolder(View view, MessageAdapter messageAdapter) {
        super(view);
        this.adapter = messageAdapter;
        this.nicknameView = (TextView) view.findViewById(ResourceIds.IdRes.aCr);
        this.subtitleView = (TextView) view.findViewById(ResourceIds.IdRes.aCA);
        this.timeView = (TextView) view.findViewById(ResourceIds.IdRes.aCz);
        this.unreadDot = view.findViewById(ResourceIds.IdRes.aCv);
        this.avatarView = (ImageView) view.findViewById(ResourceIds.IdRes.aCl);
    }

    @Override
    public void bind(MsgTimestampEntity msgTimestampEntity) {
        this.avatarView.setBackgroundResource(ResourceIds.DrawableRes.tc);
        this.avatarView.setImageResource(ResourceIds.DrawableRes.GI);
        this.nicknameView.setText(msgTimestampEntity.getNickNameTitle());
        this.subtitleView.setVisibility(View.GONE);
        this.timeView.setText(String.valueOf(msgTimestampEntity.getTimeStamp()));
        // The timestamp is multiplied by 1000 in long arithmetic before MsgTimeFormat.formatTime.
        // Example: 1,700,000,000 becomes 1,700,000,000,000.
        this.timeView.setText(MsgTimeFormat.formatTime(msgTimestampEntity.getTimeStamp() * 1000L));
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is fetched when the row is tapped, so one set after bind still
                // applies. With no listener set, the tap is ignored.
                if (NotifyHolder.this.getClickListener() != null) {
                    NotifyHolder.this.getClickListener().onItemClick(view, NotifyHolder.this.getAdapterPosition());
                }
            }
        });
        // The dot shows only for a positive unread count.
        this.unreadDot.setVisibility(msgTimestampEntity.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        applyTheme();
    }

    private void applyTheme() {
        // Themed colours apply only when useCustomTheme accepts the span count; otherwise earlier
        // colours remain.
        if (ChatNavigator.useCustomTheme(this.adapter.getSpanCount())) {
            this.nicknameView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            this.timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
