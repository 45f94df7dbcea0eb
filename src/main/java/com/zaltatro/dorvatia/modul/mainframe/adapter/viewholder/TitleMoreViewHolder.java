/*
 * Binds a TitleMoreEntity to a section header with a title and a more button that appears when
 * hasMore is positive. create inflates the row without attaching it to the parent, which leaves
 * attaching to the RecyclerView. The more button's click handler comes from setMoreClickListener,
 * not from bind.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.res.ResourceIds;

public class TitleMoreViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private View moreView;

    public static TitleMoreViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(ResourceIds.LayoutIds.titleMoreItem, parent, false);
        return new TitleMoreViewHolder(view);
    }

    public TitleMoreViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(ResourceIds.ViewIds.titleText);
        moreView = itemView.findViewById(ResourceIds.ViewIds.moreButton);
    }

    public void bind(TitleMoreEntity info) {
        // A null entity clears the title and hides the button, and the style is not reapplied.
        if (info == null) {
            titleText.setText("");
            moreView.setVisibility(View.GONE);
            return;
        }
        applyStyle();
        titleText.setText(info.colomnTitle);
        // A hasMore of 0 or less hides the button.
        if (info.hasMore > 0) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    private void applyStyle() {
        titleText.setTextColor(titleText.getResources().getColor(ResourceIds.ResourceConfig.titleTextColor));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        // If the layout has no more button, moreView is null and the listener is dropped.
        if (moreView != null) {
            moreView.setOnClickListener(listener);
        }
    }
}
