/*
 * Shows a sing-rank message as three texts: a name, a status and a full line. The viewer's
 * nickname and room id are fixed when the holder is created, and bind compares each message
 * against them.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * Sing-rank row (view type 41): the singer's name, the rank status and the message line. The room
 * and user it is shown to are fixed when the holder is created.
 */
public class SingRankHolder extends MobileChatAdapter.BaseMsgHolder {

    public final TextView nameText;
    public final TextView statusText;
    private final boolean starSide;
    private final long roomId;
    private final long userId;
    private final String userNickName;
    private final MobileChatAdapter adapter;

    public SingRankHolder(View itemView, boolean starSide, long roomId, long userId, String userNickName,
                          MobileChatAdapter adapter) {
        super(itemView);
        this.starSide = starSide;
        this.roomId = roomId;
        this.userId = userId;
        this.userNickName = userNickName;
        this.adapter = adapter;
        this.nameText = ChatHolderViews.addText(itemView);
        this.statusText = ChatHolderViews.addText(itemView);
        this.contentView = ChatHolderViews.findContent(itemView);
    }

    /**
     * A null message or content gives an empty name and the general rank text. Example: nickname
     * "A" equal to userNickName and a matching roomId set nameText to "你", statusText to
     * "登上了本场唱歌榜" and contentView to "A 登上了本场唱歌榜", because the full line keeps the real name.
     */
    public void bind(SingRankMsg msg, boolean largeText) {
        SingRankMsg.Content content = msg != null ? msg.content : null;
        String name = content != null ? ChatHolderViews.nonNull(content.nickName) : "";
        // Whether the row is the viewer's own is decided by nickname text, not by user id.
        boolean self = content != null && name.equals(userNickName);
        nameText.setText(self ? "你" : name);
        boolean thisRoom = content != null && content.roomId == roomId;
        statusText.setText(thisRoom ? "登上了本场唱歌榜" : "登上了唱歌榜");
        contentView.setText(name + (thisRoom ? " 登上了本场唱歌榜" : " 登上了唱歌榜"));
        // Sizes are applied on every bind, so a recycled row follows the current largeText.
        ChatHolderViews.applyTextSize(contentView, largeText);
        ChatHolderViews.applyTextSize(nameText, largeText);
        ChatHolderViews.applyTextSize(statusText, largeText);
    }

    public boolean isStarSide() {
        return starSide;
    }

    public long getUserId() {
        return userId;
    }
}
