/*
 * Base for the tab pages of the main frame, which reads its page index from the arguments, tracks
 * tab selection, forwards scroll events to a bound listener and hooks the page into a shared
 * auto-play scheduler. Selection comes in through setTabSelected, which keeps the current and
 * previous value; isEnabled, isTabSelected and the auto-play checks all read that one flag. Scroll
 * callbacks reach the listener attached by bind only while isSelected2 is true, which the base
 * never is, so subclasses must override it. The auto-play scheduler is looked up once the view
 * exists (onViewCreated) and dropped again in onDestroy.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabPageCallback;
import com.zaltatro.dorvatia.modul.mainframe.helper.MiniProgramTabListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabCallbacks;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshConfigFactory;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshObserver;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshScheduler;
import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;

public abstract class BaseMainFrameFragment extends BaseFragment2 implements TabPageCallback, TabCallbacks.TabChangeListener, AutoRefreshObserver, TabStateCallback {

    /**
     * 当前 tab 在 vp中的index
     */
    protected int pageIndex;
    /**
     * Set by bind and cleared in onDestroy; every use is null-checked, so scroll events after
     * destruction or before binding go nowhere.
     */
    protected MiniProgramTabListener tabCallback = null;

    protected boolean visible; //注意内嵌的fragment的visible
    // 上一次的可见状态
    protected boolean previousVisible;
    /**
     * Only read and written through isLoading and setRefreshing; the base itself never consults
     * it.
     */
    private boolean suppressed = false;
    protected TabCallbacks.TabChangeHandler tabListener;
    /**
     * Stays null until setupAutoPlay or initAutoRefresh finds a scheduler; reportItemShown and
     * playAtPosition do nothing while it is null.
     */
    protected AutoRefreshScheduler autoHelper;

    // 该 fragment 对应的分类tab数据
    private ClassifyTabEntity classifyTab;
    /**
     * Created lazily the first time scrolling settles, and then reused.
     */
    private Handler handler;
    /**
     * One reusable task, so removeCallbacks can cancel exactly the reset that was posted earlier.
     */
    private Runnable scrollResetTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so a page created without this argument
            // counts as index 0.
            pageIndex = args.getInt("KEY_PAGE_INDEX");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so an onAutoPlayReady override can already reach its views.
        setupAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabCallback = null;
        // 释放自动播放资源
        autoHelper = null;
    }

    @Override
    public void setTabSelected(boolean visible) {
        // Saved before the overwrite: a call with false after true leaves previousVisible true and
        // visible false, which lets a subclass tell a real change from a repeat.
        this.previousVisible = this.visible;
        this.visible = visible;

        if (visible && getActivity() != null) {
            // Only a newly selected page that is still attached reports itself as the focused home
            // tab.
            LiveBaseManager.getInstance().parseHomeTabFocusName(getActivity(), this);
        }
    }

    @Override
    public boolean isEnabled() {
        return visible;
    }

    /**
     * 当前tab是否被选中
     */
    public boolean isTabSelected() {
        return visible;
    }

    /**
     * 父fragment是否可见
     */
    public boolean isParentVisible() {
        // With no parent, or a parent that is not a TabStateCallback, the page counts as visible;
        // otherwise it follows the parent's isEnabled, which for a parent of this type is its tab
        // selection.
        return getParentFragment() instanceof TabStateCallback ? ((TabStateCallback) getParentFragment()).isEnabled() : true;
    }

    /**
     * Told when the parent frame becomes visible or hidden to this page. The base keeps no state
     * for it (isParentVisible asks the parent); pages that react override it.
     */
    public void onParentVisibleChanged(boolean isVisible) {
    }

    public BottomTabWidget getTabContainer() {

        // Returns null when there is no host or the host provides no tab widget, so callers must
        // null-check.
        if (null == hostActivity || !(hostActivity instanceof TabWidgetProvider)) {
            return null;
        }
        return ((TabWidgetProvider) hostActivity).getTabWidget();
    }

    /**
     * The list of this tab is back at its top: the bottom tab panels show again.
     */
    public void onScrollToTop() {
        BottomTabWidget tabWidget = getTabContainer();
        // Only the selected tab may show the bottom panels again; a page scrolled back to the top
        // in the background leaves them as they are.
        if (tabWidget != null && isTabSelected()) {
            tabWidget.setVisible(true);
        }
    }

    @Override
    public void bind(MiniProgramTabListener listener) {
        this.tabCallback = listener;
    }

    @Override
    public boolean isLoading() {
        return suppressed;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        suppressed = refreshing;
    }

    public void onPageScrollState(int state) {
        // Always false in the base, so this forwarding works only in subclasses that override
        // isSelected2.
        if (isSelected2()) {
            if (tabCallback != null) {
                tabCallback.onScrollStateChanged(state);

                // 滑动停止后延迟通知，滑动中取消通知
                if (state == 0) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    if (scrollResetTask == null) {
                        scrollResetTask = new Runnable() {
                            @Override
                            public void run() {
                                // The callback may have been cleared by onDestroy during the
                                // delay.
                                if (tabCallback != null) {
                                    tabCallback.onReset();
                                }
                            }
                        };
                    }
                    // Example: scrolling stops at 0 ms and the reset would fire at 500 ms; a new
                    // drag reported at 200 ms removes it, so onReset does not run.
                    handler.postDelayed(scrollResetTask, 500);

                } else {
                    if (handler != null && scrollResetTask != null) {
                        handler.removeCallbacks(scrollResetTask);
                    }
                }
            }
        }
    }

    public void onPageScrolled3(int pos, int index, boolean tag) {
        if (isSelected2()) {
            if (tabCallback != null) {
                tabCallback.onScrolled(pos, index, tag);
            }
        }
    }

    @Override
    public boolean isSelected2() {
        return false;
    }

    public void notifyDetached() {
        if (tabCallback != null) {
            // Tells the listener it is detached but keeps the reference; only onDestroy clears it.
            tabCallback.onUnbind();
        }
    }

    public void onPauseTab() {

    }

    /**
     * Asked by a web dialog of this page before it shows: a page whose tab is not selected or
     * that is not visible to the user intercepts it.
     */
    public boolean interceptWebDialog() {
        // Intercepts when either condition fails; the dialog may show only on a selected page that
        // is visible.
        return !isTabSelected() || !isFragmentVisible();
    }

    /**
     * The host passes a state change on to this page; the base hands it to the page's delegates.
     */
    public void onSelectedIndexChanged(int state) {
        getDelegateManager().dispatchStateChange(state);
    }

    /**
     * The host's state changed; subclasses that follow it override this.
     */
    public void onStateChanged(int state) {
    }

    /********* 自动播放相关 *********/

    /**
     * 可以自动播放时，回调：初始化时，可以获取到自动播放控制器再回调
     */
    public void onAutoPlayReady() {
    }

    /**
     * 设置自动播放时，需要重写
     */
    public boolean canAutoPlay() {
        return false;
    }

    public void setupAutoPlay() {
        // canAutoPlay is false in the base, so no lookup and no onAutoPlayReady unless a subclass
        // opts in.
        if (canAutoPlay()) {
            autoHelper = findAutoRefreshScheduler();
            if (autoHelper != null) {
                onAutoPlayReady();
            }
        }
    }

    /**
     * Sets up the auto refresh of this tab; subclasses register their list here.
     */
    public void initAutoRefresh() {
        // Unlike setupAutoPlay, this does not require canAutoPlay and does not call
        // onAutoPlayReady; it only fills the scheduler if it is still missing.
        if (autoHelper == null) {
            autoHelper = findAutoRefreshScheduler();
        }
    }

    /**
     * 根分类tab：没有父级时就是本页的分类tab
     */
    public ClassifyTabEntity getRootTab() {
        return getCategoryTab();
    }

    /**
     * 创建自动播放的控制器
     *
     * @param scene 场景
     * @return 自动播放控制器
     */
    public AutoRefreshConfig createAutoPlayer(int scene) {
        return AutoRefreshConfigFactory.create(scene, this);
    }

    public AutoRefreshScheduler findAutoRefreshScheduler() {
        FragmentActivity activity = getActivity();
        // The activity is checked first, so its scheduler wins over any parent fragment's. After
        // that the parents are walked from the nearest outward, and the first VideoPlayHost wins;
        // without one the result is null.
        if (activity instanceof VideoPlayHost) {
            return ((VideoPlayHost) activity).getAutoPlayHelper();
        }
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof VideoPlayHost) {
                return ((VideoPlayHost) parent).getAutoPlayHelper();
            }
            parent = parent.getParentFragment();
        }
        return null;
    }

    /**
     * 把列表注册到自动播放控制器
     *
     * @param player   滚动播放控制器
     * @param recycler 列表
     */
    public void reportItemShown(AutoRefreshConfig player, RecyclerView recycler) {
        if (autoHelper != null) {
            autoHelper.register(player, recycler);
        }
    }

    /**
     * 当前tab可见时通知自动播放控制器
     *
     * @param pos 位置
     */
    public void playAtPosition(int pos) {
        if (autoHelper != null) {
            // A page whose tab is not selected, or that is paused, does not drive playback even if
            // it has a scheduler.
            if (!isEnabled() || paused) {
                return;
            }
            autoHelper.notifyDataChange(pos);
        }
    }

    /**
     * The activity this tab page is attached to, or null while detached.
     */
    public Activity getHostActivity() {
        return getActivity();
    }

    public ClassifyTabEntity getCategoryTab() {
        return classifyTab;
    }

    public void setClassifyTab(ClassifyTabEntity tab) {
        this.classifyTab = tab;
    }

    @Override
    public void onTabChangeRequested(TabCallbacks.TabChangeHandler tabListener) {
        // Only stored here; the base never calls it.
        this.tabListener = tabListener;
    }

    @Override
    public void refresh() {

    }
}
