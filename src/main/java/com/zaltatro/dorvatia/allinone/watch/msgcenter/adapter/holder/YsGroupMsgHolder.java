/*
 * Binds one group-message row in a list. The constructor looks up the row's views and forwards row
 * taps to the holder's click listener with the adapter position. bind fills the title, avatar,
 * time, unread badge and content from a YsGroupMsgEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.YsGroupMsgEntity;

public class YsGroupMsgHolder extends BaseMsgHolder<YsGroupMsgEntity> {
    private Context context;
    private ImageView avatar;
    private TextView timeText;
    private TextView titleText;
    private TextView contentText;
    private TextView unreadBadge;

    public YsGroupMsgHolder(Context context, final View rootView) {
        super(rootView);
        this.context = context;
        this.avatar = (ImageView) rootView.findViewById(ResourceIds.IdRes.group_msg_avatar);
        this.titleText = (TextView) rootView.findViewById(ResourceIds.IdRes.group_msg_title);
        this.timeText = (TextView) rootView.findViewById(ResourceIds.IdRes.group_msg_time);
        this.contentText = (TextView) rootView.findViewById(ResourceIds.IdRes.group_msg_content);
        this.unreadBadge = (TextView) rootView.findViewById(ResourceIds.IdRes.group_msg_unread);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects the row's current place in the
                // adapter.
                YsGroupMsgHolder.this.getClickListener().onItemClick(rootView, YsGroupMsgHolder.this.getAdapterPosition());
            }
        });
    }


    @Override
    public void bind(YsGroupMsgEntity data) {
        super.bind(data);
        if (!TextUtils.isEmpty(data.getNickNameTitle())) {
            this.titleText.setText(data.getNickNameTitle());
        } else {
            // A fixed default title is used when the entity has no nickname title.
            this.titleText.setText("鱼团消息");
        }

        // data.resource serves as the placeholder while data.url loads.
        ImageLoader.with2(this.context).placeholder(data.resource).load(data.url).into(this.avatar);
        // The timestamp is taken as seconds and multiplied by 1000L as a long before formatting,
        // so 60 becomes 60000.
        this.timeText.setText(TimeUtils.formatMsgTime(data.getTimeStamp() * 1000L));

        // A count from 1 to 99 shows as the number, and above that as "99+", so 120 shows "99+".
        // Zero or less hides the badge.
        if (data.unreadCount > 0) {
            this.unreadBadge.setText(data.unreadCount <= 99 ? "" + data.unreadCount : "99+");
            this.unreadBadge.setVisibility(View.VISIBLE);
        } else {
            this.unreadBadge.setVisibility(View.GONE);
        }
        this.contentText.setText(data.getShownContent());
    }
}
