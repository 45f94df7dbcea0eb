/*
 * A modal privacy notice that ignores back presses and outside touches, so it ends only through
 * its agree or disagree button. onCreate fills the title and HTML content from PrivacyUtil and
 * uses LinkMovementMethod so the PrivacyLinkSpan links respond to taps. Agreeing records consent,
 * clears the showing flag, starts the protocol update fetch and then runs the agree action.
 * Disagreeing dismisses the dialog if configured to, then runs the disagree action.
 */
package com.zaltatro.dorvatia.splash.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundLinearLayout;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

public class PrivacyNoticeDialog extends Dialog implements View.OnClickListener {

    private Runnable agreeAction;

    private Runnable disagreeAction;

    private RoundLinearLayout rootLayout;

    protected TextView titleView;

    protected TextView contentView;

    private String txtTitle = "";

    /**
     * A boxed Boolean that onClick unboxes, so it must not be set to null.
     */
    private Boolean dismissOnDisagree = true;

    protected TextView agreeButton;

    protected TextView disagreeButton;

    public PrivacyNoticeDialog(Context context, Runnable agreeAction, Runnable disagreeAction) {
        super(context, R.style.fa_Dorvatia_Check_Permission_Dialog);
        this.agreeAction = agreeAction;
        this.disagreeAction = disagreeAction;
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_notice_dialog_layout);

        rootLayout = findViewById(R.id.privacy_notice_dialog_root_layout);
        rootLayout.setCornerRadius(DisplayUtils.dip2px(getContext(), 10.0F));

        titleView = findViewById(R.id.privacy_notice_dialog_title);
        titleView.setText(PrivacyUtil.getStartPrivacyTitle());

        contentView = findViewById(R.id.privacy_notice_dialog_content);
        contentView.setText(PrivacyUtil.getPrivacyContent(getContext()));
        // A transparent highlight hides the color LinkMovementMethod paints over a tapped link.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        int h = DisplayUtils.getScreenHeight(getContext());
        // Caps the content at 70% of screen height minus 148 dp (64 + 32 + 32 + 20) converted to
        // pixels. On a 2000 px screen that is 1400 px minus the converted 148 dp; longer text
        // scrolls, since LinkMovementMethod also handles scrolling.
        int maxH = (int) (h * 0.7) - DisplayUtils.dip2px(getContext(), 64.0F + 32 + 32 + 20);
        contentView.setMaxHeight(maxH);

        agreeButton = findViewById(R.id.privacy_notice_dialog_agree);

        ViewGroup.LayoutParams layoutParams = agreeButton.getLayoutParams();
        if (layoutParams != null) {
            // The width changes only when the button already has layout params; both buttons get
            // 216 dp.
            layoutParams.width = DisplayUtils.dip2px(getContext(), 216.0F);
        }
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        agreeButton.setOnClickListener(this);

        disagreeButton = findViewById(R.id.privacy_notice_dialog_disagree);

        ViewGroup.LayoutParams layoutParams2 = disagreeButton.getLayoutParams();
        if (layoutParams2 != null) {
            layoutParams2.width = DisplayUtils.dip2px(getContext(), 216.0F);
        }
        disagreeButton.setOnClickListener(this);

        agreeButton.setText("同意");
        disagreeButton.setText("不同意");
        disagreeButton.setVisibility(View.VISIBLE);


        Window window = getWindow();
        if (window != null) {
            // Narrows the window to the screen width minus 120 when the dialog has a window.
            window.getAttributes().width = DisplayUtils.getScreenWidth(getContext()) - 120;
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.privacy_notice_dialog_agree) {
            int version = PrivacyUtil.getStartPrivacyVersion();
            // The stored version reads as 1000 when none has been fetched, so a value above 1000
            // means an updated protocol was saved, and the click is logged as an update agreement.
            if (version > 1000) {
                StatisticsEvents.onEvent(ApplicationController.getAppContext(), "fx_4970_Agreement_update_click", String.valueOf(version), ApplicationController.getDeviceId());
            }
            // Consent is saved and the showing flag cleared before the fetch starts, and the
            // dialog is dismissed before agreeAction runs.
            PrivacyUtil.setStartPrivacyAgreed(getContext());
            AppPrefs.setFlag(AppPrefs.PRIVACY_DIALOG_SHOWING, false);
            PrivacyUtil.fetchProtocolUpdate(getContext().getApplicationContext());
            dismiss();

            if (agreeAction != null)
                agreeAction.run();
        } else if (view.getId() == R.id.privacy_notice_dialog_disagree) {
            // With dismissOnDisagree false the dialog stays up and only disagreeAction runs.
            if (dismissOnDisagree)
                dismiss();
            if (disagreeAction != null)
                disagreeAction.run();
        }
    }

    public void setDismissOnDisagree(Boolean dismissOnDisagree) {
        this.dismissOnDisagree = dismissOnDisagree;
    }

}
