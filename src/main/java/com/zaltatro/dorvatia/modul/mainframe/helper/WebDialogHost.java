package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;

public interface WebDialogHost {

    void showDialog(String imgUrl, WebDialogParams params);

    /** 当前是否有 dialog 可见。 */
    boolean isDialogShowing();
}
