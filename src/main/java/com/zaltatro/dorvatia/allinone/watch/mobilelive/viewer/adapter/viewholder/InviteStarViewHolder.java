/*
 * Shows a chat line "nickname 邀请主播开启【appName】" and colours its background and text according to
 * the selection state. bind sets the text, the colours and the shared text style; setSelected
 * redoes only the colours, so the selection can change without a rebind.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.InviteStarOpenZombieKillerMPChatMsg;

/**
 * 聊天列表中用户邀请主播开启应用的消息
 */
public class InviteStarViewHolder extends ViewerMessageAdapter.BaseMessageHolder {
    private View backgroundView;
    private TextView titleView;

    public static InviteStarViewHolder create(ViewGroup parent) {
        return new InviteStarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false));
    }

    private InviteStarViewHolder(View itemView) {
        // Both views are looked up once here and reused on every bind.
        super(itemView);
        titleView = itemView.findViewById(R.id.chat_text);
        backgroundView = itemView.findViewById(R.id.chat_background);
    }

    public void bind(InviteStarOpenZombieKillerMPChatMsg msg, boolean isSelected) {
        if (msg == null) {
            return;
        }
        if (msg.getContent() == null) {
            return;
        }
        InviteStarOpenZombieKillerMPChatMsg.Content content = msg.getContent();
        // A null nickname or app name is concatenated as the text "null".
        titleView.setText(content.getNickName() + " 邀请主播开启【" + content.getAppName() + "】");
        // The colours are set here as well, so a freshly bound row shows the right state without a
        // separate setSelected call.
        if (isSelected) {
            backgroundView.setBackgroundResource(R.drawable.chat_bg_selected);
            titleView.setTextColor(titleView.getResources().getColor(R.color.chat_text_selected));
        } else {
            backgroundView.setBackgroundResource(R.drawable.chat_bg_normal);
            titleView.setTextColor(titleView.getResources().getColor(R.color.chat_text_normal));
        }

        applyTextStyle(titleView, isSelected);
    }

    /**
     * Unlike bind, this does not reapply TextStyleHelper.
     */
    @Override
    public void setSelected(final boolean isSelected) {
        if (isSelected) {
            backgroundView.setBackgroundResource(R.drawable.chat_bg_selected);
            titleView.setTextColor(titleView.getResources().getColor(R.color.chat_text_selected));
        } else {
            backgroundView.setBackgroundResource(R.drawable.chat_bg_normal);
            titleView.setTextColor(titleView.getResources().getColor(R.color.chat_text_normal));
        }
    }

    private void applyTextStyle(TextView textView, boolean isSelected) {
        TextStyleHelper.applyTextStyle(isSelected, textView);
    }
}
