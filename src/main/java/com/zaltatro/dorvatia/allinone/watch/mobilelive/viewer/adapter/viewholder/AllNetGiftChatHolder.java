package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;

public class AllNetGiftChatHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public AllNetGiftChatHolder(View itemView) {
        super(itemView);
    }

    public void bind(boolean isCurrentUser, AllNetGIftChatMsg msg) {
        if (msg == null || this.nameView == null) {
            return;
        }
        applyStyle(isCurrentUser, this.nameView);
        this.nameView.setText(msg.content);
    }

    private void applyStyle(boolean isCurrentUser, TextView view) {
        TextStyleHelper.applyTextStyle(isCurrentUser, view);
    }
}
