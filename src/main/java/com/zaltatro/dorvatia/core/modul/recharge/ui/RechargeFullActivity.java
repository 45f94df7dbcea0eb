/*
 * Opens the recharge page only for a signed-in user. For everyone else it starts login and leaves
 * its views unset. initViews builds one tab per coin kind from showType and keeps the tab bar and
 * the ViewPager in step through currentIndex. The custom amount input's confirmations, text
 * changes and focus, along with activity results and new intents, are passed to the fragment at
 * currentIndex. rootView and pagerAdapter stay null without login, which the guards in
 * pauseLoading, resumeLoading, onWindowFocusChanged and getCurrentFragment rely on.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.widget.RechargeTabBar;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen recharge page: the full-screen twin of RechargeHalfActivity. It hosts one
 * RechargeFullFragment per coin tab and the custom amount input, whose text and confirmations go
 * to the fragment of the visible tab.
 */
@PageInfoAnnotation(id = 229765139)
public class RechargeFullActivity extends BaseUIActivity {
    /**
     * Null when initViews did not run; the amount-controller guards check it for that reason.
     */
    private View rootView;
    private RechargeTabBar tabBar;
    private ViewPager viewPager;
    /**
     * Null until initViews, so getCurrentFragment returns null before then.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Tracks the ViewPager page; getCurrentFragment only returns the fragment at this index.
     */
    private int currentIndex;
    /**
     * Created before the login check, so it exists, and onDestroy releases it, even on a page with
     * no views.
     */
    private CustomAmountController amountController;
    /**
     * Only pages opened with this flag enforce minMoney.
     */
    private boolean isFromModal;
    /**
     * A value of 0, the default, turns the minimum check off.
     */
    private long minMoney;
    // 1: star coin and sing coin tabs, 2: sing coin only, otherwise star coin only
    private int showType;
    /**
     * Read once from the intent and used only when both tabs exist.
     */
    private boolean selectSingCoin;

    /**
     * Creates each tab's fragment from its TabInfo, by class name with that tab's arguments.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private final RechargeHalfActivity.TabInfo[] tabs;

        public TabPagerAdapter(FragmentManager fragmentManager, RechargeHalfActivity.TabInfo[] tabInfoArr) {
            super(fragmentManager);
            this.tabs = tabInfoArr;
        }

        /**
         * FragmentPagerAdapter asks for an item only when it holds no fragment under that
         * position's tag, so a new instance with its args is created each time.
         */
        @Override
        public Fragment getItem(int i) {
            RechargeHalfActivity.TabInfo tabInfo = this.tabs[i];
            return Fragment.instantiate(RechargeFullActivity.this.asBaseActivity(), tabInfo.className, tabInfo.args);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.tabs[i].title;
        }

        @Override
        public int getCount() {
            return this.tabs.length;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.core_recharge_full_activity);
        this.amountController = new CustomAmountController(asBaseActivity(), false);
        Intent intent = getIntent();
        // Missing extras fall back to their defaults. For example, no RECHARGE_SHOW_TYPE gives 0,
        // which means star coin only.
        this.isFromModal = intent.getBooleanExtra("IS_FROMMODAL", false);
        this.minMoney = intent.getLongExtra("RECHARGE_MIN_MONEY", 0L);
        this.showType = intent.getIntExtra("RECHARGE_SHOW_TYPE", 0);
        this.selectSingCoin = intent.getBooleanExtra("RECHARGE_SELECT_SING_COIN", false);
        // As on the half page, login starts only on a fresh create and the views stay unset.
        if (!SessionState.isLoggedIn()) {
            // A recreated activity has a saved bundle, so login is not started a second time.
            if (bundle == null) {
                LiveBaseManager.getInstance().startLogin(this, 121);
            }
            // Returning here leaves rootView and pagerAdapter null.
            return;
        }
        initViews();
    }

    private void initViews() {
        this.rootView = findViewById(R.id.root_layout);
        this.amountController.bindView(this.rootView);
        String[] titles;
        // For example, showType 1 gives two titles, and any other value except 2 gives only "充星币".
        if (this.showType == 1) {
            titles = new String[]{"充星币", "充唱币"};
        } else if (this.showType == 2) {
            titles = new String[]{"充唱币"};
        } else {
            titles = new String[]{"充星币"};
        }
        List<RechargeTabBar.TabItem> tabItems = new ArrayList<>();
        RechargeHalfActivity.TabInfo[] tabInfoArr = new RechargeHalfActivity.TabInfo[titles.length];
        for (int i = 0; i < titles.length; i++) {
            RechargeHalfActivity.TabInfo tabInfo = new RechargeHalfActivity.TabInfo();
            tabInfo.title = titles[i];
            tabInfo.className = RechargeFullFragment.class.getName();
            Bundle args = new Bundle();
            // With two tabs index 0 is star coin and index 1 sing coin; the tab bar then shows the
            // titles, so the fragment shows its own title only when it stands alone.
            if (this.showType == 1) {
                args.putBoolean("isSingCoin", i == 1);
            } else if (this.showType == 2) {
                args.putBoolean("isSingCoin", true);
                // Writes the selection back into this activity's intent, so code reading that
                // extra later sees true even when the caller did not set it.
                getIntent().putExtra("RECHARGE_SELECT_SING_COIN", true);
            } else {
                args.putBoolean("isSingCoin", false);
            }
            // For example, showType 1 gives two titles, so both fragments get false; a single tab
            // gets true.
            args.putBoolean("isShowTitle", titles.length <= 1);
            tabInfo.args = args;
            tabInfoArr[i] = tabInfo;
            tabItems.add(new RechargeTabBar.TabItem(titles[i]));
        }
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.tabBar = (RechargeTabBar) findViewById(R.id.tab_bar);
        this.tabBar.setTabTextSize(14);
        this.tabBar.setTabs(tabItems);
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabInfoArr);
        this.viewPager.setAdapter(this.pagerAdapter);
        // One tab needs no tab bar, and tab selection then never happens.
        if (titles.length <= 1) {
            this.tabBar.setVisibility(View.GONE);
        }
        this.tabBar.setTabSelectListener(new RechargeTabBar.TabSelectListener() {
            @Override
            public void onTabSelected(int index, String title) {
                // Skips a tab that is already current, so a selection the pager's listener has
                // already made is not applied to the pager again.
                if (index == RechargeFullActivity.this.currentIndex) {
                    return;
                }
                // setCurrentItem runs onPageSelected before currentIndex is updated on the next
                // line. That listener then sets currentIndex and selects the tab itself.
                RechargeFullActivity.this.viewPager.setCurrentItem(index, false);
                RechargeFullActivity.this.currentIndex = index;
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips a page that is already current, so a change started from the tab bar is
                // not pushed back to it.
                if (position == RechargeFullActivity.this.currentIndex) {
                    return;
                }
                RechargeFullActivity.this.currentIndex = position;
                RechargeFullActivity.this.tabBar.selectTab(position);
            }
        });
        this.amountController.setListener(new CustomAmountController.AmountInputListener() {
            @Override
            public void onConfirm(boolean hasCloseKeyboard, String inputAmount) {
                // Amounts below the required minimum are reset to the minimum.
                if (RechargeFullActivity.this.isFromModal && RechargeFullActivity.this.minMoney > 0
                        && RechargeFullActivity.this.minMoney > StringUtils2.toLongOrDefault(inputAmount, 0)) {
                    RechargeFullActivity.this.amountController.setAmount(String.valueOf(RechargeFullActivity.this.minMoney));
                    FxToast.show(RechargeFullActivity.this.asBaseActivity(), "充值最少" + RechargeFullActivity.this.minMoney + "元");
                    return;
                }
                RechargeFullFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.onInputRefresh(hasCloseKeyboard, inputAmount);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RechargeFullFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.onAmountTextChanged(s, start, before, count);
                }
            }

            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                // Only gaining focus is passed on, together with the amount now in the field.
                // Losing focus is ignored.
                if (hasFocus) {
                    RechargeFullFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        fragment.onAmountInput(v, RechargeFullActivity.this.amountController.getAmount());
                    }
                }
            }
        });
        // The sing-coin preselection is honoured only when both tabs exist.
        if (titles.length > 1 && this.selectSingCoin) {
            // The pager is moved first; its listener already updates currentIndex and the tab bar,
            // and the next two lines set the same values.
            this.viewPager.setCurrentItem(1, false);
            this.currentIndex = 1;
            this.tabBar.selectTab(1);
        }
    }

    /**
     * A fixed option was chosen: the custom amount input gives up its focus.
     */
    public void pauseLoading() {
        // Does nothing on a page whose views were never set up.
        if (this.amountController != null && this.rootView != null) {
            this.amountController.clearInputFocus();
        }
    }

    /**
     * The custom option was chosen: the custom amount input shows and takes the focus.
     */
    public void resumeLoading() {
        if (this.amountController != null && this.rootView != null) {
            this.amountController.showAndFocus();
        }
    }

    /**
     * Returns null before initViews, while the page at currentIndex has not been added yet, when
     * it is detached, or when it is not a RechargeFullFragment.
     */
    private RechargeFullFragment getCurrentFragment() {
        if (this.pagerAdapter == null) {
            return null;
        }
        // FragmentPagerAdapter tags each page it adds "android:switcher:<pager id>:<position>".
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + this.viewPager.getId() + ":" + this.currentIndex);
        if (fragment != null && !fragment.isDetached() && fragment instanceof RechargeFullFragment) {
            return (RechargeFullFragment) fragment;
        }
        return null;
    }

    /**
     * Only the fragment of the visible tab gets the result, and no fragment gets it when there is
     * no current one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RechargeFullFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The new intent goes only to the visible fragment. getIntent() still returns the intent the
     * activity was created with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RechargeFullFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.handleIntent(intent);
        }
    }

    /**
     * Runs each time the window gains focus, such as when returning from another screen. It is
     * skipped when the views were never set up.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.amountController != null && this.rootView != null) {
            this.amountController.startRechargeHelper(true);
        }
    }

    /**
     * Releases the amount controller whether or not the views were set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.amountController != null) {
            this.amountController.destroy();
        }
    }
}
