/*
 * Reacts to gift render requests in the live room by showing a gift-animation container and a
 * small, timed tip dialog, and hides both when the gift ends or fullscreen is left.
 * onEventMainThread(RenderRequest) filters requests and sends type 1 to handleGift. handleGift
 * either caches the request when LiveRoomFlags allows the gift or shows the container, whose
 * finish callback brings up the tip through hideTip. A tip click forwards the own-gift state,
 * hides everything and may post a ForceUpdateEvent through maybeShowTip, which is limited by a
 * gift counter and a once-per-day stored timestamp. pendingGift is kept so the FullscreenEvent
 * handler can replay it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.RenderRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.BottomMenuManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ForceUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FullscreenEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.FollowStateProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.GiftOrigin;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.GiftOriginItem;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.NewUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.CleanAnimationListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RetryEvent;

public class ArtPkPanel extends ResettableMediaDelegate implements FollowStateProvider {
    private boolean newGameUser = false;
    private String gameName;
    /**
     * True when the stored tip timestamp falls on today; refreshed by refreshCooldown.
     */
    private boolean cleanTipsShown = false;
    private Handler handler;
    /**
     * Latest type-1 request, replayed when fullscreen is entered; cleared when a gift ends or on
     * destroy.
     */
    private RenderRequest pendingGift;
    private Dialog tipDialog;
    /**
     * Height set on the container's layout params; starts at the constructor value and is replaced
     * by RetryEvent.count.
     */
    private int containerHeight;
    private int giftCount = 0;
    private int giftCountThreshold = 2;
    /**
     * Set when the current gift's info marks it as own. It is sent with message 20208 on a tip
     * click and makes maybeShowTip return early.
     */
    private boolean ownGiftPending;

    public ArtPkPanel(Activity context, LiveRoomHost host, int baseHeight) {
        super(context, host);
        this.containerHeight = baseHeight;

        // Loads the once-per-day state before any gift arrives.
        refreshCooldown();
        giftCount = 0;
    }

    /**
     * Inflating replaces this.view with the real container, so the stub is inflated only once and
     * later ViewStub checks fail. The height goes on the existing params before the view is made
     * visible.
     */
    private void showContainer() {
        if (this.view == null) {
            return;
        }
        if (this.view instanceof ViewStub) {
            this.view = ((ViewStub)this.view).inflate();
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = this.containerHeight;
        }
        this.view.setVisibility(View.VISIBLE);

        // Only a CleanAnimationContainer gets this listener: the end of its animation calls
        // hideTip, and each touch is forwarded as message 20006.
        if (this.view instanceof CleanAnimationContainer) {
            ((CleanAnimationContainer)this.view).setListener(new CleanAnimationListener() {
                @Override
                public void onFinished() {
                    hideTip();
                }

                @Override
                public void onMotionEvent(MotionEvent event) {
                    forwardMessage(Delegate.createMessageWithObject(20006, event));
                }
            });
        }
    }

    /**
     * Toggles the tip: a showing dialog is dismissed, otherwise the dialog is created if needed
     * and shown.
     */
    public void hideTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }else{
            showTipDialog();
        }
    }

    /**
     * Skips a container that is still a stub or already hidden.
     */
    private void hideContainer() {
        if (view != null && !(view instanceof ViewStub) && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built once and then reused. Its y is the screen height minus 130dp, so on a
     * 2000px screen at density 3 it sits 2000 - 390 = 1610px below the top. The 69x22dp window has
     * no dim, and FLAG_NOT_TOUCH_MODAL lets touches outside it reach the windows behind.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.clean_gift_anim_tip, null, false);
            ViewBackgroundHelper.setBackground(contentView, new DrawableBuilder()
                    .cornerRadius(DisplayUtils.dipToPx(getContext(), 16.0F))
                    .solidColor(getResources().getColor(R.color.clean_gift_anim_tip_bg))
                    .build());
            tipDialog = new Dialog(getContext(), R.style.clean_gift_anim_tip_dialog);
            tipDialog.setContentView(contentView);
            Window window = tipDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                    params.y = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dipToPx(getContext(), 130.0F);
                    params.windowAnimations = 0;
                    params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    params.width = DisplayUtils.dipToPx(getContext(), 69.0F);
                    params.height = DisplayUtils.dipToPx(getContext(), 22.0F);
                }
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            tipDialog.setCanceledOnTouchOutside(false);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the own-gift state, closes the tip and the container, then counts
                    // the click toward the force-update tip.
                    forwardMessage(Delegate.createMessageWithObject(20208, ownGiftPending));

                    tipDialog.dismiss();
                    hideContainer();

                    maybeShowTip();
                }
            });
        }
        // With game gift origin enabled, the content is rebuilt on every show to match
        // newGameUser.
        if (FAConstant.isGameGiftOriginEnabled()){
            buildTipView();
        }
        tipDialog.show();

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing the callback first restarts the 3-second auto-dismiss on each show.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, 3000);
    }

    /**
     * Replaces the dialog content and needs tipDialog to exist already. A new game user gets the
     * 137dp game layout, in which only the action child closes the tip and the info child shows a
     * toast naming the game. Everyone else gets the standard 69dp layout, rebuilt as in
     * showTipDialog.
     */
    private  void buildTipView(){
        if (newGameUser){
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.clean_gift_anim_game_tip, null, false);

            tipDialog.setContentView(contentView);
            Window window = tipDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                    params.y = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dipToPx(getContext(), 130.0F);
                    params.windowAnimations = 0;
                    params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    params.width = DisplayUtils.dipToPx(getContext(), 137.0F);
                    params.height = DisplayUtils.dipToPx(getContext(), 22.0F);
                }
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            // Clears the whole-view click, so only the two child views respond.
            contentView.setOnClickListener(null);
            contentView.findViewById(R.id.clean_gift_anim_tip_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forwardMessage(Delegate.createMessageWithObject(20208, ownGiftPending));

                    tipDialog.dismiss();
                    hideContainer();

                    maybeShowTip();
                }
            });

            contentView.findViewById(R.id.clean_gift_anim_tip_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameName == null){
                        gameName = "";
                    }
                    FxToast.show(activity,"通过“" + gameName +"”活动获得，财富等级达到4富可解锁该活动。",0);
                }
            });


        }
        else{
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.clean_gift_anim_tip, null, false);
            ViewBackgroundHelper.setBackground(contentView, new DrawableBuilder()
                    .cornerRadius(DisplayUtils.dipToPx(getContext(), 16.0F))
                    .solidColor(getResources().getColor(R.color.clean_gift_anim_tip_bg))
                    .build());
            tipDialog.setContentView(contentView);
            Window window = tipDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                    params.y = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dipToPx(getContext(), 130.0F);
                    params.windowAnimations = 0;
                    params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    params.width = DisplayUtils.dipToPx(getContext(), 69.0F);
                    params.height = DisplayUtils.dipToPx(getContext(), 22.0F);
                }
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forwardMessage(Delegate.createMessageWithObject(20208, ownGiftPending));

                    tipDialog.dismiss();
                    hideContainer();

                    maybeShowTip();
                }
            });

        }

    }

    /**
     * The guards run before the counter, so only calls that pass them are counted. With a
     * threshold of 2, the first qualifying call just raises giftCount to 1. From the second call
     * on, the stored date is re-read and a ForceUpdateEvent is posted unless a tip was already
     * recorded today.
     */
    private void maybeShowTip() {
        if (ownGiftPending){
            return;
        }
        if (!BottomMenuManager.getInstance().hasGiftEffect()) {
            return;
        }
        if (!LiveRoomFlags.isEnabled()) {
            return;
        }
        if (cleanTipsShown) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }

        if (++giftCount < giftCountThreshold) {
            return;
        }

        // Re-reading compares against the current time again, so a day change since construction
        // clears the flag.
        refreshCooldown();
        if (cleanTipsShown) {
            return;
        }

        EventBus2.getInstance().post(new ForceUpdateEvent());
    }

    /**
     * A missing stored time falls back to 0.
     */
    private void refreshCooldown() {
        long lastShownTime = SpUtils.get(getContext(), "KEY_SHOW_CLEAN_GIFT_ANIM_TIPS_TIME", Long.valueOf(0L)).longValue();
        cleanTipsShown = TimeUtils.isSameDay(lastShownTime, System.currentTimeMillis());
    }

    /**
     * Resets only the gift counter; the dialog, handler and pending request are left for destroy.
     */
    @Override
    public void onDestroy2() {
        giftCount = 0;
    }

    /**
     * Drops the pending request, resets the counter, removes all queued handler work (dismissTask
     * included) and hides the container and the dialog before the base teardown.
     */
    @Override
    public void destroy() {
        pendingGift = null;
        giftCount = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hideContainer();
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        super.destroy();
    }

    /**
     * Ignores requests with no view, a gift type other than 3, gift id 10000020, or the fromC2C
     * mark. Type 1 is handled; types 2, 5, 6 and 7 hide everything and clear the pending and
     * own-gift state; other types are ignored.
     */
    public void onEventMainThread(RenderRequest request) {
        if (request.getView() == null || request.getView().getGiftType() != 3) {
            return;
        }
        if (request.getView().getGiftId() == 10000020) {
            return;
        }
        if (request.getView().getGiftInfo() != null && request.getView().getGiftInfo().fromC2C) {
            return;
        }
        switch (request.getType()) {
            case 1:
                handleGift(request);
                break;
            case 2:
            case 5:
            case 6:
            case 7:
                hideContainer();
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                pendingGift = null;
                ownGiftPending = false;
                break;
        }
    }

    /**
     * When LiveRoomFlags allows the gift, nothing is shown, and the request is cached only if gift
     * caching is on. Otherwise the own flag may be set, the container is shown unless the tip is
     * already up, and the request always becomes pendingGift.
     */
    private void handleGift(RenderRequest request) {
        boolean isOwn = request.getView() != null && request.getView().getGiftInfo() != null && request.getView().getGiftInfo().isOwnGift;
        if (LiveRoomFlags.isAllowed(isOwn)) {
            if (LiveRoomInOneStaticCache.isGiftCacheEnabled()) {
                pendingGift = request;
            }
            return;
        }
        if (isOwn) {
            ownGiftPending = true;
        }
        if (tipDialog == null || !tipDialog.isShowing()) {

            if (FAConstant.isGameGiftOriginEnabled()){
                NewUserInfo userInfo = LiveRoomInOneStaticCache.getNewUserInfo();
                GiftOrigin giftOrigin = LiveRoomInOneStaticCache.getGiftOriginInfo();
                if (userInfo != null && userInfo.getGameNewStat() == 1 && giftOrigin != null && request != null && request.getView().getGiftInfo() != null) {
                    // The first origin item whose ids contain this gift sets newGameUser and
                    // gameName and ends the scan; each earlier non-matching or null item resets
                    // newGameUser. An empty list, or a disabled feature flag, leaves the previous
                    // value in place.
                    for (GiftOriginItem originItem : giftOrigin.getGiftOrigin()) {
                        if (originItem != null && originItem.getGiftIds().contains(request.getView().getGiftInfo().giftid)) {
                            newGameUser = true;
                            gameName = originItem.getGameName();
                            break;
                        } else {
                            newGameUser = false;
                        }
                    }
                } else {
                    newGameUser = false;
                }
            }

            showContainer();
        }
        pendingGift = request;
    }

    /**
     * Stores the height for the next showContainer and applies it at once to an inflated
     * container.
     */
    public void onEventMainThread(RetryEvent event) {
        containerHeight = event.count;
        if (view != null && !(view instanceof ViewStub)) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = containerHeight;
            }
        }
    }

    /**
     * Leaving fullscreen hides the container and the tip and clears the own flag but keeps
     * pendingGift; entering fullscreen replays that request through handleGift.
     */
    public void onEventMainThread(FullscreenEvent event) {
        if (event == null) {
            return;
        }
        if (!event.fullscreen) {
            hideContainer();
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            ownGiftPending = false;
        } else if (pendingGift != null) {
            handleGift(pendingGift);
        }
    }

    /**
     * True only while the tip dialog is on screen.
     */
    @Override
    public boolean isEnabled() {
        return tipDialog != null && tipDialog.isShowing();
    }


    /**
     * Posted by showTipDialog with a 3000 ms delay.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (tipDialog != null){
                tipDialog.dismiss();
            }
        }
    };

}
