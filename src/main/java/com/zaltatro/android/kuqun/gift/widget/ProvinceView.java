/*
 * A selectable city list. setCities turns the given cities into names for a GiftTabAdapter shown
 * in a ListView. A tapped position is mapped back to the same index in the stored city list and
 * reported through OnProvinceSelectListener. Clicks on the view itself, outside the list rows,
 * report onDismiss. filterCities passes a search string to the adapter and does nothing before
 * setCities.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.gift.adapter.GiftTabAdapter;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity.CityBase;

import java.util.ArrayList;

public class ProvinceView extends RelativeLayout {
    private View rootView;
    private ListView cityList;
    private GiftTabAdapter cityAdapter;
    private OnProvinceSelectListener listener;

    /**
     * Callbacks to the host: one for a chosen city, one for a request to close the view.
     */
    public interface OnProvinceSelectListener {
        void onCitySelected(CityEntity.CityBase city);

        void onDismiss();
    }

    public ProvinceView(Context context) {
        super(context);
        init(context);
    }

    public ProvinceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Context context;

    public ProvinceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this view as root, the layout is attached here and inflate returns this view, so
        // the click listener below covers the whole view.
        rootView = inflater.inflate(KuqunResources.LayoutRes.province_view, this);
        cityList = (ListView) findViewById(KuqunResources.IdRes.province_list);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after setCities.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private ArrayList<CityBase> cities;

    /**
     * cities must not be null, because getCityNames reads its size. Each call builds a new
     * adapter, replacing the previous one and any filter set on it.
     */
    public void setCities(ArrayList<CityBase> cities) {

        this.cities = cities;

        cityAdapter = new GiftTabAdapter(context, getCityNames());

        cityList.setAdapter(cityAdapter);

        // This happens before the tab listener is attached on the next line, so the initial
        // selection is not reported as a city choice.
        cityAdapter.selectTab(0);

        cityAdapter.setOnTabSelectListener(new GiftTabAdapter.OnTabSelectListener() {
            @Override
            public void onTabSelected(View view, int position) {
                if (listener != null) {
                    // The position indexes the stored city list, whose order matches the names
                    // built by getCityNames.
                    listener.onCitySelected(ProvinceView.this.cities.get(position));
                }
            }
        });
    }

    public void filterCities(String search) {
        if (cityAdapter != null) {
            cityAdapter.setFilter(search);
        }
    }

    /**
     * Keeps the names in the same order as cities, so an adapter position is also an index into
     * cities.
     */
    private String[] getCityNames() {

        String[] left = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            left[i] = cities.get(i).getName();
        }

        return left;
    }

    public void setOnProvinceSelectListener(OnProvinceSelectListener listener) {
        this.listener = listener;
    }

}
