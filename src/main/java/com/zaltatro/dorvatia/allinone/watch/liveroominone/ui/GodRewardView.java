/*
 * Shows a reward button in the live room once showReward supplies an entity, and then takes one of
 * two paths to claim the reward: the user taps the button, or a 180-second timer fires. Both paths
 * open the rich-level dialog, send a gift-bag request and hide the button. If the timer fires
 * while the view is in landscape or blocked, the action is only marked in pendingHide, and
 * flushPending replays it later, when setBlocked or onStateChanged make the view visible again.
 * rewardEntity, blocked and pendingHide are shared between the click handler, the timer and these
 * visibility callbacks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionItem;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.gift.GiftBagProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.UpgradeToGodRewardEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;

public class GodRewardView extends BaseLyricDelegate {
    private View rootView, rewardButton;
    private UpgradeToGodRewardEntity rewardEntity;
    private Runnable hideTask;
    /**
     * Set by the timer when it fires while the view cannot be shown; cleared by a completed timer
     * run or by flushPending.
     */
    private boolean pendingHide;
    /**
     * When true the whole root is hidden; seeded from the constructor's showMic flag and updated
     * by setBlocked.
     */
    private boolean blocked;
    private RichLevelDialog richDialog;
    private ExclusionItem delayedTask;

    public GodRewardView(Activity activity, boolean showMic, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
        this.blocked = showMic;
        // Passes the room id currently held in the static cache to the base class's room-change
        // handling.
        onRoomIdChanged(LiveRoomInOneStaticCache.getRoomId());
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        rootView = root;
        rewardButton = root.findViewById(ResourceIds.IdRes.godRewardButton);
        bindRewardClick(rewardButton);

        // The root is shown only in portrait and when not blocked.
        if (LiveRoomInOneStaticCache.isLandscape() || blocked) {
            setRewardVisible(false);
        } else {
            setRewardVisible(true);
        }
    }

    private void bindRewardClick(View button) {
        if (button == null) {
            return;
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before showReward has supplied an entity do nothing.
                if (rewardEntity == null) {
                    return;
                }

                showRichDialog(rewardEntity);requestGiftBag(rewardEntity.getGiftBagId());

                // The click performs the same action as the timer; cancelling afterwards stops the
                // dialog and gift-bag request from being repeated when the 180 seconds run out.
                hideReward();
                cancelHide();
            }
        });
    }

    public void showReward(UpgradeToGodRewardEntity reward) {
        rewardEntity = reward;
        if (rewardButton != null) rewardButton.setVisibility(View.VISIBLE);
        // Each call restarts the full countdown, because scheduleHide cancels any pending post
        // before posting again.
        scheduleHide();
    }

    private void hideReward() {
        if (rewardButton != null) rewardButton.setVisibility(View.GONE);
        if (delayedTask != null) delayedTask.finish();
    }

    private void showRichDialog(UpgradeToGodRewardEntity reward) {
        if (reward == null) {
            return;
        }

        // Either cache flag suppresses only the dialog; callers still send the gift-bag request.
        if (LiveRoomInOneStaticCache.isRewardDialogBlocked() || LiveRoomInOneStaticCache.isGuideDialogBlocked()) {
            return;
        }

        richDialog = new RichLevelDialog(activity, reward.getRichLevel(), reward.getQrCodeUrl());
        richDialog.show();
    }

    public void onEventMainThread(ToggleEvent event) {
        // Only an enabled toggle dismisses the dialog, and only while it is showing.
        if (event.enabled && richDialog != null && richDialog.isShowing()) {
            richDialog.dismiss();
        }
    }

    @Override
    public void onDestroy2() {
        setRewardVisible(false);
        if (rewardButton != null) rewardButton.setVisibility(View.GONE);
        cancelHide();
        if (richDialog != null && richDialog.isShowing()) richDialog.dismiss();
    }

    private void scheduleHide() {
        // The Runnable is created once and reused, so removeCallbacks in cancelHide can match the
        // same instance that was posted.
        if (hideTask == null) {
            hideTask = new Runnable() {
                @Override
                public void run() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    //当前不可展示时延后处理
                    if (LiveRoomInOneStaticCache.isLandscape() || blocked) {
                        pendingHide = true;
                        return;
                    }

                    if (rewardEntity != null) {
                        showRichDialog(rewardEntity);
                        requestGiftBag(rewardEntity.getGiftBagId());
                    }
                    hideReward();
                    pendingHide = false;
                }
            };
        }
        // Before bindView, rootView is null and no timer is posted, so a reward shown that early
        // is never claimed automatically.
        if (rootView != null) {
            cancelHide();
            // 180 * 1000 = 180000 ms, i.e. three minutes after the latest showReward.
            rootView.postDelayed(hideTask, 180 * 1000);
        }
    }

    private void cancelHide() {
        if (rootView != null) rootView.removeCallbacks(hideTask);
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelHide();
        if (richDialog != null && richDialog.isShowing()) richDialog.dismiss();
    }

    @Override
    protected View getRootView2() {
        return rootView;
    }

    private void setRewardVisible(boolean visible) {
        if (rootView != null) rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing unless the timer fired while the view was hidden; otherwise it replays that
     * deferred action once and clears the flag.
     */
    public void flushPending() {
        if (pendingHide) {
            if (rewardEntity != null) {
                showRichDialog(rewardEntity);
                requestGiftBag(rewardEntity.getGiftBagId());
            }
            hideReward();
            pendingHide = false;
        }
    }

    public void setBlocked(boolean showMic) {
        this.blocked = showMic;
        // The root returns only when the view is unblocked and in portrait, and any claim deferred
        // in the meantime is then flushed.
        if (!showMic && !LiveRoomInOneStaticCache.isLandscape()) {
            setRewardVisible(true);
            flushPending();
        } else {
            setRewardVisible(false);
        }
    }

    @Override
    public void onStateChanged(boolean orientationChanged) {
        super.onStateChanged(orientationChanged);
        // An orientation change hides the root regardless of direction; the root is restored, and
        // a deferred claim flushed, only on a call with no orientation change while unblocked.
        if (orientationChanged || blocked) {
            setRewardVisible(false);
        } else {
            setRewardVisible(true);
            flushPending();
        }
    }

    private void requestGiftBag(int giftBagId) {
        // The request is sent only for a logged-in user with a positive id; otherwise the claim
        // still hides the button but sends nothing.
        if (GlobalUser.isLogin() && GlobalUser.getKugouId() > 0) {
            new GiftBagProtocol(getActivity7()).request(GlobalUser.getKugouId(), giftBagId, null);
        }
    }
}
