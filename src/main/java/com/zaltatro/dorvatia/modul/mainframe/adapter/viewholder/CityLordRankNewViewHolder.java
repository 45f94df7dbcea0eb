package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder;

import android.view.View;

/**
 * The new same-city lord ranking card (fx_category_near_rank_new): the compact card with the city
 * name in its title, bound with bind(list, gaodeCode, cityName).
 */
public class CityLordRankNewViewHolder extends CityLordBriefViewHolder {

    public CityLordRankNewViewHolder(View itemView) {
        super(itemView);
    }
}
