/*
 * Builds the record screen's tabs from the intent and shows them in a ViewPager with a
 * SmartTabLayout strip. The exchange tab always comes first and carries the bean type, which
 * BeanExchangeRecordFragment uses to pick its record type. A second tab with
 * SettlementRecordFragment is added only for star beans with mLimitState 1. The adapter creates
 * each tab's fragment from the class name and arguments stored in the tab list.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of the income page: the exchange records of the bean type
 * ("key_intent_bean_info_type"), and for star beans the withdraw records too while the star may
 * withdraw ("mLimitState" 1).
 */
@PageInfoAnnotation(id = 212122984)
public class ExchangeRecordActivity extends BaseUIActivity {

    /**
     * Describes one pager tab; its fragment is created from fragmentClass with args when the pager
     * first needs that position.
     */
    private static class TabInfo {
        CharSequence title;
        String fragmentClass;
        Bundle args;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setTitle("记录");
        setContentView(R.layout.fx_starbean_exchange_record_activity);
        // A missing bean-type extra counts as star beans and a missing mLimitState counts as not
        // allowed, so such a start shows only the exchange tab.
        int beanType = getIntent().getIntExtra("key_intent_bean_info_type", BeanTabType.TYPE_STAR_BEAN);
        boolean withdrawAllowed = getIntent().getIntExtra("mLimitState", 0) == 1;

        final List<TabInfo> tabs = new ArrayList<>();
        TabInfo exchange = new TabInfo();
        exchange.title = "兑换记录";
        exchange.fragmentClass = BeanExchangeRecordFragment.class.getName();
        exchange.args = new Bundle();
        exchange.args.putInt("TAB_TYPE", 0);
        exchange.args.putInt("key_intent_bean_info_type", beanType);
        tabs.add(exchange);
        // With beanType 2 (sing coins), the withdraw tab is left out even when withdrawAllowed is
        // true.
        if (beanType == BeanTabType.TYPE_STAR_BEAN && withdrawAllowed) {
            TabInfo withdraw = new TabInfo();
            withdraw.title = "提现记录";
            withdraw.fragmentClass = SettlementRecordFragment.class.getName();
            withdraw.args = new Bundle();
            withdraw.args.putInt("TAB_TYPE", 1);
            withdraw.args.putInt("key_intent_record_settlement_type", -1);
            tabs.add(withdraw);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.fa_viewpager);
        SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.fa_pager_title_strip_2);
        // tabs is final and filled before the adapter is set, so getCount stays 1 or 2 for the
        // activity's life.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                TabInfo tab = tabs.get(position);
                return Fragment.instantiate(ExchangeRecordActivity.this, tab.fragmentClass, tab.args);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).title;
            }
        });
        tabLayout.setViewPager(viewPager);
        // Called after setViewPager, with the final tab count.
        PcAnchorWithRecordActivity.resetTabStyle(tabLayout, tabs.size());
    }
}
