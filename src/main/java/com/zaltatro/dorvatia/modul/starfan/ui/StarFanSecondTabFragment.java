package com.zaltatro.dorvatia.modul.starfan.ui;

/**
 * Tab 2 of the star-fan page.
 */
public class StarFanSecondTabFragment extends StarFanListFragment {

    @Override
    protected int getTab() {
        return 2;
    }
}
