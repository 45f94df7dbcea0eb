package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicEventReporter;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.ConnectMicPriceProtocol;

/**
 * 设置连麦价格
 */
public class ConnectMicPriceDialog extends BaseViewerPanel implements View.OnClickListener {
    private View contentView;
    private EditText priceEdit;
    private TextView confirmView;

    public ConnectMicPriceDialog(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    protected View createView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.fx_connect_mic_star_setting_layout, null);
            contentView.findViewById(R.id.fa_connect_mic_back_img).setOnClickListener(this);
            priceEdit = (EditText) contentView.findViewById(R.id.fx_connect_mic_price_edt);
            confirmView = (TextView) contentView.findViewById(R.id.fx_connect_mic_price_confirm_tv);
            confirmView.setOnClickListener(this);
        }

        return contentView;
    }

    public void show() {
        if (dialog == null) {
            createDialog(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getHostContext(), 370.0f), true);
        }
        ConnectMicConfigEntity configEntity = MobileLiveStaticCache.getConnectMicConfig();
        if (configEntity != null) {
            priceEdit.setText(configEntity.price > 0 ? String.valueOf(configEntity.price) : "");
        }
        dialog.show();
    }

    @Override
    protected void onShown() {
        super.onShown();
        ConnectMicEventReporter.onEvent("fx_call_vs_viewer_prise_set_show", "1");
        if (priceEdit != null) {
            priceEdit.requestFocus();
            DisplayUtils.showKeyboard(getHostContext(), priceEdit);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_connect_mic_price_confirm_tv) {
            submitPrice();
        } else if (v.getId() == R.id.fa_connect_mic_back_img) {
            dismiss();
        }
    }

    private void submitPrice() {
        if (priceEdit == null) {
            return;
        }
        final int price = NumberFormatUtils.parseInt(priceEdit.getText().toString(), -1);
        if (price < 0) {
            FxToast.show(getHostActivity(), "");
            return;
        }

        final ConnectMicConfigEntity config = MobileLiveStaticCache.getConnectMicConfig();
        final boolean off = config == null ? false : !config.canConnect();

        confirmView.setEnabled(false);
        priceEdit.setEnabled(false);

        ConnectMicPriceProtocol protocol = new ConnectMicPriceProtocol(getHostContext());
        protocol.submit(MobileLiveStaticCache.getLiveRoomId(), MobileLiveStaticCache.getBeginKugouId(), off, price, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                confirmView.setEnabled(true);
                priceEdit.setEnabled(true);
                if (config != null) {
                    config.price = price;
                }
                sendMessage(Delegate.createMessageWithArgs(3935, price, 0));
                FxToast.show(getHostActivity(), "连麦价格修改成功");
                ConnectMicEventReporter.onEvent("fx_call_vs_viewer_prise_set_success", "1", String.valueOf(price));
                dismiss();
            }

            @Override
            public void onFail(Integer integer, String s) {
                confirmView.setEnabled(true);
                priceEdit.setEnabled(true);
                FxToast.show(getHostActivity(), TextUtils.isEmpty(s) ? "" : s);
                if (integer != null) {
                    switch (integer) {
                        case 500127:
                            ConnectMicEventReporter.onEvent("fx_call_vs_viewer_prise_set_wrong_show", "1");
                            break;
                        case 500128:
                            ConnectMicEventReporter.onEvent("fx_call_vs_viewer_prise_set_wrong_show", "0");
                            break;
                    }
                }
            }

            @Override
            public void onNetworkError() {
                confirmView.setEnabled(true);
                priceEdit.setEnabled(true);
                FxToast.showRes(getHostActivity(), R.string.no_network_tips);
            }
        });
    }
}
