/*
 * RecyclerView adapter shared by the two digit pickers. A PickerLayout fills it with one digit
 * item per column, and each PickerSelector fills it with the ten digit strings. The view type is
 * chosen from each item's value class: Integer values get a nested PickerSelector column, other
 * values get a plain text row.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.wealthgod;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;

import java.util.ArrayList;

public class PickerAdapter<T extends PickerItemBase> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The backing list is held for the adapter's whole life; setItems empties and refills it
     * rather than replacing it.
     */
    private UnlimitedList<T> items = new UnlimitedList<>();

    /**
     * The unlimited flag is applied to the list before the new items are added. The full
     * notifyDataSetChanged rebinds every visible holder.
     */
    @SuppressWarnings("unchecked")
    public void setItems(ArrayList<T> items, boolean unlimited) {
        this.items.setUnlimited(unlimited);
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) { // Picker Holder
            return new PickerSelectorHolder(LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.wealth_god_picker_selector_item, parent, false));
        }
        return new PickerTextHolder(LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.wealth_god_picker_text_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means the value is an Integer; anything else, including String values, gives type
        // 0. onCreateViewHolder and onBindViewHolder both depend on this split.
        return items.get(position).getValue() instanceof Integer ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold only while Integer-valued items are PickerItem and all others are
        // PickerTextItem. An item that breaks this pairing would throw ClassCastException here.
        if (getItemViewType(position) == 1) {
            ((PickerSelectorHolder) holder).bind((PickerItem) items.get(position));
        } else {
            ((PickerTextHolder) holder).bindText((PickerTextItem) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
