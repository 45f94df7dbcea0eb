package com.zaltatro.dorvatia.modul.mystarbeans.ui;

/**
 * The star-bean tab of the income page for a mobile-live star (a PC star's page shows
 * MyStarBeansFragment itself): the same balance, income, exchange and withdraw entries, and the
 * page's record button is shown over it.
 */
public class BeansSummaryFragment extends MyStarBeansFragment {
}
