package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.chat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;

public class ChatMsgViewHolder extends BaseChatViewHolder {
    private TextView contentView;

    public ChatMsgViewHolder(View view) {
        super(view);
        contentView = (TextView) view.findViewById(R.id.fx_mg_simple_chat_item_content);
    }

    public static ChatMsgViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_mobile_game_simple_chat_list_item, parent, false);
        return new ChatMsgViewHolder(view);
    }

    public void bindChatMsg(MobileChatMsg msg) {
        if(msg == null || msg.content == null) {
            return;
        }
        helper.clear();
        if(!TextUtils.isEmpty(msg.content.sendername)) {
            String nickNameStr = String.format("", msg.content.sendername, ": ");
            SpannableString nickNameString = new SpannableString(nickNameStr);
            nickNameString.setSpan(helper.nameSpan(), 0, nickNameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.append(nickNameString);
        }

        if(!TextUtils.isEmpty(msg.content.receivername)) {
            String nickNameStr = String.format("", "@", msg.content.receivername, " ");
            SpannableString nickNameString = new SpannableString(nickNameStr);
            nickNameString.setSpan(helper.contentSpan(), 0, nickNameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.append(nickNameString);
        }

        SpannableString temp = TextEmojiHelper.parseEmoji(itemView.getContext(), true, contentView, msg.content.chatmsg);
        if(temp.length() > 0) {
            temp.setSpan(helper.contentSpan(), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.append(temp);
        }
        if(helper.build().length() > 0) {
            contentView.setText(helper.build());
        }
    }

    public void bindSocketMsg(ExternalSocketMsg msg) {
        if(msg == null || msg.getContent() == null) {
            return;
        }
        helper.clear();
        if(!TextUtils.isEmpty(msg.getContent().getNickname())) {
            String nickNameStr = String.format("", msg.getContent().getNickname(), ": ");
            SpannableString nickNameString = new SpannableString(nickNameStr);
            nickNameString.setSpan(helper.nameSpan(), 0, nickNameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.append(nickNameString);
        }
        if(!TextUtils.isEmpty(msg.getContent().getText())) {
            SpannableString temp = TextEmojiHelper.parseEmoji(itemView.getContext(), true, contentView, msg.getContent().getText());
            if(temp.length() > 0) {
                temp.setSpan(helper.contentSpan(), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.append(temp);
            }
        }
        if(helper.build().length() > 0) {
            contentView.setText(helper.build());
        }
    }

}
