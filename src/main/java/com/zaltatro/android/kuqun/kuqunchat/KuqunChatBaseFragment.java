/*
 * Base for chat-page fragments that ties lifecycle callbacks to three concerns: reporting viewing
 * duration through the eye-duration helper, pausing and resuming Glide requests, and passing
 * events to registered state and resume listeners. onCreate makes the page the static active
 * instance that showGlobalToast routes toasts through. onDestroy releases every state listener and
 * clears that instance. Toasts are shown only when the subclass's canShowToast allows them.
 * isAtForeground is set true in onStart and false in onSaveInstanceState, so onStop reports status
 * 3 or 1 depending on whether state was saved first.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.connecttip.ConnectTipPresenter;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunEyeDurationHelper;
import com.zaltatro.android.kuqun.msgchat.ChatBaseFragment;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.common.base.BaseFragmentCallback;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

public abstract class KuqunChatBaseFragment extends ChatBaseFragment<ChatCallbackHolder> implements BaseVolumeKeyDialog.DialogCallback, ChatCallbackHolder.SongOrderListener, BaseFragmentCallback {
    /**
     * Set in every onCreate and set to null in onDestroy if it still refers to the destroyed page. showGlobalToast falls back to an
     * app-wide toast while it is null.
     */
    private static KuqunChatBaseFragment activeInstance;
    /**
     * Added to only on the main thread (see addStateListener). Its listeners are told of layout
     * changes, then released and the list emptied in onDestroy.
     */
    private final List<ChatStateListener> stateListeners = new ArrayList();
    /**
     * Duplicates are skipped; the list is notified through notifyResumeListeners and is not
     * emptied by onDestroy.
     */
    private final List<ChatRefreshListener> resumeListeners = new ArrayList();
    /**
     * Created lazily by getGlideManager; pauseImageLoading pauses its requests and
     * onFragmentResume resumes them.
     */
    private RequestManager glideManager;
    ConnectTipPresenter chatHelper;
    private KuqunEyeDurationHelper eyeDurationHelper;
    /**
     * True from onStart until onSaveInstanceState; decides which eye status onStop reports.
     */
    private boolean isAtForeground = true;
    /**
     * Set by onFragmentResume and cleared by onFragmentPause; onResume restarts timing only while
     * it is true.
     */
    private boolean isUiVisible;

    public abstract boolean canShowToast();

    public RequestManager getGlideManager() {
        if (this.glideManager == null) {
            // Glide.with(this) binds the request manager to this fragment's lifecycle.
            this.glideManager = Glide.with(this);
        }
        return this.glideManager;
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        KuqunEyeDurationHelper kuqunEyeDurationHelper = this.eyeDurationHelper;
        // A new bundle reports the running duration with code 3, then restarts timing.
        if (kuqunEyeDurationHelper != null) {
            kuqunEyeDurationHelper.reportDuration(3, "群聊页");
            this.eyeDurationHelper.markStart();
        }
    }

    protected void notifyListenersChanged(int i, int i2) {
        for (ChatStateListener onLayoutChanged : this.stateListeners) {
            onLayoutChanged.onLayoutChanged(i, i2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        PlayerCommander.sendEnableFlag(true);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onResume, onFragmentResume and onStop use the helper without a null check, so it must
        // exist from onCreate on; an instance created once is reused.
        if (this.eyeDurationHelper == null) {
            this.eyeDurationHelper = new KuqunEyeDurationHelper();
        }
        activeInstance = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isAtForeground = true;
        AdapterManager.getFactory().getChatPageTracker().setChatPageStarted(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing restarts only when the page is also visible inside its host; onFragmentResume
        // covers the case where visibility comes after the resume.
        if (this.isUiVisible) {
            this.eyeDurationHelper.markStart();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        this.isUiVisible = true;
        // Timing and Glide resume here only if the fragment itself is already resumed; otherwise
        // onResume starts timing later.
        if (isResumed()) {
            this.eyeDurationHelper.markStart();
            // Requests paused by pauseImageLoading are resumed; a manager that was never created
            // is left alone.
            if (this.glideManager != null && this.glideManager.isPaused()) {
                this.glideManager.resumeRequests();
            }
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        this.isUiVisible = false;
        KuqunEyeDurationHelper kuqunEyeDurationHelper = this.eyeDurationHelper;
        if (kuqunEyeDurationHelper != null) {
            kuqunEyeDurationHelper.reportDuration(2, "群聊页");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KuqunEyeDurationHelper kuqunEyeDurationHelper = this.eyeDurationHelper;
        if (kuqunEyeDurationHelper != null) {
            kuqunEyeDurationHelper.reportDuration(2, "群聊页");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saving state marks the page as having left the foreground, which onStop reads.
        this.isAtForeground = false;
    }

    @Override
    public void pauseImageLoading() {
        // getGlideManager creates the manager if needed, so requests are paused even before any
        // image was loaded.
        getGlideManager();
        if (this.glideManager != null) {
            this.glideManager.pauseRequests();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Status 3 when stopped without a saved state, 1 when onSaveInstanceState ran first.
        this.eyeDurationHelper.setEyeStatus(this.isAtForeground ? 3 : 1);
        AdapterManager.getFactory().getChatPageTracker().setChatPageStarted(false);
    }

    @Override
    public void showToast(CharSequence charSequence) {
        // Toasts that canShowToast refuses are dropped and logged only in debug builds.
        if (canShowToast()) {
            super.showToast(charSequence);
        } else if (KgLog.isDebug()) {
            KgLog.e("torahlog KuqunChatBaseFragment", "showToast --- 不能弹toast:" + charSequence);
        }
    }

    public static void showGlobalToast(CharSequence charSequence) {
        KuqunChatBaseFragment kuqunChatBaseFragment = activeInstance;
        // A page whose activity isn't created also falls back to the app-wide toast, which gets
        // String.valueOf of the text.
        if (kuqunChatBaseFragment == null || !kuqunChatBaseFragment.isActivityCreated()) {
            KuqunUtils.showToast(String.valueOf(charSequence));
        } else {
            kuqunChatBaseFragment.showToast(charSequence);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseListeners();
        // A newer page created before this one is destroyed keeps its place as the active
        // instance.
        if (activeInstance == this) {
            activeInstance = null;
        }
    }

    private void releaseListeners() {
        // Every listener gets onReleased before the list is emptied, so a later destroy releases
        // none of them twice.
        for (ChatStateListener onReleased : this.stateListeners) {
            onReleased.onReleased();
        }
        this.stateListeners.clear();
    }

    public void addStateListener(final ChatStateListener chatStateListener) {
        // On the main thread the listener is added at once. From any other thread the add is
        // posted and happens later, so a notify right after this call can miss it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Null and already-registered listeners are ignored.
            if (chatStateListener != null && !this.stateListeners.contains(chatStateListener)) {
                this.stateListeners.add(chatStateListener);
            }
        } else {
            // The listener list is only touched on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (chatStateListener != null && !KuqunChatBaseFragment.this.stateListeners.contains(chatStateListener)) {
                        KuqunChatBaseFragment.this.stateListeners.add(chatStateListener);
                    }
                }
            });
        }
    }

    public void addResumeListener(ChatRefreshListener chatRefreshListener) {
        if (!this.resumeListeners.contains(chatRefreshListener)) {
            this.resumeListeners.add(chatRefreshListener);
        }
    }

    public void notifyResumeListeners() {
        if (!ListUtils.isNotEmpty(this.resumeListeners)) {
            return;
        }
        for (ChatRefreshListener onRefresh : this.resumeListeners) {
            onRefresh.onRefresh();
        }
    }

    protected void initChatHelper() {
        // The presenter is created and registered as a state listener only once; every call
        // refreshes the connect tip.
        if (this.chatHelper == null) {
            this.chatHelper = new ConnectTipPresenter();
            addStateListener(this.chatHelper);
        }
        this.chatHelper.refreshConnectTip(this);
    }
}
