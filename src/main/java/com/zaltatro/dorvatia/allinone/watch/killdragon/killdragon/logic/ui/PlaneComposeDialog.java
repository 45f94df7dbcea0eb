/*
 * Shows a bottom panel that turns plane fragments counted in a tool entity into planes, with a
 * count set by plus and minus buttons or a pop-up number pad. The allowed count is the owned
 * fragment count divided by the per-plane cost. The count is kept as the string countInput so the
 * pad can edit it digit by digit, and setCountText redraws the label and refreshes the buttons
 * after each change. Opening the pad grows the dialog window and slides the pad and fragment row
 * into place; confirming or cancelling settles the count and reverses the motion. Compose posts a
 * combine request behind a loading dialog and, on success, refreshes MyPlaneManager and hides the
 * panel.
 */
package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.MyPlaneManager;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity.KillDragonToolEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.message.BasicHeader;

public class PlaneComposeDialog extends DialogMediaDelegate implements View.OnClickListener {

    private View rootView;
    /**
     * Row holding the fragment text; shifted up by panelOffset while the pad is open.
     */
    private View scrapRow;
    private TextView scrapText;
    private ImageButton minusButton;
    private ImageButton plusButton;
    private TextView countText;
    private TextView composeButton;
    /**
     * Inflated from a ViewStub on the first pad open; null until then.
     */
    private View numberPad;
    private Dialog loadingDialog;

    private final KillDragonToolEntity tool;
    /**
     * Window height with the pad closed; the dialog is created at this height. These initialisers
     * run after the super call, so getContext2 is usable here.
     */
    private final int expandedHeight = DisplayUtils.dip2px(getContext2(), 300.0F);
    private final int collapsedHeight = DisplayUtils.dip2px(getContext2(), 271.5F);
    private final int stepHeight = DisplayUtils.dip2px(getContext2(), 70.0F);
    /**
     * Window height with the pad open: 300 + 271.5 − 70 = 501.5dp, summed from the already rounded
     * pixel values.
     */
    private final int maxHeight;
    /**
     * Guards open and close so the relative translations are applied in matched pairs.
     */
    private boolean padOpen;
    /**
     * Count last confirmed on the pad. Cancel restores it, and an empty confirm falls back to it;
     * starts at 1.
     */
    private String lastCount;
    /**
     * Count as typed: at most five digits, possibly empty, which getCount reads as 0.
     */
    private String countInput;
    /**
     * Distance the fragment row moves: 271.5 − 70 = 201.5dp.
     */
    private final int panelOffset;
    /**
     * Distance the pad slides, equal to the collapsed height; the pad starts pushed down by this
     * much.
     */
    private final int panelHeight;

    /**
     * Fragments per plane. The constructor replaces 0 with 10, so getMaxComposable never divides
     * by zero.
     */
    int composeCost;
    //剩余碎片
    private int getOwnedCount() {
        // Read live from the tool entity on each call.
        return tool.num;
    }
    //最大可合成数量
    private int getMaxComposable() {
        // Integer division drops leftover fragments: 25 owned at cost 10 gives 2.
        return getOwnedCount() / this.composeCost;
    }

    private String getCountLabel() {
        return this.countInput + " 架";
    }
    private int getCount() {
        // At most five digits, so parsing stays within int range.
        return TextUtils.isEmpty(this.countInput) ? 0 : Integer.parseInt(this.countInput);
    }
    public PlaneComposeDialog(Activity activity, LiveRoomHost host, KillDragonToolEntity tool, int composeCost) {
        super(activity, host);
        // Field initialisers have already run, so the heights used here are set.
        this.maxHeight = this.expandedHeight + this.collapsedHeight - this.stepHeight;
        this.padOpen = false;
        this.lastCount = "1";
        this.countInput = "1";
        this.panelOffset = this.collapsedHeight - this.stepHeight;
        this.panelHeight = this.collapsedHeight;
        this.tool = tool;
        this.composeCost = composeCost == 0 ? 10 : composeCost;
    }

    @Override
    protected View getContentView() {
        return this.rootView;
    }

    /**
     * Builds views and the dialog at expandedHeight once, then reuses them on later calls.
     */
    public void showDialog() {
        if (this.rootView == null || this.dialog == null) {
            initViews();
            this.dialog = createBottomDialog(-1, this.expandedHeight, true, true);
        }
        resetState();
        this.dialog.show();
    }

    private void initViews() {
        // Inflates the layout and sets icons, listeners and texts. Button states start from the
        // initial count of 1.
        this.rootView = LayoutInflater.from(this.getContext2()).inflate(ResourceIds.LayoutRes.kill_dragon_plane_compose_dialog, null);
        this.scrapRow = this.rootView.findViewById(ResourceIds.IdRes.compose_scrap_row);
        ImageView planeIcon = this.rootView.findViewById(ResourceIds.IdRes.compose_plane_icon);
        planeIcon.setImageDrawable(SkinResourceManager.getInstance(this.getContext2()).getDrawable("fa_kill_dragon_plane_3"));

        this.minusButton = this.rootView.findViewById(ResourceIds.IdRes.compose_minus);
        this.minusButton.setOnClickListener(this);
        this.minusButton.setImageDrawable(SkinResourceManager.getInstance(this.getContext2()).getDrawable("fa_kill_dragon_compose_minus"));

        this.plusButton = this.rootView.findViewById(ResourceIds.IdRes.compose_plus);
        this.plusButton.setOnClickListener(this);
        this.plusButton.setImageDrawable(SkinResourceManager.getInstance(this.getContext2()).getDrawable("fa_kill_dragon_compose_plus"));

        this.countText = this.rootView.findViewById(ResourceIds.IdRes.compose_count);
        this.countText.setText(getCountLabel());
        this.countText.setOnClickListener(this);

        this.composeButton = this.rootView.findViewById(ResourceIds.IdRes.compose_confirm);
        this.composeButton.setOnClickListener(this);
        String composeText = "合成（消耗" + this.composeCost + "碎片）";
        this.composeButton.setText(composeText);

        this.scrapText = this.rootView.findViewById(ResourceIds.IdRes.compose_scrap_text);
        // The fragment text and button states are computed here from the tool's count when the
        // views are built.
        updateScrapText();
        updateStepButtons();
        updateComposeButton();
    }

    /**
     * Builds the line with the per-plane cost, then the owned fragment count, with the fragment
     * icon between them when available. The drawable is cast to BitmapDrawable and scaled to 16dp
     * square. If it is missing, or the cast or scaling throws, the text is built without the icon.
     */
    private void updateScrapText() {
        if (this.scrapText == null) {
            return;
        }
        Drawable drawable = SkinResourceManager.getInstance(this.getContext2()).getDrawable("fa_kill_dragon_plane_scrap");
        int size = DisplayUtils.dip2px(this.getContext2(), 16.0F);
        BitmapDrawable bitmapDrawable = null;
        if (drawable != null) {
            try {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap scaledBitmap =  Bitmap.createScaledBitmap(bitmap, size, size, false);
                bitmapDrawable = new BitmapDrawable(this.getResources2(), scaledBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SpannableString scrapIcon = null;
        if (bitmapDrawable != null) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(size);
            scrapIcon = BitmapSpanHelper.createIconSpan(bitmapDrawable, paint);
        }

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(this.composeCost + "");
        text.append("碎片/架（剩余碎片: ");
        if (scrapIcon != null) {
            text.append(scrapIcon);
            text.append(" ");
        }
        text.append("x");

        text.append(new SpannableString(getOwnedCount() + "）"));
        this.scrapText.setText(text);
    }

    /**
     * Only restyles the button, which stays clickable; compose re-checks the fragment count on
     * click.
     */
    private void updateComposeButton() {
        if (getMaxComposable() >= 1) {
            this.composeButton.setBackgroundResource(ResourceIds.DrawableRes.compose_button_enabled_bg);
            this.composeButton.setTextColor(Color.parseColor("#b3ffffff"));
        } else {
            this.composeButton.setBackgroundResource(ResourceIds.DrawableRes.compose_button_disabled_bg);
            this.composeButton.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Caps at 99999, matching the five-digit pad limit. It refuses with an insufficient-fragments
     * toast once the count reaches the maximum; e.g. with 25 fragments at cost 10, a count of 2
     * cannot go up.
     */
    private void increment() {
        if (getCount() >= 99999) {
            return;
        }
        if (getCount() >= getMaxComposable()) {
            FxToast.show(this.getContext2(), "碎片不足");
            return;
        }
        this.countInput = "" + (getCount() + 1);
        setCountText(this.countInput);
    }

    /**
     * Stops at 1, so the step buttons never produce 0.
     */
    private void decrement() {
        if (getCount() <= 1) {
            return;
        }
        this.countInput = "" + (getCount() - 1);
        setCountText(this.countInput);
    }

    /**
     * Only the length is limited here; confirmCount clamps the value later. Leading zeros stay in
     * the string, e.g. empty then 0 then 5 gives "05", which getCount reads as 5.
     */
    private void appendDigit(int digit) {
        if (this.countInput.length() >= 5) {
            return;
        }
        this.countInput += digit;
        setCountText(this.countInput);
    }

    /**
     * Can empty the string entirely; getCount then reads 0 until confirm or cancel replaces it.
     */
    private void deleteDigit() {
        if (this.countInput.length() <= 0) {
            return;
        }
        StringBuilder builder = new StringBuilder(this.countInput);
        builder.deleteCharAt(this.countInput.length() - 1);
        this.countInput = builder.toString();
        setCountText(this.countInput);
    }

    /**
     * The label comes from the argument, but the step and compose buttons are refreshed from
     * countInput, so callers set countInput first.
     */
    private void setCountText(String countStr) {
        if (this.countText == null) {
            return;
        }
        countStr = countStr + " 架";
        this.countText.setText(countStr);
        updateStepButtons();
        updateComposeButton();
    }

    /**
     * Minus is dimmed and disabled at 1 or below. Plus is only dimmed at the maximum and stays
     * enabled, so a tap there still reaches increment and its toast.
     */
    private void updateStepButtons() {
        if (getCount() <= 1) {
            if (this.minusButton != null) {
                this.minusButton.setAlpha(0.3F);
                this.minusButton.setEnabled(false);
            }
        } else {
            if (this.minusButton != null) {
                this.minusButton.setAlpha(1.0F);
                this.minusButton.setEnabled(true);
            }
        }
        if (getCount() >= getMaxComposable()) {
            if (this.plusButton != null) {
                this.plusButton.setAlpha(0.3F);
            }
        } else {
            if (this.plusButton != null) {
                this.plusButton.setAlpha(1.0F);
            }
        }
    }

    /**
     * Settles the typed count in order: empty falls back to lastCount, anything above the maximum
     * is cut to it, then 0 becomes 1. E.g. 25 fragments at cost 10 with "7" typed gives 2; with 5
     * fragments the maximum is 0, so the count drops to 0 and then becomes 1.
     */
    private void confirmCount() {
        if (TextUtils.isEmpty(this.countInput)) {
            this.countInput = "" + this.lastCount;
        }
        if (getCount() > getMaxComposable()) {
            this.countInput = "" + getMaxComposable();
        }
        // Runs after clamping, because clamping yields 0 when no plane is composable.
        if (this.countInput.equals("0") || getCount() == 0) {
            this.countInput = "1";
        }
        setCountText(this.countInput);
        this.lastCount = this.countInput;
        closeNumberPad();
    }

    /**
     * Cancel on the pad drops the typed digits and restores the last confirmed count.
     */
    private void resetCount() {
        this.countInput = this.lastCount;
        setCountText(this.countInput);
        closeNumberPad();
    }

    /**
     * Rejects when no plane can be made or the count exceeds what the fragments cover. With the
     * pad closed the count is at least 1, since confirm and cancel both leave a positive count.
     */
    private void compose() {
        if (getMaxComposable() < 1 || getCount() > getMaxComposable()) {
            FxToast.show(getContext2(), "碎片不足");
            return;
        }
        requestCompose();
    }

    /**
     * Sets padOpen before animateHeight, which reads it to pick the growing direction. The pad
     * fades in and slides up by panelHeight, cancelling its starting offset. The fragment row
     * moves up by panelOffset, and compose becomes unclickable so a half-typed count cannot be
     * sent.
     */
    private void openNumberPad() {
        if (this.padOpen) {
            return;
        }
        this.padOpen = true;
        if (this.numberPad == null) {
            inflateNumberPad();
        }
        animateHeight();
        this.numberPad.animate().alpha(1.0F).translationYBy(-this.panelHeight).start();
        this.scrapRow.animate().translationYBy(-this.panelOffset).start();
        this.composeButton.setClickable(false);
    }

    /**
     * Mirrors openNumberPad with the same distances reversed, so each open and close pair returns
     * the views to where they started.
     */
    private void closeNumberPad() {
        if (!this.padOpen) {
            return;
        }
        if (this.numberPad == null || this.scrapRow == null) {
            return;
        }
        this.padOpen = false;
        animateHeight();
        this.numberPad.animate().alpha(0.0F).translationYBy(this.panelHeight).start();
        this.scrapRow.animate().translationYBy(this.panelOffset).start();
        this.composeButton.setClickable(true);
    }

    /**
     * Animates the dialog window's height between expandedHeight and maxHeight, in the direction
     * given by padOpen, by writing each value into the window's layout attributes.
     */
    private void animateHeight() {
        if (this.dialog == null || this.rootView == null) {
            return;
        }
        ValueAnimator animator;
        if (this.padOpen) {
            animator = ValueAnimator.ofInt(this.expandedHeight, this.maxHeight);
        } else {
            animator = ValueAnimator.ofInt(this.maxHeight, this.expandedHeight);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                WindowManager.LayoutParams lp = PlaneComposeDialog.this.dialog.getWindow().getAttributes();
                lp.height = height;
                PlaneComposeDialog.this.dialog.getWindow().setAttributes(lp);
            }
        });
        animator.start();
    }

    /**
     * Captures the count once, so the success toast reports what was sent. The plane model is
     * fixed to S. Count, a fresh millisecond timestamp, user id, app id and token are sent as in
     * buyPlanes.
     */
    private void requestCompose() {
        final int quantity = getCount();
        if (this.loadingDialog == null) {
            // Created on first use, not cancelable, and reused afterwards; onFinish dismisses it.
            this.loadingDialog = new LoadingDialogBuilder(getContext2(), 923340312).setCancelable(false).setMessage("正在合成...").setShowProgress(true).build();
        }
        this.loadingDialog.show();
        HttpClientFactory.newDefaultClient().newProtocolClient().setRequestType(HttpRequestType.KILL_DRAGON_PLANE_COMBINE).setUrl("https://service.app.example/dragon/activity/planes/combine")
                .addParam("planeModel", "S")
                .addParam("num", quantity)
                .addParam("idempotentTimestamp", System.currentTimeMillis())
                .addHeader(new BasicHeader("kgid", String.valueOf(GlobalUser.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", GlobalUser.getToken())).execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Each handler returns early once the activity is unavailable.
                        if (PlaneComposeDialog.this.isActivityUnavailable()) {
                            return;
                        }
                        try {
                            // Only a trimmed body of true is success; anything else, or an
                            // exception while building the toast, ends at the failure toast.
                            if (!TextUtils.isEmpty(result) && "true".equals(result.trim())) {
                                SpannableStringBuilder msg = new SpannableStringBuilder();
                                TextPaint paint = new TextPaint();
                                paint.setTextSize(DisplayUtils.dip2px(PlaneComposeDialog.this.activity, 14.0F));
                                SpannableString imageSpan = BitmapSpanHelper.createIconSpan(SkinResourceManager.getInstance(PlaneComposeDialog.this.getContext2()).getDrawable("fa_kill_dragon_plane_3"), paint);
                                msg.append("合成成功，获得");
                                msg.append(imageSpan);
                                msg.append(" ").append("×").append(String.valueOf(quantity));
                                FxToast.show(PlaneComposeDialog.this.activity, msg);
                                // Refreshes owned planes, then closes the panel.
                                MyPlaneManager.getInstance().refresh();
                                PlaneComposeDialog.this.hidePanel();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FxToast.show(PlaneComposeDialog.this.activity, "合成失败");
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (PlaneComposeDialog.this.isActivityUnavailable()) {
                            return;
                        }
                        // Uses the server message if present, otherwise the generic failure text.
                        FxToast.show(PlaneComposeDialog.this.activity, TextUtils.isEmpty(message) ? "合成失败": message);                     }

                    @Override
                    public void onNetworkError() {
                        // Network loss reuses onFail with a fixed message.
                        this.onFail(null, "网络未连接，请联网后再试");
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the loading dialog after any reply, if the activity is still
                        // usable.
                        super.onFinish();
                        if (PlaneComposeDialog.this.isActivityUnavailable()) {
                            return;
                        }
                        if (PlaneComposeDialog.this.loadingDialog != null && PlaneComposeDialog.this.loadingDialog.isShowing()) {
                            PlaneComposeDialog.this.loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Inflates the pad on first open and wires the ten digits, delete, cancel and confirm to
     * onClick. The pad starts transparent and pushed down by panelHeight, which the relative slide
     * in openNumberPad cancels out.
     */
    private void inflateNumberPad() {
        ViewStub stub = this.rootView.findViewById(ResourceIds.IdRes.compose_number_pad_stub);
        this.numberPad = stub.inflate();
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_cancel).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_0).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_1).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_2).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_3).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_4).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_5).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_6).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_7).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_8).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_9).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_cancel).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_confirm).setOnClickListener(this);
        this.numberPad.findViewById(ResourceIds.IdRes.number_pad_delete).setOnClickListener(this);
        this.numberPad.setAlpha(0.0F);
        this.numberPad.setTranslationY(this.panelHeight);
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks before the views exist.
        if (rootView == null) {
            return;
        }
        // Each matched id triggers one action and returns; unmatched ids have no effect.
        int id = view.getId();
        if (id == ResourceIds.IdRes.compose_count) {
            openNumberPad();
            return;
        }
        if (id == ResourceIds.IdRes.compose_confirm) {
            compose();
            return;
        }
        if (id == ResourceIds.IdRes.compose_minus) {
            decrement();
            return;
        }
        if (id == ResourceIds.IdRes.compose_plus) {
            increment();
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_cancel) {
            resetCount();
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_confirm) {
            confirmCount();
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_0) {
            appendDigit(0);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_1) {
            appendDigit(1);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_2) {
            appendDigit(2);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_3) {
            appendDigit(3);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_4) {
            appendDigit(4);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_5) {
            appendDigit(5);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_6) {
            appendDigit(6);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_7) {
            appendDigit(7);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_8) {
            appendDigit(8);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_9) {
            appendDigit(9);
            return;
        }
        if (id == ResourceIds.IdRes.number_pad_delete) {
            deleteDigit();
            return;
        }
    }

    private void resetState() {
    }

    @Override
    public void onDestroy2() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
}
