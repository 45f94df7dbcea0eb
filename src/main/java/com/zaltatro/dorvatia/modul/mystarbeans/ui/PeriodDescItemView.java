/*
 * Renders one settlement-period option card and reports its confirm tap together with the view
 * type set by the host. Type 2 is the daily option: it fills the text from the DailyConfigEntity's
 * comma-separated tiers or, when the entity is null, from string resources. Any other type shows
 * the fixed 旬结 texts. setType must be called before bindPeriod because the type selects the
 * branch. The confirm button's visibility depends on the period passed to bindPeriod.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.DailyConfigEntity;

import java.util.Locale;

/**
 * 结算方式说明提示文字
 */

public class PeriodDescItemView extends FrameLayout{

    /**
     * Called from the confirm button with the current viewType; it may be null, in which case taps
     * do nothing.
     */
    private OnPeriodConfirmListener confirmListener;
    /**
     * Chooses the layout branch in bindPeriod: 2 means daily, and any other value means the 旬结
     * option.
     */
    private int viewType;
    private TextView titleView;
    private TextView content1View;
    private TextView content2View;
    private TextView content3View;
    private TextView confirmView;


    public PeriodDescItemView(Context context) {
        super(context);
        initViews();
    }

    public PeriodDescItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PeriodDescItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with this view as its attached parent, so the TextView lookups
        // below search that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.fx_period_way_item, this, true);
        titleView = (TextView) findViewById(R.id.fx_period_item_title);
        content1View = (TextView) findViewById(R.id.fx_period_item_content1);
        content2View = (TextView) findViewById(R.id.fx_period_item_content2);
        content3View = (TextView) findViewById(R.id.fx_period_item_content3);
        confirmView = (TextView) findViewById(R.id.fx_period_item_confirm);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(viewType);
                }
            }
        });
    }


    public void setConfirmListener(OnPeriodConfirmListener onPeriodConfirmListener) {
        this.confirmListener = onPeriodConfirmListener;
    }

    public void setType(int type) {
        this.viewType = type;
    }

    public void bindPeriod(DailyConfigEntity daliyEntity, int period) {
        if (viewType == 2) {//日结
            // The daily card's confirm button appears only when period is 2. The other branch
            // shows it only when period is 0.
            confirmView.setVisibility(period == 2 ? VISIBLE : GONE);
            // With no entity, the title and confirm text are not set here and keep whatever the
            // layout or an earlier bind gave them.
            if (daliyEntity == null) {
                content1View.setText(getResources().getString(R.string.fx_pc_anchor_withdraw_pay_period_day_desc));
                content2View.setText(getResources().getString(R.string.fx_pc_anchor_withdraw_pay_tax_day_desc));
                content3View.setText(getResources().getString(R.string.fx_pc_anchor_withdraw_settle_time_day_desc));
            } else {
                titleView.setText("日结");
                confirmView.setText("转为日结");
                // Three income thresholds give four quota bands: below t0, from t0 to t1, from t1
                // to t2, and t2 or more. For example, "1000,5000,10000" with "100,200,500,800"
                // gives limits of 100, 200, 500 and 800.
                double[] incomeAmountStair = parseAmounts(daliyEntity.incomeAmountStair, 3);
                double[] dailySettleQuota = parseAmounts(daliyEntity.dailySettleQuota, 4);
                // If either string is missing or has the wrong number of parts, content1 keeps its
                // previous text.
                if (incomeAmountStair != null && dailySettleQuota != null) {
                    content1View.setText(new StringBuilder().append("上月星豆收益决定本月每日提现金额上限")
                            .append(String.format(Locale.CHINA, "收益低于%s元，本月每日提现上限%s元", formatLongAmount(incomeAmountStair[0]), formatAmount(dailySettleQuota[0])))
                            .append(String.format(Locale.CHINA, "收益%s元(含)到%s元之间，本月每日提现上限%s元", formatLongAmount(incomeAmountStair[0]), formatAmount(incomeAmountStair[1]), formatAmount(dailySettleQuota[1])))
                            .append(String.format(Locale.CHINA, "收益%s元(含)到%s元之间，本月每日提现上限%s元", formatLongAmount(incomeAmountStair[1]), formatAmount(incomeAmountStair[2]), formatAmount(dailySettleQuota[2])))
                            .append(String.format(Locale.CHINA, "收益大于%s元(含)时，本月每日提现上限%s元", formatLongAmount(incomeAmountStair[2]), formatAmount(dailySettleQuota[3])))
                            .toString());
                }

                // The tax rates are fractions shown as percentages, so 0.05 becomes 5% through
                // formatPercent. Three cumulative thresholds split the four rates. content3 is not
                // set on this path.
                double[] dailySettleStair = parseAmounts(daliyEntity.dailySettleAmountStair, 3);
                double[] dailySettleTax = parseAmounts(daliyEntity.dailySettleTax, 4);
                if (dailySettleStair != null && dailySettleTax != null) {
                    content2View.setText(new StringBuilder().append("本月累计提现决定提现手续费比例")
                            .append(String.format(Locale.CHINA, "提现金额小于%s元(含)，提现手续费每笔%s", formatLongAmount(dailySettleStair[0]), formatPercent(dailySettleTax[0])))
                            .append(String.format(Locale.CHINA, "提现超过%s元部分，提现手续费每笔%s", formatLongAmount(dailySettleStair[0]), formatPercent(dailySettleTax[1])))
                            .append(String.format(Locale.CHINA, "提现超过%s元部分，提现手续费每笔%s", formatLongAmount(dailySettleStair[1]), formatPercent(dailySettleTax[2])))
                            .append(String.format(Locale.CHINA, "提现超过%s元部分，提现手续费每笔%s", formatLongAmount(dailySettleStair[2]), formatPercent(dailySettleTax[3])))
                            .toString());
                }
            }
        } else {
            confirmView.setVisibility(period == 0 ? VISIBLE : GONE);

            titleView.setText("旬结");
            confirmView.setText("转为旬结");
            content1View.setText(getResources().getString(R.string.fx_pc_anchor_withdraw_pay_period_other_desc));
            content2View.setText(getResources().getString(R.string.fx_pc_anchor_withdraw_pay_tax_other_desc));
            content3View.setText(getResources().getString(R.string.fx_pc_anchor_withdraw_settle_time_other_desc));
        }
    }

    private String formatAmount(double v) {
        return NumberFormatUtils.format(v);
    }

    private String formatLongAmount(double v) {
        // The cast truncates toward zero, so 1999.9 is shown as 1999.
        return NumberFormatUtils.formatLong((long) v);
    }

    private String formatPercent(double v) {
        return NumberFormatUtils.format(v * 100) + "%" ;
    }


    /**
     * Returns null for empty input or when the split count differs from length. String.split drops
     * trailing empty parts, so "1,2," gives two parts and is rejected for a length of 3. An empty
     * middle part stays 0.0, and each part is trimmed before NumberFormatUtils.parse.
     */
    private double[] parseAmounts(String str, int length) {
        if (TextUtils.isEmpty(str) || length <= 0) {
            return null;
        }
        //分割字符串
        String[] counts = str.split(",");
        //判断分割出来的字符串是否正确
        if (counts != null && counts.length == length) {
            //定义一个数组，存放提现的金额
            double[] dailySettleStair = new double[length];
            for (int i = 0; i < length; i++) {
                String count = counts[i];
                if (!TextUtils.isEmpty(count))
                //使用trim方法来剔除数字两边的空格
                {
                    dailySettleStair[i] = NumberFormatUtils.parse(count.trim());
                }
            }
            return dailySettleStair;
        }
        return null;
    }


    /**
     * Implemented by the host to receive the type of the card whose confirm button was tapped.
     */
    public interface OnPeriodConfirmListener {
        void onConfirm(int type);
    }
}
