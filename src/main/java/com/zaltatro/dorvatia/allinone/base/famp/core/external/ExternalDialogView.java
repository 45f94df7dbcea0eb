package com.zaltatro.dorvatia.allinone.base.famp.core.external;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * 宿主借给小程序的定制弹窗内容，登记在 FampManager 的 external registry 里，
 * 由 MPExternalDialogActivity 按key取出并放进弹窗。
 */
public interface ExternalDialogView {

    /**
     * 建弹窗内容，返回null时不显示
     */
    ViewGroup createView(Activity activity);

    /**
     * 打开弹窗的小程序和它传来的参数
     */
    void setParams(String appId, Serializable params);

    /**
     * 内容所在的弹窗，内容可借此关闭弹窗
     */
    void attachDialog(Dialog dialog);

    void release();
}
