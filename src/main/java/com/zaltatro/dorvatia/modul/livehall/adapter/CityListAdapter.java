/*
 * Binds rows of up to four cities, each row being one list of CityInfo, into four TextViews. A tap
 * on a name passes that city to the registered listener. The city whose gaodeCode equals
 * selectedCode gets the selected colour; setSelectedCode rebinds every row so that the highlight
 * moves.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.core.location.entity.CityInfo;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.util.ArrayList;

public class CityListAdapter extends AdapterListeners {
    private Context context;
    /**
     * Null or empty means no city is highlighted.
     */
    private String selectedCode;
    private CityClickListener cityListener;

    public interface CityClickListener {
        void onCitySelected(CityInfo cityInfo);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CityViewHolder, whatever the
        // viewType.
        bindCityViewHolder((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params; RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layouts.CITY_LIST_ITEM, parent, false);
        CityViewHolder viewHolder = new CityViewHolder(view);
        return viewHolder;
    }

    public void bindCityViewHolder(CityViewHolder holder, int position) {
        // Each item must be an ArrayList of CityInfo; any other type fails this cast with a
        // ClassCastException.
        ArrayList<CityInfo> items = (ArrayList<CityInfo>) getItem(position);
        holder.bind(items);
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
        // Every row may hold the old or the new selected city, so all rows are rebound.
        notifyDataSetChanged();
    }

    public void setCityListener(CityClickListener cityListener) {
        this.cityListener = cityListener;
    }

    class CityViewHolder extends BaseRecyclerViewHolder<ArrayList<CityInfo>> {

        TextView firstCity;
        TextView secondCity;
        TextView thirdCity;
        TextView fourthCity;

        public CityViewHolder(View itemView) {
            super(itemView);

            firstCity = itemView.findViewById(ResourceIds.ViewIds.CITY_ITEM_FIRST);
            secondCity = itemView.findViewById(ResourceIds.ViewIds.CITY_ITEM_SECOND);
            thirdCity = itemView.findViewById(ResourceIds.ViewIds.CITY_ITEM_THIRD);
            fourthCity = itemView.findViewById(ResourceIds.ViewIds.CITY_ITEM_FOURTH);
        }

        @Override
        public void bind(ArrayList<CityInfo> cities) {
            int cityListSize = cities.size();
            // The cases fall through on purpose. A size of 4 binds slots four, three, two and one,
            // and a size of 2 binds slots two and one. Sizes outside 1 to 4 bind nothing.
            switch (cityListSize) {
                case 4:
                    CityInfo fourthCityInfo = cities.get(3);
                    // The fourth name is shown cut to two characters; the shared CityInfo keeps
                    // its full name wherever that object is used afterwards.
                    bindCityView(fourthCity, fourthCityInfo);
                    // This runs after bindCityView, so the shortened text replaces the full name
                    // while the click still passes the whole CityInfo.
                    if (fourthCityInfo.cityName.length() > 2) {
                        fourthCity.setText(fourthCityInfo.cityName.substring(0, 2));
                    }
                case 3:
                    bindCityView(thirdCity, cities.get(2));
                case 2:
                    bindCityView(secondCity, cities.get(1));
                case 1:
                    bindCityView(firstCity, cities.get(0));
                    break;
            }
        }

        private void bindCityView(TextView cityTextView, CityInfo cityInfo) {
            cityTextView.setText(cityInfo.cityName);
            // cityListener is read at click time, so a listener set after binding still receives
            // clicks.
            cityTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cityListener != null) {
                        cityListener.onCitySelected(cityInfo);
                    }
                }
            });

            // Both codes must be non-empty and equal; the else branch resets the colour so a
            // recycled view does not keep an old highlight.
            if (!TextUtils.isEmpty(selectedCode) && !TextUtils.isEmpty(cityInfo.gaodeCode) && cityInfo.gaodeCode.equals(selectedCode)) {
                cityTextView.setTextColor(ContextCompat.getColor(context, ResourceIds.ResourceConfig.CITY_SELECTED_TEXT));
            } else {
                cityTextView.setTextColor(ContextCompat.getColor(context, ResourceIds.ResourceConfig.CITY_NORMAL_TEXT));
            }
        }
    }
}
