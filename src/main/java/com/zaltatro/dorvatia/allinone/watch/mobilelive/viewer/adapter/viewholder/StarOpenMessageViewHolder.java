/*
 * Builds one chat line for a star-published message in the reused titleText buffer, then applies
 * the notice colour and the theme shadow.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarOpenMessageMsg;

/**
 * Chat row for a message the star made public: the writer's nickname followed by the message.
 */
public class StarOpenMessageViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public StarOpenMessageViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(boolean darkTheme, StarOpenMessageMsg msg) {
        // Only commentId is logged. A null msg logs "bind null" through string concatenation.
        AppLog.debug("starOpen", "bind " + (msg == null ? null : msg.commentId));
        if (msg == null || nameView == null) {
            // An early return leaves the text from the previous bind in place.
            return;
        }
        // titleText is shared across binds, so its spans and text are both dropped before the new
        // line is built.
        titleText.clearSpans();
        titleText.clear();
        // A null or empty nickname skips both the name and its separator, so the line never starts
        // with a lone separator.
        if (!TextUtils.isEmpty(msg.nickName)) {
            titleText.append(msg.nickName);
            titleText.append("\uff1a");
        }
        titleText.append(msg.content);
        nameView.setText(titleText);
        nameView.setTextColor(nameView.getResources().getColor(AppResources.ColorIds.chat_notice_text));
        TextStyleHelper.applyTextStyle(darkTheme, nameView);
    }
}
