package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPSimpleEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;

/**
 * Hands the page's activity results to the host SDK while the program waits for one (start, page
 * message 5): the SDK's permission pages answer through activity results.
 */
public class ResultDelegate extends Delegate {

    private boolean waiting;

    public ResultDelegate(Activity activity, Handler.Callback page, MPSimpleEntity appInfo) {
        super(activity);
    }

    public void start() {
        waiting = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!waiting) {
            return;
        }
        MainSdkApi sdk = ServiceLocator.findSdk(MainSdkApi.class).get();
        if (sdk != null && sdk.checkPermissionActivityResult(requestCode, resultCode, data)) {
            waiting = false;
        }
    }
}
