package com.zaltatro.dorvatia.modul.starfan.ui;

/**
 * Tab 1 of the star-fan page.
 */
public class StarFanFirstTabFragment extends StarFanListFragment {

    @Override
    protected int getTab() {
        return 1;
    }
}
