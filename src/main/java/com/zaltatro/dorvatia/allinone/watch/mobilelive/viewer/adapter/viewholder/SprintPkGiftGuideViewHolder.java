package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;

/**
 * Chat row that guides the viewer to send the sprint PK gift. The bound message is kept as the
 * tag of actionView, where the adapter's click handler reads it back.
 */
public class SprintPkGiftGuideViewHolder extends ViewerMessageAdapter.BaseViewerHolder {
    public View actionView;

    public SprintPkGiftGuideViewHolder(View itemView) {
        super(itemView);
        actionView = nameView;
    }

    public void bind(SprintPkGiftGuideMsg msg, boolean isPlaying) {
        if (msg == null || TextUtils.isEmpty(msg.contentMsg)) {
            return;
        }
        // titleText is reused across binds, so spans and text of the last message are cleared.
        titleText.clearSpans();
        titleText.clear();
        titleText.append(msg.contentMsg);
        SpannableString iconSpan = BitmapSpanHelper.createIconSpan(itemView.getContext(),
                isPlaying ? R.drawable.chat_tail_icon_selected : R.drawable.chat_tail_icon_normal, 11);
        titleText.append(" ").append(iconSpan);
        nameView.setText(titleText);
        actionView.setTag(msg);
        TextStyleHelper.applyTextStyle(isPlaying, nameView);
    }
}
