/*
 * Base reward dialog that inflates the reward layout, keeps its views in protected fields for
 * subclasses and routes every click through onClick. The close icon always dismisses, while the
 * confirm button and the confirm area both call onCloseClicked, which dismisses here and which
 * subclasses override. The view fields stay null until createContentView runs, so the setters
 * check them first.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.pendant;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.widget.RollNumTextView;

public class RewardDialogBase extends BaseDialogDelegate implements View.OnClickListener {
    protected TextView actionText;
    protected ImageView bgImageView;
    protected TextView confirmButton;
    protected RollNumTextView rewardView;
    protected TextView subtitleView;
    protected TextView tipView;

    public RewardDialogBase(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    protected View createContentView() {
        View inflate = View.inflate(getContext(), ResourceIds.LayoutRes.reward_dialog, null);
        // The close icon, confirm button and confirm area all share this object's onClick.
        inflate.findViewById(ResourceIds.IdRes.reward_dialog_close).setOnClickListener(this);
        this.tipView = (TextView) inflate.findViewById(ResourceIds.IdRes.reward_dialog_tip);
        this.bgImageView = (ImageView) inflate.findViewById(ResourceIds.IdRes.reward_dialog_bg);
        TextView textView = (TextView) inflate.findViewById(ResourceIds.IdRes.reward_dialog_confirm);
        this.confirmButton = textView;
        textView.setOnClickListener(this);
        inflate.findViewById(ResourceIds.IdRes.reward_dialog_confirm_area).setOnClickListener(this);
        this.subtitleView = (TextView) inflate.findViewById(ResourceIds.IdRes.reward_dialog_subtitle);
        // The subtitle starts out visible; setSubtitle hides it for an empty string.
        this.subtitleView.setVisibility(View.VISIBLE);
        this.actionText = (TextView) inflate.findViewById(ResourceIds.IdRes.reward_dialog_title);
        this.rewardView = (RollNumTextView) inflate.findViewById(ResourceIds.IdRes.reward_dialog_amount);
        FontManager fontManager = FontManager.getInstance(getContext());
        TextView textView3 = (TextView) inflate.findViewById(ResourceIds.IdRes.reward_dialog_amount_label);
        TextView textView4 = (TextView) inflate.findViewById(ResourceIds.IdRes.reward_dialog_amount_unit);
        // The amount, its label and its unit all get fake bold and then the Akrobat typeface.
        this.rewardView.getPaint().setFakeBoldText(true);
        textView3.getPaint().setFakeBoldText(true);
        textView4.getPaint().setFakeBoldText(true);
        fontManager.applyTypeface(fontManager.getAkrobatTypeface(), this.rewardView, textView3, textView4);
        return inflate;
    }

    public void setConfirmText(String str) {
        TextView textView = this.confirmButton;
        if (textView != null) {
            textView.setText(str);
        }
    }

    /**
     * Non-empty text is set and the view shown; null or empty hides it with GONE. For example,
     * setSubtitle("") removes the line, and a later non-empty call brings it back.
     */
    public void setSubtitle(String str) {
        if (!TextUtils.isEmpty(str)) {
            TextView textView = this.subtitleView;
            if (textView != null) {
                textView.setText(str);
                this.subtitleView.setVisibility(View.VISIBLE);
            }
        } else {
            TextView textView2 = this.subtitleView;
            if (textView2 != null) {
                textView2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    public void showDialog() {
        if (dialog == null) {
            // The dialog is built lazily on the first show; -2, -2 and 17 equal Android's
            // WRAP_CONTENT and Gravity.CENTER values.
            showDialogWithGravity(-2, -2, 17, true, false);
        }
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.IdRes.reward_dialog_close) {
            dismiss();
        } else if (id == ResourceIds.IdRes.reward_dialog_confirm || id == ResourceIds.IdRes.reward_dialog_confirm_area) {
            onCloseClicked();
        }
    }

    /** Whether the dialog has behaviour beyond its confirm and close (a subclass says); none here. */
    protected boolean hasExtraBehavior() {
        return false;
    }

    /**
     * The default confirm just dismisses; RedPacketDialog overrides it to play a video or to
     * dismiss and report.
     */
    public void onCloseClicked() {
        dismiss();
    }
}
