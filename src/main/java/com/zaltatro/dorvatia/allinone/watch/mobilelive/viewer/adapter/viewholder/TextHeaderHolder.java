package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

public class TextHeaderHolder extends ViewerMessageAdapter.BaseMessageHolder {
    private TextView titleView;

    public TextHeaderHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.header_title);
    }

    @Override
    public void setSelected(boolean isCurrentUser) {
        if (isCurrentUser) {
            this.itemView.setBackgroundResource(R.drawable.chat_item_bg_alt);
        } else {
            this.itemView.setBackgroundResource(R.drawable.chat_item_bg);
        }
    }

    public void bind(String title, boolean isCurrentUser) {
        int leftRightMargin = DisplayUtils.dip2px(this.itemView.getContext(), 10.0f);
        int topBottomMargin = DisplayUtils.dip2px(this.itemView.getContext(), 4.0f);
        ((RecyclerView.LayoutParams) this.itemView.getLayoutParams()).setMargins(leftRightMargin, topBottomMargin, leftRightMargin, 0);
        this.titleView.setText(title);
        applyStyle(isCurrentUser, this.titleView);
        int colorResId = isCurrentUser ? R.color.header_text_alt : R.color.header_text;
        this.titleView.setTextColor(this.itemView.getContext().getResources().getColor(colorResId));
    }

    private void applyStyle(boolean isCurrentUser, TextView view) {
        TextStyleHelper.applyTextStyle(isCurrentUser, view);
    }
}
