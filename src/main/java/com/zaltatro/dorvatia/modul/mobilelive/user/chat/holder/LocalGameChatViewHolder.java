package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LocalGameChatMessage;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

public class LocalGameChatViewHolder extends MobileChatAdapter.BaseMsgHolder {

    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    private TextView msgView;
    private View topView;
    private ImageView avatarView;
    private LocalGameChatMessage.Content content;

    public static LocalGameChatViewHolder create(ViewGroup parent) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.fa_pc_liveroom_chat_list_item_local_game_chat, parent, false);
        return new LocalGameChatViewHolder(itemView);
    }


    private LocalGameChatViewHolder(View itemView) {
        super(itemView);

        msgView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        topView = itemView.findViewById(R.id.fa_top);
        avatarView = (ImageView) itemView.findViewById(R.id.fa_user_logo);
    }

    public interface OnUserClickListener {
        public void onUserClick(long userId, long kugouId);
    }

    public void setClickListener(final OnUserClickListener listener) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (content != null) {
                        listener.onUserClick(content.userId, content.kugouId);
                    }
                }
            }
        });

        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (content != null) {
                        listener.onUserClick(content.userId, content.kugouId);
                    }
                }
            }
        });
    }

    public void bind(LocalGameChatMessage msg, boolean pcStyle) {
        if (msg == null) return;
        this.content = msg.content;

        if (content == null || TextUtils.isEmpty(content.msg)) return;

        textBuilder.clear();
        textBuilder.append(content.msg);

        // mode 1 shows the avatar, mode 2 hides it
        if (content.modeId == 1) {
            ImageLoader.with2(itemView.getContext())
                    .buildRequest(content.avatorUrl)
                    .circleCrop()
                    .placeholder(R.drawable.fa_default_user_circle)
                    .into(avatarView);
            avatarView.setVisibility(View.VISIBLE);
        } else if (content.modeId == 2) {
            avatarView.setVisibility(View.GONE);
        }

        if (pcStyle) {
            topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            msgView.setTextColor(msgView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
        } else {
            topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            msgView.setTextColor(msgView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
        }

        msgView.setText(textBuilder);
        applyStyle(msgView, pcStyle);
    }

    @Override
    public void applyTheme(boolean pcStyle) {
        if (pcStyle) {
            topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            msgView.setTextColor(msgView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
        } else {
            topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            msgView.setTextColor(msgView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
        }
    }

    private void applyStyle(TextView parent, boolean pcStyle) {
        TextStyleHelper.applyTextStyle(pcStyle, parent);
    }
}
