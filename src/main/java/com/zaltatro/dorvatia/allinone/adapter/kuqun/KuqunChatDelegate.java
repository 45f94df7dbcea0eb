/*
 * Wraps another YsRoomHost and forwards most calls to it unchanged, but the four chat-opening
 * overloads that take a kgId all funnel into the ten-argument openKuqunChatFragmentByKgId. That
 * overload wraps the real delegate call in a RedirectCallback and hands it to showRedirectConfirm.
 * showRedirectConfirm searches the app's activity stack through findLiveRoomActivity. With no
 * match, the delegate is called at once with the caller's Callback2; with a match, a confirm
 * dialog decides whether it is called at all. The only state is the wrapped delegate, which is
 * assigned only in the constructor.
 */
package com.zaltatro.dorvatia.allinone.adapter.kuqun;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.activityfinish.DelayedActivityFinisher;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigKey2;
import com.zaltatro.yusheng.allinone.adapter.contract.YsRoomHost;
import com.zaltatro.yusheng.allinone.adapter.misc.StartMarker;
import com.zaltatro.yusheng.allinone.adapter.misc.YsStartPresenter;
import com.zaltatro.yusheng.callback.Callback2;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * YsRoomHost wrapper that forwards calls to the wrapped host.
 * Opening a kuqun chat by KG id first asks the user to confirm
 * when a live room activity is still open.
 */
public class KuqunChatDelegate implements YsRoomHost {
    /**
     * Never null-checked; each forwarding method dereferences it directly.
     */
    private YsRoomHost delegate;

    public KuqunChatDelegate(YsRoomHost delegate) {
        this.delegate = delegate;
    }

    // ------------------------------------------------------------------
    // Override 1: openKuqunChatFragmentByKgId (6 params) → 10-param overload
    // ------------------------------------------------------------------
    @Override
    public void openKuqunChatFragmentByKgId(Activity activity, long kgId, int rankId, String roomName, String recommendType, Bundle extras) {
        // Fills in ysRoomId 0, both booleans false and a null callback, so this short form also
        // goes through the live-room check; e.g. (a, 42L, 3, name, type, b) becomes (a, 0, 42L, 3,
        // name, type, b, false, false, null).
        openKuqunChatFragmentByKgId(activity, 0, kgId, rankId, roomName, recommendType, extras, false, false, null);
    }

    // ------------------------------------------------------------------
    // Override 2: openKuqunChatFragment (7 params) → 10-param overload
    // ------------------------------------------------------------------
    @Override
    public void openKuqunChatFragment(Activity activity, int ysRoomId, long kgId, int rankId, String roomName, String recommendType, Bundle extras) {
        // Keeps the caller's ysRoomId but passes false, false and a null callback; it ends up at
        // the delegate's ten-argument openKuqunChatFragmentByKgId, never at the delegate's
        // openKuqunChatFragment.
        openKuqunChatFragmentByKgId(activity, ysRoomId, kgId, rankId, roomName, recommendType, extras, false, false, null);
    }

    // ------------------------------------------------------------------
    // Override 3: openKuqunRankFragment → direct forward
    // ------------------------------------------------------------------
    @Override
    public void openKuqunRankFragment(Activity activity) {
        // Opening the rank page is not gated by the live-room confirmation.
        delegate.openKuqunRankFragment(activity);
    }

    // ------------------------------------------------------------------
    // Override 4: openKuqunChatFragmentByKgId (9 params) → 10-param overload
    // ------------------------------------------------------------------
    @Override
    public void openKuqunChatFragmentByKgId(Activity activity, long kgId, int rankId, String roomName, String recommendType, Bundle extras, boolean param7, boolean param8, Callback2 callback) {
        // Keeps both flags and the caller's callback, but ysRoomId is still forced to 0.
        openKuqunChatFragmentByKgId(activity, 0, kgId, rankId, roomName, recommendType, extras, param7, param8, callback);
    }

    // ------------------------------------------------------------------
    // Override 5: openKuqunChatFragmentByKgId (10 params) → forwarded after redirect confirmation
    // ------------------------------------------------------------------
    @Override
    public void openKuqunChatFragmentByKgId(final Activity activity, final int ysRoomId, final long finalKgId, final int rankId, final String roomName, final String recommendType, final Bundle extras, final boolean param8, final boolean param9, final Callback2 callback) {
        // The delegate call is deferred into a RedirectCallback, so showRedirectConfirm can run it
        // now, run it after OK, or skip it when the user cancels; all arguments are final so the
        // anonymous class can capture them.
        showRedirectConfirm(activity, new RedirectCallback() {
            @Override
            public void onRedirect(Callback2 safeCallback) {
                // safeCallback is the caller's callback only on the no-dialog path; after
                // confirmation it is a DelayedActivityFinisher instead.
                delegate.openKuqunChatFragmentByKgId(activity, ysRoomId, finalKgId, rankId, roomName, recommendType, extras, param8, param9, safeCallback);
            }
        }, callback);
    }

    // ------------------------------------------------------------------
    // Override 6: openKuqunChatFragmentByRoomId → direct forward
    // ------------------------------------------------------------------
    @Override
    public void openKuqunChatFragmentByRoomId(Activity activity, int dorvatiaRoomId, int ysRoomId, String kugouRoomId, String roomName, Bundle extras, boolean isSong) {
        // Opening by room id skips the live-room search and goes straight to the delegate.
        delegate.openKuqunChatFragmentByRoomId(activity, dorvatiaRoomId, ysRoomId, kugouRoomId, roomName, extras, isSong);
    }

    // ------------------------------------------------------------------
    // Helper: findLiveRoomActivity
    // Returns the first live room activity in the stack that is not finishing.
    // ------------------------------------------------------------------
    public Activity findLiveRoomActivity(Context context) {
        List<WeakReference<Activity>> stack = AppFacade.getActivityStack();
        // A null or empty stack falls through to return null.
        if (stack != null && stack.size() > 0) {
            Iterator<WeakReference<Activity>> iterator = stack.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> ref = iterator.next();
                // Null list entries are skipped.
                if (ref != null) {
                    Activity activity = ref.get();
                    // A cleared weak reference gives null, which fails instanceof, so dead entries
                    // are skipped without a separate null check; a live room activity that is
                    // already finishing does not count, so it never triggers the dialog.
                    if ((activity instanceof FALiveRoomInOneActivity) && !activity.isFinishing()) {
                        // The first match in the list's iteration order wins, and later entries
                        // are not examined.
                        return activity;
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Helper: showRedirectConfirm
    // ------------------------------------------------------------------
    private void showRedirectConfirm(final Activity activity, final RedirectCallback callback, final Callback2 originalCallback) {
        final Activity liveRoomActivity = findLiveRoomActivity(activity);
        if (liveRoomActivity != null) {
            // The dialog is attached to the calling activity, not to the live room activity that
            // was found; its title and button labels are fixed string literals.
            DialogUtils.createConfirmDialog(activity, "\u662f\u5426\u524d\u5f80\u65b0\u7684\u76f4\u64ad\u95f4\uff1f",
                    "\u786e\u5b9a", "\u53d6\u6d88", new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            // The delegate runs before the dialog is dismissed, and it receives a
                            // DelayedActivityFinisher built from the found activity and 150L in
                            // place of the caller's callback.
                            callback.onRedirect(new DelayedActivityFinisher(liveRoomActivity, 150L));
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            // Cancel only dismisses: the delegate is not called and neither
                            // callback is invoked.
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // No open live room: the chat opens immediately with the caller's callback unchanged,
            // which is null when a short overload was used.
            callback.onRedirect(originalCallback);
        }
    }

    // ------------------------------------------------------------------
    // Core: get YSStartPresenter
    // ------------------------------------------------------------------
    @Override
    public YsStartPresenter getYSStartLivePresenter(FragmentActivity activity, StartMarker marker) {
        // This and the remaining YsRoomHost methods pass their arguments and return values
        // straight through.
        return delegate.getYSStartLivePresenter(activity, marker);
    }

    // ------------------------------------------------------------------
    // Core: open my host room
    // ------------------------------------------------------------------
    @Override
    public void openMineHostRoomPage(Class<? extends Fragment> fragmentClass, Bundle extras) {
        delegate.openMineHostRoomPage(fragmentClass, extras);
    }

    // ------------------------------------------------------------------
    // Core: check download resource
    // ------------------------------------------------------------------
    @Override
    public void checkDownLoadRes(boolean needDownload) {
        delegate.checkDownLoadRes(needDownload);
    }

    @Override
    public boolean isInYsRoom() {
        return delegate.isInYsRoom();
    }

    @Override
    public long getCurrentOwnerId() {
        return delegate.getCurrentOwnerId();
    }

    @Override
    public String getConfig(ConfigKey2 key) {
        return delegate.getConfig(key);
    }

    @Override
    public boolean isLiving() {
        return delegate.isLiving();
    }

    @Override
    public boolean isLinking() {
        return delegate.isLinking();
    }

    @Override
    public void eventForYsPrivateChat(int i, boolean isAnchor, int chatCount, String roomName, long userId) {
        delegate.eventForYsPrivateChat(i, isAnchor, chatCount, roomName, userId);
    }

    @Override
    public void triggerReportReplyGreetMsg(String roomName, long userId) {
        delegate.triggerReportReplyGreetMsg(roomName, userId);
    }

    @Override
    public void reportEnterYs() {
        delegate.reportEnterYs();
    }

    // ------------------------------------------------------------------
    // Internal callback interface for showRedirectConfirm
    // ------------------------------------------------------------------
    private interface RedirectCallback {
        /**
         * Receives the Callback2 that showRedirectConfirm chose for the delegate.
         */
        void onRedirect(Callback2 callback);
    }
}
