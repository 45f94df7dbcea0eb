package com.zaltatro.dorvatia.modul.livehall.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.auto.AutoRefreshConfig;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;

/**
 * Base for the tabs of the live hall. It turns tab selection and visibility changes into
 * onTabFocusChanged calls, keeps the pause state, keeps one auto refresh config per cid and
 * turns login state changes into onAccountChanged.
 */
public abstract class BaseHallTabFragment extends BaseMainFrameFragment {

    /**
     * Receives the tab data of the focused hall tab.
     */
    public interface TabInfoListener {
        void onTabInfoChanged(BaseHallTabFragment fragment, ClassifyTabEntity tab);
    }

    protected BaseActivity mActivity;
    protected boolean mIsPaused;
    /**
     * Focus state before the change that is being dispatched; updated after onTabFocusChanged.
     */
    protected boolean foreground;
    protected TabInfoListener mTabInfoListener;

    private final SparseArray<AutoRefreshConfig> mAutoRefreshConfigs = new SparseArray<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchTabFocus(isVisibleToUser && isPageFocused());
    }

    @Override
    public void setTabSelected(boolean visible) {
        super.setTabSelected(visible);
        dispatchTabFocus(isPageFocused() && getUserVisibleHint());
    }

    private void dispatchTabFocus(boolean focused) {
        if (focused == foreground) {
            return;
        }
        onTabFocusChanged(focused);
        foreground = focused;
    }

    /**
     * The tab is selected and its parent page is shown.
     */
    public boolean isPageFocused() {
        return isTabSelected() && isParentVisible();
    }

    /**
     * Called when this tab gains or loses the focus.
     */
    public void onTabFocusChanged(boolean isVisible) {
        if (autoHelper != null) {
            autoHelper.onPageVisibleChange(isVisible);
            ClassifyTabEntity tab = getClassifyTab();
            if (isVisible && tab != null) {
                autoHelper.onSubTabFocusChange(tab.getcId());
            }
        }
    }

    @Override
    public boolean canAutoPlay() {
        return true;
    }

    @Override
    public void onAutoPlayReady() {
        initAutoRefresh();
    }

    /**
     * Sets up the auto refresh of this tab; subclasses register their list here.
     */
    public void initAutoRefresh() {
        if (autoHelper == null) {
            autoHelper = findAutoRefreshScheduler();
        }
    }

    public AutoRefreshConfig getAutoRefreshConfig(int cid) {
        AutoRefreshConfig config = mAutoRefreshConfigs.get(cid);
        if (config == null) {
            config = createAutoPlayer(cid);
            mAutoRefreshConfigs.put(cid, config);
        }
        return config;
    }

    public void registerAutoRefresh(AutoRefreshConfig config, RecyclerView recyclerView) {
        reportItemShown(config, recyclerView);
    }

    /**
     * Restarts the auto refresh count of the cid after fresh data arrived.
     */
    public void resetAutoRefresh(int cid) {
        if (mAutoRefreshConfigs.get(cid) != null) {
            playAtPosition(cid);
        }
    }

    @Override
    public void refresh() {
        if (!mIsPaused) {
            onRequestRefresh();
        }
    }

    /**
     * The auto refresh asks this tab for new data.
     */
    public void onRequestRefresh() {
        if (isPageFocused()) {
            onTabRefresh();
        }
    }

    /**
     * The tab asks for new data (tab clicked again or auto refresh).
     */
    public void onTabRefresh() {
        ClassifyTabEntity tab = getClassifyTab();
        if (tab != null) {
            resetAutoRefresh(tab.getcId());
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event != null) {
            onAccountChanged();
        }
    }

    /**
     * Login state changed.
     */
    public void onAccountChanged() {
        ClassifyTabEntity tab = getClassifyTab();
        if (tab != null) {
            resetAutoRefresh(tab.getcId());
        }
    }

    /**
     * The host activity is gone or finishing, or this fragment is no longer added.
     */
    public boolean isHostDestroyed() {
        return isHostInvalid();
    }

    public ClassifyTabEntity getClassifyTab() {
        return getCategoryTab();
    }

    public void setTabInfoListener(TabInfoListener listener) {
        this.mTabInfoListener = listener;
    }

    /**
     * Tells the tab info listener about this tab's data.
     */
    public void reportTabInfo() {
        if (mTabInfoListener != null) {
            mTabInfoListener.onTabInfoChanged(this, getClassifyTab());
        }
    }

    public boolean isSubTabPage() {
        return true;
    }

    public String getTabKey() {
        ClassifyTabEntity tab = getClassifyTab();
        return tab != null ? String.valueOf(tab.getcId()) : "";
    }

    public boolean isFollowTab() {
        return false;
    }

    public int getTabStyle() {
        return 0;
    }

    public abstract int getPageType();
}
