/*
 * Binds a message-list entry with a built-in avatar, the entity's title, its formatted time and an
 * unread dot, coloured by the adapter's theme. The subtitle is always hidden. Taps go to the click
 * listener stored on BaseMsgHolder, together with the holder's adapter position. Every bind also
 * records a statistics event.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MyTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;

public class MyTeamHolder extends BaseMsgHolder<MyTeamEntity> {
    private MessageAdapter adapter;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView subtitleView;
    private TextView timeView;
    private View unreadDot;

    /**
     * Each child view is looked up once here, so the layout must contain every id or bind fails on
     * a null view.
     */
    public MyTeamHolder(View view, MessageAdapter messageAdapter) {
        super(view);
        this.nicknameView = (TextView) view.findViewById(ResourceIds.IdRes.aCr);
        this.subtitleView = (TextView) view.findViewById(ResourceIds.IdRes.aCA);
        this.timeView = (TextView) view.findViewById(ResourceIds.IdRes.aCz);
        this.unreadDot = view.findViewById(ResourceIds.IdRes.aCv);
        this.avatarView = (ImageView) view.findViewById(ResourceIds.IdRes.aCl);
        this.adapter = messageAdapter;
    }

    @Override
    public void bind(MyTeamEntity myTeamEntity) {
        this.avatarView.setBackgroundResource(ResourceIds.DrawableRes.tc);
        this.avatarView.setImageResource(ResourceIds.DrawableRes.GI);
        this.nicknameView.setText(myTeamEntity.getNickNameTitle());
        this.subtitleView.setVisibility(View.GONE);
        // The timestamp is scaled by 1000 in long arithmetic before formatting. Example:
        // 1,700,000,000 becomes 1,700,000,000,000.
        this.timeView.setText(MsgTimeFormat.formatTime(myTeamEntity.getTimeStamp() * 1000L));
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyTeamHolder.this.getClickListener() != null) {
                    // The position is read at tap time, so it reflects moves since bind. During a
                    // pending layout it can be RecyclerView.NO_POSITION (-1).
                    MyTeamHolder.this.getClickListener().onItemClick(view, MyTeamHolder.this.getAdapterPosition());
                }
            }
        });
        // Only a positive unread count shows the dot; zero or a negative count hides it.
        this.unreadDot.setVisibility(myTeamEntity.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        applyTheme();
        // Fired on every bind, so scrolling the row back into view logs the event again.
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_msgcenter_myteam_entrance_show");
    }

    private void applyTheme() {
        // useCustomTheme decides on the adapter's span count. Without a custom theme the colours
        // are left as they were, including any set by an earlier bind.
        if (ChatNavigator.useCustomTheme(this.adapter.getSpanCount())) {
            this.nicknameView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            this.timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
