/*
 * Shows a party mic notice as plain tips text with a fixed background and notice color, whatever
 * the selection state.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg;

public class PartyMicNoticeViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public PartyMicNoticeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setSelected(boolean selected) {
        this.backgroundView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg);
        this.nameView.setTextColor(this.nameView.getResources().getColor(AppResources.ColorIds.chat_notice_text));
    }

    /**
     * Sets the tips string directly, without the shared span builder; a null message or content
     * returns and keeps the previous text.
     */
    public void bindNoticeMsg(final PartyMicNoticeMsg item) {
        if(item == null || item.content == null)
            return;
        nameView.setText(item.content.tips);
        TextStyleHelper.applyTextStyle(false,nameView);
    }
}
