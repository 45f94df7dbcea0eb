/*
 * Turns an incoming intent whose data uses the "dorvatia" scheme into a login. A non-empty
 * "params" extra is Base64-decoded into a JSON string and sent through LoginManager as a
 * KgLoginRequest, with the result going to the given UserInfoListener. When no params are present,
 * a true "quick" extra is reported to the caller through LoginCallback instead.
 */
package com.zaltatro.dorvatia.core.modul.user.accountswitch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.login.request.KgLoginRequest;

public class IntentLoginDelegate extends Delegate {

    public IntentLoginDelegate(Activity mActivity) {
        super(mActivity);
    }

    // Handles "dorvatia" scheme intents; the "params" extra carries Base64-encoded login JSON.
    public void handleLoginIntent(Intent intent, LoginCallback loginCallback, UserInfoListener userInfoListener) {
        Uri kugouIntentData = null;
        // A null intent leaves the data null, so the scheme check below fails and nothing happens.
        if (intent != null) {
            kugouIntentData = intent.getData();
        }
        if (kugouIntentData != null && TextUtils.equals(kugouIntentData.getScheme(), "dorvatia")) {
            String kugouParam = intent.getStringExtra("params");
            boolean quickLogin = intent.getBooleanExtra("quick", false);
            // A non-empty params value takes priority over the quick flag, which is only consulted
            // when params is null or empty.
            if (kugouParam != null && kugouParam.length() > 0) {
                String kugouJson;
                try {
                    // The decoded bytes become a string in the platform default charset; malformed
                    // Base64 makes decode throw, and the method then returns before any callback
                    // fires.
                    kugouJson = new String(Base64.decode(kugouParam, Base64.DEFAULT));
                } catch (IllegalArgumentException e) {
                    AppLog.debug("pxfd-kugou fast login", "params is not valid Base64");
                    return;
                }
                // The caller is told params were found only after decoding succeeds, and before
                // the login request is sent.
                loginCallback.onLoginParams();
                AppLog.debug("pxfd-kugou fast login", "kugou json length = " + kugouJson.length());
                KgLoginRequest request = new KgLoginRequest(kugouJson);
                LoginManager.getInstance(activity).login(request, userInfoListener);
            } else if (quickLogin) {
                loginCallback.onQuickLogin();
            }
        }
    }

    public interface LoginCallback {

        void onLoginParams();

        void onQuickLogin();
    }
}
