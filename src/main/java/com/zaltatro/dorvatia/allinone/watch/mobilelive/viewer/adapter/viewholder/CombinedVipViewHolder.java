package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CombinedVipMsg;

/**
 * Chat row for a combined-VIP notice. The parser has already chosen, by the configured mode,
 * whether the viewer's own and other users' notices are shown; the row tells the two apart.
 */
public class CombinedVipViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public CombinedVipViewHolder(View itemView) {
        super(itemView);
    }

    public static CombinedVipViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
        return new CombinedVipViewHolder(itemView);
    }

    public void bind(CombinedVipMsg msg, boolean darkTheme) {
        if (msg == null || msg.content == null) {
            return;
        }
        boolean own = GlobalUser.isLoggedIn() && GlobalUser.getKugouId() == msg.content.fKid;
        titleText.clearSpans();
        titleText.clear();
        // "you opened the combined VIP" / "a user opened the combined VIP"
        titleText.append(own ? "\u4f60\u5df2\u5f00\u901a\u8054\u5408\u4f1a\u5458" : "\u6709\u7528\u6237\u5f00\u901a\u4e86\u8054\u5408\u4f1a\u5458");
        nameView.setText(titleText);
        nameView.setTextColor(nameView.getResources().getColor(AppResources.ColorIds.chat_notice_text));
        TextStyleHelper.applyTextStyle(darkTheme, nameView);
    }
}
