/*
 * Binds a chat row that shows a gift-guide message's text followed by a small tail icon. It
 * records a show statistic each time a row is bound.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;

public class CeremonyPKGiftGuideViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public CeremonyPKGiftGuideViewHolder(View itemView) {
        super(itemView);
    }

    public void bindGiftGuide(CeremonyPKGiftGuideMsg gift, boolean isPlaying) {
        if (gift == null || TextUtils.isEmpty(gift.contentMsg)) {
            return;
        }

        // titleText is a builder from the base holder that is reused across binds, so both its
        // spans and its text are removed before the new content is appended.
        titleText.clearSpans();
        titleText.clear();
        titleText.append(gift.contentMsg);
        SpannableString iconSpan = BitmapSpanHelper.createIconSpan(itemView.getContext(),
                isPlaying ? R.drawable.chat_tail_icon_selected : R.drawable.chat_tail_icon_normal, 11);
        titleText.append(" ").append(iconSpan);
        nameView.setText(titleText);
        // The message is stored as the view's tag, replacing any tag left by the message this row
        // showed before.
        nameView.setTag(gift);

        TextStyleHelper.applyTextStyle(isPlaying, nameView);
        // This runs on every successful bind, so a row that is rebound while scrolling reports the
        // show event again.
        StatisticsEvents.onLiveRoomEvent(itemView.getContext(), FAStatisticsKey.fx_ceremony2020_pkvotesmessage_show.getKey());
    }
}
