/*
 * Shows the followed list as two swipeable pages, titled host and ordinary user, each a
 * KqAppFollowedSubFragment. FollowListPresenter loads the data and calls onDataReady, which hands
 * the live list to the first page and the room list to the second. A login broadcast reloads at
 * once; a logout clears every list and sets needReload, so the next resume jumps to the first page
 * and loads again. currentTab keeps the selected page as a 1-based value, used in exposure reports
 * on page change and on resume. In single-page mode a back bar replaces the title bar and the
 * bottom padding is dropped.
 */
package com.zaltatro.android.kuqun.app.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.DelegateTabController;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.KGTransImageButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 群聊app -> 我的关注页面<br>
 */
@PageInfoAnnotation(id = 732852815)
public class KqAppFollowedListFragment extends DelegateFragment implements FollowDataCallback {

    /**
     * -- app首钥收到登录退出广播时，是否需要重新加载
     */
    public boolean needReload = false;


    /**
     * "我的关注"页面类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubPageType {
    }


    /**
     * 是否为单页模式，单页时显示返回栏
     */
    private boolean singlePage = false;

    /**
     * 外部指定选中的tab
     */
    private int selectTab = 0;
    /**
     * 当前tab对应的值
     */
    private int currentTab = 1;

    private SwipeViewPage viewPager;
    private SwipeTabView tabView;
    private View contentView;

    private FollowListPresenter presenter;
    private View backBar;
    private LoginStateReceiver loginReceiver;



    /**
     * The presenter is created here, before onViewCreated, because initTabView calls
     * presenter.setCallback on it.
     */
    @Override
    protected void createPresenter() {
        super.createPresenter();
        needReload = false;

        addLifeCycleObserver(presenter = new FollowListPresenter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(KuqunResources.LayoutRes.kq_app_followed_list_fragment, root, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the page is tabbed and select_tab stays 0.
        if (getArguments() != null) {
            singlePage = getArguments().getBoolean("is_single_page", false);
            selectTab = getArguments().getInt("select_tab", 0);
        }
        // Order matters: setupLayout enables the swipe delegate that initSubFragments fills with
        // tabs, and adjustTabWidths then measures a title for each tab in tabView.
        setupLayout(view);
        initTabView(view);
        initSubFragments(savedInstanceState);

        // 1 and 2 pick the first or the second page; the default 0 leaves it on its starting page.
        if (selectTab > 0 && selectTab < 3) {
            selectTab(selectTab - 1);
        }

        adjustTabWidths();

        registerLoginReceiver();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Applies the same mapping to the saved state: 1 or 2 selects the first or second page,
        // and any other value changes nothing.
        if (savedInstanceState != null) {
            selectTab = savedInstanceState.getInt("select_tab", 0);
            if (selectTab > 0 && selectTab < 3) {
                selectTab(selectTab - 1);
            }
        }
    }

    private void initTabView(View rootView) {
        presenter.setCallback(this);

        contentView = rootView.findViewById(KuqunResources.IdRes.content_view);
        final int padding = getResources().getDimensionPixelSize(KuqunResources.DimenRes.bottom_bar_height);
        // Tabbed mode reserves bottom_bar_height at the bottom of the content; single-page mode
        // reserves none.
        contentView.setPadding(0, 0, 0, singlePage ? 0 : padding);

        tabView = rootView.findViewById(KuqunResources.IdRes.tab_view);
        // The tab row's top margin, set next, is the status bar height minus 45.5 dp, so a status
        // bar shorter than that gives a negative margin.
        tabView.setAutoScroll(true);
        ((RelativeLayout.LayoutParams) tabView.getLayoutParams()).topMargin = DisplayUtils.getStatusBarHeight(getHostContext()) - DisplayUtils.dpToPx(AppContext.getContext(), 45.5f);

        viewPager = rootView.findViewById(KuqunResources.IdRes.view_pager);
        tabView.setTabBackgroundColor(getResources().getColor(KuqunResources.ColorIds.tab_background));
        // Tabbed mode scales tab text between sizes 15 and 20; adjustTabWidths sets the final
        // scale flag afterwards.
        if (!singlePage) {
            tabView.setTextScaleEnabled(true);
            tabView.setTextSizes(15.0f, 20.0f);
        }

        tabView.setOnTabClickListener(new SwipeTabView.TabClickListener() {
            @Override
            public void onTabClicked(int index) {
                // A click refreshes a page only when the index maps to an existing sub-fragment.
                if (subFragments != null && subFragments.length > index && index >= 0
                        && subFragments[index] != null) {
                    subFragments[index].refresh();
                }
            }
        });
    }

    // 仅单页模式下展示
    private void initBackBar(View rootView) {
        backBar = rootView.findViewById(KuqunResources.IdRes.back_bar);
        backBar.setVisibility(View.VISIBLE);
        KGTransImageButton btnBack = backBar.findViewById(KuqunResources.IdRes.back_button);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnBack.setColorFilter(getResources().getColor(KuqunResources.ColorIds.back_icon));
        View topView = findViewById(KuqunResources.IdRes.status_bar_view);
        // The placeholder view above the back bar is given the status bar height.
        topView.getLayoutParams().height = DisplayUtils.getStatusBarHeight(getHostContext());
    }

    private void adjustTabWidths() {
        tabView.setTabColors(KuqunResources.ColorIds.tab_text, KuqunResources.DrawableRes.tab_indicator);
        tabView.setDividerVisible(false);
        tabView.setIndicatorBottomOffset(DisplayUtils.dpToPx(AppContext.getContext(), 5.0f));

        // Each tab is at least as wide as its title at 20 sp plus 10 dp of padding on each side,
        // the largest scaled size. For example, a 90 px title with 30 px padding gives a 150 px
        // minimum. Tabs after the first get a 15 dp left margin.
        final int tv_padding = DisplayUtils.dpToPx(getHostContext(), 10.0f);
        final int interval = DisplayUtils.dpToPx(getHostContext(), 15.0f);
        final Paint paint = new TextPaint();
        final float textSize = DisplayUtils.spToPx(getHostContext(), 20.0f);
        LinearLayout tabs = (LinearLayout) tabView.findViewById(KuqunResources.IdRes.tab_container);
        tabs.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < tabView.getTabCount(); i++) {
            TextView tv = tabView.getIndexTabItem(i);
            tv.setPadding(tv_padding, 0, tv_padding, 0);
            paint.setTextSize(textSize);
            // tabTitles must have an entry for every tab in tabView.
            float textWidth = paint.measureText(tabTitles[i]);
            tv.setMinimumWidth((int) (textWidth + tv_padding * 2));
            LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) tabs.getChildAt(i).getLayoutParams();
            lay.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (i != 0) {
                lay.leftMargin = interval;
            }
        }
        tabs.requestLayout();
        // Text scaling follows whether the pager can swipe, and stays off in single-page mode.
        tabView.setTextScaleEnabled(!singlePage && viewPager.isScrollEnabled());
    }



    private void setupLayout(View rootView) {
        // Single-page mode shows the back bar; otherwise the title delegate is enabled with no
        // menu listener.
        if (singlePage) {
            initBackBar(rootView);
        } else {
            enableTitleDelegate((TitleBarDelegate.OnMenuListener) null);
        }
        // tabPageListener is declared further down but is already set, because field initializers
        // run at construction, before any lifecycle method.
        enableSwipeDelegate(tabPageListener);
        initDelegates();

        if (getSwipeDelegate() != null) {
            getSwipeDelegate().setCanSwipe(true);
        }
    }

    private void registerLoginReceiver() {
        // The receiver holds the fragment weakly and is unregistered in onDestroyView, so each
        // onViewCreated registers a fresh one.
        loginReceiver = new LoginStateReceiver(this);
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.zaltatro.android.fxapp.user_login_success");
        filter.addAction("com.zaltatro.android.fxapp.user_logout");

        /**
         * -- register login && logout action
         *  有在跟随App登录状态更新的需求
         */
        BroadcastUtil.registerReceiver(loginReceiver, filter);
    }

    private SwipeDelegate.OnPageChangeListener tabPageListener = new SwipeDelegate.OnPageChangeListener() {
        @Override
        public void onPageStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // currentTab is 1-based: page 0 becomes 1 and page 1 becomes 2.
            currentTab = position + 1;
            notifySubFragment(position);
        }

        @Override
        public void onPageScrollStateChanged(int scrollState) {
        }
    };
    private KqAppFollowedSubFragment[] subFragments;
    private final String[] tabTitles = {
            "主播",
            "普通用户",
    };
    private final String[] tabTags = new String[]{
            "kq_app_follow_anchor",
            "kq_app_follow_normal",
    };
    private void initSubFragments(Bundle savedInstanceState) {
        // The array survives view recreation; obtainSubFragment replaces only its entries.
        if (subFragments == null) {
            subFragments = new KqAppFollowedSubFragment[2];
        }
        DelegateTabController.DelegateTabBuilder builder = new DelegateTabController.DelegateTabBuilder();
        builder.addTab(obtainSubFragment(savedInstanceState, 0), tabTitles[0], tabTags[0]);
        builder.addTab(obtainSubFragment(savedInstanceState, 1), tabTitles[1], tabTags[1]);
        getSwipeDelegate().setTabs(builder);
    }

    private KqAppFollowedSubFragment obtainSubFragment(Bundle savedInstanceState, int index) {
        if (savedInstanceState != null) {
            // After recreation, the existing child fragments are found again by their tags instead
            // of being created anew.
            subFragments[index] = (KqAppFollowedSubFragment) getChildFragmentManager().findFragmentByTag(tabTags[index]);
        } else {
            subFragments[index] = new KqAppFollowedSubFragment();
            Bundle bundle = new Bundle();
            // Each page gets its own params_type: 2 for the first and 3 for the second.
            if (index == 0) {
                bundle.putInt("params_type", 2);
            } else if (index == 1) {
                bundle.putInt("params_type", 3);
            }
            subFragments[index].setArguments(bundle);
        }
        return subFragments[index];
    }

    /**
     * @param index 0 主播, 1 普通用户
     */
    private void selectTab(int index) {
        // Does nothing until initTabView has found both views.
        if (tabView == null || viewPager == null) {
            return;
        }
        tabView.setCurrentTab(index);

        viewPager.setCurrentPage(index, true);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KgLog.logDebugWithTag("follow_page", "onFragmentResume");
        // Resume is forwarded to every sub-fragment that exists, before any reload or exposure
        // report.
        if (subFragments != null && subFragments.length > 0) {
            for (int i = 0; i < subFragments.length; i++) {
                if (subFragments[i] != null) {
                    subFragments[i].onFragmentResume();
                }
            }
        }

        // After a logout, returning resets to the first page and reloads. Otherwise only exposure
        // is reported, for currentTab, which starts at 1 until a page is selected.
        if (needReload) {
            // 登录态刷新时, 重置到第一个页面
            selectTab(0);
            // 跟随App刷新列表
            presenter.loadData();
        } else {
            notifySubFragment(currentTab - 1);
        }
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public boolean hasPlayQueue() {
        return false;
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        KgLog.logDebugWithTag("follow_page", "onFragmentPause");
        // Pause is forwarded to every sub-fragment that exists, as resume is.
        if (subFragments != null && subFragments.length > 0) {
            for (int i = 0; i < subFragments.length; i++) {
                if (subFragments[i] != null) {
                    subFragments[i].onFragmentPause();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastUtil.unregisterReceiver(loginReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDataReady(FollowDataStore dataStore) {
        // The first page takes the live list and the second the room list, each as a new copy,
        // with the same status text.
        if (subFragments[0] != null) {
            subFragments[0].setData(new ArrayList<>(dataStore.getLiveList()), dataStore.getStatusText());
        }
        if (subFragments[1] != null) {
            subFragments[1].setData(new ArrayList<>(dataStore.getRoomList()), dataStore.getStatusText());
        }
        // Clearing the flag here means a load that finishes before the next resume does not
        // trigger a second one there.
        needReload = false;
    }

    /**
     * Heard on the loading thread once the store's lists are rebuilt, before onDataReady brings
     * them to the pages on the main thread.
     */
    @Override
    public void onListUpdated() {
        KgLog.logDebugWithTag("follow_page", "onListUpdated");
    }

    @Override
    public void onLoadError() {
        // On a load error, each page only stops an active refresh; its list is left unchanged.
        if (subFragments == null) {
            return;
        }
        for (KqAppFollowedSubFragment subFragment : subFragments) {
            if (subFragment != null) {
                subFragment.cancelRefreshIfActive();
            }
        }
    }

    /**
     * 使用前提是fragment已初始化
     */
    public void reloadData() {
        presenter.loadData();
    }

    public boolean isTabReady(int index) {
        // A tab counts as ready when the presenter reports no load error for that index.
        return !presenter.hasLoadError(index);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void notifySubFragment(int position) {
        if (subFragments == null || subFragments.length < position || subFragments[position] == null) {
            return;
        }

        // The report carries currentTab, the 1-based value, not the 0-based position.
        subFragments[position].reportExposure(currentTab);
    }

    /**
     * 监听登录态变化
     */
    private static class LoginStateReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so the registered receiver does not keep a destroyed fragment in
         * memory; onReceive ignores broadcasts once the fragment is gone or no longer alive.
         */
        private final WeakReference<KqAppFollowedListFragment> fragmentRef;

        public LoginStateReceiver(KqAppFollowedListFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            KqAppFollowedListFragment kqAppFollowedListFragment = fragmentRef.get();
            if (kqAppFollowedListFragment == null || !kqAppFollowedListFragment.isAlive()) {
                return;
            }
            String action = intent.getAction();
            if ("com.zaltatro.android.fxapp.user_logout".equals(action)) {
                /**
                 * App首页未登录时flag置为true, 再返回时请求刷新列表
                 */
                kqAppFollowedListFragment.needReload = true;
                // Presenter data and every page list are cleared at once, so the old account's
                // entries are gone before the reload on resume.
                kqAppFollowedListFragment.presenter.clearData();
                for (KqAppFollowedSubFragment subFragment : kqAppFollowedListFragment.subFragments) {
                    if (subFragment != null) {
                        subFragment.clearList();
                    }
                }
            } else if ("com.zaltatro.android.fxapp.user_login_success".equals(action)) {
                // A login reloads at once, without waiting for the next resume.
                kqAppFollowedListFragment.presenter.loadData();
            }
        }
    }
}
