/*
 * Base for a video page inside a pager: it tracks whether the page is really in front of the user
 * and forwards lifecycle, focus and page events to a VideoDelegateManager created on first use. A
 * page counts as focused only when three things hold together: the base fragment reports itself
 * visible, visibleToUser is set, and the parent tab is selected (a VideoListFragment parent always
 * counts as selected). onResume, onPause and onTabFocusChange turn focus changes into
 * dispatchResume and dispatchPause, and onDestroyView dispatches the destroy and then releases the
 * manager. Subclasses build their delegates in initDelegates and receive delegate messages through
 * handleMessage, which hands each message to every registered delegate.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.video.delegate.BaseVideoDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoDelegateManager;
import com.zaltatro.dorvatia.modul.video.delegate.VideoTouchDelegate;

import java.util.ArrayList;

public abstract class BaseVideoPlayFragment extends BaseFragment implements Handler.Callback {
    private VideoDelegateManager delegateManager;

    /**
     * Set by onVisibleToUser, onTabFocusChange and onPageVisible(true); only
     * onTabFocusChange(false) clears it, so onHiddenToUser and onPageVisible(false) leave it true.
     */
    protected boolean visibleToUser;

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public int getTabCid() {
        ClassifyTabEntity tabEntity;
        if (getArguments() != null && getArguments().containsKey("KEY_CLASSIFY_TAB")) {
            tabEntity = (ClassifyTabEntity) getArguments().getParcelable("KEY_CLASSIFY_TAB");
        } else {
            tabEntity = null;
        }
        // A missing argument or a missing entity falls back to a new ClassifyTabEntity, so the
        // result is that class's default cId rather than an exception.
        return (tabEntity == null ? new ClassifyTabEntity() : tabEntity).getcId();
    }

    public void onTabFocusChange(boolean focused) {
        AppLog.debug("BaseVideoPlayFragment", "onTabFocusChange: " + this + " " + focused);
        // Focus is sampled before the flag changes, so pause is sent only when the page was
        // visible and flagged before this call; a call with true dispatches resume each time the
        // full isFocused check passes, even if the page was already focused.
        boolean wasFocused = isFragmentVisible() && this.visibleToUser;
        this.visibleToUser = focused;
        if (isFocused()) {
            getDelegate().dispatchResume();
        } else if (wasFocused) {
            getDelegate().dispatchPause();
        }
    }

    public void onPageVisible(boolean visible) {
        AppLog.debug("BaseVideoPlayFragment", "onPageVisible: " + this + " " + visible);
        // Only true is stored; false still reaches the delegates but does not clear visibleToUser.
        if (visible) {
            this.visibleToUser = true;
        }
        getDelegate().dispatchPageVisible(visible);
    }

    /** The base page became visible: the page is shown to the user. */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        onVisibleToUser();
    }

    /** The base page is no longer visible: the page is hidden from the user. */
    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        onHiddenToUser();
    }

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
            AppLog.debug("BaseVideoPlayFragment", "tab name : " + getTabCid() + " , positon: " + (getArguments() == null ? "null" : getArguments().getInt("KEY_PAGE_INDEX")));
            getDelegate().dispatchResume();
        }
    }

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

    public boolean isFocused() {
        Fragment parentFragment = getParentFragment();
        boolean result = false;
        boolean parentFocused;
        // Any other parent, or no parent at all, leaves parentFocused false, so such a page never
        // counts as focused.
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
        AppLog.debug("BaseVideoPlayFragment", "tab name : " + getTabCid() + " , positon: " + (getArguments() == null ? "null" : getArguments().getInt("KEY_PAGE_INDEX")) + " isParentFocus : " + parentFocused);
        if (isFragmentVisible() && this.visibleToUser && parentFocused) {
            result = true;
        }
        return result;
    }

    protected final VideoDelegateManager getDelegate() {
        // Created on first use so that any lifecycle callback, even one arriving before
        // initDelegates, has a manager to dispatch to; the field is not cleared after release.
        if (this.delegateManager == null) {
            this.delegateManager = new VideoDelegateManager();
        }
        return this.delegateManager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.debug("BaseVideoPlayFragment", "onDestroyView: " + this);
        // Destroy is dispatched before release so that the delegates still registered can react to
        // the view going away.
        getDelegate().dispatchDestroyView();
        getDelegate().release();
    }

    /**
     * The delegates every video page has: the touch layer on the page's root view, which turns
     * taps into page messages (9 tap, 10 double tap, 11 long press). Subclasses add their own
     * after calling this.
     */
    protected void initDelegates(View view) {
        if (getDelegate().findDelegate(VideoTouchDelegate.class) == null) {
            VideoTouchDelegate touchDelegate = new VideoTouchDelegate(this, this);
            touchDelegate.bindView(view);
            addDelegate(touchDelegate);
        }
    }

    /**
     * A page message goes to every delegate of the page; a BaseDelegate passes it on to its
     * children. Returns false so a subclass that handled it goes on as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Iterates over a copy so that a delegate adding or removing delegates while handling the
        // message does not break the loop; delegates of neither type are skipped.
        for (Delegate delegate : new ArrayList<>(getDelegate().getDelegates())) {
            if (delegate instanceof BaseVideoDelegate) {
                ((BaseVideoDelegate) delegate).handleMessage(msg);
            } else if (delegate instanceof BaseDelegate) {
                ((BaseDelegate) delegate).handleMessage(msg);
            }
        }
        return false;
    }

    protected final void addDelegate(Delegate delegate) {
        getDelegate().addDelegate(delegate);
    }
}
