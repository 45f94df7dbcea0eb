/*
 * Feeds a list of integer durations to a WheelView as formatted text rows and reads back the value
 * under the wheel's current item. setItems must be called before anything shows, since it stores
 * the list and raises the data-changed event. Until then the wheel has no rows and
 * getSelectedValue returns 0.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.text.Html;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.AbstractWheelTextAdapter;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelView;

import java.util.List;

public class DurationWheelAdapter extends AbstractWheelTextAdapter {

    private WheelView wheelView;
    private List<Integer> items;

    public DurationWheelAdapter(Context context, WheelView wheelView) {
        super(context, R.layout.fx_common_wheel_list_item, 0);
        setItemTextResource(R.id.fa_name);
        this.wheelView = wheelView;
    }

    public void setItems(List<Integer> items) {
        this.items = items;
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public int getSelectedValue(){
        if(items != null && !items.isEmpty() && wheelView != null){
            return items.get(wheelView.getCurrentItem());
        }

        return 0;
    }

    @Override
    protected CharSequence getItemText(int i) {
        if (items == null) {
            return "";
        }
        // Only the row at the wheel's current index is wrapped in black font markup. Every other
        // row gets the plain string built from the same resource.
        if (wheelView.getCurrentItem() == i) {
            return Html.fromHtml("<font color=\"#000000\">" + context.getString(R.string.fx_star_topic_select_duration_item, items.get(i)) + "</font>");
        }

        return context.getString(R.string.fx_star_topic_select_duration_item, items.get(i));
    }
}
