package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.recharge.PayTypeProtocol;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.recharge.entity.RechargeChannelDialogParamEntity;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeHelper;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.List;

public class RechargeChannelDelegate extends Delegate {
    private List<PayTypeProtocol.PayTypeDetail> payTypes;
    private int loadingDialogStyle;
    private RechargeChannelDialog channelDialog;
    private OnChannelSelectedListener listener;
    private boolean isSing = true;
    private PayTypeTipController singPanel;
    private PayTypeListController coinPanel;
    private boolean fromSource = false;
    private boolean payAllowed;

    public RechargeChannelDelegate(Activity activity, boolean isSing, boolean fromSource, boolean payAllowed) {
        super(activity);
        this.isSing = isSing;
        this.fromSource = fromSource;
        this.payAllowed = payAllowed;

        // 加载框主题
        if (isSing) {
            if (FAConstant.isSingCodeEnabled()) {
                loadingDialogStyle = 229765139;
            } else {
                loadingDialogStyle = 736372085;
            }
        } else {
            if (FAConstant.isSingCodeEnabled()) {
                loadingDialogStyle = 573758657;
            } else {
                loadingDialogStyle = 573758656;
            }
        }

        if (RechargeHelper.isPayTypeInPage()) {
            if (isSing) {
                singPanel = new PayTypeTipController(activity, isSing);
            } else {
                coinPanel = new PayTypeListController(activity, new PayTypeListController.SelectionListener() {
                    @Override
                    public void onPayTypeSelected(int type) {
                        if (listener != null) {
                            listener.onChannelSelected(type);
                        }
                    }
                });
            }
        }
    }

    public void setListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        if (singPanel != null) {
            singPanel.setContainer((LinearLayout) v.findViewById(ResourceIds.id.channel_container));
        }
        if (coinPanel != null) {
            coinPanel.setContainer((LinearLayout) v.findViewById(ResourceIds.id.channel_container));
        }
    }

    public void loadPayTypes() {
        Dialog loadingDialog = null;
        try {
            loadingDialog = new LoadingDialogBuilder(getContext2(), loadingDialogStyle)
                    .setMessage("" + "正在获取支付方式").setCancelable(true).setCanceledOnTouchOutside(false)
                    .setAutoShow(true).setDimBackground(true)
                    .build();
        } catch (Exception e) {
            // nothing to do;
        }

        PayTypeProtocol payTypeProtocol = new PayTypeProtocol(getContext2());
        final Dialog loadingDialog2 = loadingDialog;
        payTypeProtocol.requestPayTypes(new PayTypeProtocol.PayTypeListener() {
            @Override
            public void onPayTypesLoaded(List<PayTypeProtocol.PayTypeDetail> payTypes) {
                if (loadingDialog2 == null || isActivityUnavailable()) {
                    return;
                }
                loadingDialog2.cancel();
                RechargeChannelDelegate.this.payTypes = payTypes;
                if (singPanel != null) {
                    singPanel.renderPayTypes(payTypes);
                }
                if (coinPanel != null) {
                    coinPanel.renderPayTypes(payTypes);
                }
            }
        }, getActivity7() != null ? getActivity7().getClass() : null, payAllowed);
    }

    public int getSelectedPayType() {
        if (RechargeHelper.isPayTypeInPage()) {
            int result = -1;
            if (isSing) {
                if (singPanel == null) {
                    return result;
                }
                result = singPanel.getSelectedPayType();
            } else {
                if (coinPanel == null) {
                    return result;
                }
                result = coinPanel.getSelectedPayType();
            }
            return result;
        } else {
            return channelDialog == null ? -1 : channelDialog.getSelectedChannel();
        }
    }

    public void showChannelDialog(final RechargeChannelDialogParamEntity entity,
            final RechargeChannelDialog.OnPayAmountSelectedListener listener) {
        if (payTypes == null) {
            fetchAndShowDialog(entity, listener);
            return;
        }

        if (channelDialog == null) {
            channelDialog = new RechargeChannelDialog(activity, payTypes, listener, isSing, payAllowed);
        }

        int userLastChannelType = ((Integer) SpUtils.get(getActivity7(), "key_has_recharge" + SessionState.getLoginTime(), 2));
        String rechargeChannelToMoney = "";
        if (userLastChannelType == 0 && FAConstant.getRechargeDefaultChannelType() > 0) {
            rechargeChannelToMoney = String.valueOf(FAConstant.getRechargeDefaultChannelType());
        }

        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_recharge_payWay_choose_show.getKey(),
                RechargeHelper.getEntrySource(isSing), isSing ? "1" : (fromSource ? "3" : "2"),
                rechargeChannelToMoney);
        channelDialog.bindAndShow(entity);
    }

    public void fetchAndShowDialog(final RechargeChannelDialogParamEntity entity,
            final RechargeChannelDialog.OnPayAmountSelectedListener listener) {
        final Dialog loadingDialog = new LoadingDialogBuilder(getContext2(), loadingDialogStyle)
                .setMessage("" + "正在获取支付方式")
                .setCancelable(true).setAutoShow(true).setDimBackground(true).build();

        final PayTypeProtocol payTypeProtocol = new PayTypeProtocol(getContext2());
        payTypeProtocol.requestPayTypes(new PayTypeProtocol.PayTypeListener() {
            @Override
            public void onPayTypesLoaded(List<PayTypeProtocol.PayTypeDetail> payTypes) {
                if (loadingDialog == null || isActivityUnavailable()) {
                    return;
                }
                loadingDialog.cancel();

                RechargeChannelDelegate.this.payTypes = payTypes;
                if (channelDialog == null || !channelDialog.isShowing()) {
                    showChannelDialog(entity, listener);
                }
            }
        }, getActivity7() == null ? null : getActivity7().getClass(), payAllowed);
    }

    @Override
    public void destroy() {
        super.destroy();

        if (singPanel != null) {
            singPanel.dismissTip();
        }
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected(int channelType);
    }
}
