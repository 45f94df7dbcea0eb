package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.frame.Frame;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

/**
 * Base of the app's fragments. It keeps the host activity (mActivity and hostActivity name the
 * same one, hostContext is its context) from attach to detach, tracks the fragment's state
 * (isAlive from create to destroy, paused, hidden, pageActive while resumed and shown) and tells
 * subclasses when the page becomes visible to the user or stops being so.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Activity hostActivity;
    protected Context hostContext;
    protected boolean isAlive;
    protected boolean paused;
    protected boolean mIsHidden;
    protected boolean pageActive;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            hostActivity = mActivity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAlive = true;
        registerEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        updatePageActive();
        onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        updatePageActive();
        onActivityPause();
    }

    /** The host activity (and with it this page) was paused; called from onPause. */
    public void onActivityPause() {
    }

    /** The host activity (and with it this page) was resumed; called from onResume. */
    public void onActivityResume() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        updatePageActive();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            updatePageActive();
        }
    }

    @Override
    public void onDestroy() {
        isAlive = false;
        unregisterEvents();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        hostActivity = null;
        hostContext = null;
    }

    /**
     * pageActive follows resumed, not hidden and user-visible; each change calls
     * onFragmentVisible or onFragmentInvisible once.
     */
    private void updatePageActive() {
        boolean active = isResumed() && !paused && !mIsHidden && getUserVisibleHint();
        if (active == pageActive) {
            return;
        }
        pageActive = active;
        if (active) {
            onFragmentVisible();
        } else {
            onFragmentInvisible();
        }
        onVisibilityChanged(active);
    }

    /**
     * Each change of pageActive, after onFragmentVisible/onFragmentInvisible; a parent page also
     * passes its own visibility on to its current child page through it.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /** The host activity got a new intent (MainFrameActivity hands it on); by default it goes to onNewIntent. */
    public void handleIntent(Intent intent) {
        onNewIntent(intent);
    }

    /** A new intent for this page, from handleIntent. */
    public void onNewIntent(Intent intent) {
    }

    /** The user signed in (UserStatusEvent code 257) while this page listens to events. */
    public void onHomeShown() {
    }

    /** The user signed out (UserStatusEvent code 260) while this page listens to events. */
    public void onHomeHidden() {
    }

    /** The frame that hosts this page changed. */
    public void onFrameChanged(Frame frame) {
    }

    /** The host's selected tab changed (state is its new index); pages that follow it override this. */
    public void onSelectedIndexChanged(int state) {
    }

    /** The page has become visible to the user. */
    public void onFragmentVisible() {
    }

    /** The page is no longer visible to the user. */
    public void onFragmentInvisible() {
    }

    /** The host activity's window gained or lost focus (MainFrameActivity hands it to every added page). */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * The host's room id came or went (hasRoomId); a parent page passes its own visibility on to
     * its current child page through it. Pages that play while shown override this.
     */
    public void onRoomIdChanged(boolean hasRoomId) {
    }

    /** The page is being closed by its host; pages that must close their activity override this. */
    public void onPageClose() {
    }

    public boolean isFragmentVisible() {
        return pageActive;
    }

    /**
     * True when there is no live host any more: detached, removed, or the activity is finishing
     * or gone. Callbacks that arrive late check this before touching views.
     */
    public boolean isHostInvalid() {
        Activity activity = mActivity;
        return activity == null || activity.isFinishing() || !isAdded() || isRemoving() || !isAlive;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public BaseActivity getBaseActivity() {
        return mActivity instanceof BaseActivity ? (BaseActivity) mActivity : null;
    }

    public <T extends View> T findView(View parent, int id) {
        if (parent == null) {
            return null;
        }
        return (T) parent.findViewById(id);
    }

    /** As findView; the view found also gets listener as its click listener. */
    public <T extends View> T findViewInAndBindClick(View parent, int id, View.OnClickListener listener) {
        T view = findView(parent, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * Subscribes this fragment to the event bus until unregisterEvents or destroy; onCreate calls
     * it for every page, as the activities' base does. A page already subscribed is skipped.
     */
    protected void registerEvents() {
        if (!EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().register(this);
        }
    }

    protected void unregisterEvents() {
        if (EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().unregister(this);
        }
    }

    /**
     * Login state events while registered; sign-in (257) goes to onHomeShown, sign-out (260) to
     * onHomeHidden. Subclasses override to react to other codes.
     */
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null) {
            return;
        }
        if (event.code == 257) {
            onHomeShown();
        } else if (event.code == 260) {
            onHomeHidden();
        }
    }

    /** The signed-in user's info changed while this page listens to events; pages that show it override. */
    public void onEventMainThread(LoginUserInfoEvent event) {
    }
}
