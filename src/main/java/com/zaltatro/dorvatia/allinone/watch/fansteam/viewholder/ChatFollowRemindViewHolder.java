package com.zaltatro.dorvatia.allinone.watch.fansteam.viewholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.ChatFollowRemindEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

/**
 * Chat row showing a follow reminder's text. The row's layout is a plain container, so the text
 * view is added to it here.
 */
public class ChatFollowRemindViewHolder extends ViewerMessageAdapter.BaseMessageHolder {

    protected final TextView contentText;

    public ChatFollowRemindViewHolder(View itemView) {
        super(itemView);
        contentText = new TextView(itemView.getContext());
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(13f);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).addView(contentText, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void bind(ChatFollowRemindEntity entity) {
        if (entity == null) {
            return;
        }
        contentText.setText(entity.content);
    }
}
