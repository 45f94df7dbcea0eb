/*
 * Controls the first-charge gift-pack pendant in the live room's fast-gift action area.
 * onViewCreated binds the ImageView inside actionText, then initData either passes state 1 to the
 * base class or asks the shared PendantStateHelper singleton for the user's first-charge state,
 * and that callback sets the visibility. update receives a requested visibility and shows the
 * animated image or hides it, except that special live mode with its special state active forces
 * it hidden. firstChargeShown keeps the last requested visibility so onPendantChanged can restore
 * it after another pendant goes away. A click hides the pendant and opens the first-recharge web
 * page.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.helper.PendantStateHelper;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.BasePendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * 1元首充礼包挂件
 */
public class FirstChargeBagDelegate extends BasePendantDelegate implements View.OnClickListener {

    /**
     * Singleton also held by KoiDelegate, whose canShow fails whenever this helper reports first
     * charge as available.
     */
    private PendantStateHelper firstChargeHelper;
    private ImageView firstChargeView;
    /**
     * Last visibility passed to update, kept even when special mode overrides it; onHide clears
     * it.
     */
    private boolean firstChargeShown = false;

    public FirstChargeBagDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        firstChargeHelper = PendantStateHelper.getInstance();
    }

    @Override
    public void onHide() {
        firstChargeShown = false;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        bindView();
        initData();
    }

    private void bindView() {
        // Hidden at bind time, so nothing appears until the state request or the base class asks
        // for it.
        firstChargeView = (ImageView) actionText.findViewById(R.id.fx_fast_gift_action_first_charge);
        firstChargeView.setVisibility(View.GONE);
        firstChargeView.setOnClickListener(this);
    }

    private void initData() {
        // Any of three gates skips the state request entirely: the feature switch is off, the room
        // is restricted, or the current user is live.
        if (!FAConstant.isFirstChargeEnabled() || LiveRoomInOneStaticCache.isRestrictedRoom() || LiveRoomStateHelper.isUserLive()) {
            AppLog.debug("pendant_refactor", "FirstChargeBagDelegate: initData: 不显示首充礼包挂件");
            setPendantState(1);
            return;
        }
        loadChargeState();
    }

    private void loadChargeState() {
        // 1元首充礼包挂件
        if (firstChargeHelper.shouldRequest()) {
            firstChargeHelper.requestFirstChargeState(false, getContext(), GlobalUser.getKugouId(), new PendantStateHelper.Callback() {
                @Override
                public void onResult(boolean result) {
                    // The callback's boolean goes straight to the base visibility setter.
                    setPendantVisible(result);
                }
            });
        }
    }

    @Override
    public boolean canShow() {
        // All five must hold: the base check, first charge still available in the shared helper,
        // the user not live, not in live per the switch config, and pendants not disabled for the
        // room.
        return super.canShow() && firstChargeHelper.isFirstChargeAvailable() && !LiveRoomStateHelper.isUserLive() && LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isPendantDisabled();
    }

    @Override
    protected void update(boolean visiable) {
        // Stored before the special-mode check, so onPendantChanged(false) can later replay the
        // requested value.
        firstChargeShown = visiable;
        if (LiveRoomInOneStaticCache.isSpecialLiveMode() && LiveRoomInOneStaticCache.isSpecialStateActive()) {
            hideFirstCharge();
            return;
        }
        if (visiable) {
            showFirstCharge();
        } else {
            hideFirstCharge();
        }
    }

    @Override
    public void onPendantChanged(boolean visiable) {
        // Only reacts in special live mode. Another pendant becoming visible hides this one
        // without touching firstChargeShown, and its disappearing replays update with the saved
        // value, which still obeys the special-state check.
        if (LiveRoomInOneStaticCache.isSpecialLiveMode()) {
            if (visiable) {
                hideFirstCharge();
            } else {
                update(firstChargeShown);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fx_fast_gift_action_first_charge) {
            // The pendant is hidden before the page opens, so a second tap cannot reach it.
            setPendantVisible(false);
            // 跳转首充礼包
            String firstChargeUrl = FAConstant.getFirstRechargePopH5Html(2);
            // The dialog parameters are parsed from the same URL, then display is forced to 1
            // before the event that opens the page is posted.
            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(firstChargeUrl,false);
            webDialogParams.display = 1;
            EventBus2.getDefault().post(new GetCommonWebUrlEvent(firstChargeUrl, webDialogParams));
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_quick_button_first_charge_click.getKey());
        }
    }

    private void showFirstCharge() {
        // Acts only on a change to visible, so the show statistic and the animation start fire
        // once per transition.
        if (firstChargeView.getVisibility() != View.VISIBLE) {
            AppLog.debug("pendant_refactor", "FirstChargeBagDelegate: update: 显示1元首充礼包挂件");
            // The image is loaded on first show only. If decoding runs out of memory, the error is
            // printed and the view is shown with no drawable, which startAnimation then skips.
            if (firstChargeView.getDrawable() == null) {
                try {
                    firstChargeView.setImageResource(R.drawable.fx_first_charge_bag);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            firstChargeView.setVisibility(View.VISIBLE);
            startAnimation();
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_quick_button_first_charge_show.getKey());
        }
    }

    private void startAnimation() {
        Drawable firstChargeDrawable = firstChargeView.getDrawable();
        if (firstChargeDrawable != null) {
            // The cast expects the drawable resource to be a frame animation.
            AnimationDrawable animDrawable = (AnimationDrawable) firstChargeDrawable;
            animDrawable.start();
        }
    }

    private void hideFirstCharge() {
        // Same transition guard as showFirstCharge, so repeated hides stop the animation only
        // once.
        if (firstChargeView.getVisibility() == View.VISIBLE) {
            AppLog.debug("pendant_refactor", "FirstChargeBagDelegate: hide: 隐藏1元首充礼包挂件");
            firstChargeView.setVisibility(View.GONE);
            stopAnimation();
        }
    }

    private void stopAnimation() {
        Drawable firstChargeDrawable = firstChargeView.getDrawable();
        if (firstChargeDrawable != null) {
            AnimationDrawable animDrawable = (AnimationDrawable) firstChargeDrawable;
            animDrawable.stop();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Releases the shared helper and stops the frame animation even if the view is already
        // hidden.
        firstChargeHelper.release();
        stopAnimation();
    }

    @Override
    public void onLoginChanged(boolean isLogin) {
        AppLog.debug("pendant_refactor", "FirstChargeBagDelegate: onLoginChanged: ");
        // Only a login reruns initData; a logout leaves the current state as it is.
        if (isLogin) {
            AppLog.debug("pendant_refactor", "FirstChargeBagDelegate: onLoginChanged: 1");
            initData();
        }
    }

    @Override
    protected View getPendantView() {
        return actionText;
    }

    @Override
    protected int getPendantType() {
        return 102;
    }
}
