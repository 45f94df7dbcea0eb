/*
 * Hosts a single-page ViewPager with a SmartTabLayout showing one record list. The page is chosen
 * from intent extras. Record page type 1 shows a withdrawal record fragment that receives the
 * settlement type, and any other value shows an exchange record fragment that receives the bean
 * info type. The bean info type also chooses the coin name used in the title and the tab label.
 * Page changes restyle the tabs and toggle sliding, and that handler is also run once by hand for
 * the first page.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

@PageInfoAnnotation(id = 974132527)
public class PcAnchorWithRecordActivity extends BaseUIActivity implements View.OnClickListener {

    /**
     * Describes one page: the tab title, the fragment class name to instantiate, and the arguments
     * bundle given to that fragment.
     */
    public static class TabInfo {
        CharSequence title;
        String fragmentClass;
        Bundle args;
    }

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private int recordPageType;
    private int settlementType;
    private int beanInfoType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_starbean_exchange_record_activity);

        // The extras must be read before initPager and updateTitle, because buildTabInfo and
        // getCoinName both depend on them.
        recordPageType = getIntent().getIntExtra("key_intent_record_page_type", 0);
        settlementType = getIntent().getIntExtra("key_intent_record_settlement_type", -1);
        beanInfoType = getIntent().getIntExtra("key_intent_bean_info_type", -1);

        initPager();

        updateTitle();
    }


    private void updateTitle() {
        if (recordPageType == 1) {
            setTitle("提现记录");
        } else {
            setTitle(getCoinName()+"兑换记录");
        }
    }

    private void initPager() {
        ArrayList<TabInfo> tabs = new ArrayList<>();
        // Only one tab is ever built, so the adapter reports a count of 1.
        final TabInfo[] tabArray = {buildTabInfo()};
        tabs.add(tabArray[0]);

        tabLayout = (SmartTabLayout) findView(R.id.fa_pager_title_strip_2);
        viewPager = (ViewPager) findViewById(R.id.fa_viewpager);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabArray);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab views are looked up only after the tab layout is bound to the pager; getTabAt
        // results that are null or not a TextView are skipped.
        tabLayout.setViewPager(viewPager);
        resetTabStyle(tabLayout, viewPager.getAdapter().getCount());
        // The page-change listener is added after setCurrentItem(0), so the first page's tint and
        // sliding state are applied by this explicit call.
        onPageChanged(0);
    }

    /**
     * For example, record page type 1 builds the tab with TAB_TYPE 1 and the settlement type. Any
     * other value builds it with TAB_TYPE 0, the bean info type and the exchange fragment.
     */
    private TabInfo buildTabInfo() {
        TabInfo tab = new TabInfo();
        tab.args = new Bundle();
        if (recordPageType == 1) {
            tab.title = "提现记录";
            tab.args.putInt("TAB_TYPE", 1);
            tab.args.putInt("key_intent_record_settlement_type", settlementType);
            tab.fragmentClass = SettlementRecordFragment.class.getName();
        } else {
            tab.title = "兑换"+getCoinName();
            tab.args.putInt("TAB_TYPE", 0);
            tab.args.putInt("key_intent_bean_info_type", beanInfoType);
            tab.fragmentClass = BeanExchangeRecordFragment.class.getName();
        }
        return tab;
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions that have no fragment yet; each call
     * instantiates the class named in the TabInfo with its arguments bundle.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private TabInfo[] tabs;

        public TabPagerAdapter(FragmentManager fm, TabInfo[] tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo tab = tabs[position];
            return Fragment.instantiate(PcAnchorWithRecordActivity.this, tab.fragmentClass, tab.args);

        }


        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position].title;
        }

    }

    private void onPageChanged(int position) {
        // Sliding is enabled only while the first page is selected.
        setSlidingEnabled(position == 0);
        tintTabs(tabLayout, position);
    }

    /**
     * The selected tab gets the primary color and every other tab gets the primary text color.
     */
    private void tintTabs(SmartTabLayout tabLayout, int position) {
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View tabView = tabLayout.getTabAt(i);
            if (tabView == null || !(tabView instanceof TextView)) {
                continue;
            }
            if (position == i) {
                ((TextView) tabView).setTextColor(getResources().getColor(R.color.fa_fx3_default_primary_color));
            } else {
                ((TextView) tabView).setTextColor(getResources().getColor(R.color.fa_fx3_default_primary_text_color));
            }
        }
    }

    /**
     * Resets every tab to the default typeface in normal style and keeps the label on one line.
     */
    public static void resetTabStyle(SmartTabLayout tabLayout, int tabCount) {
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabLayout.getTabAt(i);
            if (tabView == null || !(tabView instanceof TextView)) {
                continue;
            }
            Typeface currFace = null;
            int currStyle = Typeface.NORMAL;
            ((TextView) tabView).setTypeface(currFace, currStyle);
            ((TextView) tabView).setSingleLine(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * BeanTabType.TYPE_SING_COIN selects 唱币. Every other value, including the -1 default, gives
     * 星币.
     */
    private String getCoinName() {
        if (beanInfoType == BeanTabType.TYPE_SING_COIN)
            return "唱币";
        return "星币";
    }
}
