/*
 * View holder wrapping one PickerSelector column; binding a digit item makes that column scroll to
 * the digit.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;

public class PickerSelectorHolder extends RecyclerView.ViewHolder {

    private PickerSelector picker;

    public PickerSelectorHolder(View itemView) {
        super(itemView);
        picker = (PickerSelector) itemView.findViewById(AppResources.IdRes.wealth_god_picker_selector);
    }

    /**
     * The holder is reused across positions, so each bind scrolls from whatever digit the column
     * currently shows.
     */
    public <T extends PickerItem> void bind(T item) {
        picker.scrollToItem(item);
    }
}
