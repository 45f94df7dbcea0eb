package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;

public class OrderSongViewHolder extends ViewerMessageAdapter.BaseViewerHolder implements View.OnClickListener {
    private final Context context;
    private ViewerMessageAdapter.TimeoutListener listener;

    public OrderSongViewHolder(View itemView, ViewerMessageAdapter.TimeoutListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ViewerMessageAdapter.TimeoutListener listener = this.listener;
        if (listener != null) {
            listener.onTimeout();
        }
    }

    public void bind(OrderSongMsg msg, boolean selected) {
        if (msg != null && msg.content != null) {
            titleText.clear();
            titleText.append(msg.content.getMessage(msg.orderType));
            if (msg.content.userKugouId != GlobalUser.getKugouId() && !"2".equalsIgnoreCase(msg.orderType)) {
                ButtonSpan span = new ButtonSpan(context,
                        selected ? ResourceIds.ColorIds.order_song_button_selected
                                : ResourceIds.ColorIds.order_song_button_normal, "", false);
                span.setTextSize(DisplayUtils.dp2px(context, 10.0f));
                span.setTextColor(selected ? ResourceIds.ColorIds.order_song_button_normal : ResourceIds.ColorIds.order_song_button_text);
                SpannableString space = new SpannableString("");
                space.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.append(" ");
                titleText.append(space);
                nameView.setOnClickListener(this);
            } else {
                nameView.setOnClickListener(null);
            }
            nameView.setText(titleText);
            applyTextStyle(selected, nameView);
        }
    }

    private void applyTextStyle(boolean selected, final TextView textView) {
        TextStyleHelper.applyTextStyle(selected, textView);
    }
}
