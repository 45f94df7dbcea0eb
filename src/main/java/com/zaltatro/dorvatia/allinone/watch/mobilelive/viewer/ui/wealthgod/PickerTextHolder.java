/*
 * View holder for one text row of a selector column; binding writes the item's value into its
 * TextView.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;

public class PickerTextHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public PickerTextHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(AppResources.IdRes.wealth_god_picker_text);
    }

    /**
     * getValue is passed straight to setText, so the item's value is shown as the row text.
     */
    public <T extends PickerTextItem> void bindText(T item) {
        textView.setText(item.getValue());
    }
}
