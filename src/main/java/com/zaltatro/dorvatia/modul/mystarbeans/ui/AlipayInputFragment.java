package com.zaltatro.dorvatia.modul.mystarbeans.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.finance.BindPayWayProtocol;
import com.zaltatro.dorvatia.core.protocol.finance.UpdatePayWayProtocol;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.PayWayEntity;
import com.zaltatro.dorvatia.modul.mystarbeans.model.AccountChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * 绑定/修改支付宝: the Alipay account typed here is bound (bundlingPayWay), or, with action 1001,
 * replaces the account of "pay_entity" (updatePayWay, with the withdraw password "pwd" verified
 * before). On success an AccountChangedEvent (type 1) tells the account list, and the page closes.
 */
public class AlipayInputFragment extends BaseFragment implements View.OnClickListener {

    private static final int ACTION_MODIFY_ALIPAY = 1001;
    /** The Alipay pay way, also the type of the AccountChangedEvent that the account list reads. */
    private static final int TYPE_ALIPAY = 1;

    private EditText accountEdit;
    private boolean requesting;

    public static AlipayInputFragment newInstance() {
        return new AlipayInputFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        PayWayEntity entity = getPayWayEntity();
        if (entity != null && !TextUtils.isEmpty(entity.account)) {
            TextView currentView = new TextView(getActivity());
            currentView.setText("当前账号：" + entity.account);
            root.addView(currentView, matchWrap());
        }

        accountEdit = new EditText(getActivity());
        accountEdit.setHint("请输入支付宝账号");
        accountEdit.setSingleLine(true);
        root.addView(accountEdit, matchWrap());

        Button confirmButton = new Button(getActivity());
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        root.addView(confirmButton, matchWrap());
        return root;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private boolean isModify() {
        return getArguments() != null && getArguments().getInt("action", 0) == ACTION_MODIFY_ALIPAY;
    }

    private PayWayEntity getPayWayEntity() {
        return getArguments() == null ? null : (PayWayEntity) getArguments().getSerializable("pay_entity");
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.tryAcquire500ms() || requesting) {
            return;
        }
        final String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            FxToast.show(getActivity(), "请输入支付宝账号");
            return;
        }
        requesting = true;
        BaseStringCallback callback = new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                requesting = false;
                if (isHostInvalid()) return;
                EventBus.getDefault().post(new AccountChangedEvent(TYPE_ALIPAY, account));
                FxToast.show(getActivity(), isModify() ? "修改成功" : "绑定成功");
                getActivity().finish();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                requesting = false;
                if (isHostInvalid()) return;
                FxToast.show(getActivity(), TextUtils.isEmpty(errorMsg) ? "提交失败，请稍后重试" : errorMsg);
            }

            @Override
            public void onNetworkError() {
                requesting = false;
                if (isHostInvalid()) return;
                FxToast.show(getActivity(), "网络异常，请稍后重试");
            }
        };
        PayWayEntity entity = getPayWayEntity();
        if (isModify() && entity != null) {
            new UpdatePayWayProtocol(getActivity()).updatePayWay(account, getArguments().getString("pwd"),
                    TYPE_ALIPAY, entity.type, callback);
        } else {
            new BindPayWayProtocol(getActivity()).bindPayWay(account, TYPE_ALIPAY, callback);
        }
    }
}
