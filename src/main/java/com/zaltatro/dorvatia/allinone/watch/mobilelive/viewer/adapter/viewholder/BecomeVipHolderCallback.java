/*
 * Shows a party-room notice's message in the row's name view, with a fixed chat background, the
 * notice text colour and the light text style.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomBecomeVipEntity;

/**
 * Chat row for a party-room became-VIP notice. Like the other party notice rows, its look does not
 * depend on selection.
 */
public class BecomeVipHolderCallback extends ViewerMessageAdapter.BaseViewerHolder {
    public BecomeVipHolderCallback(View itemView) {
        super(itemView);
    }

    @Override
    public void setSelected(boolean selected) {
        this.backgroundView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg);
        this.nameView.setTextColor(this.nameView.getResources().getColor(AppResources.ColorIds.chat_notice_text));
    }

    public void bind(final PartyRoomBecomeVipEntity item) {
        // The entity is logged before the null check, so a null or empty notice is recorded too.
        AppLog.debug("BecomeVipHolderCallback", "bind " + item);
        if (item == null || item.content == null)
            return;
        nameView.setText(item.content.msg);
        // The style is always applied with darkTheme false, because bind takes no theme.
        TextStyleHelper.applyTextStyle(false, nameView);
    }
}
