/*
 * Shows one interactive message box as a list row: a title, an optional subtitle passed through
 * the chat SDK's text transform, an optional time, and an unread count badge. The constructor
 * looks up the views and attaches click and long-click handlers once. Those handlers forward the
 * current adapter position to listeners from the base holder. Because a row can be rebound to a
 * different item, each `bind` branch sets visibility in both directions, so no state from the
 * previous item stays on screen.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources.IdRes;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgInteractiveMsgBoxEntity;
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper;

public class InteractiveMsgBoxHolder extends BaseMsgHolder<MsgInteractiveMsgBoxEntity> {

    private final TextView unreadView;
    private final TextView subtitleView;
    private final TextView titleView;
    private final TextView timeView;

    public InteractiveMsgBoxHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(IdRes.msgItemTitle);
        subtitleView = itemView.findViewById(IdRes.msgItemSubtitle);
        unreadView = itemView.findViewById(IdRes.msgItemUnreadCount);
        timeView = itemView.findViewById(IdRes.msgItemTime);
        // The listener is fetched at click time rather than captured here, so a listener set after
        // construction still receives clicks, and a click with no listener does nothing.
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
                    // The listener's own result decides whether the long press is consumed; with
                    // no listener it returns false, leaving the press unconsumed.
                    return getLongClickListener().onItemLongClick(v, getAdapterPosition());
                }
                return false;
            }
        });
    }

    @Override
    public void bind(MsgInteractiveMsgBoxEntity item) {
        titleView.setText(item.getNickNameTitle());
        // `TextUtils.isEmpty` is true for both null and "", so either value hides the subtitle
        // instead of passing it to the transform.
        if (TextUtils.isEmpty(item.getSubTitle())) {
            subtitleView.setVisibility(View.GONE);
        } else {
            SpannableString spannableString = FAImMainSdkWrapper.getInstance().getTransformText(subtitleView.getContext(), true, subtitleView, item.getSubTitle());
            subtitleView.setText(spannableString);
            subtitleView.setVisibility(View.VISIBLE);
        }

        long timeStamp = item.getTimeStamp();
        // A zero or negative timestamp is treated as absent and hides the time view; the value
        // goes to `formatTime` unscaled.
        if (timeStamp > 0){
            timeView.setText(MsgTimeFormat.formatTime(timeStamp));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        //未读红点处理
        if (item.getUnreadCount() > 0){
            // Any positive count shows the badge, which is capped at three characters: 42 shows
            // "42", 99 shows "99", and 150 shows "99+".
            unreadView.setVisibility(View.VISIBLE);
            String unreadText;
            if (item.getUnreadCount() > 99){
                unreadText = "99+";
            } else {
                unreadText = String.valueOf(item.getUnreadCount());
            }
            unreadView.setText(unreadText);
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }
}
