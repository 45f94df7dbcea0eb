package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

public interface TabProvider {
    int getTabCount();

    String getTabTitle(int position);

    ClassifyTabEntity getTab(int position);

    Fragment createTabFragment(Activity activity, int position);
}
