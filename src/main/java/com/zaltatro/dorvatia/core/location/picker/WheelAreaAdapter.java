/*
 * Supplies province or city names to a wheel picker. getItemText returns the name at an index and
 * wraps it in black HTML when the index equals selectedPosition. For city lists, getItem shows a
 * selected mark on rows whose gaodeCode equals selectedCode and hides it on the others.
 */
package com.zaltatro.dorvatia.core.location.picker;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.AbstractWheelTextAdapter;
import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.core.location.entity.ProvinceInfo;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.util.List;

public class WheelAreaAdapter extends AbstractWheelTextAdapter {
    /**
     * Defaults to 0, so the first row is shown in black until this value changes.
     */
    private int selectedPosition;
    private int type;
    public static int CITY_TYPE = 1;
    public static int PROVINCE_TYPE = 0;

    private String selectedCode;

    protected WheelAreaAdapter() {
        super(null);
    }


    private List<BaseEntity> items;

    @Override
    protected CharSequence getItemText(int index) {
        // Empty lists and out-of-range indexes give an empty string; for example, index 5 of a
        // 5-item list returns "".
        if (items == null || items.isEmpty() || index < 0 || index > items.size() - 1) {
            return "";
        }
        String str = "";
        if (type == PROVINCE_TYPE) {
            str = ((ProvinceInfo) items.get(index)).areaName;
        } else if (type == CITY_TYPE) {
            str = ((CityInfo) items.get(index)).cityName;
        }
        if (selectedPosition == index) {
            // Html.fromHtml returns styled text, so only the selected row is forced to black while
            // the others keep the adapter's default look.
            return Html.fromHtml("<font color=\"#000000\">" + str + "</font>");
        }
        return str;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        if (type == CITY_TYPE) {
            // The mark is only changed for city lists with a non-null selectedCode; otherwise the
            // view keeps whatever visibility it already had.
            if (selectedCode != null) {
                if (index >= 0 && index <= items.size() - 1) {
                    CityInfo info = (CityInfo) items.get(index);
                    // 只有与选中编码相同的城市显示标记
                    if (info != null && selectedCode.equals(info.gaodeCode)) {
                        view.findViewById(ResourceIds.id.area_selected_mark).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(ResourceIds.id.area_selected_mark).setVisibility(View.GONE);
                    }
                }

            }
        }
        return view;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }
}
