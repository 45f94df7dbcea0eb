package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface TabProvider {
    int getTabCount();

    String getTabTitle(int position);

    ITabEntity getTab(int position);

    Fragment createTabFragment(Activity activity, int position);
}
