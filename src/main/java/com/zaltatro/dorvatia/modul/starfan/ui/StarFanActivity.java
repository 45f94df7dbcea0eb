/*
 * Builds a two-page tabbed screen. Tab titles come from a string array and are paired by index
 * with fragment classes into TabInfo descriptors. An adapter turns each descriptor into a fragment
 * by class name, and tab bar selections move the ViewPager.
 */
package com.zaltatro.dorvatia.modul.starfan.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.widget.TabBar;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 265130357)
public class StarFanActivity extends BaseUIActivity implements View.OnClickListener {
	private TabBar tabBar;
	
	private int currentTab;//当前页面
	private ViewPager viewPager;
	
	private TabPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarVisible(true);
		setContentView(R.layout.fx_starfan_activity);
		setTitle("星粉");
		initTabs();
	}
	
	private void initTabs() {
		String[] tabTitles = getResources().getStringArray(R.array.fx_star_fan_tab_titles);
		// Indexed in parallel with tabTitles: the loop reads one class per title, in the same
		// order.
		Class[] mFragmentArray = {StarFanFirstTabFragment.class, StarFanSecondTabFragment.class };
		List<TabBar.TabItem> items = new ArrayList<>();
		// args is never set here, so each fragment is instantiated with null arguments.
		TabInfo[] tabs = new TabInfo[tabTitles.length];
		for (int i = 0; i < tabTitles.length; i++) {
			TabInfo tabInfo = new TabInfo();
			tabInfo.title = tabTitles[i];
			tabInfo.className = mFragmentArray[i].getName();
			tabs[i] = tabInfo;
			items.add(new TabBar.TabItem(tabTitles[i]));
		}
		viewPager = (ViewPager) findViewById(R.id.fa_viewpager);
		tabBar = (TabBar) findViewById(R.id.fa_tab_group_2);
		tabBar.setTabTextSize(14);
		tabBar.setTabItems(items);
		adapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
		viewPager.setAdapter(adapter);
		tabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index, String des) {
                // Reselecting the page already shown does nothing. Otherwise the pager jumps
                // without animation, and currentTab records the index chosen through the tab bar.
                if (index == viewPager.getCurrentItem()) {
                    return;
                }
                viewPager.setCurrentItem(index, false);
                currentTab = index;
            }
        });
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.debug("StarFanActivity", "onDestroy");
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Creates fragments by reflection from each TabInfo's class name, so every listed class needs
	 * the public no-argument constructor that Fragment.instantiate requires. getItem runs only
	 * when the fragment manager holds no fragment for that position yet.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {
		private TabInfo[] tabInfos;

		public TabPagerAdapter(FragmentManager fm, TabInfo[] tabInfos) {
			super(fm);
			this.tabInfos = tabInfos;
		}
		
		@Override
        public Fragment getItem(int pos) {
			// pos stays within tabInfos because getCount returns the array's length.
			TabInfo ti = tabInfos[pos];
			return Fragment.instantiate(StarFanActivity.this, ti.className, ti.args);
        }
		
		@Override
        public CharSequence getPageTitle(int position) {
            return tabInfos[position].title;
        }

		@Override
		public int getCount() {
			return tabInfos.length;
		}
	}
	
	/**
	 * Per-tab descriptor whose package-private fields are filled in initTabs and read by the
	 * adapter.
	 */
	public static class TabInfo {
		CharSequence title;
		String className;
		Bundle args;
	}
}
