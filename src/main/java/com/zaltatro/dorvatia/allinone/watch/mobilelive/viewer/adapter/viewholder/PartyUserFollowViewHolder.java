/*
 * Shows a party follow notice as plain text with the same fixed background and notice color used
 * by the other party notice rows.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomUserFollowMsg;

public class PartyUserFollowViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public PartyUserFollowViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The selected argument is ignored; every row gets the unselected look.
     */
    @Override
    public void setSelected(boolean selected) {
        this.backgroundView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg);
        this.nameView.setTextColor(this.nameView.getResources().getColor(AppResources.ColorIds.chat_notice_text));
    }

    /**
     * Logs each bind before the null checks; a null message or content keeps the row's previous
     * text.
     */
    public void bindFollowMsg(final PartyRoomUserFollowMsg item) {
        AppLog.debug("公聊区用户关注用户消息 bindData");
        if(item == null || item.content == null)
            return;
        nameView.setText(item.content.followContent);
        TextStyleHelper.applyTextStyle(false,nameView);
    }
}
