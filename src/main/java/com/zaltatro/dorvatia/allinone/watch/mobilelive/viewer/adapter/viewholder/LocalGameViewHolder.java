/*
 * Shows a local game's chat line. bind stores the message content and fills the text and,
 * depending on the mode, the avatar. The click handler built by setOnUserClickListener reads the
 * same stored content at tap time, so the reported ids follow the latest bind. Rows are built only
 * through create, which inflates the local game layout.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LocalGameChatMessage;

/**
 * Row of a local game's chat line in the viewer's chat: the line's text and, in mode 1, the
 * player's avatar. A tap on either reports the player to the user-click listener.
 */
public class LocalGameViewHolder extends ViewerMessageAdapter.BaseMessageHolder {

    public interface OnUserClickListener {
        void onUserClick(long userId, long kugouId);
    }

    private final SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    private final TextView msgView;
    private final View topView;
    private final ImageView avatarView;
    /**
     * Shared between bind and the click handler; it stays null until a bind receives a message.
     */
    private LocalGameChatMessage.Content content;

    public static LocalGameViewHolder create(ViewGroup parent) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.fa_pc_liveroom_chat_list_item_local_game_chat, parent, false);
        return new LocalGameViewHolder(itemView);
    }

    private LocalGameViewHolder(View itemView) {
        super(itemView);
        msgView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        topView = itemView.findViewById(R.id.fa_top);
        avatarView = (ImageView) itemView.findViewById(R.id.fa_user_logo);
    }

    /**
     * Must be called after create for taps to report anything. One handler serves both the avatar
     * and the text, and a tap before any content is bound does nothing.
     */
    public void setOnUserClickListener(final OnUserClickListener listener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && content != null) {
                    listener.onUserClick(content.userId, content.kugouId);
                }
            }
        };
        avatarView.setOnClickListener(click);
        msgView.setOnClickListener(click);
    }

    public void bind(LocalGameChatMessage msg, boolean darkTheme) {
        if (msg == null) {
            return;
        }
        // Stored before the text check, so a line with empty text still makes taps report its
        // player.
        this.content = msg.content;
        if (content == null || TextUtils.isEmpty(content.msg)) {
            return;
        }
        // Cleared first because the same builder serves every bind of this row.
        textBuilder.clear();
        textBuilder.append(content.msg);
        // mode 1 shows the avatar, mode 2 hides it
        if (content.modeId == 1) {
            // The avatar is cropped to a circle, with the default circle picture shown while it
            // loads.
            ImageLoader.with2(itemView.getContext())
                    .buildRequest(content.avatorUrl)
                    .circleCrop()
                    .placeholder(R.drawable.fa_default_user_circle)
                    .into(avatarView);
            avatarView.setVisibility(View.VISIBLE);
        } else if (content.modeId == 2) {
            avatarView.setVisibility(View.GONE);
        }
        // The background and text colour are reset on every bind, so a reused row drops any look
        // set by an earlier line.
        topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
        msgView.setTextColor(msgView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
        msgView.setText(textBuilder);
        TextStyleHelper.applyTextStyle(darkTheme, msgView);
    }
}
