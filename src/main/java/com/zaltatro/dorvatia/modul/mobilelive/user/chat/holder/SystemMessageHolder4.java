/*
 * Chat row for a system message built on the shared system-message layout. create inflates it
 * against the parent, or returns null when the parent or its context is missing. applyTheme then
 * chooses the PC or mobile background and text color.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class SystemMessageHolder4 extends MobileChatAdapter.BaseMsgHolder {
    private View topView;

    /**
     * Callers get null rather than a holder when no parent context exists.
     */
    public static SystemMessageHolder4 create(ViewGroup parent) {
        if (parent == null || parent.getContext() == null) {
            return null;
        }
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, parent, false);
        return new SystemMessageHolder4(contentView);
    }

    public SystemMessageHolder4(View itemView) {
        super(itemView);
        // A null itemView skips the lookups, leaving both views unset.
        if (itemView != null) {
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView = itemView.findViewById(R.id.fa_top);
        }
    }

    @Override
    public void applyTheme(boolean isPCStyle) {
        // A null view from a missing id makes theming return early with no change.
        if(topView==null || contentView == null){return;}
        if (isPCStyle) {
            topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
        } else {
            topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
        }

    }
}
