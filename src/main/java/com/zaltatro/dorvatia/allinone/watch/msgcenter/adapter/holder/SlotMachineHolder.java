/*
 * Binds a message-list entry that shows a loaded avatar, a nickname, a title line, the time and an
 * unread marker. Both taps and long presses are forwarded to the listeners held by BaseMsgHolder.
 * ImageLoader fetches the avatar from a 200x200 sized URL and shows a placeholder while loading.
 * Text colours follow the adapter's custom theme when it applies.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.MessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgSlotMachineCenterEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;

public class SlotMachineHolder extends BaseMsgHolder<MsgSlotMachineCenterEntity> {
    private MessageAdapter adapter;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView titleView;
    private TextView timeView;
    /**
     * Declared as a TextView, but bind only toggles its visibility and clears its text, so it acts
     * as a plain marker.
     */
    private TextView unreadView;

    public SlotMachineHolder(View view, MessageAdapter messageAdapter) {
        super(view);
        this.adapter = messageAdapter;
        this.avatarView = (ImageView) view.findViewById(ResourceIds.IdRes.aCl);
        this.unreadView = (TextView) view.findViewById(ResourceIds.IdRes.aCv);
        this.nicknameView = (TextView) view.findViewById(ResourceIds.IdRes.aCr);
        this.titleView = (TextView) view.findViewById(ResourceIds.IdRes.aCA);
        this.timeView = (TextView) view.findViewById(ResourceIds.IdRes.aCz);
    }

    @Override
    public void bind(MsgSlotMachineCenterEntity msgSlotMachineCenterEntity) {
        // A null entity skips all binding, so a recycled holder keeps the previous row's content
        // and listeners.
        if (msgSlotMachineCenterEntity != null) {
            this.titleView.setText(msgSlotMachineCenterEntity.title);
            this.nicknameView.setText(msgSlotMachineCenterEntity.getNickNameTitle());
            // The timestamp is scaled by 1000 in long arithmetic. Example: 1,700,000,000 becomes
            // 1,700,000,000,000 before formatting.
            this.timeView.setText(MsgTimeFormat.formatTime(msgSlotMachineCenterEntity.getTimeStamp() * 1000L));
            // The request is rebuilt on every bind, and the placeholder fills the view until the
            // image arrives.
            ImageLoader.with2(this.avatarView.getContext()).buildRequest(ImageUrlHelper.getSizedUrl(msgSlotMachineCenterEntity.getAvatarUrl(), "200x200")).placeholder(ResourceIds.DrawableRes.en).build().into(this.avatarView);
            applyTheme();
            // Any nonzero count, including a negative one, shows the marker; only 0 hides it. The
            // text is emptied so no number appears.
            if (msgSlotMachineCenterEntity.getUnreadCount() != 0) {
                this.unreadView.setVisibility(View.VISIBLE);
                this.unreadView.setText("");
            } else {
                this.unreadView.setVisibility(View.GONE);
            }
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SlotMachineHolder.this.getClickListener() != null) {
                        SlotMachineHolder.this.getClickListener().onItemClick(view, SlotMachineHolder.this.getAdapterPosition());
                    }
                }
            });
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // With no listener set, the method returns false, so the long press is not
                    // consumed. Otherwise the listener's result decides. The listener receives
                    // itemView and the adapter position read at press time.
                    if (SlotMachineHolder.this.getLongClickListener() != null) {
                        return SlotMachineHolder.this.getLongClickListener().onItemLongClick(SlotMachineHolder.this.itemView, SlotMachineHolder.this.getAdapterPosition());
                    }
                    return false;
                }
            });
        }
    }

    private void applyTheme() {
        // Applies only when the span count selects a custom theme. Title and time both use
        // SECONDARY_TEXT.
        if (ChatNavigator.useCustomTheme(this.adapter.getSpanCount())) {
            this.nicknameView.setTextColor(ChatFactoryProvider.getFactory().getColor("PRIMARY_TEXT"));
            this.titleView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
            this.timeView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
