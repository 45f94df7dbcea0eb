package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationUpgradeMsg;

/**
 * Chat row for a party-room relation upgrade. The parser only passes on upgrades the viewer takes
 * part in, so the line speaks to the viewer.
 */
public class RelationUpgradeViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public RelationUpgradeViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(boolean darkTheme, PrRelationUpgradeMsg msg) {
        if (msg == null || msg.getContent() == null) {
            return;
        }
        boolean started = msg.getContent().getIntiKugouId() == GlobalUser.getKugouId();
        titleText.clearSpans();
        titleText.clear();
        // "the relation you started was upgraded" / "your relation was upgraded"
        titleText.append(started ? "\u4f60\u53d1\u8d77\u7684\u5173\u7cfb\u5df2\u5347\u7ea7" : "\u4f60\u7684\u5173\u7cfb\u5df2\u5347\u7ea7");
        nameView.setText(titleText);
        nameView.setTextColor(nameView.getResources().getColor(AppResources.ColorIds.chat_notice_text));
        TextStyleHelper.applyTextStyle(darkTheme, nameView);
    }
}
