/*
 * Shows a countdown panel for a multi-room invite. loadInvite stores the id and requests its
 * status, and handleInviteStatus then does one of two things: it shows up to six star avatars with
 * a per-second countdown, or it hides the panel and may open a tip dialog. While the invite is
 * waiting, a status poll runs every four seconds, and failed requests retry on that same schedule
 * while the panel is visible. One lazily created main-looper Handler carries the countdown tick,
 * the poll and the dialog's five-second auto-dismiss tick. attachView must run before any status
 * arrives, because the views it finds are used without null checks.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multiroom.invite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.entity.InvitedStarStatusEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.entity.InvitedStatusEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol.InviteStatusProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.widget.CircleInviteStarView;

import java.util.List;

public class MultiRoomInviteCountdown extends LiveViewerBaseDelegate {

    private View rootView;
    private TextView countDownText;
    private CircleInviteStarView[] starViews;

    private Handler handler;
    private String inviteId;

    /**
     * Seconds left on the local countdown. It starts at -1 so the first server value always
     * differs and starts ticking, and hide sets it to 0.
     */
    private int countdownSeconds = -1;
    /**
     * Delay between status polls, multiplied by 1000 when posted in scheduleRefresh.
     */
    private int refreshIntervalSeconds = 4;
    /**
     * Limits the tip dialog to once per loaded invite; loadInvite clears it for each new invite.
     */
    private boolean alreadyShownDialog = false;

    private Runnable tickRunnable;
    private Runnable refreshRunnable;

    private Dialog dialog = null;

    /**
     * Seconds shown on the dialog's button; showInsufficientDialog resets it to 5 before the first
     * update.
     */
    private int dialogCountdown = 5;

    /**
     * Each run lowers the dialog count by one and redraws the button, and updateDialogCountdown
     * reposts this runnable while the count stays above zero.
     */
    private Runnable dialogTickRunnable = new Runnable() {
        @Override
        public void run() {
            dialogCountdown--;
            updateDialogCountdown();
        }
    };

    public MultiRoomInviteCountdown(Activity activity, LiveViewerHelper multilinkHelper) {
        super(activity, multilinkHelper);
    }

    @Override
    public void attachView(View containerView) {
        // A ViewStub is inflated and replaced by its layout, so rootView and the base delegate
        // both hold the real panel.
        if (containerView instanceof ViewStub) {
            rootView = ((ViewStub) containerView).inflate();
        } else {
            rootView = containerView;
        }
        super.attachView(rootView);
        initViews();
    }

    private void initViews() {
        countDownText = (TextView) findView(rootView, R.id.fx_talent_show_count_down);
        // Six fixed slots that updateStarViews fills in order from the server's star list.
        starViews = new CircleInviteStarView[6];
        starViews[0] = (CircleInviteStarView) findView(rootView, R.id.fx_talent_show_star_frl_star1);
        starViews[1] = (CircleInviteStarView) findView(rootView, R.id.fx_talent_show_star_frl_star2);
        starViews[2] = (CircleInviteStarView) findView(rootView, R.id.fx_talent_show_star_frl_star3);
        starViews[3] = (CircleInviteStarView) findView(rootView, R.id.fx_talent_show_star_frl_star4);
        starViews[4] = (CircleInviteStarView) findView(rootView, R.id.fx_talent_show_star_frl_star5);
        starViews[5] = (CircleInviteStarView) findView(rootView, R.id.fx_talent_show_star_frl_star6);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (handler != null) {
            // A null token removes every pending runnable on the shared handler, which covers the
            // tick, the poll and the dialog tick together.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void loadInvite(String inviteId) {
        // Empty ids are ignored, so the previous invite and its polling carry on unchanged.
        if (TextUtils.isEmpty(inviteId)) return;
        this.inviteId = inviteId;
        alreadyShownDialog = false;
        fetchInviteStatus();
    }

    private void handleInviteStatus(InvitedStatusEntity entity) {
        // The panel stays active only while the invite is waiting and no PK has started. In every
        // other state it is hidden, and the dialog opens unless the invite already started or the
        // dialog was already shown.
        if (entity.isWaiting() && !MobileLiveStaticCache.isPkStarted()) {
            int countdown = entity.countdown;
            if (countdown <= 0) {
                hide();
                return;
            }

            updateStarViews(entity);

            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
            }

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Restart the local countdown only when the server reports a different value
            if (countdownSeconds != countdown) {
                countdownSeconds = countdown;
                // Removing the pending tick before restarting keeps the shared tick runnable from
                // firing twice per second.
                if (tickRunnable != null) {
                    handler.removeCallbacks(tickRunnable);
                }
                tickCountdown();
            }

            // Every waiting status reschedules the poll, so polling continues until the status
            // leaves the waiting state.
            scheduleRefresh();
        } else {
            hide();
            if (!entity.isAlreadyStarted() && !alreadyShownDialog) {
                showDialog();
            }
        }
    }

    private void tickCountdown() {
        // The text is shown before the count is decremented. For example, a server value of 3
        // shows "3s" and leaves 2, then "2s" leaves 1, then "1s" leaves 0, which hides the panel,
        // so the last visible value is 1s.
        countDownText.setText(countdownSeconds + "s");
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            hide();
        } else {
            // The runnable is created once and reused, so removeCallbacks in hide and
            // handleInviteStatus can find it.
            if (tickRunnable == null) {
                tickRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The tick chain ends once the host is invalid or the panel is no longer
                        // visible.
                        if (isHostInvalid()) return;
                        if (isViewVisible()) tickCountdown();
                    }
                };
            }
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    // Polls the invite status again after the refresh interval
    private void scheduleRefresh() {
        // Removing the pending poll first keeps at most one poll queued, even when both the
        // success path and the retry path call this method.
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isHostInvalid()) return;
                    // While a talent show is active the poll is skipped and the chain ends; only a
                    // new loadInvite restarts it.
                    if (LiveRoomStateHelper.isTalentShowActive()) {
                        return;
                    }
                    if (isViewVisible()) fetchInviteStatus();
                }
            };
        }
        handler.postDelayed(refreshRunnable, refreshIntervalSeconds * 1_000);
    }

    private void fetchInviteStatus() {
        InviteStatusProtocol.request(inviteId, new ResponseCallback<InvitedStatusEntity>() {
            @Override
            public void onSuccess(InvitedStatusEntity response) {
                // Null or invalid responses are dropped without scheduling a retry, so polling
                // stops until the invite is loaded again.
                if (isHostInvalid()) return;
                if (response == null) return;
                if (!response.isDataValid()) return;
                handleInviteStatus(response);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isHostInvalid()) return;
                // The retry is queued before the toast, and a missing error message falls back to
                // the no-network string.
                retryLater();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getContext().getResources().getString(R.string.fa_common_no_network);
                }
                FxToast.showToast(getActivity(), errorMessage, 1);
            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) return;
                retryLater();
                FxToast.showToast(getActivity(), getContext().getResources().getString(R.string.fa_common_no_network), 1);
            }
        });
    }

    /**
     * Retries are scheduled only while the panel is visible. The panel becomes visible only in
     * handleInviteStatus, so a failure on the very first request is not retried.
     */
    private void retryLater() {
        if (isHostInvalid()) return;
        if (LiveRoomStateHelper.isTalentShowActive()) {
            return;
        }
        if (isViewVisible()) {
            scheduleRefresh();
        }
    }

    private void updateStarViews(InvitedStatusEntity entity) {
        List<InvitedStarStatusEntity> list = entity.starList;
        for (int i = 0; i < starViews.length; i++) {
            CircleInviteStarView starView = starViews[i];
            // Every slot is reset first, so avatars left over from an earlier, longer list
            // disappear, and slots beyond the current list stay reset.
            starView.reset(true);
            if (i < list.size()) {
                InvitedStarStatusEntity star = list.get(i);
                ImageView imageView = starView.getAvatarView();
                ImageLoader.with(getContext())
                        .buildRequest(star.userLogo)
                        .placeholder(R.drawable.fa_default_user_circle)
                        .circleCrop()
                        .into(imageView);

                if (!star.isAccepted()) {
                    starView.markNotAccepted();
                }

                starView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isViewVisible() {
        return rootView != null && View.VISIBLE == rootView.getVisibility();
    }

    /**
     * Returning early when the panel is hidden leaves the handler and countdownSeconds untouched.
     */
    public void hide() {
        if (!isViewVisible()) {
            return;
        }
        if (handler != null) {
            // This clears the pending tick and poll on the shared handler, and leaves the dialog
            // countdown running.
            if (tickRunnable != null) handler.removeCallbacks(tickRunnable);
            if (refreshRunnable != null) handler.removeCallbacks(refreshRunnable);
        }
        for (CircleInviteStarView starView : starViews) {
            starView.reset(true);
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        // Zeroing the count means the next waiting status with a positive countdown always differs
        // from it, so the local tick restarts.
        countdownSeconds = 0;
    }

    public void onInviteCancelled(String invite, String reason) {
        // A non-null invite matches when no invite id is loaded yet or when the ids are equal; a
        // null invite never matches.
        boolean equal = invite != null && (TextUtils.isEmpty(inviteId) || invite.equals(inviteId));
        if (equal && !alreadyShownDialog) {
            if (isViewVisible()) {
                hide();
            }
            showDialog();
        }
    }

    public void hideIfVisible() {
        if (isViewVisible()) {
            hide();
        }
    }

    private void showDialog() {
        // The flag is set even when showInsufficientDialog returns early because a PK has started,
        // so no dialog appears later for this invite.
        showInsufficientDialog(getContext());
        alreadyShownDialog = true;
    }

    private void updateDialogCountdown() {
        if (dialog != null && dialog.isShowing()) {
            Button button = dialog.findViewById(android.R.id.button1);
            if (button != null) {
                button.setText("我知道了(" + dialogCountdown + "s)");
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                // The countdown starts at 5, and each tick redraws the label and reposts itself.
                // After five ticks the count reaches 0, the label shows 0s, and the dialog is
                // dismissed.
                if (dialogCountdown <= 0) {
                    dialog.dismiss();
                    dialog = null;
                } else {
                    handler.removeCallbacks(dialogTickRunnable);
                    handler.postDelayed(dialogTickRunnable, 1000);
                }
            } else {
                button.setText("我知道了");
            }
        }
    }

    public void showInsufficientDialog(Context context) {
        if (MobileLiveStaticCache.isPkStarted()) {
            return;
        }
        // An open dialog's tick is cancelled before it is replaced, so the old countdown cannot
        // drive the new dialog.
        if (dialog != null && dialog.isShowing()) {
            if (handler != null) {
                handler.removeCallbacks(dialogTickRunnable);
            }
            dialog.dismiss();
        }
        String title = "";
        String content = "本次多人连麦人数不足，已自动取消";
        String ok = "我知道了";
        // The OK callback only closes the dialog, and the cancel callback does nothing.
        dialog = DialogUtils3.showTipDialog(context, title, content, ok, false, new DialogUtils.DialogCallback() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });

        Button okButton = dialog.findViewById(android.R.id.button1);
        // The auto-dismiss countdown starts only when the positive button exists.
        if (okButton != null) {
            dialogCountdown = 5;
            okButton.setAllCaps(false);
            updateDialogCountdown();
        }
    }
}
