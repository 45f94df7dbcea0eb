/*
 * Supplies string items to a wheel widget through AbstractWheelTextAdapter, using the item layout
 * and text view named by ResourceIds. The entry whose index equals selectedIndex is wrapped in a
 * black font tag and returned as HTML-styled text; every other entry is returned as a plain
 * string. selectedIndex starts at 1, so until setSelectedIndex is called the second item is the
 * one styled.
 */
package com.zaltatro.dorvatia.core.modul.user.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;

import com.zaltatro.dorvatia.allinone.common.widget.wheel.AbstractWheelTextAdapter;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.List;

public class GuessResultAdapter extends AbstractWheelTextAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<String> items;
    private int selectedIndex = 1;

    public GuessResultAdapter(Context context) {
        super(context, ResourceIds.LayoutIds.wheelItemLayout, 0);
        setItemTextResource(ResourceIds.ViewIds.wheelItemText);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Replacing the list notifies the wheel so it redraws; setSelectedIndex below does not
        // notify, so a new selection shows only on the next redraw.
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (selectedIndex == getItemIndex(index)) {
            return Html.fromHtml("<font color=\"#000000\">" + items.get(getItemIndex(index)) + "</font>");
        } else {
            return items.get(getItemIndex(index));
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }


    /**
     * Maps a wheel index to a list index one to one; getItemText uses it for both the comparison
     * and the lookup.
     */
    public int getItemIndex(int index) {
        return index;
    }
}
