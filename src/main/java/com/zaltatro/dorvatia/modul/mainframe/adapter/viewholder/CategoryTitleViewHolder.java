/*
 * Binds a CategoryTitle to a title row with a styled title, an optional subtitle and a right-hand
 * button that appears only for a known button id. bind resets the base text colour and size before
 * applying the entry's own font settings. The bound entry is stored as the button's tag, and
 * onClick reads it back from there and passes it to the HomeListListener, but only when
 * ClickThrottle accepts the tap.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTitle;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter.HomeListListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;

public class CategoryTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView rightButton;

    private HomeListListener listener;

    public CategoryTitleViewHolder(View itemView, HomeListListener listener) {
        super(itemView);
        titleView = itemView.findViewById(ResourceIds.ViewIds.titleText);
        subtitleView = itemView.findViewById(ResourceIds.ViewIds.subtitleText);
        rightButton = itemView.findViewById(ResourceIds.ViewIds.rightButton);
        // The holder itself is the click listener, and onClick filters by view id, so only this
        // button's clicks reach the HomeListListener.
        rightButton.setOnClickListener(this);
        this.listener = listener;
    }

    public void bind(CategoryTitle info) {
        if (info == null) {
            return;
        }

        // Runs before CoverLayoutHelper.setTextStyle, so the entry's style is applied on top of
        // the defaults and not overwritten by them.
        applyStyle();

        titleView.setText(info.title);
        CoverLayoutHelper.setTextStyle(titleView, info.fontColor, info.fontSize);
        // A null or empty subTitle hides the subtitle with GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(info.subTitle)) {
            subtitleView.setText(info.subTitle);
            subtitleView.setVisibility(View.VISIBLE);
            CoverLayoutHelper.setTextStyle(subtitleView, info.subFontColor, info.subFontSize);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        updateRightButton(info);
    }

    private void updateRightButton(CategoryTitle info) {
        // The tag is set even when the button ends up hidden, because onClick uses it to find
        // which entry was tapped.
        rightButton.setTag(info);
        // Only id 1 gets a label; 0, a negative id or any other id ends with the button GONE.
        if (info != null && info.rightBtnId > 0) {
            rightButton.setVisibility(View.VISIBLE);
            if (info.rightBtnId == 1) {
                rightButton.setText("清除记录");
            } else {
                // Unknown rightBtnId, hide the button
                rightButton.setVisibility(View.GONE);
            }
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    private void applyStyle() {
        // Fixed sizes of 16 and 13 dip with theme colours from ResourceIds, which bind may then
        // change per entry.
        titleView.setTextColor(titleView.getResources().getColor(ResourceIds.ResourceConfig.titleTextColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        subtitleView.setTextColor(titleView.getResources().getColor(ResourceIds.ResourceConfig.subtitleTextColor));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        if (viewId == ResourceIds.ViewIds.rightButton) {
            // A tap the throttle refuses is dropped before the tag is read.
            if (!ClickThrottle.tryAcquire500ms()) {
                return;
            }
            // The instanceof check also rejects a null tag.
            if (listener != null && v.getTag() instanceof CategoryTitle) {
                listener.onTitleClick((CategoryTitle) v.getTag());
            }
        }
    }
}
