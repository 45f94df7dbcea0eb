/*
 * Shows the fans message list by reusing the stranger-list delegate, but with PrivatePresenter
 * supplying the data. After the inherited initView has set the stranger header, it replaces that
 * text with the fans header.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract.MsgCenterPresenter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter.PrivatePresenter;

public class FansMessageDelegate extends StrangerMessageDelegate {

    public FansMessageDelegate(Activity activity, MsgCenterHost host) {
        super(activity, host);
    }

    @Override
    public MsgCenterPresenter createPresenter() {
        return new PrivatePresenter(this);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        if (headerText != null) {
            headerText.setText(com.zaltatro.dorvatia.allinone.res.R.string.fans_message_header);
        }
    }
}
