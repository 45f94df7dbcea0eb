/*
 * Manages the live room's bottom icon slot, where a normal icon and a play icon take turns in one
 * spot, and posts tips anchored to the normal icon. Viewer-count events schedule a debounced
 * check. If the cached auto-launch game matches a menu item with a picture, the check loads that
 * picture into the play icon, shows it for a few seconds, then restores the normal icon through a
 * runnable shared on the main handler. Callback-state events record whether the joy menu is
 * anchored on the normal icon, which blocks that swap. bindView must run first so the icons exist,
 * and both teardown methods cancel pending runnables and reset the icons.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.AppResources.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.BottomIconImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate.TopPlayerBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.RespGetRemind;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MPAutoLaunchInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CallbackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewerCountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.LuckyGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

public class BottomIconController extends ResettableMediaDelegate {
    private BottomIconImageView normalIcon;
    private BottomIconImageView playIcon;
    private View boxView;
    private Handler mainHandler;
    /**
     * Written only by the CallbackStateEvent handler; true while an enabled callback is anchored
     * on the normal icon, and read by the delayed check to skip the swap.
     */
    private boolean joyMenuShowing = false;

    /**
     * One shared instance is posted after each swap and removed by prize mode and teardown, so
     * removeCallbacks can cancel a pending restore by identity.
     */
    private Runnable restoreIconsTask = new Runnable() {
        @Override
        public void run() {
            if (playIcon != null) {
                playIcon.setVisibility(View.GONE);
            }
            if (normalIcon != null) {
                normalIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomIconController(Activity host, LiveRoomHost liveRoomHost, Handler mainHandler) {
        super(host, liveRoomHost);
        this.mainHandler = mainHandler;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            // When the view is null the icon fields stay null, which is why every other method
            // null-checks them.
            normalIcon = view.findViewById(R.id.aAS);
            playIcon = view.findViewById(R.id.aAN);
            playIcon.setContentDescription("玩");
            boxView = view.findViewById(R.id.bjc);
        }
    }

    private boolean isJoyItemFirstClose(String itemId) {
        // The key is scoped per user and item; a logged-out user uses 0, so item "abc" maps to
        // "sp_is_joy_menu_item_first_close_0_abc".
        String spKey = "sp_is_joy_menu_item_first_close_" + (GlobalUser.isLogin() ? GlobalUser.getUserId() : 0) + "_" + itemId;
        // Defaulting to true makes an item that was never marked count as its first close.
        return SpUtils.getValue(getContext2(), spKey, true);
    }

    private void markJoyItemClosed(String itemId) {
        String spKey = "sp_is_joy_menu_item_first_close_" + (GlobalUser.isLogin() ? GlobalUser.getUserId() : 0) + "_" + itemId;
        SpUtils.putValue(getContext2(), spKey, Boolean.valueOf(false));
    }

    public void onEventMainThread(CallbackStateEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        // Cleared on every event, so a disabled event, a null callback or a different anchor view
        // all leave the flag false.
        joyMenuShowing = false;
        if (event != null && event.getEnabled() && event.getCallback() != null) {
            // Matches the anchor to the normal icon by view id only, not by instance.
            if (event.getCallback().anchorView != null && normalIcon != null && event.getCallback().anchorView.getId() == normalIcon.getId()) {
                joyMenuShowing = true;
            }
        }
    }

    public void onEventMainThread(ViewerCountEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (mainHandler != null && event != null) {
            // Debounces bursts of events: events at 0 ms and 500 ms cancel and re-post, so the
            // check runs once, at 1300 ms.
            mainHandler.removeCallbacks(joyMenuCheckTask);
            mainHandler.postDelayed(joyMenuCheckTask, 800);
        }
    }

    // Briefly swaps the normal icon for the auto-launched game's icon, then clears the auto-launch info.
    private Runnable joyMenuCheckTask = new Runnable() {
        @Override
        public void run() {
            // Each early return here also skips the reset of the auto-launch info at the end, so
            // the cached info survives for a later check.
            if (isActivityUnavailable()) {
                return;
            }
            if (joyMenuShowing) {
                return;
            }
            if (LuckyGiftManager.canShowLuckyGift()) {
                return;
            }
            if (!FAConstant.isJoyMenuFirstOpenTipsEnabled()) {
                return;
            }
            // The normal icon must be showing, multi-clan PK must be off, and a non-empty
            // auto-launch game id must be cached.
            if (normalIcon != null && normalIcon.getVisibility() == View.VISIBLE
                    && !LiveRoomInOneStaticCache.isMultiClanPkOn() && playIcon != null
                    && LiveRoomInOneStaticCache.getMpAutoLaunchInfo() != null
                    && !TextUtils.isEmpty(LiveRoomInOneStaticCache.getMpAutoLaunchInfo().getGameId())) {
                JoyMenuItemEntity item = JoyMenuHelper2.findMenuItem(getContext2(),
                        LiveRoomInOneStaticCache.getMpAutoLaunchInfo().getGameId());
                if (item != null && !TextUtils.isEmpty(item.getPicUrl())) {
                    if (NightModeManager.getInstance().isNightMode()) {
                        playIcon.applyNightStyle();
                    } else {
                        playIcon.applyDayStyle();
                    }
                    // Records the current room id on the view so the asynchronous callback can
                    // tell whether the room changed, or prize mode replaced the tag, before it
                    // shows the image.
                    playIcon.setTag(LiveRoomInOneStaticCache.getRoomId3());
                    ImageLoader.with2(playIcon.getContext())
                            .placeholder(R.color.it)
                            .scaleType(ImageView.ScaleType.CENTER_CROP)
                            .load(item.getPicUrl())
                            .callback(new ImageLoadCallback2() {
                                @Override
                                public void onResult(Object result) {
                                    applyJoyIcon((Drawable) result);
                                }

                                public void applyJoyIcon(Drawable drawable) {
                                    if (isActivityUnavailable()) {
                                        return;
                                    }
                                    // A null drawable, a non-Integer tag such as the prize-mode
                                    // string, or a room id that no longer matches leaves both
                                    // icons untouched.
                                    if (drawable != null && normalIcon != null && playIcon != null &&
                                            playIcon.getTag() instanceof Integer &&
                                            (int) playIcon.getTag() == LiveRoomInOneStaticCache.getRoomId3()) {
                                        normalIcon.setVisibility(View.INVISIBLE);
                                        playIcon.setVisibility(View.VISIBLE);
                                        if (mainHandler != null && item != null) {
                                            // Cancels any earlier pending restore so it cannot
                                            // hide this newly shown icon early.
                                            mainHandler.removeCallbacks(restoreIconsTask);
                                            // On the first swap for this user and item, the item
                                            // is marked, a tip is shown and the icon stays 5000
                                            // ms; later swaps restore after 3000 ms.
                                            if (isJoyItemFirstClose(item.getId())) {
                                                markJoyItemClosed(item.getId());
                                                showTip("你刚看的收到这里了");
                                                mainHandler.postDelayed(restoreIconsTask, 5000);
                                            } else {
                                                mainHandler.postDelayed(restoreIconsTask, 3000);
                                            }
                                        }
                                    }
                                }
                            }).into(playIcon);
                }
            }
            // Reached once the guards pass, whether or not a menu item or image was found, so each
            // cached auto-launch info gets at most one swap attempt.
            LiveRoomInOneStaticCache.setMpAutoLaunchInfo((MPAutoLaunchInfoEntity) null);
        }
    };

    /**
     * Posts the tip right away through the event bus, anchored to the normal icon and shown for
     * 5000 ms, unlike the box and top-player tips, which wait 1500 ms.
     */
    private void showTip(String text) {
        MoreTabTipsDelegate.TipEntity entity = new MoreTabTipsDelegate.TipEntity();
        entity.gravity = true;
        entity.text = text;
        entity.type = 1;
        entity.priorityFlag = true;
        entity.anchorView = normalIcon;
        entity.displayMs = 5000;
        EventBus2.getInstance().post(new BgCallbackEvent(entity));
    }

    @Override
    public void onDestroy2() {
        // Cancels both runnables before resetting the icons, so no pending task can swap them
        // again after teardown.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(restoreIconsTask);
            mainHandler.removeCallbacks(joyMenuCheckTask);
        }
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }
        if (normalIcon != null) {
            normalIcon.setVisibility(View.VISIBLE);
        }
        joyMenuShowing = false;
    }

    @Override
    public void destroy() {
        // Same reset as onDestroy2, done before the superclass destroy runs.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(restoreIconsTask);
            mainHandler.removeCallbacks(joyMenuCheckTask);
        }
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }
        if (normalIcon != null) {
            normalIcon.setVisibility(View.VISIBLE);
        }
        joyMenuShowing = false;
        super.destroy();
    }

    /**
     * 未领取宝箱提示
     */
    public void showUnclaimedBoxTip(RespGetRemind respGetRemind) {
        // getCanReceive returns a Boolean, so null is rejected before unboxing and counts the same
        // as false.
        if (respGetRemind == null) {
            return;
        }
        if (respGetRemind.getCanReceive() == null) {
            return;
        }
        if (!respGetRemind.getCanReceive()) {
            return;
        }
        // Box and normal-icon visibility are checked only now; the delayed post does not check
        // them again when it runs.
        if (boxView == null || boxView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (normalIcon == null || normalIcon.getVisibility() != View.VISIBLE) {
            return;
        }
        final MoreTabTipsDelegate.TipEntity tipEntity = new MoreTabTipsDelegate.TipEntity();
        tipEntity.gravity = true;
        tipEntity.text = "有未领取的宝箱哦!";
        tipEntity.type = 36;
        tipEntity.anchorView = normalIcon;
        tipEntity.displayMs = 5000;
        tipEntity.payload = respGetRemind.isEnterRoomTip();
        // Without a handler, the tip is dropped rather than posted at once.
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus2.getInstance().post(new BgCallbackEvent(tipEntity));
                }
            }, 1500);
        }
    }

    public void setPrizeMode(boolean enabled) {
        // Removing the pending restore keeps a running joy-icon timer from hiding the prize icon a
        // few seconds after it appears.
        if (enabled) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(restoreIconsTask);
            }
            if (normalIcon != null) {
                normalIcon.setVisibility(View.INVISIBLE);
            }
            if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
                // This string tag fails the Integer check in the image callback, so a late joy
                // image load cannot overwrite the prize icon.
                playIcon.setTag("castle_pk_prize");
                playIcon.setImageResource(R.drawable.cq);
            }
        } else {
            if (playIcon != null) {
                playIcon.setVisibility(View.GONE);
                // Clearing the drawable keeps the prize image from showing the next time the play
                // icon is made visible before a new image loads.
                playIcon.setImageDrawable(null);
            }
            if (normalIcon != null) {
                normalIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shares the box tip's guards and 1500 ms delay, but sends empty text with the bean as payload
     * and a display time of 8000 ms.
     */
    public void showTopPlayerTip(TopPlayerBean topPlayerBean) {
        if (topPlayerBean == null) {
            return;
        }
        if (boxView == null || boxView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (normalIcon == null || normalIcon.getVisibility() != View.VISIBLE) {
            return;
        }
        MoreTabTipsDelegate.TipEntity tipEntity = new MoreTabTipsDelegate.TipEntity();
        tipEntity.gravity = true;
        tipEntity.text = "";
        tipEntity.type = 40;
        tipEntity.anchorView = normalIcon;
        tipEntity.displayMs = 8000;
        tipEntity.payload = topPlayerBean;
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus2.getInstance().post(new BgCallbackEvent(tipEntity));
                }
            }, 1500);
        }
    }
}
