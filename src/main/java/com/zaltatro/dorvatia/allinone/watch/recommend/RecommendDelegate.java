/*
 * Opens, closes and reports on the recommendation tab dialog for a live room host. openDialog
 * shows a RecommendTabDialog. When a PayloadEvent carrying a room list item arrives, the delegate
 * closes the dialog, forwards messages to the host and reports the click with the dialog's
 * selected category id. The static lastRoomId is set both on opening and on each room pick, and
 * every dialog lookup goes through findDialog, which uses one fixed fragment tag.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.PayloadEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.recommend.statistics.RecommendStatistics;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;

public class RecommendDelegate extends ResettableMediaDelegate {

    private FragmentActivity activity;
    /**
     * Shared by all instances; -1 until openDialog or a room event stores an id.
     */
    public static long lastRoomId = -1;

    public RecommendDelegate(FragmentActivity activity, LiveRoomHost mediaParent) {
        super(activity, mediaParent);
        this.activity = activity;
    }

    /**
     * roomId is recorded even when the dialog is already up. The show happens only if the dialog
     * is not added and nothing holds tag; executePendingTransactions commits it at once, so an
     * immediate repeat call finds the fragment.
     */
    public void openDialog(long roomId, int classifyId, String tag) {
        RecommendTabDialog dialog = findDialog();
        if (dialog == null) {
            dialog = RecommendTabDialog.newInstance();
        }
        Fragment prevFrag = activity.getSupportFragmentManager().findFragmentByTag(tag);
        lastRoomId = roomId;
        if (!dialog.isAdded() && prevFrag == null) {
            dialog.showDialog(activity.getSupportFragmentManager(), tag, classifyId);
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Returns null when the activity is gone, or when the fragment under this fixed tag is missing
     * or of another type.
     */
    private RecommendTabDialog findDialog() {
        if (activity != null && activity.getSupportFragmentManager() != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("MoreRecommendDelegateInOne");
            if (fragment == null || !(fragment instanceof RecommendTabDialog)) {
                return null;
            }
            return (RecommendTabDialog) fragment;
        }
        return null;
    }

    public void onEventMainThread(PayloadEvent event) {
        // Only room list items are handled: the dialog is closed allowing state loss, then the
        // room id is stored and the payload forwarded to the host.
        if (event != null && event.getPayload() instanceof MobileLiveRoomListItemEntity) {
            RecommendTabDialog dialog = findDialog();
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                dialog.dismissAllowingStateLoss();
            }
            // The extra message is sent only when the room was not entered from the slide bar and
            // the slide task center is on.
            if (!FAConstant.isSlideBarEnterRoom() && LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()) {
                forwardMessage(createMessageWithObject(456, false));
            }
            lastRoomId = ((MobileLiveRoomListItemEntity) event.getPayload()).getRoomId();
            forwardMessage(createMessageWithObj(602, 8, 0, event.getPayload()));
            reportRoomClick(getContext2());
        }
    }

    private void reportRoomClick(Context context) {
        RecommendTabDialog dialog = findDialog();
        if (dialog != null) {
            RecommendStatistics.onRoomClickEvent(context, String.valueOf(dialog.getSelectedCid()));
        }
    }

    @Override
    public void onDestroy2() {
        RecommendTabDialog dialog = findDialog();
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStateChanged(boolean isPlayingState) {
        // Any playing-state change, either way, closes an added dialog.
        RecommendTabDialog dialog = findDialog();
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
