/*
 * Supplies rows to a WheelView; the wheel passes a row built earlier as convertView, or null when
 * none is spare, and shows a blank placeholder for any null row returned.
 */
package com.zaltatro.dorvatia.allinone.common.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a {@link WheelView}.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
