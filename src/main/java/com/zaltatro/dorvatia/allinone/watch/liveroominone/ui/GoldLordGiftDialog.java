/*
 * Builds a fixed-width dialog card with an open button and a close button. Open is throttled
 * through ClickThrottle, dismisses the card, and then starts login for a guest or opens the web
 * page from FAConstant.getFpUrl for a logged-in user. A click statistic is recorded in both cases,
 * and close only dismisses.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

public class GoldLordGiftDialog extends Dialog {
    public GoldLordGiftDialog(Context context) {
        super(context, ResourceIds.ResStyle.commonDialog);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        // With zero decor padding, the width set below applies to the card's content from edge to
        // edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Converted to pixels for the screen density, for example 275 dp becomes 550 px at density
        // 2.0.
        attributes.width = DisplayUtils.dp2px(getContext(), 275.0f);
        // The height follows the inflated layout.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        View inflate = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.goldLordGiftCardDialog, null);
        setContentView(inflate);
        inflate.findViewById(ResourceIds.IdRes.goldLordGiftCardOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A throttled click does nothing at all, so neither routing nor the statistic
                // runs.
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                // The card closes before navigating, and the isShowing check skips dismiss when it
                // is not on screen.
                if (GoldLordGiftDialog.this.isShowing()) {
                    GoldLordGiftDialog.this.dismiss();
                }
                // Guests are sent to login first
                if (!GlobalUser.isLoggedIn()) {
                    DorvatiaRouter.startLogin(GoldLordGiftDialog.this.getContext());
                } else {
                    DorvatiaRouter.openWebPage(GoldLordGiftDialog.this.getContext(), FAConstant.getFpUrl(), "", true, false, true);
                }
                // Recorded after routing, whichever branch was taken.
                StatisticsEvents.onEvent(GoldLordGiftDialog.this.getContext(), "fx_goldlord_liveroom_giftcard_click");
            }
        });
        inflate.findViewById(ResourceIds.IdRes.goldLordGiftCardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close only dismisses and records no statistic.
                GoldLordGiftDialog.this.dismiss();
            }
        });
    }
}
