/*
 * Hosts two LiveForecastFragment tabs, current plans and past forecasts, in a ViewPager with a tab
 * strip and an edit toggle. The toggle flips editMode and passes it to the first fragment through
 * setFilterEnabled. Switching pages hides the toggle on the second tab and leaves edit mode. The
 * adapter keeps the fragments list pointing at the instances the FragmentManager actually shows,
 * so that setEditMode reaches the fragment on screen.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.CustomViewPager;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.modul.me.ui.LiveForecastFragment;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 724337178)
public class LiveForecastManageActivity extends BaseUIActivity {
    /**
     * Each index matches its tab position, and each fragment's constructor argument matches its
     * index.
     */
    private List<LiveForecastFragment> fragments;
    private final String[] tabTitles = new String[]{"当前计划", "历史预告"};
    private TextView editButton;
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("直播预告");
        setTopBarVisible(true);
        setSlidingEnabled(false);
        setContentView(ResourceIds.LayoutIds.liveForecastManageActivity);
        createEditButton();
        ForecastPagerAdapter adapter = new ForecastPagerAdapter(getSupportFragmentManager());
        CustomViewPager viewPager = (CustomViewPager) findViewById(ResourceIds.ViewIds.forecastViewPager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        SmartTabLayout indicator = findViewById(ResourceIds.ViewIds.forecastTabLayout);
        indicator.setTabViewSelectTextBold(true);
        indicator.setViewPager(viewPager);
        fragments = new ArrayList<>();
        fragments.add(new LiveForecastFragment(0));
        fragments.add(new LiveForecastFragment(1));
    }

    private void createEditButton() {
        editButton = new TextView(this);
        editButton.setText("编辑");
        // The text size is 15dp.
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        editButton.setTextColor(getResources().getColor(ResourceIds.ResourceConfig.editButtonTextColor));
        int padding_left = DisplayUtils.dp2px(this, 15);
        int padding_top = DisplayUtils.dp2px(this, 10);
        editButton.setPadding(padding_left, padding_top, padding_left, padding_top);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        applyLayoutParams(editButton, params);

        editButton.setOnClickListener(view -> onEditClick(view));
    }

    private void onEditClick(View view) {
        setEditMode(editMode ? false : true);
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        editButton.setText(edit ? "完成" : "编辑");
        if (fragments != null) {
            // Only the first tab (index 0) receives the edit mode.
            LiveForecastFragment fragment = fragments.get(0);
            fragment.setFilterEnabled(editMode);
        }
    }

    private class ForecastPagerAdapter extends FragmentPagerAdapter
            implements ViewPager.OnPageChangeListener {

        public ForecastPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the list entry when one exists for the position. Otherwise it returns a new
            // fragment built with 0.
            if (fragments != null && i < fragments.size()) {
                return fragments.get(i);
            }
            return new LiveForecastFragment(0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back a fragment it already holds, for example one
            // restored after recreation, without calling getItem. Storing that instance keeps
            // fragments pointing at the one actually displayed.
            Object item = super.instantiateItem(container, position);
            if (fragments != null && position < fragments.size()
                    && item instanceof LiveForecastFragment) {
                fragments.set(position, (LiveForecastFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // The edit toggle is shown only on the first tab. Switching pages while editing turns
            // edit mode off, so going to the second tab with editing on resets the button to 编辑
            // and disables the filter on tab 0.
            editButton.setVisibility(i != 1 ? View.VISIBLE : View.GONE);
            if (editMode) {
                setEditMode(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
