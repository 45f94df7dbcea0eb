/*
 * show does nothing while the activity is missing or finishing, so a late call during teardown
 * opens no dialog. Only the confirm button is handled here.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPSimpleEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

/**
 * Asks whether to leave the mini program; confirming has the page close it (page message 1).
 */
public class ExitDelegate extends Delegate {

    private final Handler.Callback page;
    private final MPSimpleEntity appInfo;

    public ExitDelegate(Activity activity, Handler.Callback page, MPSimpleEntity appInfo) {
        super(activity);
        this.page = page;
        this.appInfo = appInfo;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null app info or an empty name falls back to the generic label, so the question always
        // names something.
        String name = appInfo != null && !TextUtils.isEmpty(appInfo.appName) ? appInfo.appName : "小程序";
        DialogUtils.showDialog(activity, null, "确定退出" + name + "吗？", "退出", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                // The dialog is dismissed first, so it is already gone when the page acts on
                // message 1.
                dialog.dismiss();
                Message msg = Message.obtain();
                msg.what = 1;
                page.handleMessage(msg);
            }
        });
    }
}
