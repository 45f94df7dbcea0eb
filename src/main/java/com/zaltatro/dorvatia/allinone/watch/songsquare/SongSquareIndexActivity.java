/*
 * Builds its layout in code: a tab strip above a ViewPager. It then asks for the tab list; each
 * usable answer installs a new pager adapter over a copy of the tabs, jumps to the requested page
 * and binds the strip. Failures and finish are ignored, so the pager stays empty until some answer
 * arrives.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.SongSquareTabModel;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.SongSquareCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.SongSquareTabRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The song square (route 381176693): one SongSquareFragment a tab of the getTabs answer, opened
 * on the tab at "page_index".
 */
public class SongSquareIndexActivity extends BaseUIActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new SmartTabLayout(this);
        // The tab strip is 44dp high, converted to pixels for this screen.
        column.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 44)));
        viewPager = new ViewPager(this);
        // FragmentStatePagerAdapter adds its fragments to the pager by view id, so the code-built
        // pager needs a unique id.
        viewPager.setId(View.generateViewId());
        // A height of 0 with weight 1 gives the pager all the height left below the strip.
        column.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(column);
        // When the extra is missing this is 0, which opens the first tab.
        final int pageIndex = getIntent().getIntExtra("page_index", 0);
        // Cached tabs come first; changed tabs from the server come after them and replace them.
        new SongSquareTabRequest(this).requestTabs(new SongSquareCallbacks.TabCallback<SongSquareTabModel>() {
            @Override
            public void onSuccess(SongSquareTabModel result) {
                // Nothing is built once the activity is finishing. A null answer or tab list keeps
                // whatever tabs are already shown.
                if (isFinishing() || result == null || result.tabList == null) {
                    return;
                }
                showTabs(result.tabList, pageIndex);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showTabs(final List<SongSquareTabModel.SongSquareTabItemModel> tabs, int pageIndex) {
        // The copy fixes the count and pages to this answer, even if the passed list changes
        // later.
        final List<SongSquareTabModel.SongSquareTabItemModel> items = new ArrayList<>(tabs);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Fragment arguments are kept across re-creation, so the tab id still reaches the
                // fragment after the state adapter restores it.
                args.putInt("tab_id", items.get(position).id);
                SongSquareFragment fragment = new SongSquareFragment();
                fragment.setArguments(args);
                fragment.setTabItemModel(items.get(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return items.get(position).name;
            }
        });
        // Only an index inside the list is applied. For example, 5 with 3 tabs, or -1, leaves the
        // pager on the first page.
        if (pageIndex >= 0 && pageIndex < items.size()) {
            viewPager.setCurrentItem(pageIndex, false);
        }
        // The strip is bound after the adapter and current page are set, so it builds one tab per
        // page with the getPageTitle names.
        tabLayout.setViewPager(viewPager);
    }
}
