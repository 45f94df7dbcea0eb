/*
 * Builds and styles the chat-list row that shows a system message. create inflates the row layout
 * and passes it to the constructor, which looks up the message text view and the top background
 * view. applyTheme later switches both views between two background drawables and two text colors,
 * depending on the room-style flag.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class SystemMessageViewHolder extends MobileChatAdapter.BaseMsgHolder {

    private View topView;

    public SystemMessageViewHolder(View itemView) {
        super(itemView);
        if(itemView != null){
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView = itemView.findViewById(R.id.fa_top);
        }
    }

    @Override
    public void applyTheme(boolean showPcLiveRoom) {
        // Both views come from the constructor lookup; if either was not found, or itemView was
        // null, theming is skipped.
        if(topView != null && contentView != null){
            if(showPcLiveRoom){
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            }else{
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }
    }

    public static SystemMessageViewHolder create(ViewGroup parent) {
        // Returns null instead of inflating when there is no parent or context, so callers must
        // check the result.
        if (parent == null || parent.getContext() == null) return null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_mobile_liveroom_chat_list_item_sys_msg, parent, false);
        return new SystemMessageViewHolder(view);
    }

}
