/*
 * Hosts one video page inside the main frame, with its work split among delegates that it
 * registers and binds to its inflated view. onCreate appends the page index to the log tag.
 * onViewCreated then looks up the debug view and calls initDelegates, and onDestroyView destroys
 * and clears those delegates so the next view starts with fresh ones. Focus changes and messages
 * are forwarded to each delegate that implements VideoPageMessageHandler. A lazily built
 * VideoPageController supplies the selected index, saves and restores state, and sees every
 * message first.
 */
package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.msgcenter.contract.VideoPageHost;
import com.zaltatro.dorvatia.modul.msgcenter.contract.VideoPageMessageHandler;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.VideoPageContentDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.VideoPageController;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.VideoPageDelegate;

import java.util.List;

@PageInfoAnnotation(id = 774425946)
public class ImVideoPageFragment extends BaseMainFrameFragment implements VideoPageHost {
    /**
     * Stays null until getDelegate first runs, which then creates it from the fragment arguments.
     */
    protected VideoPageController imDelegate;

    private TextView positionDebugView;

    /**
     * onCreate appends the page index so each page logs under its own tag; index 2 gives
     * "IMVideoPageFragment2".
     */
    private String logTag = "IMVideoPageFragment";

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses pageIndex as it stands once super.onCreate has returned.
        logTag = logTag + pageIndex;
        AppLog.debug(logTag, "onCreate ");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        AppLog.debug(logTag, "onCreateView ");
        // With attachToRoot false, the container only supplies layout parameters, and the fragment
        // machinery attaches the returned view.
        View rootView = inflater
                .inflate(R.layout.fx_im_video_page_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        positionDebugView = view.findViewById(R.id.fx_im_video_position_debug);
        AppLog.debug(logTag, "onViewCreated ");
        // Runs after the debug view lookup, so every delegate binds to a fully inflated root.
        initDelegates(view);
    }

    /**
     * Adds each of the four delegate types only when the manager lacks one, so repeated calls
     * never duplicate them. It then calls bindView with this view on every registered delegate, in
     * the manager's list order.
     */
    protected void initDelegates(View view) {
        if (getDelegateManager().getDelegate(com.zaltatro.dorvatia.modul.msgcenter.delegate.ActivityBoundDelegate.class) == null) {
            getDelegateManager().addDelegate(new com.zaltatro.dorvatia.modul.msgcenter.delegate.ActivityBoundDelegate(getActivity()));
        }
        if (getDelegateManager().getDelegate(VideoPageContentDelegate.class) == null) {
            getDelegateManager().addDelegate(new VideoPageContentDelegate(this));
        }

        if (getDelegateManager().getDelegate(VideoPageDelegate.class) == null) {
            getDelegateManager().addDelegate(new VideoPageDelegate(this));
        }

        if (getDelegateManager().getDelegate(com.zaltatro.dorvatia.modul.msgcenter.delegate.VideoPageActionDelegate.class) == null) {
            getDelegateManager().addDelegate(new com.zaltatro.dorvatia.modul.msgcenter.delegate.VideoPageActionDelegate(this));
        }

        List<Delegate> mDelegates = getDelegateManager().getDelegates();
        if (mDelegates != null && !mDelegates.isEmpty()) {
            for (int i = 0; i < mDelegates.size(); i++) {
                Delegate delegate = mDelegates.get(i);
                if (mDelegates != null) {
                    delegate.bindView(view);
                }
            }
        }
    }

    @Override
    public boolean isPageSelected() {
        // True only when the page is enabled, the controller's selected index equals this page's
        // index, and the page is not hidden. For example, index 1 with selected index 1 while
        // hidden gives false.
        return isEnabled() && getDelegate().getSelectedIndex() == this.pageIndex && !isPageHidden();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved so onViewStateRestored can copy the index back into the arguments.
            outState.putInt("KEY_PAGE_INDEX", pageIndex);
        }
        getDelegate().saveState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Copies the index only when the arguments exist and lack the key, so an index already in
        // the arguments is never overwritten. If the bundle lacks the key, the current pageIndex
        // is used.
        if (savedInstanceState != null && getArguments() != null
                && !getArguments().containsKey("KEY_PAGE_INDEX")) {
            getArguments().putInt("KEY_PAGE_INDEX",
                    savedInstanceState.getInt("KEY_PAGE_INDEX", pageIndex));
        }
        // Called even when the bundle is null, so the controller must handle a missing state.
        getDelegate().restoreState(savedInstanceState);
    }

    @Override
    public VideoPageController getDelegate() {
        // The arguments present at the first call are the ones the controller is built with. Later
        // changes to the arguments do not reach the existing instance.
        if (this.imDelegate == null) {
            this.imDelegate = new VideoPageController(getArguments(), this);
        }
        return this.imDelegate;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLog.debug(logTag, "onAttach");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        AppLog.debug(logTag, "onAttachFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.debug(logTag, "onAttach ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.debug(logTag, "onDetach ");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug(logTag, "onPause ");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(logTag, "onResume ");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug(logTag, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug(logTag, "onStop ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.debug(logTag, "onDestroyView");
        // Destroy is dispatched before clearing, so each delegate gets its destroy callback while
        // still registered. Clearing lets initDelegates add new instances for the next view.
        getDelegateManager().dispatchDestroy();
        getDelegateManager().clearDelegates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug(logTag, "onDestroy");
    }

    @Override
    public void setTabSelected(boolean focused) {
        ErrorLogger
                .log(logTag, "onTabFocusChange mFocused = " + visible + ", hasFocuse = " + focused +
                        ", parentFocuse = "
                        + isParentVisible());
        // Effective focus needs both the tab focus and a visible parent. The non-short-circuit &
        // evaluates isParentVisible even when focused is false.
        boolean isFocused = focused & isParentVisible();
        // Returns early when the value is unchanged, so delegates hear only about transitions.
        if (this.visible == isFocused) {
            return;
        }
        // Hands the combined value to the base class before any delegate is notified.
        super.setTabSelected(isFocused);

        List<Delegate> mDelegates = getDelegateManager().getDelegates();
        if (mDelegates != null && !mDelegates.isEmpty()) {
            for (int i = 0; i < mDelegates.size(); i++) {
                Delegate delegate = mDelegates.get(i);
                // Only handler delegates are told, and they receive isEnabled() rather than
                // isFocused.
                if (delegate instanceof VideoPageMessageHandler) {
                    ((VideoPageMessageHandler) delegate).onFocusChanged(isEnabled());
                }
            }
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The controller handles the message first. The handlers among the attached delegates
        // follow in list order, and a null or empty list stops after the controller.
        getDelegate().handleMessage(msg);
        List mDelegates = getAttachedDelegates();
        if (mDelegates != null) {
            if (mDelegates.size() == 0) {
                return;
            }

            for (int i = 0; i < mDelegates.size(); i++) {
                if ((mDelegates.get(i) instanceof VideoPageMessageHandler)) {
                    ((VideoPageMessageHandler) mDelegates.get(i)).onMessage(msg);
                }
            }
        }
    }

    @Override
    public void dispatchWhat(int what) {
        // Takes a pooled Message with only what set, so arg1, arg2 and obj keep their defaults.
        Message msg = Message.obtain();
        msg.what = what;
        dispatchMessage(msg);
    }
}
