package com.zaltatro.dorvatia.modul.video.ui;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.video.delegate.VideoDelegateManager;

/**
 * Base for video pages whose delegates get resume and pause only while three things hold: the base
 * focus flag, visibleToUser, and the parent tab. The parent tab must be a RecommendVideoFragment
 * or ChatVideoFragment that is selected, or a VideoListFragment.
 */
public abstract class BaseVideoPlayFragment extends BaseFragment {
    private VideoDelegateManager delegateManager;

    protected boolean visibleToUser;

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * If the arguments have no "KEY_CLASSIFY_TAB" entry, this returns the cid of a fresh default
     * ClassifyTabEntity.
     */
    public int getTabCid() {
        ClassifyTabEntity tabEntity;
        if (getArguments() != null && getArguments().containsKey("KEY_CLASSIFY_TAB")) {
            tabEntity = (ClassifyTabEntity) getArguments().getParcelable("KEY_CLASSIFY_TAB");
        } else {
            tabEntity = null;
        }
        return (tabEntity == null ? new ClassifyTabEntity() : tabEntity).getcId();
    }

    public void onTabFocusChange(boolean focused) {
        AppLog.debug("BaseVideoPlayFragment", "onTabFocusChange: " + this + " " + focused);
        // Read before visibleToUser is overwritten. Pause is dispatched only on a change from
        // focused to unfocused, so a page that was already unfocused is not paused twice.
        boolean wasFocused = super.isFocused() && this.visibleToUser;
        this.visibleToUser = focused;
        if (isFocused()) {
            getDelegate().dispatchResume();
        } else if (wasFocused) {
            getDelegate().dispatchPause();
        }
    }

    public void onPageVisible(boolean visible) {
        AppLog.debug("BaseVideoPlayFragment", "onPageVisible: " + this + " " + visible);
        // This only ever sets visibleToUser to true. Clearing it is left to onTabFocusChange.
        if (visible) {
            this.visibleToUser = true;
        }
        getDelegate().dispatchPageVisible(visible);
    }

    @Override
    public void onVisibleToUser() {
        AppLog.debug("BaseVideoPlayFragment", "onVisibleToUser: " + this);
        this.visibleToUser = true;
        getDelegate().dispatchVisibleToUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("BaseVideoPlayFragment", "onResume: " + this + " " + isFocused());
        if (isFocused()) {
            AppLog.debug("BaseVideoPlayFragment", "tab name : " + getTabCid() + " , positon: " + getArguments().getInt("KEY_PAGE_INDEX"));
            getDelegate().dispatchResume();
        }
    }

    @Override
    public void onHiddenToUser() {
        AppLog.debug("BaseVideoPlayFragment", "onHiddenToUser: " + this);
        getDelegate().dispatchHiddenToUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFocused()) {
            getDelegate().dispatchPause();
        }
        Log.d("BaseVideoPlayFragment", "onPause: " + this + " " + isFocused());
    }

    @Override
    public boolean isFocused() {
        Fragment parentFragment = getParentFragment();
        boolean result = false;
        boolean parentFocused;
        if (parentFragment != null && parentFragment instanceof RecommendVideoFragment) {
            parentFocused = ((RecommendVideoFragment) parentFragment).isTabSelected();
        } else {
            parentFocused = false;
        }
        if (parentFragment != null && parentFragment instanceof ChatVideoFragment) {
            parentFocused = ((ChatVideoFragment) parentFragment).isTabSelected();
        }
        if (parentFragment != null && parentFragment instanceof VideoListFragment) {
            parentFocused = true;
        }
        AppLog.debug("BaseVideoPlayFragment", "tab name : " + getTabCid() + " , positon: " + getArguments().getInt("KEY_PAGE_INDEX") + " isParentFocus : " + parentFocused);
        if (super.isFocused() && this.visibleToUser && parentFocused) {
            result = true;
        }
        return result;
    }

    /**
     * Created on first call. Every dispatch and addDelegate goes through this one instance.
     */
    protected final VideoDelegateManager getDelegate() {
        if (this.delegateManager == null) {
            this.delegateManager = new VideoDelegateManager();
        }
        return this.delegateManager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.debug("BaseVideoPlayFragment", "onDestroyView: " + this);
        // Destroy-view is dispatched before release, so delegates receive it while still
        // registered.
        getDelegate().dispatchDestroyView();
        getDelegate().release();
    }

    protected final void addDelegate(Delegate delegate) {
        getDelegate().addDelegate(delegate);
    }
}
