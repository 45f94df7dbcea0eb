/*
 * Renders up to three selectable pay-type views, for ids "40", "30" and "35", mapped to types 0, 1
 * and 2. It preselects a type from stored preferences and shows a popup tip above a tapped or
 * selected view. renderPayTypes fills payTypeViews, which the click handling, the default
 * selection and the popup code all read. Taps on a view go to onPayTypeClick; changes a view
 * reports itself go to onSelectedChanged. A main-thread Handler closes each popup after five
 * seconds, and dismissTip cancels that timer and any popup still showing.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.recharge.PayTypeProtocol;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeParamHelper;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PayTypeTipController implements PayTypeView.PayTypeViewListener {
    private LinearLayout container;
    /**
     * Rebuilt on each render; it stays null until the first render, which keeps onPayTypeClick and
     * the tip methods inert.
     */
    private List<PayTypeView> payTypeViews;
    private PopupWindow tipPopup;
    /**
     * Created on the first popup and reused afterwards; it carries only the auto-dismiss runnable.
     */
    private Handler handler;
    private boolean hasContainer = false;
    private int selectedPayType = -1;
    private Activity activity;
    /**
     * Passed as the source parameter of the pay-way click statistics event.
     */
    private boolean showTips;
    /**
     * A window-space y reference; the popup's vertical offset is offsetY minus the anchor's y in
     * the window.
     */
    private int offsetY;

    public PayTypeTipController(Activity activity, boolean showTips) {
        this.activity = activity;
        this.showTips = showTips;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
        this.hasContainer = true;
    }

    public void renderPayTypes(List<PayTypeProtocol.PayTypeDetail> payTypeDetails) {
        if (hasContainer && payTypeDetails != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            payTypeViews = new ArrayList<>();
            List<String> exsitIds = new ArrayList<>();
            // Set only when the entry at index 0 is rendered; otherwise it stays -1.
            int firstPayType = -1;
            for (int i = 0; i < payTypeDetails.size(); i++) {
                PayTypeProtocol.PayTypeDetail payTypeDetail = payTypeDetails.get(i);
                if (payTypeDetail == null || TextUtils.isEmpty(payTypeDetail.payTypeId)) {
                    continue;
                }

                String payTypeId = payTypeDetail.payTypeId;
                String tips = payTypeDetail.activity == null ? null : payTypeDetail.activity.tips;
                PayTypeView payTypeView;
                LinearLayout.LayoutParams layoutParams;
                if ("40".equals(payTypeId)
                        && !exsitIds.contains("40")) {
                    exsitIds.add("40");
                    payTypeView = new PayTypeView(activity);
                    payTypeView.setListener(this);
                    if (i == 0) {
                        firstPayType = 0;
                    }
                    // The second argument is true only for the entry at index 0 of the source
                    // list.
                    payTypeView.bindPayType(0, i == 0, tips);
                    // Each view is 105dp by 50dp, with weight 1 sharing any spare row width.
                    layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(activity, 105.0F), DisplayUtils.dip2px(activity, 50.0F));
                    layoutParams.weight = 1;
                    // Entries at source index 0 to 2 get a 10dp right margin.
                    if (i < 3) {
                        layoutParams.rightMargin = DisplayUtils.dip2px(activity, 10.0F);
                    }
                    container.addView(payTypeView, layoutParams);
                    payTypeViews.add(payTypeView);
                }

                else if ("30".equals(payTypeId)
                        & !exsitIds.contains("30")) {
                    exsitIds.add("30");
                    payTypeView = new PayTypeView(activity);
                    payTypeView.setListener(this);
                    if (i == 0) {
                        firstPayType = 1;
                    }
                    payTypeView.bindPayType(1, i == 0, tips);
                    layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(activity, 105.0F), DisplayUtils.dip2px(activity, 50.0F));
                    layoutParams.weight = 1;
                    if (i < 3) {
                        layoutParams.rightMargin = DisplayUtils.dip2px(activity, 10.0F);
                    }
                    container.addView(payTypeView, layoutParams);
                    payTypeViews.add(payTypeView);
                }

                else if ("35".equals(payTypeId)
                        & !exsitIds.contains("35")) {
                    exsitIds.add("35");
                    payTypeView = new PayTypeView(activity);
                    payTypeView.setListener(this);
                    if (i == 0) {
                        firstPayType = 2;
                    }
                    payTypeView.bindPayType(2, i == 0, tips);
                    layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(activity, 105.0F), DisplayUtils.dip2px(activity, 50.0F));
                    layoutParams.weight = 1;
                    if (i < 3) {
                        layoutParams.rightMargin = DisplayUtils.dip2px(activity, 10.0F);
                    }
                    container.addView(payTypeView, layoutParams);
                    payTypeViews.add(payTypeView);
                }
            }

            // 设置默认选中
            int lastPayType;
            // The key is tied to the session login time and defaults to 2 when unset, so only a
            // stored 0 takes the first-recharge branch.
            int isRecharge = (Integer) SpUtils.get(activity, "key_has_recharge" + SessionState.getLoginTime(), Integer.valueOf(2));
            // The configured first-recharge value 1 maps to type 0 and 2 maps to type 1; any other
            // positive value gives -1, which means no preselection.
            if (isRecharge == 0 && FAConstant.getFirstRechargePayType() > 0) {
                if (FAConstant.getFirstRechargePayType() == 1) {
                    lastPayType = 0;
                }
                else if (FAConstant.getFirstRechargePayType() == 2) {
                    lastPayType = 1;
                }
                else {
                    lastPayType = -1;
                }
            }
            else {
                lastPayType = (Integer) SpUtils.get(activity, "key_pay_type", Integer.valueOf(-1));
            }
            // Preselection only happens when the remembered type differs from the type already
            // selected at index 0.
            if (lastPayType != -1 && lastPayType != firstPayType) {
                int preSelctedPayType = -1;
                for (PayTypeView payTypeView : payTypeViews) {
                    if (payTypeView.selectIfMatch(lastPayType)) {
                        preSelctedPayType = lastPayType;
                    }
                }
                // The first entry is unselected only when some view actually matched the
                // remembered type. Example: first entry type 0, remembered type 1 with a view for
                // it, so type 1 ends up selected and type 0 does not.
                if (preSelctedPayType != -1 && preSelctedPayType != firstPayType) {
                    for (PayTypeView payTypeView : payTypeViews) {
                        payTypeView.unselectIfMatch(firstPayType);
                    }
                }
            }
        }
    }

    @Override
    public void onPayTypeClick(View view, int payType, String msg) {
        // The tip is shown on every tap, even when the tapped type is already selected.
        showTipPopup(view, msg);
        // A repeated tap on the selected type skips both the statistics event and the view
        // updates.
        if (payTypeViews != null && selectedPayType != payType) {
            selectedPayType = payType;
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_recharge_pay_way_click.getKey(),
                    RechargeParamHelper.getSourceParam(showTips), RechargeParamHelper.getPayTypeParam(selectedPayType));
            for (int i = 0; i < payTypeViews.size(); i++) {
                payTypeViews.get(i).updateSelected(payType);
            }
        }
    }

    @Override
    public void onSelectedChanged(int payType) {
        // Called back by the views; it updates the stored type without logging.
        selectedPayType = payType;
    }

    public int getSelectedPayType() {
        return selectedPayType;
    }

    private void showTipPopup(View anchorView, String msg) {
        // Tips appear only in tip mode 2 and only with a non-empty message and a live activity.
        if (FAConstant.getPayTypeTipMode() != 2) {
            return;
        }
        if (TextUtils.isEmpty(msg) || anchorView == null) {
            return;
        }

        if (payTypeViews == null || payTypeViews.size() <= 0 || activity == null || DisplayUtils.isActivityFinishing(activity)) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Cancels the previous popup and its pending timer, so at most one tip is visible.
        dismissTip();

        View tipView = LayoutInflater.from(activity)
                .inflate(ResourceIds.layout.recharge_pay_type_tip, null);
        TextView tvTips = (TextView) tipView.findViewById(ResourceIds.id.tips_text);
        tvTips.setText(msg);
        View arrow = tipView.findViewById(ResourceIds.id.tips_arrow);
        int mLocation[] = new int[2];
        anchorView.getLocationInWindow(mLocation);
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        if (screenWidth > 0) {
            // The text is capped at screen width minus 26dp. Text wider than screen width minus
            // 50dp forces the bubble container to that capped width so it wraps.
            tvTips.setMaxWidth(screenWidth - DisplayUtils.dip2px(activity, 26.0F));
            if (tvTips.getPaint().measureText(msg) > screenWidth - DisplayUtils.dip2px(activity, 50.0F)) {
                LinearLayout layout = (LinearLayout) tipView.findViewById(ResourceIds.id.tips_container);
                ViewGroup.LayoutParams lp = layout.getLayoutParams();
                lp.width = screenWidth - DisplayUtils.dip2px(activity, 26.0F);
                layout.setLayoutParams(lp);
            }
        }
        int gravity;
        int width;
        // Passing 0 for both specs measures the view unconstrained, giving its natural size for
        // the offsets below.
        tipView.measure(0, 0);
        // With one view the tip is centred horizontally at the bottom and the x offset is 0.
        if (payTypeViews.size() == 1) {
            arrowParams.gravity = Gravity.CENTER;
            width = 0;
            gravity = Gravity.BOTTOM;
        }
        else if (payTypeViews.size() == 2) {
            // offset > 0 means the tip is narrower than the anchor plus 26dp, so it can be centred
            // over the anchor.
            int offset = anchorView.getMeasuredWidth() - tipView.getMeasuredWidth() + DisplayUtils.dip2px(activity, 26.0F);
            // An anchor starting in the right half gets right-aligned placement; one in the left
            // half gets left-aligned placement.
            if (mLocation[0] >= screenWidth / payTypeViews.size()) {
                if (offset > 0) {
                    // Example: an anchor 300px wide, a tip 200px wide and a density of 1 give x =
                    // (300 - 200) / 2 + 10 = 60 from the right edge.
                    width = (anchorView.getMeasuredWidth() - tipView.getMeasuredWidth()) / 2 + DisplayUtils.dip2px(activity, 10.0F);
                    arrowParams.gravity = Gravity.CENTER;
                }
                else {
                    width = 0;
                    // A wide tip sits flush right, and the arrow is shifted left to about the
                    // anchor's centre using its 7.5dp half-width plus 13dp.
                    arrowParams.rightMargin = anchorView.getMeasuredWidth() / 2 - DisplayUtils.dip2px(activity, 7.5f) + DisplayUtils.dip2px(activity, 13.0F);
                    arrowParams.gravity = Gravity.RIGHT;
                }
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
            }
            else {
                if (offset > 0) {
                    width = (anchorView.getMeasuredWidth() - tipView.getMeasuredWidth()) / 2 + DisplayUtils.dip2px(activity, 10.0F);
                    arrowParams.gravity = Gravity.CENTER;
                }
                else {
                    // A wide tip on the left is shifted 13dp off the edge, and the arrow is moved
                    // right by the same formula.
                    width = -DisplayUtils.dip2px(activity, 13.0F);
                    arrowParams.leftMargin = anchorView.getMeasuredWidth() / 2 - DisplayUtils.dip2px(activity, 7.5f) + DisplayUtils.dip2px(activity, 13.0F);
                    arrowParams.gravity = Gravity.LEFT;
                }
                gravity = Gravity.BOTTOM | Gravity.LEFT;
            }
        }
        else {
            int offset = anchorView.getMeasuredWidth() - tipView.getMeasuredWidth() + DisplayUtils.dip2px(activity, 26.0F);
            // With three or more views, the screen is split into equal columns by view count to
            // find the anchor's column.
            if (mLocation[0] >= screenWidth / payTypeViews.size()) {
                // Only the last column is right-aligned; middle columns fall to the centred case
                // below.
                if (mLocation[0] >= screenWidth / payTypeViews.size() * (payTypeViews.size() - 1)) {
                    if (offset > 0) {
                        width = (anchorView.getMeasuredWidth() - tipView.getMeasuredWidth()) / 2 + DisplayUtils.dip2px(activity, 10.0F);
                        arrowParams.gravity = Gravity.CENTER;
                    }
                    else {
                        width = 0;
                        arrowParams.rightMargin = anchorView.getMeasuredWidth() / 2 - DisplayUtils.dip2px(activity, 7.5f) + DisplayUtils.dip2px(activity, 13.0F);
                        arrowParams.gravity = Gravity.RIGHT;
                    }
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                }
                else {
                    // Middle anchors get a centred tip with no x offset.
                    width = 0;
                    arrowParams.gravity = Gravity.CENTER;
                    gravity = Gravity.BOTTOM;
                }
            }
            else {
                if (offset > 0) {
                    width = (anchorView.getMeasuredWidth() - tipView.getMeasuredWidth()) / 2 + DisplayUtils.dip2px(activity, 10.0F);
                    arrowParams.gravity = Gravity.CENTER;
                }
                else {
                    width = -DisplayUtils.dip2px(activity, 13.0F);
                    arrowParams.leftMargin = anchorView.getMeasuredWidth() / 2 - DisplayUtils.dip2px(activity, 7.5f) + DisplayUtils.dip2px(activity, 13.0F);
                    arrowParams.gravity = Gravity.LEFT;
                }
                gravity = Gravity.BOTTOM | Gravity.LEFT;
            }
        }
        arrow.setLayoutParams(arrowParams);
        // The popup is never wider than the screen.
        tipPopup = new PopupWindow(tipView, tipView.getMeasuredWidth() < screenWidth ? tipView.getMeasuredWidth() : screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipPopup.setAnimationStyle(ResourceIds.style.pay_type_tip_animation);
        tipPopup.setOutsideTouchable(true);
        // A background drawable lets outside taps close the popup on older platforms, where
        // PopupWindow needs one for outside touches to work.
        tipPopup.setBackgroundDrawable(new BitmapDrawable());
        try {
            // With BOTTOM gravity the y offset is counted up from the window's bottom edge.
            tipPopup.showAtLocation(anchorView, gravity, width, offsetY - mLocation[1]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Auto-dismiss after 5000 ms; dismissTip removes this runnable if a new tip comes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipPopup != null && tipPopup.isShowing()) {
                    tipPopup.dismiss();
                }
            }
        }, 5 * 1000);
    }

    /**
     * Every selected view triggers showTipPopup, and each call dismisses the one before, so only
     * the last selected view's tip stays open.
     */
    public void showSelectedTip() {
        if (payTypeViews != null && payTypeViews.size() > 0) {
            for (PayTypeView payTypeView : payTypeViews) {
                if (payTypeView != null && payTypeView.isSelected()) {
                    showTipPopup(payTypeView, payTypeView.getTips());
                }
            }
        }
    }

    public void dismissTip() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the auto-dismiss.
            handler.removeCallbacksAndMessages(null);
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }
}
