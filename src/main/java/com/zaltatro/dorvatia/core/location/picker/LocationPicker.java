/*
 * Shows the areas from LocationAreas in one or two RecyclerViews added to the given container, and
 * reports picks to OnLocationPickListener. setSelection reloads the areas, refills both lists and
 * marks the entries that match the given ids. A province tap either refills the city list
 * (CITY_TYPE) or reports the province alone. A city tap reports the city with the marked province.
 * The provinces and cities fields hold the lists last handed to the adapters, so click positions
 * index them directly.
 */
package com.zaltatro.dorvatia.core.location.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseRecyclerAdapter;
import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.core.location.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A province list and, for type AreaListAdapter.CITY_TYPE, the city list of the chosen province,
 * side by side in pickerView (a ViewGroup). Picking a city, or a province in the province-only
 * type, tells the listener. The areas are read from LocationAreas each time setSelection shows the
 * picker.
 */
public class LocationPicker {

    private final Activity activity;
    private final int type;
    private final AreaListAdapter provinceAdapter;
    private final AreaListAdapter cityAdapter;
    /**
     * Null until the first setSelection. Until then, showCities would yield an empty city list.
     */
    private LocationAreas areas;
    private List<ProvinceInfo> provinces = new ArrayList<>();
    private List<CityInfo> cities = new ArrayList<>();
    private OnLocationPickListener listener;

    public LocationPicker(Activity activity, int type, View pickerView) {
        this.activity = activity;
        this.type = type;
        // The cast requires pickerView to be a ViewGroup. The zero-width, weight-1 params from
        // createList split its width evenly when it lays its children out horizontally.
        ViewGroup container = (ViewGroup) pickerView;
        provinceAdapter = new AreaListAdapter(activity, AreaListAdapter.PROVINCE_TYPE);
        provinceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onProvinceClick(position);
            }
        });
        container.addView(createList(provinceAdapter));
        cityAdapter = new AreaListAdapter(activity, AreaListAdapter.CITY_TYPE);
        cityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onCityClick(position);
            }
        });
        // The city adapter is built for either type but added to the container only for CITY_TYPE.
        // In the other type, showCities still fills it, unseen.
        if (type == AreaListAdapter.CITY_TYPE) {
            container.addView(createList(cityAdapter));
        }
    }

    private RecyclerView createList(AreaListAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        list.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    public void setListener(OnLocationPickListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the areas and marks the province areaId and the city code (an empty or unknown one
     * marks nothing; the first province is then shown).
     */
    public void setSelection(String areaId, String code) {
        areas = LocationAreas.fromLocation(activity);
        provinces = areas.getProvinces();
        provinceAdapter.setData(provinces);
        int provincePosition = -1;
        // The loop has no break, so with duplicate area ids the last match wins.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).areaId.equals(areaId)) {
                provincePosition = i;
            }
        }
        provinceAdapter.setSelectedPosition(provincePosition);
        // An unmatched areaId still shows the first province's cities, but no province is marked.
        showCities(provinces.isEmpty() ? null : provinces.get(provincePosition < 0 ? 0 : provincePosition));
        int cityPosition = -1;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).gaodeCode.equals(code)) {
                cityPosition = i;
            }
        }
        // For example, areaId 440000 and code 440305 give province 0 and the cities [whole
        // province -1, 440305], so city 1 is marked. With an unknown areaId no city is marked,
        // even when the code matches.
        cityAdapter.setSelectedPosition(provincePosition < 0 ? -1 : cityPosition);
    }

    private void showCities(ProvinceInfo province) {
        cities = (province == null || areas == null) ? new ArrayList<CityInfo>() : areas.getCities(province.areaId);
        cityAdapter.setData(cities);
        // A new city list starts with nothing marked. setSelection marks a city afterwards.
        cityAdapter.setSelectedPosition(-1);
    }

    private void onProvinceClick(int position) {
        if (position < 0 || position >= provinces.size()) {
            return;
        }
        provinceAdapter.setSelectedPosition(position);
        if (type == AreaListAdapter.CITY_TYPE) {
            showCities(provinces.get(position));
        } else if (listener != null) {
            // In the province-only type the listener gets a null city.
            listener.onPicked(provinces.get(position), null);
        }
    }

    private void onCityClick(int position) {
        int provincePosition = provinceAdapter.getSelectedPosition();
        if (position < 0 || position >= cities.size()) {
            return;
        }
        cityAdapter.setSelectedPosition(position);
        if (listener != null) {
            // When no province is marked, as after an unmatched setSelection, the first province
            // is reported, or null when there are none.
            ProvinceInfo province = provincePosition >= 0 && provincePosition < provinces.size()
                    ? provinces.get(provincePosition) : (provinces.isEmpty() ? null : provinces.get(0));
            listener.onPicked(province, cities.get(position));
        }
    }
}
