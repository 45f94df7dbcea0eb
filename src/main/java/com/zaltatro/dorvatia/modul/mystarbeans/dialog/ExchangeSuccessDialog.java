/*
 * Shows an in-page result panel after an exchange (type 1) or a withdrawal request (type 2). The
 * bound view must be a ViewStub, and the first showResult inflates it. updateResultText fills the
 * title, label and amount for the result type, and it colours the icon and OK button by bean type.
 * A press on OK sends message 1002 or 1003 through the inherited handleMessage to the host
 * activity, chosen by the type recorded in showResult.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.modul.mystarbeans.ui.BeanTabType;

public class ExchangeSuccessDialog extends DialogMessageDelegate {

    private View resultView;
    private TextView titleView;
    private TextView noticeView;
    private TextView countNoticeView;
    private TextView okButton;
    private TextView countView;
    private ImageView iconView;
    private View taxLayout;
    private TextView taxView;

    public ExchangeSuccessDialog(Activity activity) {
        super(activity);
    }

    /**
     * Stays -1 with the one-argument constructor, which leaves the default icon and button styling
     * and makes getBeanName return the star-bean name.
     */
    private int beanType = -1;

    public ExchangeSuccessDialog(Activity activity, int beanType) {
        super(activity);
        this.beanType = beanType;
    }


    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void markStarted() {
        super.markStarted();
    }

    /**
     * Has to run before showResultWithTax touches the views. With showAnim set, the panel becomes
     * visible only when the slide animation ends.
     */
    public void showResult(boolean showAnim, int type, double value) {
        if (resultView == null) {
            initViews();
        }
        if (showAnim) {
            slideIn();
        } else {
            resultView.setVisibility(View.VISIBLE);
        }
        // OK reads this field to choose its message, so the most recent call decides what OK
        // sends.
        this.resultType = type;
        updateResultText(type, value);
        DisplayUtils.hideSoftInput(activity);
    }

    public void showResultWithTax(boolean animate, int resultType, double value, String notice, boolean showTax, String tax) {
        showResult(animate, resultType, value);
        // A null or empty notice leaves noticeView as updateResultText left it, which is hidden
        // for types 1 and 2.
        if (notice != null && !TextUtils.isEmpty(notice)) {
            if (noticeView != null) {
                noticeView.setVisibility(View.VISIBLE);
                noticeView.setText(notice);
            }
        }
        if (taxLayout != null) {
            if (showTax) {
                taxLayout.setVisibility(View.VISIBLE);
                // The tax text is shown as given, with the yuan sign after it. A null tax would
                // appear as "null".
                taxView.setText(String.format("%s元", tax));
            } else {
                taxLayout.setVisibility(View.GONE);
            }
        }
    }

    private int resultType;

    private void updateResultText(int type, double value) {
        if (type == 1) {
            countNoticeView.setText("兑换" + getBeanName());
            titleView.setText("兑换成功");
            // The double goes through string concatenation first, so 100 is passed to formatNumber
            // as "100.0".
            countView.setText(NumberFormatUtils.formatNumber(value + "") + "个");
            noticeView.setVisibility(View.GONE);
        } else if (type == 2) {
            countNoticeView.setText("提现金额");
            titleView.setText("提现申请已提交");
            countView.setText(NumberFormatUtils.formatAmount(value) + "元");
            noticeView.setVisibility(View.GONE);
        }
        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            if (iconView != null) {
                // The icon gets a round background in the bean's colour, sized from 64 dp.
                iconView.setBackground(DrawableUtil.createRoundDrawable(getResources2().getColor(R.color.fa_c_CC11EE), DisplayUtils.dp2px(getContext2(), 64f)));
                iconView.setImageResource(R.drawable.fx_exchange_bean_success_icon);
            }
            if (okButton != null) {
                okButton.setBackgroundResource(R.drawable.fx_pc_anchor_starbean_sing_bean_btn);
            }
        } else if (beanType == BeanTabType.TYPE_STAR_BEAN) {
            if (iconView != null) {
                iconView.setBackground(DrawableUtil.createRoundDrawable(getResources2().getColor(R.color.fa_c_ff8800), DisplayUtils.dp2px(getContext2(), 64f)));
                iconView.setImageResource(R.drawable.fx_exchange_bean_success_icon);
            }
            if (okButton != null) {
                okButton.setBackgroundResource(R.drawable.fx_pc_anchor_starbean_star_bean_btn);
            }
        }
    }

    private void slideIn() {
        // The panel slides up from one screen height below its place to its final position over
        // 300 ms.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f,
                DisplayUtils.getScreenHeight(activity), 0);
        // Without fill-after, the panel would jump back when the animation ends, so visibility is
        // set in the end listener instead.
        animation.setFillAfter(false);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimUtils.AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                resultView.setVisibility(View.VISIBLE);
            }
        });
        resultView.startAnimation(animation);
    }

    private void initViews() {
        // ViewStub.inflate can only be called once, and the resultView null check in showResult
        // keeps this method from running twice.
        resultView = ((ViewStub) view).inflate();
        iconView = (ImageView) resultView.findViewById(R.id.fx_starbean_handle_ok_icon);
        titleView = (TextView) resultView.findViewById(R.id.fx_starbean_handle_ok_tv);
        noticeView = (TextView) resultView.findViewById(R.id.fx_starbean_handle_notice_tv);
        countNoticeView = (TextView) resultView.findViewById(R.id.fx_starbean_handle_count_notice_tv);
        countView = (TextView) resultView.findViewById(R.id.fx_starbean_handle_count_tv);
        okButton = (TextView) resultView.findViewById(R.id.fx_starbean_ok_tv);

        taxLayout = resultView.findViewById(R.id.fx_withdraw_success_tax_layout);
        taxView = (TextView) resultView.findViewById(R.id.fx_withdraw_success_tax_tv);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types other than 1 and 2 make OK do nothing.
                if (resultType == 1) {
                    handleMessage(Delegate.createMessage(1002));
                } else if (resultType == 2) {
                    handleMessage(Delegate.createMessage(1003));
                }
            }
        });

        // consume clicks so they do not reach the views below
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Any bean type other than TYPE_SING_BEAN, including the -1 default, gets the star-bean name.
     */
    private String getBeanName() {
        if (beanType == BeanTabType.TYPE_SING_BEAN) {
            return "唱币";
        }
        return "星币";
    }
}
