package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.common.network.http.recharge.PayTypeProtocol;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.core.modul.recharge.entity.RechargeChannelDialogParamEntity;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.List;

public class RechargeChannelDialog extends Dialog {
    private Activity activity;
    private RechargeChannelDialogParamEntity params;
    private TextView moneyText;
    private TextView coinText;
    private PayTypeTipController channelPanel;
    private OnPayAmountSelectedListener listener;
    private View bottomView;
    private boolean singFlag;
    private boolean showCoinBonus;

    public RechargeChannelDialog(Activity activity, List<PayTypeProtocol.PayTypeDetail> payTypes,
            final OnPayAmountSelectedListener listener, boolean singFlag, boolean showCoinBonus) {
        super(activity, ResourceIds.style.recharge_channel_dialog);
        this.listener = listener;
        this.activity = activity;
        this.singFlag = singFlag;
        this.showCoinBonus = showCoinBonus;

        setContentView(ResourceIds.layout.fx_recharge_channel_dialog);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        moneyText = (TextView) findViewById(ResourceIds.id.money_to_pay);
        coinText = (TextView) findViewById(ResourceIds.id.coins_to_recv);
        bottomView = findViewById(ResourceIds.id.fx_recharge_channel_bottom);

        findViewById(ResourceIds.id.fx_recharge_channel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null && params != null) {
                    listener.onPayAmountSelected(params.payRMB);
                }
            }
        });

        channelPanel = new PayTypeTipController(activity, singFlag);
        channelPanel.setContainer((LinearLayout) findViewById(ResourceIds.id.channel_container));
        channelPanel.renderPayTypes(payTypes);

        OnShowListener onShowListener = new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (channelPanel != null) {
                    channelPanel.setOffsetY(bottomView.getMeasuredHeight());
                    channelPanel.showSelectedTip();
                }
            }
        };
        setOnShowListener(onShowListener);
    }

    public void bindAndShow(RechargeChannelDialogParamEntity params) {
        if (params == null) {
            return;
        }
        this.params = params;
        moneyText.setText("" + NumberFormatter.formatDecimalChina(params.finalPayMoney));
        StringBuilder cointStr = new StringBuilder();
        cointStr.append(params.coin + (showCoinBonus ? "" : ""));
        if (params.giveCoin > 0) {
            cointStr.append("" + params.giveCoin + (showCoinBonus ? "" : ""));
        }
        coinText.setText(cointStr.toString());

        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
            FxToast.show((Context) activity, "内存不足，请重启后使用", Toast.LENGTH_SHORT);
        }
    }

    /** 获取选中的支付方式类型 */
    public int getSelectedChannel() {
        return channelPanel.getSelectedPayType();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (channelPanel != null) {
            channelPanel.dismissTip();
        }
    }

    public interface OnPayAmountSelectedListener {
        void onPayAmountSelected(int rmbYuan);
    }
}
