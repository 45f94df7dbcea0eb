/*
 * Prepares and launches a face-authentication flow. The constructor keeps three values from the
 * launching intent. loadAuthInfo initialises AuthSubmitter with the current session and device
 * details, requests a captcha and keeps its result as faceToken. startAuth packs those values with
 * the user's name, ID number and code into extras, opens page 335987713 through the router and
 * finishes the calling activity. loadAuthInfo must succeed before startAuth, or faceToken is still
 * null when packed.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter;
import com.zaltatro.dorvatia.allinone.idauth.CaptchaCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.request.CaptchaRequest;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;
import com.zaltatro.dorvatia.router.FARouterManager;

public class YsAuthStrategy extends BaseAuthStrategy {
    /**
     * Read once from the "ys_transaction_id", "ys_appcode" and "ys_extra" extras; each is null if
     * its extra is absent.
     */
    private final String transactionId;
    private final String appCode;
    private final String ysExtra;

    /**
     * Set only by a successful captcha request in loadAuthInfo.
     */
    private String faceToken;

    public YsAuthStrategy(Context context, Intent intent) {
        super(context);
        transactionId = intent.getStringExtra("ys_transaction_id");
        appCode = intent.getStringExtra("ys_appcode");
        ysExtra = intent.getStringExtra("ys_extra");
    }

    @Override
    public void loadAuthInfo(AuthInfoCallback callback) {
        // The submitter is re-initialised on every load, so later requests use the user id and
        // session token current at that moment.
        AuthSubmitter.init(SessionState.getUserId(), SessionState.getToken(), AppConstants.APP_ID, DorvatiaRouter.getVersionCode(), AppConfig.getLegacyVersion(), DorvatiaRouter.getDeviceId());
        CaptchaRequest captchaRequest = new CaptchaRequest(context);
        captchaRequest.sendCaptcha(new CaptchaCallbacks.CaptchaCallback() {
            @Override
            public void onSuccess(String result) {
                faceToken = result;
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg, String extra) {
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void verifyAuth(String name, String idcard, String vcode, AuthResultCallback callback) {

    }

    public void startAuth(Activity activity, String name, String idcard, String vcode) {
        // The fifth constructor argument is always an empty string here.
        AuthEntity authEntity = new AuthEntity(transactionId, appCode, name, idcard, "",  faceToken, vcode);
        Intent intent = new Intent();
        // The explicit Parcelable cast selects the Parcelable overload of putExtra for the
        // certification entity.
        intent.putExtra("auth_cert_info", (android.os.Parcelable) new CertificationEntity(transactionId, appCode));
        intent.putExtra("auth_from_type", 9);
        intent.putExtra("auth_face_sdk_type", authEntity);
        intent.putExtra("ys_extra", ysExtra);
        // Only the extras bundle is passed to the router, so the intent serves purely as a
        // container. The calling activity is finished right after the page is started.
        FARouterManager.getInstance().startActivity(context, 335987713, intent.getExtras());
        activity.finish();
    }
}
