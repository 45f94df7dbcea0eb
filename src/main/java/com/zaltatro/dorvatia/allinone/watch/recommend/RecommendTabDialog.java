/*
 * Right-side dialog that lists recommendation categories as tabs over a ViewPager of
 * RecommendClassifyFragment pages. onCreate builds a ClassifyPresenter. onCreateView inflates the
 * layout, wires the tab strip and pager, and asks the presenter for tabs. The presenter's result
 * comes back in onTabsLoaded, which filters it, swaps the tab list and reselects a tab. The chosen
 * category is kept in selectedCid and currentPosition, so reopening or regaining visibility
 * restores the last page; theme colors follow night mode, and a TouchInterceptDialog lets taps on
 * the dimmed area close the dialog.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.R;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.TouchInterceptDialog;
import com.zaltatro.dorvatia.allinone.watch.recommend.statistics.RecommendStatistics;
import com.zaltatro.dorvatia.allinone.watch.recommend.presenter.ClassifyPresenter;
import com.zaltatro.dorvatia.allinone.watch.recommend.presenter.impl.ClassifyPresenterImpl;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommedClassifyTabEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendTabDialog extends DialogFragment implements ReadyCallback,
    ClassifyPresenter.PresenterCallback {

    /**
     * Category to open on when the user has not picked a tab yet; replaced by showDialog's
     * argument and matched against tab cIds in findSelectedIndex.
     */
    private int classifyId = 1012;
    /**
     * cId of the page last selected by swiping or tapping; -1 means none yet, which makes
     * findSelectedIndex fall back to classifyId. The delegate reads it when reporting room clicks.
     */
    private int selectedCid = -1;
    private int currentPosition = 0;

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private View loadingView;
    private View emptyView;
    private View contentView;

    private List<RecommedClassifyTabEntity> tabEntities = new ArrayList();
    private View rootView;
    private TabPagerAdapter pagerAdapter;
    private View backgroundView;
    private ClassifyPresenter presenter;
    /**
     * True while the pager is dragging or settling, set from onPageScrollStateChanged; touch
     * interception is off meanwhile.
     */
    private boolean isPageScrolling;
    private FoldableHost.ScreenFoldListener foldListener;
    /**
     * Maps each tab key to a stable adapter item id, so a tab keeps its id, and so its fragment,
     * across reloads and reorderings.
     */
    private final Map<String, Long> tabKeyIds = new HashMap<>();
    /**
     * Next id to hand out; starts at 1, while getItemId returns 0 for tabs without a usable key.
     */
    private long nextTabId = 1L;

    public static RecommendTabDialog newInstance() {
        Bundle bundle = new Bundle();
        RecommendTabDialog instance = new RecommendTabDialog();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new ClassifyPresenterImpl(this);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setupViews must run before requestData, because onTabsLoaded and showLoading use the
        // views and adapter created there.
        this.rootView = inflater.inflate(R.layout.recommend_tab_dialog, container, false);
        setupViews();
        requestData();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TouchInterceptDialog dialog = new TouchInterceptDialog(getActivity(), R.style.RecommendDialogStyle);
        return dialog;
    }

    private void setupViews() {
        // The listener decides which touches close the dialog: none at or above the pager top,
        // none while paging or while the current page's content is scrolled, all below the top on
        // the first tab, and on other tabs only touches left of the pager's x.
        if (getDialog() instanceof TouchInterceptDialog) {
            ((TouchInterceptDialog) getDialog()).setTouchInterceptListener(new TouchInterceptDialog.TouchInterceptListener() {
                @Override
                public boolean shouldIntercept(MotionEvent event) {
                    if (viewPager != null) {
                        float viewPagerTop = viewPager.getY();
                        // 在viewPager上方不需要拦截灰色区域的事件
                        if (event.getY() <= viewPagerTop) {
                            return false;
                        }
                    }
                    // 页面滑动中禁止拦截
                    if (isPageScrolling) {
                        return false;
                    }
                    // A scrolled list in the current page also blocks interception, so a tap there
                    // is not taken as a close.
                    if (isCurrentPageScrolled()) {
                        return false;
                    }
                    // 如果在第一个tab, 重点击直接关闭窗口
                    if (currentPosition == 0) {
                        return true;
                    }

                    // 点击在viewpager左侧
                    if (viewPager != null && event != null) {
                        float viewPagerLeft = viewPager.getX();
                        if (event.getX() <= viewPagerLeft) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void onInterceptedTouch() {
                    // State loss is allowed so the close also works after the activity saved its
                    // state.
                    dismissAllowingStateLoss();
                }
            });
            ((TouchInterceptDialog) getDialog()).setDecorView(getDialog().getWindow().getDecorView());
        }
        // Example: at density 3 with a 72 px status bar, topPadding is 15 + 72 = 87 px, which
        // keeps the tabs under the translucent status bar.
        int topPadding = DisplayUtils.dp2px(getContext(), 5.0f) + DisplayUtils.getStatusBarHeight(getContext());

        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tab_layout);
        ((LinearLayout.LayoutParams) tabLayout.getLayoutParams()).topMargin = topPadding;
        tabLayout.setTabViewSelectTextBold(true);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
            }
        });
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!ClickThrottle.tryAcquire300ms()) {
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside tabEntities still update currentPosition but leave selectedCid
                // and the statistics untouched.
                currentPosition = position;

                // 页面切换后记录选中的cid
                if (tabEntities != null && tabEntities.size() > 0 && position < tabEntities.size()) {
                    RecommedClassifyTabEntity entity = tabEntities.get(position);
                    if (entity != null) {
                        selectedCid = entity.cId;
                        reportTabChange(selectedCid);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isPageScrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // With a limit of 20, up to 20 pages on each side stay alive, so tab switches do not
        // rebuild category pages.
        viewPager.setOffscreenPageLimit(20);
        // Uses the child fragment manager, so the pages belong to this dialog.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        if (DeviceUtils.isAnimationSupported()) {
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Cross-fade: a page leaving left at -0.25 gets alpha 0.75, one coming from
                    // the right at 0.4 gets 0.6, and pages a full width or more away are opaque.
                    if (position <= -1) {
                        page.setAlpha(1);
                    } else if (position <= 0) {
                        page.setAlpha(1 + position);
                    } else if (position <= 1) {
                        page.setAlpha(1 - position);
                    } else {
                        page.setAlpha(1);
                    }
                }
            });
        }
        viewPager.setAdapter(pagerAdapter);
        // Binds the tab strip now, with no tabs; onTabsLoaded binds again once data arrives.
        bindPager();
        loadingView = rootView.findViewById(R.id.loading_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        contentView = rootView.findViewById(R.id.content_view);
        // Starts in the loading state; onTabsLoaded later shows either the content or the empty
        // view.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        backgroundView = rootView.findViewById(R.id.background_view);
    }

    private boolean isCurrentPageScrolled() {
        // False before the adapter exists or before any page has become primary.
        if (pagerAdapter == null || pagerAdapter.getPrimaryFragment() == null) {
            return false;
        }
        return pagerAdapter.getPrimaryFragment().isScrolled();
    }

    private void reportTabChange(int cid) {
        String tag = String.valueOf(cid);
        RecommendStatistics.onTagChangeEvent(getContext(), tag);
    }

    private void applyTheme(boolean isLightTheme) {
        if (rootView != null) {
            rootView.setBackgroundResource(isLightTheme ? R.color.recommend_bg_light : R.color.recommend_dark);
            tabLayout.setSelectedIndicatorColors(getResources().getColor(isLightTheme ? R.color.recommend_dark : R.color.recommend_indicator_dark));
            tabLayout.setSelTabViewTextColors(getResources().getColor(isLightTheme ? R.color.recommend_dark : R.color.recommend_tab_text_dark));
            // SRC mode replaces the background drawable's colors with the filter color.
            backgroundView.getBackground().setColorFilter(getResources().getColor(isLightTheme ? R.color.recommend_background_filter_light : R.color.recommend_background_filter_dark), PorterDuff.Mode.SRC);
            bindPager();
            int totalWidth = calcDialogWidth();
            //最左边最右边固定值30dp + 文字多一个英文空余的距离
            int titleOffset = (int) ((totalWidth - getResources().getDisplayMetrics().density * 60) / 2);
            tabLayout.setTitleOffset(titleOffset);
        }
    }

    private boolean isLightTheme() {
        return !NightModeManager.getInstance().isNightMode();
    }

    private void requestData() {
        if (presenter != null) {
            presenter.loadTabs();
        }
    }

    /**
     * Drops every page change listener on the pager before the tab strip attaches to it; runs from
     * setupViews, applyTheme and onTabsLoaded.
     */
    private void bindPager() {
        if (tabLayout != null && viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            tabLayout.setViewPager(viewPager);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is applied here, once the view exists; applyTheme returns early while rootView
        // is null.
        applyTheme(isLightTheme());
        registerFoldListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window setup runs in onStart, after the dialog's window exists; with no window the
        // dialog keeps its default attributes.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        setupWindow(window);
    }

    protected void registerFoldListener() {
        // Only fold-capable screens get a listener, so foldListener stays null elsewhere and
        // unregisterFoldListener does nothing.
        if (!DisplayUtils.isFoldScreen()) {
            return;
        }
        foldListener = new FoldableHost.ScreenFoldListener() {
            @Override
            public void onScreenFoldChanged(@NonNull Config config) {
                updateWidth();
            }
        };
        FoldableListenerHelper.registerScreenFoldListener(getActivity(), foldListener);
    }

    private void updateWidth() {
        // Resizes the open window to the width calcDialogWidth gives for the new screen shape;
        // does nothing without a dialog, window or attributes.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.width = calcDialogWidth();
                    window.setAttributes(attributes);
                }
            }
        }
    }

    protected void unregisterFoldListener() {
        if (foldListener == null) {
            return;
        }
        FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), foldListener);
    }

    private int calcDialogWidth() {
        int dialogWidth;
        // Large screens use half the width, capped by the height: 2000 x 1200 px gives min(1000,
        // 1200) = 1000. Other screens use the shorter side minus 50 dp: 1080 x 2340 px at density
        // 3 gives 1080 - 150 = 930.
        if (CoreProvider.getInstance().getScreenConfig().isLargeScreen()) {
            dialogWidth = Math.min(DisplayUtils.getScreenWidth(getContext()) / 2, DisplayUtils.getScreenHeight(getContext()));
        } else {
            dialogWidth = Math.min(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext())) - DisplayUtils.dp2px(getContext(), 50);
        }
        return dialogWidth;
    }

    private void setupWindow(Window window) {
        int dialogWidth = calcDialogWidth();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // On Android 9 and up, the window may draw into the short-edge cutout and lays out behind
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Pinned to the right at full height over a 30% dim, with the computed width.
        layoutParams.dimAmount = 0.3f;
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.RecommendDialogAnimation);
        window.setAttributes(layoutParams);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the dialog becomes visible, it rereads night mode and reselects the remembered
        // tab.
        if (isVisibleToUser) {
            applyTheme(isLightTheme());
            selectCurrentTab();
        }
    }

    public void showDialog(FragmentManager fm, String tag, int classifyId) {
        this.classifyId = classifyId;
        // Any exception from show is caught and dropped, so the caller gets no sign of a failed
        // show.
        try {
            show(fm, tag);
        } catch (Exception e) {
        }
    }

    // 滑动后要记录当前滑动的位置，再次弹出弹层后选中记录的位置
    private void selectCurrentTab() {
        // setCurrentItem without animation jumps straight to the tab.
        int selectIndex = findSelectedIndex();
        viewPager.setCurrentItem(selectIndex, false);
    }

    private int findSelectedIndex() {
        int selectIndex = currentPosition;
        // classifyId is looked up only when no tab has been picked: classifyId 7 over cIds [3, 7,
        // 9] gives index 1, and with no match currentPosition is kept.
        if (selectedCid <= 0) {
            if (tabEntities != null && tabEntities.size() > 0) {
                // 找到子分组索引
                for (int i = 0; i < tabEntities.size(); i++) {
                    if (tabEntities.get(i).cId == classifyId) {
                        selectIndex = i;
                        break;
                    }
                }
            }
        }
        return selectIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the fold listener registered in onViewCreated.
        this.unregisterFoldListener();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public int getSelectedCid() {
        return selectedCid;
    }

    @Override
    public void onTabsLoaded(boolean isSuccess, List<RecommedClassifyTabEntity> data) {
        // Filtering runs even on failure; its result is used only when the load succeeded and kept
        // at least one tab.
        List<RecommedClassifyTabEntity> finalEntities = filterTabs(data);
        if (isSuccess && finalEntities != null && finalEntities.size() > 0) {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            this.tabEntities = finalEntities;
            bindPager();
            // notifyDataSetChanged makes the pager ask getItemPosition about each existing page,
            // so pages for removed tabs are dropped and the rest can move.
            pagerAdapter.notifyDataSetChanged();
            selectCurrentTab();
        }
        // A failed or empty load keeps tabs from an earlier load on screen; the empty view appears
        // only when no tabs are held at all.
        if ((tabEntities == null) || tabEntities.size() == 0) {
            // 显示无网view
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private List<RecommedClassifyTabEntity> filterTabs(List<RecommedClassifyTabEntity> data) {
        List<RecommedClassifyTabEntity> finalEntities = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (RecommedClassifyTabEntity entity : data) {
                // Only the children of the first top-level entry with cId 1012 become tabs, minus
                // children with cId 6000. Other entries are ignored, and no match gives an empty
                // list.
                if (entity.cId == 1012) {
                    List<RecommedClassifyTabEntity> childEntities = entity.getcList();
                    if (childEntities != null && childEntities.size() > 0) {
                        for (RecommedClassifyTabEntity childEntity : childEntities) {
                            if (childEntity.cId != 6000) {
                                finalEntities.add(childEntity);
                            }
                        }
                    }
                    break;
                }
            }
        }
        return finalEntities;
    }

    @Override
    public void onReady() {
        applyTheme(isLightTheme());
    }

    /**
     * Builds one RecommendClassifyFragment per entry of the dialog's tabEntities and reads that
     * list live, so changes show after notifyDataSetChanged. It also records the current primary
     * page for touch handling.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final Map<String, Integer> tabPositions = new HashMap<>();
        private RecommendClassifyFragment primaryFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when no fragment for this item id exists yet; otherwise
            // FragmentPagerAdapter reattaches the existing one.
            return RecommendClassifyFragment.newInstance(position, tabEntities.get(position));
        }

        @Override
        public int getCount() {
            return tabEntities == null ? 0 : tabEntities.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages whose tab is gone from the list return POSITION_NONE and are removed. A match
            // returns its new index, or POSITION_UNCHANGED when tabPositions holds that same index
            // for the tab's key.
            if (!(object instanceof RecommendClassifyFragment) || tabEntities == null || tabEntities.size() <= 0) {
                return POSITION_NONE;
            }
            RecommendClassifyFragment classifyFragment = (RecommendClassifyFragment) object;
            RecommedClassifyTabEntity tabEntity = classifyFragment.getTabEntity();
            if (tabEntity == null) {
                return POSITION_NONE;
            }
            int position = -1;
            for (int i = 0; i < tabEntities.size(); i++) {
                RecommedClassifyTabEntity currentTabEntity = tabEntities.get(i);
                if (tabEntity.isEquals(currentTabEntity)) {
                    position = i;
                    break;
                }
            }
            if (position == -1) {
                return POSITION_NONE;
            } else {
                Integer oldPosition = tabPositions.get(tabEntity.getTabKey());
                if (oldPosition != null && oldPosition == position) {
                    return POSITION_UNCHANGED;
                } else {
                    return position;
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids come from tabKeyIds, and keys get 1, 2, 3 in order of first sight: after a
            // reload that moves key b from index 1 to 0, b still maps to 2. Out-of-range
            // positions, null tabs and empty keys give 0.
            if (tabEntities == null || position < 0 || position >= tabEntities.size()) {
                return 0L;
            }

            RecommedClassifyTabEntity tabEntity = tabEntities.get(position);
            if (tabEntity == null) {
                return 0L;
            }

            String tabKey = tabEntity.getTabKey();
            if (TextUtils.isEmpty(tabKey)) {
                return 0L;
            }

            if (!tabKeyIds.containsKey(tabKey)) {
                tabKeyIds.put(tabKey, nextTabId++);
            }

            Long itemId = tabKeyIds.get(tabKey);
            return itemId == null ? 0L : itemId;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < 0 || position >= tabEntities.size()) {
                return "";
            }
            return tabEntities.get(position).cName;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Tracks the page the pager currently shows, for isCurrentPageScrolled.
            if (object instanceof RecommendClassifyFragment) {
                this.primaryFragment = (RecommendClassifyFragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        public RecommendClassifyFragment getPrimaryFragment() {
            return this.primaryFragment;
        }
    }
}
