package com.zaltatro.dorvatia.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.modul.user.event.BooleanEvent;

public class LoginPolicyLayout extends LinearLayout {

    private ImageView chinaMobileCheck;
    private View chinaMobileLayout;
    private TextView prePolicyText;
    private ImageView policyCheck;
    private TextView policyText;
    private TextView chinaMobilePolicyText;

    private int linkColor = ColorUtils2.parseColorOrDefault(AppConfig.getThemeColor(), R.color.fa_c_00DDBB);
    private ClickableSpan userAgreementSpan;

{
    this.userAgreementSpan = new PolicyLinkSpan(RemoteConfig.USER_AGREEMENT_URL, this.linkColor);
}
    private ClickableSpan privacyPolicySpan = new PolicyLinkSpan(RemoteConfig.PRIVACY_POLICY_URL, this.linkColor);
    private ClickableSpan carrierPolicySpan = new PolicyLinkSpan("https://wap.cmpassport.com/resources/html/contract.html", this.linkColor);


    final int plainTextColor = Color.parseColor(AppConfig.getConfigByKey(""));
    private ClickableSpan plainUserAgreementSpan = new PolicyLinkSpan(RemoteConfig.USER_AGREEMENT_URL, this.plainTextColor);
    private ClickableSpan plainPrivacyPolicySpan = new PolicyLinkSpan(RemoteConfig.PRIVACY_POLICY_URL, this.plainTextColor);
    private ClickableSpan plainCarrierPolicySpan = new PolicyLinkSpan("https://wap.cmpassport.com/resources/html/contract.html", this.plainTextColor);


    private View tipsView;
    private View tipsArrow;
    private boolean tipsShown = false;
    private Runnable showTipsTask = new Runnable() {
        @Override
        public void run() {
            if (tipsShown || null == tipsView || null == tipsArrow) {
                return;
            }
            tipsShown = true;
            tipsArrow.setVisibility(VISIBLE);
            tipsView.setVisibility(VISIBLE);

        }
    };

    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            if (null == tipsView || null == tipsArrow) {
                return;
            }
            tipsArrow.setVisibility(GONE);
            tipsView.setVisibility(GONE);
            tipsShown = false;
        }
    };

    public LoginPolicyLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LoginPolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginPolicyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public LoginPolicyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void removeViewsWithId(ViewGroup parent, int id) {
        final int searchCount = parent.getChildCount() - 1;
        for (int i = searchCount; i >= 0; --i) {
            final View view = parent.getChildAt(i);
            if (view != null && view.getId() == id) {
                parent.removeView(view);
            }
        }
    }

    public void hideTips() {
        if (tipsShown) {
            hideTipsTask.run();
        }
    }

    public void addTips() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent instanceof ConstraintLayout && null == tipsView && null == tipsArrow) {
            removeViewsWithId(parent, R.id.fx_policy_tips);
            removeViewsWithId(parent, R.id.fx_image_arrow);
            View layout = inflate(getContext(), R.layout.fx_login_agreement_tips_layout, null);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomToTop = R.id.fx_image_arrow;
            layoutParams.leftToLeft = R.id.fx_login_policy_layout;
            layoutParams.rightToRight = R.id.fx_login_policy_layout;
            layout.setLayoutParams(layoutParams);

            ImageView arrow = new ImageView(getContext());
            arrow.setVisibility(GONE);
            arrow.setId(R.id.fx_image_arrow);
            arrow.setImageResource(R.drawable.fa_gift_tips_arror);
            ConstraintLayout.LayoutParams arrowParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            arrowParams.bottomToTop = R.id.fx_login_policy_layout;
            arrowParams.leftToLeft = R.id.fx_login_policy_layout;
            arrowParams.leftMargin = DisplayUtils.dip2px(getContext(), 4.0f);
            arrow.setLayoutParams(arrowParams);

            parent.addView(arrow);
            parent.addView(layout);
            tipsView = layout;
            tipsArrow = arrow;
        }
    }

    private boolean isAgreementAccepted(int showType) {
        boolean result = 0 == showType |
                1 == showType |
                2 == showType;
        return result && ((policyCheck.getVisibility() != View.VISIBLE || policyCheck.isSelected())
                && (chinaMobileLayout.getVisibility() != View.VISIBLE || chinaMobileCheck.isSelected()));
    }

    public boolean checkPolicy(Activity context, Runnable runnable) {
        return handleLoginPolicy(false, context, runnable, RemoteConfig.getFxLoginAgreementShowType(), chinaMobileLayout.getVisibility() == View.VISIBLE);
    }

    public boolean handleLoginPolicy(boolean forcePopup, Activity context,
                                     Runnable runnable, int showType,
                                     boolean showChinaMobile) {
        if (isAgreementAccepted(showType) && !forcePopup) {
            return true;
        }
        else if (0 == showType){
            int resId = !showChinaMobile ? R.string.fa_common_login_policy_tip : R.string.fa_common_login_policy_tip_for_cmcc;
            FxToast.show(context, resId, Toast.LENGTH_LONG);
        }
        else if (1 == showType) {
            SpannableString ss = null;
            if (showChinaMobile) {
                ss = new SpannableString("是否同意《中国移动认证业务条款》、《用户服务协议》和《隐私政策》");
                try {
                    ss.setSpan(plainCarrierPolicySpan, 4, 16,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(plainUserAgreementSpan, 17, 25,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(plainPrivacyPolicySpan, 26, 32,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ss = new SpannableString("是否同意《用户服务协议》和《隐私政策》");
                try {
                    ss.setSpan(plainUserAgreementSpan, 4, 12,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(plainPrivacyPolicySpan, 13, 19,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DialogUtils2.showDialog(context, null, ss, "", "", false, true, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    setChecked(true);
                    dialog.dismiss();
                    runnable.run();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        } else if (2 == showType){
            showTipsTask.run();
        }
        else {
            int resId = !showChinaMobile ?  R.string.fa_common_login_policy_tip : R.string.fa_common_login_policy_tip_for_cmcc;
            FxToast.show(context, resId, Toast.LENGTH_LONG);
        }
        return false;
    }

    public void refreshTips() {
        int showType = RemoteConfig.getFxLoginAgreementShowType();
        if (showType == 2) {
            addTips();
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fx_login_policy_layout, this);
        chinaMobileCheck = findViewById(R.id.fx_china_mobile_auth_policy_check);
        chinaMobileCheck.setOnClickListener(v -> onChinaMobileCheckClick(v));
        chinaMobileLayout = findViewById(R.id.fx_layout_china_mobile_auth_policy);

        prePolicyText = findViewById(R.id.fx_login_policy_pre_word);
        policyCheck = findViewById(R.id.fx_login_policy_check);
        policyCheck.setOnClickListener(v -> onPolicyCheckClick(v));

        policyText = findViewById(R.id.fx_login_policy);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(Color.TRANSPARENT);

        chinaMobilePolicyText = findViewById(R.id.fx_china_mobile_auth_policy);
        chinaMobilePolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        chinaMobilePolicyText.setHighlightColor(Color.TRANSPARENT);

        SpannableString ss = new SpannableString("同意《用户服务协议》和《隐私政策》");
        SpannableString cmPolicyString = new SpannableString("同意《中国移动认证业务条款》");
        try {
            ss.setSpan(userAgreementSpan, 2, 10,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(privacyPolicySpan, 11, 17,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cmPolicyString.setSpan(carrierPolicySpan, 2, 14,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        policyText.setText(ss);
        chinaMobilePolicyText.setText(cmPolicyString);
    }

    private void onChinaMobileCheckClick(View v) {
        boolean select = chinaMobileCheck.isSelected();
        chinaMobileCheck.setSelected(!select);
        if (tipsShown && select == false) {
            hideTipsTask.run();
        }
        BooleanEvent event = new BooleanEvent(!select);
        EventBus2.getInstance().post(event);
    }

    private void onPolicyCheckClick(View v) {
        boolean select = policyCheck.isSelected();
        policyCheck.setSelected(!select);
        if (tipsShown && select == false) {
            hideTipsTask.run();
        }
        BooleanEvent event = new BooleanEvent(!select);
        EventBus2.getInstance().post(event);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setChinaMobileVisible(int visibility) {
        if (visibility == chinaMobileLayout.getVisibility()) {
            return;
        }
        if (visibility == View.VISIBLE) {
            chinaMobileLayout.setVisibility(View.VISIBLE);
            policyCheck.setVisibility(View.GONE);
            prePolicyText.setVisibility(View.VISIBLE);
        } else {
            chinaMobileLayout.setVisibility(visibility);
            policyCheck.setVisibility(View.VISIBLE);
            prePolicyText.setVisibility(View.GONE);
        }
        setChecked(false);
        BooleanEvent event = new BooleanEvent(false);
        EventBus2.getInstance().post(event);
    }

    public void setChecked(boolean check) {
        policyCheck.setSelected(check);
        chinaMobileCheck.setSelected(check);
        if (check && tipsShown && null != tipsView && null != tipsArrow) {
            hideTipsTask.run();
        }
    }

    public void setLinkColor(String colorValue) {
        linkColor = ColorUtils2.parseColorOrDefault(colorValue, R.color.fa_c_00DDBB);
        updateSpans();
    }

    public void updateSpans() {
        userAgreementSpan = new PolicyLinkSpan(RemoteConfig.USER_AGREEMENT_URL, linkColor);
        privacyPolicySpan = new PolicyLinkSpan(RemoteConfig.PRIVACY_POLICY_URL, linkColor);
        carrierPolicySpan = new PolicyLinkSpan("https://wap.cmpassport.com/resources/html/contract.html", linkColor);

        SpannableString ss = new SpannableString("同意《用户服务协议》和《隐私政策》");
        SpannableString cmPolicyString = new SpannableString("同意《中国移动认证业务条款》");
        try {
            ss.setSpan(userAgreementSpan, 2, 10,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(privacyPolicySpan, 11, 17,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cmPolicyString.setSpan(carrierPolicySpan, 2, 14,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (policyText != null)
            policyText.setText(ss);
        if (chinaMobilePolicyText != null)
            chinaMobilePolicyText.setText(cmPolicyString);
    }

    public static class PolicyLinkSpan extends ClickableSpan {

        private String url;
        private int color;

        public PolicyLinkSpan(String url, int color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            ApplicationController.openUrl(widget.getContext(), this.url, false);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.bgColor = 0;
            ds.setUnderlineText(false);
        }
    }
}
