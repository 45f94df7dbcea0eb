/*
 * Builds a linked province and city picker from two wheel widgets. The constructor parses a
 * bundled JSON resource into parallel lists, where provinces.get(i) names the province whose
 * cities are cities.get(i). bindViews then wires both wheels to adapters over those lists. Moving
 * the province wheel replaces the city wheel's items, and moving either wheel marks its centered
 * row as selected. bindViews must run before getSelectedPair or getSelectedCities, because the
 * wheels and adapters stay null until then.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.core.modul.user.adapter.GuessResultAdapter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.Tuple;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelChangedListener;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.OnWheelScrollListener;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelView;
import com.zaltatro.dorvatia.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerHelper {
    private GuessResultAdapter cityAdapter;
    private WheelView cityWheel;
    private Context context;
    /**
     * Indexed the same as provinces; each entry holds the city names of the province at the same
     * index.
     */
    private List<List<String>> cities;
    private List<String> provinces;
    private GuessResultAdapter provinceAdapter;
    private WheelView provinceWheel;
    /**
     * Set true while the user scrolls the province wheel, so per-step change events skip
     * rebuilding the city list; onScrollingFinished clears it and rebuilds once for the final
     * province.
     */
    private boolean updating = false;
    final int visibleItemCount = 5;

    public CityPickerHelper(Context context) {
        this.context = context;
        loadCityData();
    }

    /**
     * Expects a JSON array of objects such as {"province":"A","city":["B","C"]}. If parsing throws
     * partway, entries read before the failing one are kept and the rest are dropped. A province
     * and its city list are appended together only after its city array is fully read, so both
     * lists keep the same length.
     */
    private void loadCityData() {
        this.provinces = new ArrayList();
        this.cities = new ArrayList();
        String jsonSrt = DisplayUtils.readRawResource(this.context, ResourceIds.RawIds.province_city_data, "UTF-8");
        try {
            JSONArray array = new JSONArray(jsonSrt);
            for (int i = 0; i < array.length(); i++) {
                JSONObject provinceObj = array.getJSONObject(i);
                String province = provinceObj.getString("province");
                List<String> cityObjs = new ArrayList();
                JSONArray cityArray = provinceObj.getJSONArray("city");
                for (int j = 0; j < cityArray.length(); j++) {
                    cityObjs.add(cityArray.getString(j));
                }
                this.provinces.add(province);
                this.cities.add(cityObjs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup order matters here. The province items are set and the province wheel is moved to
     * position 2 before getSelectedCities reads that wheel's current item. As a result, the city
     * wheel opens on the cities of that province, starting at its first city.
     */
    public void bindViews(View v) {
        this.provinceWheel = (WheelView) v.findViewById(ResourceIds.ViewIds.province_wheel);
        this.cityWheel = (WheelView) v.findViewById(ResourceIds.ViewIds.city_wheel);
        this.provinceWheel.setVisibleItems(5);
        this.provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps the highlighted province in step with the wheel on every step, even while
                // a scroll is still running.
                CityPickerHelper.this.refreshCityAdapter(wheel);
                // While the province wheel is scrolling the cities are updated once it stops
                if (CityPickerHelper.this.updating) {
                    return;
                }
                CityPickerHelper.this.updateCities(((GuessResultAdapter) wheel.getViewAdapter()).getItemIndex(newValue));
            }
        });
        this.provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                CityPickerHelper.this.updating = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                CityPickerHelper.this.updating = false;
                CityPickerHelper.this.refreshCityAdapter(wheel);
                // Reads the province wheel's final position, converted to a list index through its
                // adapter, and reloads the city list from it.
                CityPickerHelper.this.updateCities(((GuessResultAdapter) wheel.getViewAdapter()).getItemIndex(CityPickerHelper.this.provinceWheel.getCurrentItem()));
            }
        });
        this.cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                CityPickerHelper.this.refreshCityAdapter(wheel);
            }
        });
        this.cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                CityPickerHelper.this.refreshCityAdapter(wheel);
            }
        });
        this.provinceAdapter = new GuessResultAdapter(this.context);
        this.cityAdapter = new GuessResultAdapter(this.context);
        this.provinceWheel.setViewAdapter(this.provinceAdapter);
        this.cityWheel.setViewAdapter(this.cityAdapter);
        this.provinceAdapter.setItems(this.provinces);
        this.provinceWheel.setCurrentItem(2);
        this.cityAdapter.setItems(getSelectedCities());
        this.cityAdapter.setTextSize(18);
        this.cityWheel.setCurrentItem(0);
    }

    /**
     * Works on whichever wheel is passed in, not only the city wheel. It converts the wheel's
     * current position to a list index through that wheel's adapter, marks that index as selected
     * and redraws the wheel.
     */
    private void refreshCityAdapter(WheelView wheel) {
        GuessResultAdapter provinceaAdapter = (GuessResultAdapter) wheel.getViewAdapter();
        provinceaAdapter.setSelectedIndex(provinceaAdapter.getItemIndex(wheel.getCurrentItem()));
        wheel.invalidateWheel(false);
    }

    /**
     * Swaps in the city list for the given province index and resets both the highlight and the
     * wheel position to the first city, so the previous province's city position is not kept.
     */
    private void updateCities(int position) {
        this.cityWheel.invalidateWheel(true);
        this.cityAdapter.setItems(getCitiesAt(position));
        this.cityAdapter.setTextSize(18);
        this.cityAdapter.setSelectedIndex(0);
        this.cityWheel.setCurrentItem(0);
    }

    /**
     * Returns null when the city position is past the end of the province's city list; for a
     * province with no cities, size 0 <= index 0 gives null.
     */
    public Tuple<String, String> getSelectedPair() {
        int provinceIndex = this.provinceAdapter.getItemIndex(this.provinceWheel.getCurrentItem());
        int cityIndex = this.cityAdapter.getItemIndex(this.cityWheel.getCurrentItem());
        String province = this.provinces.get(provinceIndex);
        List<String> cities = getCitiesAt(provinceIndex);
        if (cities.size() <= cityIndex) {
            return null;
        }
        String city = cities.get(cityIndex);
        return new Tuple<>(province, city);
    }

    /**
     * Returns a new empty list when no data was loaded or position is at or past the end, so
     * callers can use the result without a null check.
     */
    private List<String> getCitiesAt(int position) {
        if (this.cities == null || this.cities.size() == 0 || position >= this.cities.size()) {
            return new ArrayList();
        }
        return this.cities.get(position);
    }

    /**
     * Returns the city list of the province currently on the province wheel, found by converting
     * its position through the province adapter.
     */
    public List<String> getSelectedCities() {
        int provinceIndex = this.provinceAdapter.getItemIndex(this.provinceWheel.getCurrentItem());
        this.cityAdapter.getItemIndex(this.cityWheel.getCurrentItem());
        return getCitiesAt(provinceIndex);
    }
}
