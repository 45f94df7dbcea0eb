/*
 * Shows a bottom half-screen recharge panel that hosts one or two RechargeHalfFragment pages in a
 * ViewPager with a tab bar, chosen from the RECHARGE_SHOW_TYPE extra. onCreate reads the launch
 * extras and, when a session is logged in, builds the pages, wires a CustomAmountController whose
 * confirm, text and focus callbacks are forwarded to the fragment on the selected page, and sizes
 * the panel for fold screens. currentIndex is shared by the pager listener, the tab listener and
 * getCurrentFragment, so it must match the visible page. Visibility events are posted on creation
 * and on finish, and activity results and new intents are passed on to the selected fragment.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoTask;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DiversionSourceEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.allinone.watch.recharge.event.PageVisibilityEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.widget.RechargeTabBar;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.resource.ResourceIds;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 573758657)
public class RechargeHalfActivity extends BaseUIActivity implements View.OnClickListener {
    private View rootView;
    private View contentView;
    private View maskView;
    private RechargeTabBar tabBar;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Index of the selected page. It starts at 0 and both the pager and tab listeners keep it
     * current, and getCurrentFragment uses it to pick which fragment receives input, results and
     * intents.
     */
    private int currentIndex;
    private CustomAmountController amountController;
    /**
     * The confirmed amount is checked against minMoney only when isFromModal is true and minMoney
     * is positive.
     */
    private boolean isFromModal;
    private long minMoney;
    // 1: star coin and sing coin tabs, 2: sing coin only, otherwise star coin only
    private int showType;
    private boolean selectSingCoin;
    /**
     * Stays null on devices without fold support and on the login path, which is how
     * unregisterFoldListener knows there is nothing to remove.
     */
    private ScreenFoldListener foldListener;
    /**
     * Changed only through setHasFocus. While it is false, finish also posts a
     * DiversionSourceEvent.
     */
    private boolean hasFocus = false;

    /**
     * Builds each page from its TabInfo. FragmentPagerAdapter calls getItem only when the
     * FragmentManager holds no fragment for that position, so the arguments apply when a page's
     * fragment is first created.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private TabInfo[] tabs;

        public TabPagerAdapter(FragmentManager fragmentManager, TabInfo[] tabInfoArr) {
            super(fragmentManager);
            this.tabs = tabInfoArr;
        }

        @Override
        public Fragment getItem(int i) {
            TabInfo tabInfo = this.tabs[i];
            return Fragment.instantiate(RechargeHalfActivity.this.asBaseActivity(), tabInfo.className, tabInfo.args);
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

    /**
     * Describes one page: its tab title, the fragment class name given to Fragment.instantiate,
     * and its arguments bundle.
     */
    public static class TabInfo {

        CharSequence title;

        String className;

        Bundle args;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setStatusBarTintEnabled(false);
        super.onCreate(bundle);
        setBackgroundDimmed(true);
        setupContainer();
        setContentView(ResourceIds.Layout.recharge_half_activity);
        setSlidingEnabled(false);
        // Paired with the PageVisibilityEvent(false) that finish posts.
        EventBus.getDefault().post(new PageVisibilityEvent(true));
        this.amountController = new CustomAmountController(asBaseActivity(), false);
        Intent intent = getIntent();
        this.isFromModal = intent.getBooleanExtra("IS_FROMMODAL", false);
        this.minMoney = intent.getLongExtra("RECHARGE_MIN_MONEY", 0L);
        this.showType = intent.getIntExtra("RECHARGE_SHOW_TYPE", 0);
        this.selectSingCoin = intent.getBooleanExtra("RECHARGE_SELECT_SING_COIN", false);
        // Without a session, a login screen is started only on first creation (bundle null), so a
        // recreated activity does not launch login again. In both cases the views, the fold
        // listener and the layout are left unset, so later callbacks must tolerate null fields.
        if (!SessionState.isLoggedIn()) {
            if (bundle == null) {
                LiveBaseManager.getInstance().startLogin(this, 121);
                return;
            }
            return;
        }
        initViews();
        registerFoldListener();
        updateContentLayout();
    }

    private void initViews() {
        this.rootView = findViewById(ResourceIds.ViewIds.root_layout);
        this.contentView = findViewById(ResourceIds.ViewIds.content_panel);
        this.maskView = findViewById(ResourceIds.ViewIds.mask_view);
        this.maskView.setOnClickListener(this);
        this.contentView.setOnClickListener(this);
        this.amountController.bindView(this.rootView);
        startEnterAnimation();
        Class[] clsArr;
        String[] strArr;
        // showType 1 gives two pages, 2 gives one sing-coin page, and any other value gives one
        // star-coin page. Every page uses RechargeHalfFragment and differs only in title and
        // arguments.
        int i = this.showType;
        if (i != 1) {
            if (i != 2) {
                clsArr = new Class[]{RechargeHalfFragment.class};
                strArr = new String[]{"充星币"};
            } else {
                clsArr = new Class[]{RechargeHalfFragment.class};
                strArr = new String[]{"充唱币"};
            }
        } else {
            clsArr = new Class[]{RechargeHalfFragment.class, RechargeHalfFragment.class};
            strArr = new String[]{"充星币", "充唱币"};
        }
        List<RechargeTabBar.TabItem> arrayList = new ArrayList<>();
        TabInfo[] tabInfoArr = new TabInfo[strArr.length];
        for (int i2 = 0; i2 < strArr.length; i2++) {
            TabInfo tabInfo = new TabInfo();
            tabInfo.title = strArr[i2];
            tabInfo.className = clsArr[i2].getName();
            tabInfoArr[i2] = tabInfo;
            Bundle bundle = new Bundle();
            // Example: showType 1 gives page 0 isSingCoin false and page 1 isSingCoin true, both
            // with hideTitle. showType 2 also writes the selection flag back into the intent, but
            // selectSingCoin was already read in onCreate, so this write does not change the page
            // preselected below.
            int i3 = this.showType;
            if (i3 == 1) {
                if (i2 == 0) {
                    bundle.putBoolean("isSingCoin", false);
                } else {
                    bundle.putBoolean("isSingCoin", true);
                }
                bundle.putBoolean("hideTitle", true);
            } else if (i3 == 2) {
                bundle.putBoolean("isSingCoin", true);
                getIntent().putExtra("RECHARGE_SELECT_SING_COIN", true);
            } else {
                bundle.putBoolean("isSingCoin", false);
            }
            tabInfo.args = bundle;
            arrayList.add(new RechargeTabBar.TabItem(strArr[i2]));
        }
        this.viewPager = (ViewPager) findViewById(ResourceIds.ViewIds.view_pager);
        this.tabBar = (RechargeTabBar) findViewById(ResourceIds.ViewIds.tab_bar);
        this.tabBar.setTabTextSize(14);
        this.tabBar.setTabs(arrayList);
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabInfoArr);
        this.viewPager.setAdapter(this.pagerAdapter);
        // A swipe updates currentIndex and the tab highlight together.
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                RechargeHalfActivity.this.currentIndex = position;
                RechargeHalfActivity.this.tabBar.selectTab(position);
            }
        });
        // With a single tab the bar is hidden and the panel gets a fixed height
        // of 456dp.
        if (strArr.length <= 1) {
            this.tabBar.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = DisplayUtils.dpToPx(asBaseActivity(), 456.0f);
                this.contentView.setLayoutParams(layoutParams);
            }
        }
        // Tapping the tab that is already selected does nothing. Otherwise the pager jumps without
        // animation, and its page listener also runs, which sets currentIndex and the tab
        // selection as well.
        this.tabBar.setTabSelectListener(new RechargeTabBar.TabSelectListener() {
            @Override
            public void onTabSelected(int i4, String str) {
                if (i4 == RechargeHalfActivity.this.currentIndex) {
                    return;
                }
                RechargeHalfActivity.this.viewPager.setCurrentItem(i4, false);
                RechargeHalfActivity.this.currentIndex = i4;
            }
        });
        this.amountController.setListener(new CustomAmountController.AmountInputListener() {
            @Override
            public void onConfirm(boolean z, String str) {
                try {
                    // Amounts below the required minimum are reset to the minimum
                    if (RechargeHalfActivity.this.isFromModal && RechargeHalfActivity.this.minMoney > 0 && RechargeHalfActivity.this.minMoney > StringUtils2.toLongOrDefault(str, 0)) {
                        // Example: with minMoney 50, an input of "30", or text that cannot be
                        // parsed and so reads as 0, resets the field to "50" and shows a toast
                        // naming 50. That amount is then not forwarded to the fragment.
                        RechargeHalfActivity.this.amountController.setAmount(String.valueOf(RechargeHalfActivity.this.minMoney));
                        RechargeHalfActivity.this.asBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (RechargeHalfActivity.this.asBaseActivity() != null) {
                                    FxToast.show(RechargeHalfActivity.this.asBaseActivity(), "充值最少" + RechargeHalfActivity.this.minMoney + "元");
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception unused) {
                }
                // Amounts that pass the check, or any amount when the panel was not opened as a
                // modal, go to the selected page's fragment. Nothing happens if that page has no
                // fragment yet.
                RechargeHalfFragment fragment = RechargeHalfActivity.this.getCurrentFragment();
                if (fragment != null) {
                    fragment.loadPriceByText(z, str);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i4, int i5, int i6) {
                RechargeHalfFragment fragment = RechargeHalfActivity.this.getCurrentFragment();
                if (fragment != null) {
                    fragment.onAmountTextChanged(charSequence, i4, i5, i6);
                }
            }

            @Override
            public void onFocusChanged(View view, boolean z) {
                // Only gaining focus is forwarded, together with the controller's current amount.
                if (z) {
                    RechargeHalfFragment fragment = RechargeHalfActivity.this.getCurrentFragment();
                    if (fragment != null) {
                        fragment.onAmountInput(view, RechargeHalfActivity.this.amountController.getAmount());
                    }
                }
            }
        });
        // Preselects the second page only when two pages exist and the selectSingCoin extra was
        // set. For example, showType 1 with that extra true opens on page 1, and all three of
        // pager, index and tab are set to match.
        if (strArr.length <= 1 || !this.selectSingCoin) {
            return;
        }
        this.viewPager.setCurrentItem(1, false);
        this.currentIndex = 1;
        this.tabBar.selectTab(1);
    }

    /**
     * Shows the amount input and focuses it. The null check covers calls made before onCreate
     * creates the controller.
     */
    public void resumePresenter() {
        CustomAmountController customAmountController = this.amountController;
        if (customAmountController != null) {
            customAmountController.showAndFocus();
        }
    }

    /**
     * Clears focus from the amount input, with the same null check as resumePresenter.
     */
    public void pausePresenter() {
        CustomAmountController customAmountController = this.amountController;
        if (customAmountController != null) {
            customAmountController.clearInputFocus();
        }
    }

    /**
     * Walks the pager positions and returns the fragment at currentIndex only if it exists, is
     * attached and is a RechargeHalfFragment. Returns null before initViews has run or when that
     * page's fragment has not been created yet.
     */
    private RechargeHalfFragment getCurrentFragment() {
        if (this.pagerAdapter == null) {
            return null;
        }
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            Fragment findFragmentAt = UploadVideoTask.findPagerFragment(getSupportFragmentManager(), this.viewPager, i);
            if (findFragmentAt != null && !findFragmentAt.isDetached() && (findFragmentAt instanceof RechargeHalfFragment) && i == this.currentIndex) {
                return (RechargeHalfFragment) findFragmentAt;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // After the parent handles the result, it is also forwarded to the selected page's
        // fragment.
        RechargeHalfFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Both the mask and the panel have this listener, but only a tap on the dimmed mask closes
        // the activity.
        if (view.getId() == ResourceIds.ViewIds.mask_view) {
            finish();
        } else {
            int i = ResourceIds.ViewIds.content_panel;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the fold listener and releases the controller. The login-redirect path,
        // where the fold listener was never set up, passes through safely.
        unregisterFoldListener();
        CustomAmountController customAmountController = this.amountController;
        if (customAmountController != null) {
            customAmountController.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Only gaining focus starts the controller's helper, so the value passed is always true.
        if (z) {
            CustomAmountController customAmountController = this.amountController;
            if (customAmountController != null) {
                customAmountController.startRechargeHelper(z);
            }
        }
    }

    private void startEnterAnimation() {
        if (this.maskView == null) {
            return;
        }
        // The panel plays panel_enter while the mask fades from transparent to opaque over 300 ms.
        Animation loadAnimation = AnimationUtils.loadAnimation(this, ResourceIds.Anim.panel_enter);
        this.contentView.startAnimation(loadAnimation);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.maskView, View.ALPHA, 0.0f, 1.0f);
        ofFloat.setDuration(300L);
        ofFloat.start();
    }

    protected void registerFoldListener() {
        // Devices without fold support never register, which leaves foldListener null.
        if (!DisplayUtils.supportsFold()) {
            return;
        }
        this.foldListener = new ScreenFoldListener() {
            @Override
            public void onScreenFoldChanged(Config config) {
                // Each fold change reapplies the panel's width and anchoring.
                RechargeHalfActivity.this.updateContentLayout();
            }
        };
        FoldableListenerHelper.registerScreenFoldListener(asBaseActivity(), this.foldListener);
    }

    protected void unregisterFoldListener() {
        if (this.foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(asBaseActivity(), this.foldListener);
        }
    }

    /**
     * Applies the width from getContentWidth and anchors the panel: to the bottom on normal
     * screens, and to the bottom and right on fold screens. Only RelativeLayout params are
     * changed, and other parent types are left as they are.
     */
    private void updateContentLayout() {
        View view = this.contentView;
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            layoutParams2.width = getContentWidth();
            if (DisplayUtils.isFoldScreen()) {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            this.contentView.setLayoutParams(layoutParams2);
        }
    }

    // Half the screen width on a folded screen, otherwise match parent
    private int getContentWidth() {
        // Example: a fold screen 2000 px wide gives a width of 1000.
        return DisplayUtils.isFoldScreen() ? (int) (DisplayUtils.getScreenWidth(this) * 0.5f) : -1;
    }

    public void setupContainer() {
        // Creates a ContainerLayout for this activity with fitsSystemWindows set. onCreate calls
        // this before setContentView.
        ContainerLayout layout = new ContainerLayout(asBaseActivity());
        layout.attachActivity(asBaseActivity());
        layout.setFitsSystemWindows(true);
    }

    @Override
    public void applyActivityAnimation() {
        // The enter transition is 0 (none), because startEnterAnimation plays the panel's own
        // entry. Closing uses panel_exit.
        overridePendingTransition(0, ResourceIds.Anim.panel_exit);
    }

    public void setHasFocus(boolean z) {
        this.hasFocus = z;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity is passed to the selected page's fragment, if
        // one exists.
        RechargeHalfFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.handleIntent(intent);
        }
    }

    @Override
    public void finish() {
        // After super.finish, the mask is hidden at once and visibility false is posted. Unless
        // setHasFocus(true) was called, a DiversionSourceEvent is posted too.
        super.finish();
        View view = this.maskView;
        if (view != null) {
            view.setAlpha(0.0f);
        }
        EventBus.getDefault().post(new PageVisibilityEvent(false));
        if (this.hasFocus) {
            return;
        }
        EventBus.getDefault().post(new DiversionSourceEvent(2));
    }

    @Override
    public int getSecureSourceId() {
        return 70000;
    }
}
