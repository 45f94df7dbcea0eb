package com.zaltatro.dorvatia.modul.video.delegate;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The delegates of one video page. The page's lifecycle is dispatched to its video delegates in
 * the order they were added; other delegates are only kept and destroyed with the page.
 */
public class VideoDelegateManager extends DelegateManager {

    /**
     * A null delegate is ignored.
     */
    public void addDelegate(Delegate delegate) {
        if (delegate != null) {
            delegates.add(delegate);
        }
    }

    /**
     * The live list, not a copy.
     */
    public List<Delegate> getDelegates() {
        return delegates;
    }

    /**
     * The first delegate that is an instance of the class, or null.
     */
    public <T> T findDelegate(Class<T> delegateClass) {
        for (Delegate delegate : delegates) {
            if (delegateClass.isInstance(delegate)) {
                return delegateClass.cast(delegate);
            }
        }
        return null;
    }

    public void dispatchResume() {
        for (BaseVideoDelegate delegate : videoDelegates()) {
            delegate.onResume();
        }
    }

    public void dispatchPause() {
        for (BaseVideoDelegate delegate : videoDelegates()) {
            delegate.onPause();
        }
    }

    public void dispatchPageVisible(boolean visible) {
        for (BaseVideoDelegate delegate : videoDelegates()) {
            delegate.onVisibilityChanged(visible);
        }
    }

    public void dispatchVisibleToUser() {
        for (BaseVideoDelegate delegate : videoDelegates()) {
            delegate.onShow();
        }
    }

    public void dispatchHiddenToUser() {
        for (BaseVideoDelegate delegate : videoDelegates()) {
            delegate.onHide();
        }
    }

    public void dispatchDestroyView() {
        for (BaseVideoDelegate delegate : videoDelegates()) {
            delegate.onDestroy();
        }
    }

    /**
     * Destroys every delegate still alive and forgets them all.
     */
    public void release() {
        for (Delegate delegate : new ArrayList<>(delegates)) {
            delegate.destroy();
        }
        delegates.clear();
    }

    /**
     * A snapshot, so a delegate may add or remove delegates while being dispatched to.
     */
    private List<BaseVideoDelegate> videoDelegates() {
        List<BaseVideoDelegate> result = new ArrayList<>();
        for (Delegate delegate : delegates) {
            if (delegate instanceof BaseVideoDelegate) {
                result.add((BaseVideoDelegate) delegate);
            }
        }
        return result;
    }
}
