package com.zaltatro.dorvatia.core.location.picker;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.modul.livehall.adapter.CityListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities to pick from at a glance, four to a row, in a list placed in the container. A tap on
 * a city goes to the click listener; the city whose code is selected is highlighted.
 */
public class CityGridPanel {

    private static final int CITIES_PER_ROW = 4;

    private final Activity activity;
    private final CityListAdapter adapter;

    public CityGridPanel(Activity activity, FrameLayout container, CityListAdapter.CityClickListener listener) {
        this.activity = activity;
        adapter = new CityListAdapter(activity);
        adapter.setCityListener(listener);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        container.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fills the grid with the cities LocationAreas knows now; pageId is the asking page's id, which
     * the areas do not depend on.
     */
    public void load(int pageId) {
        List<CityInfo> cities = LocationAreas.fromLocation(activity).getAllCities();
        List<ArrayList<CityInfo>> rows = new ArrayList<>();
        for (int i = 0; i < cities.size(); i += CITIES_PER_ROW) {
            rows.add(new ArrayList<>(cities.subList(i, Math.min(i + CITIES_PER_ROW, cities.size()))));
        }
        adapter.setData(rows);
    }

    public void setSelectedCode(String code) {
        adapter.setSelectedCode(code);
    }
}
