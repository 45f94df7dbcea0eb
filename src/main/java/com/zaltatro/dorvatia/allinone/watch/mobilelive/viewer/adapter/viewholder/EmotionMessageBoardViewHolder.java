package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.EmotionMessageBoardMsg;

/**
 * Chat row saying that the star opened the emotion message board (the message carries nothing
 * else, so the line names the star from the room cache).
 */
public class EmotionMessageBoardViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public EmotionMessageBoardViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(boolean darkTheme, EmotionMessageBoardMsg msg) {
        if (msg == null) {
            return;
        }
        titleText.clearSpans();
        titleText.clear();
        titleText.append(LiveRoomInOneStaticCache.getStarNickName());
        titleText.append(" \u5f00\u542f\u4e86\u60c5\u611f\u7559\u8a00\u677f");
        nameView.setText(titleText);
        nameView.setTextColor(nameView.getResources().getColor(AppResources.ColorIds.chat_notice_text));
        TextStyleHelper.applyTextStyle(darkTheme, nameView);
    }
}
