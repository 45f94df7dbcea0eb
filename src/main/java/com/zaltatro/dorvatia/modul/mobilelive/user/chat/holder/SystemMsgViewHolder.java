package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class SystemMsgViewHolder extends MobileChatAdapter.BaseMsgHolder {

    private View topView;

    public SystemMsgViewHolder(View item) {
        super(item);
        contentView = (TextView) item.findViewById(R.id.fa_sys_msg);
        topView = item.findViewById(R.id.fa_top);
    }

    public void bindMessage(AllNetGIftChatMsg message) {
        if (message == null || contentView == null) {
            return;
        }
        contentView.setText(message.content);
    }

    @Override
    public void applyTheme(boolean isFullScreen) {
        if (isFullScreen) {
            topView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
        } else {
            topView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
            contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
        }
    }
}
