/*
 * Shows a login-guide pendant to logged-out users in the fast-gift area and opens the login dialog
 * when it is tapped. bindView and onLoginChanged pick the base pendant state by the same rule: 1
 * when the user is logged in or the guide is disabled in CoreProvider, 2 otherwise. update applies
 * the requested visibility to the FastGiftGuideLoginView only when it changes, tracked by
 * guideVisible, and onHide clears both the view and that flag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.fastgift;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant.BasePendantDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FastGiftGuideLoginView;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录引导挂件
 */
public class LoginGuideDelegate extends BasePendantDelegate implements View.OnClickListener {
    private FastGiftGuideLoginView loginGuideView;
    /**
     * Last visibility applied by update; starts false, matching the view hidden in bindView.
     */
    private boolean guideVisible;

    public LoginGuideDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        bindView();
    }

    private void bindView() {
        loginGuideView = (FastGiftGuideLoginView) actionText.findViewById(R.id.fx_fast_gift_action_login_guide);
        loginGuideView.setGuideVisibility(View.GONE);
        loginGuideView.setOnClickListener(this);
        // Logged-in users and disabled guides get state 1; everyone else gets state 2.
        if (GlobalUser.isLogin() || !CoreProvider.isLoginGuideEnabled()) {
            setPendantState(1);
        } else {
            setPendantState(2);
        }
    }

    @Override
    protected void update(boolean visiable) {
        // Skips repeated calls with the same value; onHide resets this flag, so the next
        // update(true) applies again.
        if (guideVisible != visiable) {
            AppLog.debug("pendant_refactor", "LoginGuideDelegate: update: 登录引导挂件，visiable=" + visiable);
            guideVisible = visiable;
            if (visiable) {
                // Restores the click listener that onHide removes.
                loginGuideView.setOnClickListener(this);
            }
            loginGuideView.setGuideVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHide() {
        loginGuideView.setGuideVisibility(View.GONE);
        guideVisible = false;
        // The click listener is removed here. It is set again in bindView and when update shows the guide.
        loginGuideView.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.fx_fast_gift_action_login_guide) {
            // Opens login with arguments 0 and 1, then reports the tap with the anchor and room
            // ids and the configured guide-animation flag as a string.
            AppFacade.startLoginDialog(getContext(), 0, 1);
            Map<String, String> values = new HashMap<>();
            values.put("aid", String.valueOf(LiveRoomInOneStaticCache.getAnchorId()));
            values.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
            int animFlag = FAConstant.getIntValue(FAConstantKey.fx_live_room_fast_gift_guide_login_anim);
            StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_gift_guide_login_dialog.getKey(), null,
                    null, String.valueOf(animFlag), values);
        }
    }

    @Override
    public void onLoginChanged(boolean isLogin) {
        AppLog.debug("pendant_refactor", "LoginGuideDelegate: onLoginChanged: ");
        // Same rule as bindView, so logging out while the guide is enabled makes the pendant
        // eligible again.
        if (isLogin || !CoreProvider.isLoginGuideEnabled()) {
            setPendantState(1);
        } else {
            setPendantState(2);
        }
    }

    @Override
    public boolean canShow() {
        // Also fails whenever pendants are disabled for the room.
        return super.canShow() && !LiveRoomInOneStaticCache.isPendantDisabled();
    }

    @Override
    protected View getPendantView() {
        return actionText;
    }

    @Override
    protected int getPendantType() {
        return 100;
    }
}
