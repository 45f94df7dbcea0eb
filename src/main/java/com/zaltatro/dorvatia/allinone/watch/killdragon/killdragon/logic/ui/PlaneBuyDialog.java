/*
 * Shows a bottom panel for buying a chosen plane in quantities of 1, 10 or 100, and sends the
 * purchase to the server. showPlane stores the plane, builds the views and dialog on first use,
 * then clears the highlight and binds price, icon and a default quantity of 1. Clicks on the
 * quantity options update the stored quantity and the total shown on the confirm button.
 * Confirming checks the coin balance and opens a top-up dialog when it falls short; otherwise it
 * posts the buy request behind a loading dialog that onFinish dismisses. A successful reply
 * refreshes MyPlaneManager and hides the panel.
 */
package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.MyPlaneManager;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity.KillDragonPlaneEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.message.BasicHeader;

/**
 * 飞机购买面板
 */
public class PlaneBuyDialog extends DialogMediaDelegate implements View.OnClickListener {

    private View rootView;

    private ImageView planeIcon;
    private TextView priceText;
    private TextView qtyOption1;
    private TextView qtyOption10;
    private TextView qtyOption100;
    private TextView confirmButton;

    private KillDragonPlaneEntity plane;
    /**
     * Quantity picked on the panel. bindPlane resets it to 1 on every showPlane, and buyPlanes
     * sends it as num.
     */
    private int quantity;
    /**
     * Created on the first purchase and reused for later ones; also dismissed in onDestroy2.
     */
    private Dialog loadingDialog;

    public PlaneBuyDialog(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /**
     * Ignores a null plane. The plane is stored before the views are built, so the quantity
     * handlers in onClick always have a plane once they can be clicked. Views and dialog are made
     * once and reused by later calls.
     */
    public void showPlane(KillDragonPlaneEntity plane) {
        if (plane == null) {
            return;
        }
        this.plane = plane;
        if (this.rootView == null || this.dialog == null) {
            initViews();
            this.dialog = createBottomDialog(-1, -2, true, true);
        }
        // Clearing before binding drops the previous plane's icon and highlight, so a reused
        // dialog starts fresh.
        clearSelection();
        bindPlane(plane);
        this.dialog.show();
    }

    private void bindPlane(KillDragonPlaneEntity plane) {
        this.priceText.setText(plane.getPrice() + "星币/架");
        this.planeIcon.setImageDrawable(SkinResourceManager.getInstance(this.getContext2()).getDrawable(plane.getRes()));
        // Each show starts at quantity 1, whatever was picked last time.
        selectQuantity(plane, 1);
    }

    /**
     * Writes price × count on the confirm button and highlights the matching option; e.g. price 20
     * and count 10 puts 200 on the button. Any count other than 10 or 100 highlights the 1 option,
     * yet the count itself is stored unchanged.
     */
    private void selectQuantity(KillDragonPlaneEntity plane, int count) {
        this.confirmButton.setText("确认购买 (" + count * plane.getPrice() + "星币)");
        // Clearing all three first leaves exactly one option selected.
        deselectAll();
        if (count == 100) {
            this.qtyOption100.setSelected(true);
        } else if (count == 10) {
            this.qtyOption10.setSelected(true);
        } else {
            this.qtyOption1.setSelected(true);
        }
        this.quantity = count;
    }

    private void clearSelection() {
        deselectAll();
        this.planeIcon.setImageDrawable(null);
    }

    private void deselectAll() {
        this.qtyOption1.setSelected(false);
        this.qtyOption10.setSelected(false);
        this.qtyOption100.setSelected(false);
    }

    /**
     * Inflates the layout with no parent and routes all four buttons to this class's onClick.
     */
    private void initViews() {
        this.rootView = LayoutInflater.from(this.activity).inflate(ResourceIds.LayoutRes.kill_dragon_plane_buy_dialog, null);
        this.planeIcon = this.rootView.findViewById(ResourceIds.IdRes.buy_plane_icon);
        this.priceText = this.rootView.findViewById(ResourceIds.IdRes.buy_plane_price);
        this.qtyOption1 = this.rootView.findViewById(ResourceIds.IdRes.buy_quantity_1);
        this.qtyOption10 = this.rootView.findViewById(ResourceIds.IdRes.buy_quantity_10);
        this.qtyOption100 = this.rootView.findViewById(ResourceIds.IdRes.buy_quantity_100);
        this.confirmButton = this.rootView.findViewById(ResourceIds.IdRes.buy_confirm);
        this.qtyOption1.setOnClickListener(this);
        this.qtyOption10.setOnClickListener(this);
        this.qtyOption100.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.IdRes.buy_quantity_1) {
            selectQuantity(this.plane, 1);
            return;
        } else if (id == ResourceIds.IdRes.buy_quantity_10) {
            selectQuantity(this.plane, 10);
            return;
        } else if (id == ResourceIds.IdRes.buy_quantity_100) {
            selectQuantity(this.plane, 100);
            return;
        } else if (id == ResourceIds.IdRes.buy_confirm && this.plane != null && this.plane.canBuy == 1 && this.plane.getPrice() > 0 && this.quantity > 0) {
            buyPlanes(this.plane, this.quantity);
            return;
        } else {
            return;
        }
    }

    /**
     * Needs a balance of at least price × quantity. E.g. price 20 × 10 = 200 against a balance of
     * 150 opens the charge dialog asking for 200 and sends no request.
     */
    private void buyPlanes(final KillDragonPlaneEntity plane, final int quantity) {
        if (GlobalUser.getCoinBalance() < plane.getPrice() * quantity) {
            ChargeDialogBuilder.from(this.activity).setRequiredAmount(plane.getPrice() * quantity).show();
            return;
        }
        // Built once and not cancelable, so the user waits for the reply; onFinish dismisses it.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialogBuilder(this.getContext2(), 923340312).setCancelable(false).setMessage("正在购买...").setShowProgress(true).build();
        }
        this.loadingDialog.show();

        // Plane model, count and a fresh millisecond timestamp go as params; user id, app id and
        // token go as headers. Each tap sends its own timestamp.
        HttpClientFactory.newDefaultClient().newProtocolClient().setRequestType(HttpRequestType.KILL_DRAGON_PLANE_BUY).setUrl("https://service.app.example/dragon/activity/planes/buy")
                .addParam("planeModel", plane.planeModel)
                .addParam("num", quantity)
                .addParam("idempotentTimestamp", System.currentTimeMillis())
                .addHeader(new BasicHeader("kgid", String.valueOf(GlobalUser.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", GlobalUser.getToken()))
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply may arrive after the activity is gone, so each handler returns
                        // before touching views.
                        if (PlaneBuyDialog.this.isActivityUnavailable()) {
                            return;
                        }
                        try {
                            // Only a body reading exactly true after trimming counts as success.
                            // Anything else, including an empty body, falls through to the failure
                            // toast, as does any exception thrown while building the toast.
                            if (!TextUtils.isEmpty(result) && "true".equals(result.trim())) {
                                SpannableStringBuilder msg = new SpannableStringBuilder();
                                TextPaint paint = new TextPaint();
                                paint.setTextSize(DisplayUtils.dip2px(PlaneBuyDialog.this.activity, 14.0F));
                                // The toast shows the bought plane's icon inline, using a paint
                                // sized at 14dp, followed by × and the count.
                                SpannableString imageSpan = BitmapSpanHelper.createIconSpan(SkinResourceManager.getInstance(PlaneBuyDialog.this.getContext2()).getDrawable(plane.getRes()), paint);
                                msg.append("购买成功，获得");
                                msg.append(imageSpan);
                                msg.append(" ").append("×").append(String.valueOf(quantity));
                                FxToast.show(PlaneBuyDialog.this.activity, msg);
                                // Refreshes the owned-plane data, then closes the panel.
                                MyPlaneManager.getInstance().refresh();
                                PlaneBuyDialog.this.hidePanel();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FxToast.show(PlaneBuyDialog.this.activity, "购买失败");
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (PlaneBuyDialog.this.isActivityUnavailable()) {
                            return;
                        }
                        // Shows the server's message when there is one, else the generic failure
                        // text.
                        FxToast.show(PlaneBuyDialog.this.activity, TextUtils.isEmpty(message) ? "购买失败" : message);
                    }

                    @Override
                    public void onNetworkError() {
                        // A missing network goes through onFail with a fixed message, so it gets
                        // the same activity check.
                        onFail(null, "网络未连接，请联网后再试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after the reply; the loading dialog is closed only while the
                        // activity is still usable.
                        super.onFinish();
                        if (PlaneBuyDialog.this.isActivityUnavailable()) {
                            return;
                        }
                        if (PlaneBuyDialog.this.loadingDialog != null && PlaneBuyDialog.this.loadingDialog.isShowing()) {
                            PlaneBuyDialog.this.loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected View getContentView() {
        // Null until initViews has run during the first showPlane.
        return this.rootView;
    }

    @Override
    public void onDestroy2() {
        // Dismisses a still-showing loading dialog when this delegate is destroyed.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
}
