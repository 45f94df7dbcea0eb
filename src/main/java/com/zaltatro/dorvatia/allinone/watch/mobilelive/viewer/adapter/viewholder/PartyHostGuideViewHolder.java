/*
 * Shows a host-guide message in the party chat list as its guide text followed by an optional
 * trailing icon, built in the shared titleText builder; selection never changes its fixed notice
 * look.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.SpannableString;
import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomHostGuideMsg;

public class PartyHostGuideViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public PartyHostGuideViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Ignores the selected flag: the background and notice text color are always the unselected
     * ones.
     */
    @Override
    public void setSelected(boolean selected) {
        this.backgroundView.setBackgroundResource(AppResources.DrawableRes.chat_item_bg);
        this.nameView.setTextColor(this.nameView.getResources().getColor(AppResources.ColorIds.chat_notice_text));
    }

    /**
     * A null message or content returns and leaves the previous text. The icon is added for every
     * type except 4 and 6: type 3 yields the text, a space and the icon, while type 4 yields the
     * text and a space only.
     */
    public void bindHostGuideMsg(final PartyRoomHostGuideMsg item) {
        AppLog.debug("公聊区主持人引导消息 bindData");
        if (item == null || item.content == null)
            return;
        titleText.clearSpans();
        titleText.clear();
        titleText.append(item.content.guideContent);
        titleText.append(" ");
        int type = item.content.type;
        boolean isShowClearScreen = type != 4 && type != 6;
        if (isShowClearScreen) {
            SpannableString clearIcon = BitmapSpanHelper.createIconSpan(itemView.getContext(),
                    AppResources.DrawableRes.host_guide_icon,
                    12);
            titleText.append(clearIcon);
            AppLog.info("jdoe", item.content.guideContent + "_______" + type);
        }
        nameView.setText(titleText);
        TextStyleHelper.applyTextStyle(false, nameView);
    }
}
