/*
 * Shows an income page with one or two tabs in a ViewPager: a star-bean tab is always first, and a
 * sing-bean tab follows only when the sing-coin gift feature is enabled. onCreate reads two intent
 * flags, builds the top-bar record button, builds the tabs, and then runs a first-entry check that
 * may offer to set up a gesture password. The tab bar and the pager listener both write the
 * selected index into currentTab. The record button reads currentTab to choose the tab type it
 * sends to ExchangeRecordActivity. fromPartyRoom links onResume and onDestroy to
 * PartyRoomHelper2's flag: it is set to true on each resume and cleared on destroy.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoTask;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.TabBar;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGiftGuide;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.MyIncomeInfoEntity;
import com.zaltatro.dorvatia.modul.mystarbeans.util.GestureCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@PageInfoAnnotation(id = 976783756)
public class BeansNewActivity extends BaseUIActivity {
    /**
     * Set from the "isFromPcBean" extra. When true, the star-bean tab hosts MyStarBeansFragment
     * instead of BeansSummaryFragment.
     */
    private boolean fromPcBean;
    /**
     * Set from the "isFromPartyRoom" extra. When true, this activity switches PartyRoomHelper2's
     * party-room flag on in onResume and off in onDestroy.
     */
    private boolean fromPartyRoom;
    private TextView recordButton;
    /**
     * Built by setupTabs in the same order as the pager pages, so any pager position indexes
     * straight into this array; it is null until setupTabs runs.
     */
    private BeanTabType.BeanTabInfo[] tabs;
    private TabPagerAdapter pagerAdapter;
    private TabBar tabBar;
    private ViewPager viewPager;
    /**
     * Index last chosen from the tab bar or by swiping. It starts at 0, the first tab, and is read when the
     * record button opens the record page.
     */
    private int currentTab;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_pc_anchor_starbeans_new_activity);
        
        // 读取Intent参数
        Intent intent = getIntent();
        if (intent != null) {
            fromPartyRoom = intent.getBooleanExtra("isFromPartyRoom", false);
            fromPcBean = intent.getBooleanExtra("isFromPcBean", false);
        }
        
        // The intent flags must be read before this call, because setupTabs picks the star-bean
        // fragment class from fromPcBean.
        initViews();
        checkFirstEnter();
    }
    
    private void checkFirstEnter() {
        checkFirstEnterAndPrompt();
    }
    
    /**
     * 检查首次进入页面，弹出手势密码开启对话框
     */
    @SuppressWarnings("unchecked")
    private void checkFirstEnterAndPrompt() {
        // The stored set holds the IDs of users who have already opened this page; an empty
        // HashSet is the default when nothing is stored.
        Set<String> firstEnterSet = (Set<String>) SpUtils.getValue(
                this, "first_enter_beansingo_page", new HashSet<String>());
        
        // The prompt appears only when the current user ID is not yet in the set and the gesture
        // cache has not marked the current login time as used. For example, a user opening the
        // page for the first time gets the prompt; on the next visit their ID is in the set, so
        // they don't.
        if ((firstEnterSet.isEmpty() || !firstEnterSet.contains(String.valueOf(SessionState.getUserId())))
                && !GestureCache.getInstance().isKeyUsed(String.valueOf(SessionState.getLoginTime()))) {
            // 显示手势密码开启对话框
            showGestureSetupDialog();
        }
        
        // Only a positive user ID is recorded, so for an ID of 0 or below the prompt is governed
        // by the gesture-key check alone.
        if (SessionState.getUserId() > 0) {
            firstEnterSet.add(String.valueOf(SessionState.getUserId()));
        }
        
        // The set is written back on every entry, even when nothing was added, so pressing "关闭" in
        // the dialog still counts as the first entry for that user.
        SpUtils.putValue(this, "first_enter_beansingo_page", firstEnterSet);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // 进入页面时更新派对房状态
        if (fromPartyRoom) {
            // This is applied on every resume, not only the first, and is cleared again in
            // onDestroy.
            PartyRoomHelper2.setFromPartyRoom(true);
        }
    }
    
    // 显示手势密码开启对话框
    private void showGestureSetupDialog() {
        // Pressing "开启" either opens GestureActivity or marks the login-time key as used; pressing
        // "关闭" only dismisses the dialog.
        DialogUtils2.showConfirmDialog(this, "是否开启手势密码", 
                "开启后使用手机号修改提现密码时需要输入手势密码，可以更好的保障账号安全", 
                "开启", "关闭", true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                // 开启手势密码
                if (TextUtils.isEmpty(GestureCache.getInstance().getStringValue(
                        asBaseActivity(), String.valueOf(SessionState.getLoginTime())))) {
                    Intent intent = new Intent(asBaseActivity(), com.zaltatro.dorvatia.modul.mystarbeans.ui.GestureActivity.class);
                    asBaseActivity().startActivity(intent);
                } else {
                    GestureCache.getInstance().addUsedKey(asBaseActivity(), 
                            String.valueOf(SessionState.getLoginTime()));
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Builds a text button and installs it at the top right of the bar. Whether it is shown is
     * decided later by updateRecordButton.
     */
    private void initRecordButton() {
        setTopBarVisible(true);
        setTitle("收益");
        recordButton = new TextView(this);
        recordButton.setTextColor(getResources().getColor(R.color.fa_c_666666));
        // Adds a 10dp right padding, converted to pixels for this screen.
        recordButton.setPadding(0, 0, DisplayUtils.dpToPx(this, 10.0F), 0);
        recordButton.setTextSize(14);
        recordButton.setText("记录");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防快速点击
                if (!ClickThrottle.tryAcquire1000ms()) return;
                Intent intent = new Intent(asBaseActivity(), ExchangeRecordActivity.class);
                BeanTabType.IncomeFragment incomePage = getCurrentIncomeFragment();
                // The "mLimitState" extra is added only when the current page is an IncomeFragment
                // whose income info has loaded; otherwise the extra is left out. For example,
                // withdrawType 1 with withdrawSwitch 0 gives 0, and only 1 and 1 give 1.
                if (incomePage != null && incomePage.getIncomeInfo() != null) {
                    // 传mLimitState给ExchangeRecordActivity
                    MyIncomeInfoEntity entity = incomePage.getIncomeInfo();
                    // 只有当 withdrawType == 1 且 withdrawSwitch == 1 时才限制
                    int mLimitState = 0;
                    if (entity.withdrawType == 1 && entity.withdrawSwitch == 1) {
                        mLimitState = 1;
                    }
                    intent.putExtra("mLimitState", mLimitState);
                }
                // currentTab must index into tabs. It starts at 0 and is only ever set from
                // tab-bar or pager positions.
                intent.putExtra("key_intent_bean_info_type", tabs[currentTab].type);
                asBaseActivity().startActivity(intent);
                // 上报点击记录埋点
                StatisticsEvents.onEvent(asBaseActivity(), "fx2_settle_accounts_click_record", KumaoHelper.getSource());
            }
        });
        setTopRightView(recordButton);
    }

    /**
     * 获取当前所在Fragment
     */
    private Fragment getCurrentFragment() {
        if (viewPager == null) return null;
        int currentItem = viewPager.getCurrentItem();
        // The lookup is delegated to UploadVideoTask.findPagerFragment using the pager's current
        // position. The result can be null if that page's fragment does not exist yet.
        return UploadVideoTask.findPagerFragment(getSupportFragmentManager(), viewPager, currentItem);
    }

    /**
     * 获取当前所在的收益Fragment
     */
    private BeanTabType.IncomeFragment getCurrentIncomeFragment() {
        if (viewPager == null) return null;
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BeanTabType.IncomeFragment) {
            return (BeanTabType.IncomeFragment) currentFragment;
        }
        return null;
    }

    /**
     * 更新记录按钮显示状态：唱豆Tab或BeansSummaryFragment页面显示，其余隐藏
     */
    private void updateRecordButton() {
        // If this runs before setupTabs has built tabs and the pager, the button is hidden.
        if (tabs == null || viewPager == null) {
            if (recordButton != null) recordButton.setVisibility(View.GONE);
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        // An out-of-range position leaves the button's visibility unchanged.
        if (currentItem < 0 || currentItem >= tabs.length) return;

        BeanTabType.BeanTabInfo info = tabs[currentItem];
        // With a single star-bean tab, the button shows only when that tab hosts
        // BeansSummaryFragment (fromPcBean false). With fromPcBean true it hosts
        // MyStarBeansFragment, so the button is hidden.
        boolean shouldShow = info.type == BeanTabType.TYPE_SING_BEAN
                || getCurrentFragment() instanceof BeansSummaryFragment;
        
        if (recordButton != null) {
            recordButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }
    
    private void initViews() {
        // The record button is created first, so updateRecordButton has a view to toggle once the
        // tabs exist.
        initRecordButton();
        setupTabs();
    }
    
    private void setupTabs() {
        // tabTexts, tabClasses and tabTypes are parallel arrays: index i of each describes the
        // same tab.
        String[] tabTexts;
        Class<?>[] tabClasses;
        int[] tabTypes;

        if (SingCoinGiftGuide.Companion.isSingCoinGiftEnabled()) {
            tabTexts = new String[]{"星豆", "唱豆"};
            // 星豆Tab根据fromPcBean选择
            Class<?> starBeanFragmentClass = fromPcBean ? MyStarBeansFragment.class : BeansSummaryFragment.class;
            tabClasses = new Class<?>[]{starBeanFragmentClass, MyStarBeansFragment.class};
            tabTypes = new int[]{BeanTabType.TYPE_STAR_BEAN, BeanTabType.TYPE_SING_BEAN};
        } else {
            tabTexts = new String[]{"星豆"};
            // 星豆Tab根据fromPcBean选择
            Class<?> starBeanFragmentClass = fromPcBean ? MyStarBeansFragment.class : BeansSummaryFragment.class;
            tabClasses = new Class<?>[]{starBeanFragmentClass};
            tabTypes = new int[]{BeanTabType.TYPE_STAR_BEAN};
        }
        
        List<TabBar.TabItem> beanTabBarList = new ArrayList<>();
        // Each entry carries its fragment class name and a Bundle holding its type under
        // "key_intent_bean_info_type", the same key the record button uses for its intent.
        tabs = new BeanTabType.BeanTabInfo[tabTexts.length];
        for (int i = 0; i < tabTexts.length; i++) {
            BeanTabType.BeanTabInfo info = new BeanTabType.BeanTabInfo();
            info.title = tabTexts[i];
            info.className = tabClasses[i].getName();
            info.type = tabTypes[i];
            tabs[i] = info;
            Bundle bundle = new Bundle();
            bundle.putInt("key_intent_bean_info_type", tabTypes[i]);
            info.args = bundle;
            beanTabBarList.add(new TabBar.TabItem(tabTexts[i]));
        }
        
        viewPager = (ViewPager) findViewById(R.id.fa_viewpager);
        tabBar = (TabBar) findViewById(R.id.fa_tab_group_2);
        tabBar.setTabTextSize(14);
        tabBar.setTabItems(beanTabBarList);
        
        // 如果只有一个Tab，隐藏TabBar
        if (beanTabBarList.size() < 2) tabBar.setVisibility(View.GONE);
        
        // The adapter keeps the same tabs array, so the pager positions and the tabs indexes stay
        // aligned.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        
        tabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, String tabText) {
                // Tapping the tab already recorded as current does nothing. Otherwise the pager
                // jumps to that page without animation, and its onPageSelected also updates the
                // record button.
                if (position == currentTab) return;
                viewPager.setCurrentItem(position, false);
                currentTab = position;
            }
        });
        
        // Swiping between pages lands here: currentTab follows the pager, and the record button is
        // re-evaluated.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateRecordButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        // 初始设置按钮状态
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updateRecordButton();
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // 退出页面时重置派对房状态
        if (fromPartyRoom) {
            // Resets the flag that onResume set while this page was open.
            PartyRoomHelper2.setFromPartyRoom(false);
        }
    }

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        
        // Reapplies the window flags every time this hook runs.
        DisplayUtils.applyWindowFlags(getWindow());
    }
    
    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so each
     * tab's fragment is created from its class name and args at most once per fragment manager
     * state.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private BeanTabType.BeanTabInfo[] beanTabs;
        
        public TabPagerAdapter(FragmentManager fm, BeanTabType.BeanTabInfo[] tabs) {
            super(fm);
            this.beanTabs = tabs;
        }
        
        @Override
        public Fragment getItem(int position) {
            BeanTabType.BeanTabInfo info = beanTabs[position];
            // Fragment.instantiate creates the class by reflection, so every listed fragment class
            // needs a public no-argument constructor.
            return Fragment.instantiate(asBaseActivity(), info.className, info.args);
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return beanTabs[position].title;
        }
        
        @Override
        public int getCount() {
            return beanTabs.length;
        }
    }
}
