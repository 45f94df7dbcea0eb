/*
 * Drives one-tap mobile-number login through the AuthnHelper SDK. fetchPhoneInfo checks the SIM
 * operator and feature flags, then asks the SDK for its securityphone value and stores it.
 * loginByMobile either reuses a recently fetched token or calls loginAuth2 for a new one.
 * loginWithQuickToken then passes the token with the mobile number to LoginManager. The static
 * fields cachedToken, lastPhoneAuthTime and securityPhone are shared across these calls, and
 * resetAuthTime makes the next login fetch a fresh token.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.login.param.MobileQuickLoginParam;

import org.json.JSONObject;

public class MobileQuickLoginHelper {
    /**
     * Token from the last successful loginAuth2; loginByMobile reuses it while lastPhoneAuthTime
     * is recent.
     */
    private static String cachedToken;
    /**
     * Set when a token is cached and set to 0 by resetAuthTime, after which the elapsed time in
     * loginByMobile equals the current time value itself.
     */
    private static long lastPhoneAuthTime;
    public static final String appId = AppConfig.getAdvertiserId();
    public static final String appKey = AppConfig.getAccessSecretA();
    public static final String appSecret = AppConfig.getAccessSecretB();
    private static String securityPhone;

    /**
     * Returns the SIM operator code (MCC plus MNC) only when the SIM is ready. It returns an empty
     * string when the SIM is not ready or the operator is null.
     */
    public static String getProvidersName(Context context) {
        TelephonyManager iPhoneStateListener = (TelephonyManager) context.getSystemService("phone");
        int simstate = iPhoneStateListener.getSimState();
        String ProvidersName = "";
        // 5 is TelephonyManager.SIM_STATE_READY
        if (simstate == 5) {
            String operatorName = iPhoneStateListener.getSimOperator();
            if (operatorName != null) {
                ProvidersName = operatorName;
            }
        }
        if (ErrorLogger.enabled) {
            ErrorLogger.log("acmetune", "ProvidersName=" + ProvidersName);
        }
        return ProvidersName;
    }

    public static String getCachedToken() {
        return cachedToken;
    }

    public static String getSecurityPhone() {
        return securityPhone;
    }

    /**
     * Maps the operator code to 2, 3 or 4 through the DisplayUtils checks, tried in that order. An
     * empty code, or one matching none of them, gives 7, which fetchPhoneInfo treats as
     * unsupported.
     */
    public static int getOperatorType() {
        String name = getProvidersName(AppFacade.getApplication());
        if (TextUtils.isEmpty(name)) {
            return 7;
        }
        if (DisplayUtils.isOperatorType2(name)) {
            return 2;
        }
        if (DisplayUtils.isOperatorType3(name)) {
            return 3;
        }
        if (DisplayUtils.isOperatorType4(name)) {
            return 4;
        }
        return 7;
    }

    public static void fetchPhoneInfo(final Context context, final ResultCallback callback) {
        int type = getOperatorType();
        // Quick login needs the feature flag and a known operator, and type 3 also needs its own
        // flag. If any condition fails, null is reported without calling the SDK.
        if (FAConstant.isMobileQuickLoginEnabled() && type != 7 && (type != 3 || FAConstant.isQuickLoginAllowedForOperatorType3())) {
            final long startTime = System.currentTimeMillis();
            Log.d("MobileQuickLoginHelper", "Start to get phone info === " + startTime);
            AuthnHelper.getInstance(context).setOverTime(FAConstant.getQuickLoginAuthorizationTimeout());
            AuthnHelper.getInstance(context).getPhoneInfo(appId, appSecret, new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject result) {
                    if (result != null) {
                        long endTime = System.currentTimeMillis();
                        Log.d("MobileQuickLoginHelper", "Succeed in getting phone info === " + endTime);
                        Log.d("MobileQuickLoginHelper", "total time = " + (endTime - startTime));
                        Log.d("MobileQuickLoginHelper", "phone info = " + result.toString());
                        int resultCode = result.optInt("resultCode");
                        // Any SDK answer resets the token time, so the next loginByMobile requests
                        // a fresh token instead of reusing the cached one.
                        MobileQuickLoginHelper.resetAuthTime();
                        // 103000 is the success code of the SDK
                        if (103000 == resultCode) {
                            MobileQuickLoginHelper.securityPhone = result.optString("securityphone");
                            callback.onResult(MobileQuickLoginHelper.securityPhone);
                            return;
                        }
                        // A non-success code clears the stored number as well as reporting null.
                        MobileQuickLoginHelper.securityPhone = null;
                        callback.onResult(null);
                    } else {
                        // A null result reports null but leaves securityPhone as it was.
                        callback.onResult(null);
                    }
                }
            });
            return;
        }
        securityPhone = null;
        callback.onResult(null);
    }

    /**
     * Does nothing, and never calls the listener, when quick login is disabled. Example: with
     * lastPhoneAuthTime 1000 and a current time of 1100, 100 < 120, so the cached token is reused.
     * At 1120 or later, a new token is requested with one retry allowed.
     */
    public static void loginByMobile(Context context, final String mobile, final long orderId, final UserInfoListener listener) {
        if (FAConstant.isMobileQuickLoginEnabled()) {
            // The cached token is reused while it is still fresh
            if (DisplayUtils.currentTime() - lastPhoneAuthTime >= 120) {
                loginAuth2(context, mobile, orderId, listener, true);
            } else {
                loginWithQuickToken(context, mobile, cachedToken, orderId, listener);
            }
        }
    }

    /**
     * On a success code, a non-empty securityphone that differs from mobile fails with code -2 and
     * the new number. Otherwise a non-empty token is cached with its time and used to log in. Any
     * other outcome (a null result, a failure code or a missing token) calls this method once more
     * with allowRetry false. A second such outcome clears securityPhone and fails with code 0.
     */
    private static void loginAuth2(final Context context, final String mobile, final long orderId, final UserInfoListener listener, final boolean allowRetry) {
        AuthnHelper.getInstance(context).loginAuth(appId, appSecret, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                if (result != null) {
                    Log.d("MobileQuickLoginHelper", "loginAuth: resultCode = " + result.optInt("resultCode"));
                    if (103000 == result.optInt("resultCode")) {
                        String securePhone = result.optString("securityphone");
                        // An empty securityphone is not treated as a changed number; the token
                        // check below decides instead.
                        if (!(TextUtils.isEmpty(securePhone) || securePhone.equals(mobile))) {
                            MobileQuickLoginHelper.securityPhone = securePhone;
                            listener.onFail(-2, "您的登陆号码有变更，请重新登录", securePhone);
                            MobileQuickLoginHelper.resetAuthTime();
                            return;
                        } else if (!TextUtils.isEmpty(result.optString("token"))) {
                            MobileQuickLoginHelper.lastPhoneAuthTime = DisplayUtils.currentTime();
                            MobileQuickLoginHelper.cachedToken = result.optString("token");
                            MobileQuickLoginHelper.loginWithQuickToken(context, mobile, MobileQuickLoginHelper.cachedToken, orderId, listener);
                            return;
                        }
                    }
                }
                if (allowRetry) {
                    MobileQuickLoginHelper.loginAuth2(context, mobile, orderId, listener, false);
                    return;
                }
                MobileQuickLoginHelper.securityPhone = null;
                listener.onFail(0, null, null);
            }
        });
    }

    private static void loginWithQuickToken(Context context, String mobile, String quickToken, long orderId, UserInfoListener listener) {
        Log.d("MobileQuickLoginHelper", "CMCC loginAcmetune");
        MobileQuickLoginParam param = new MobileQuickLoginParam(mobile, quickToken);
        // Only a positive order id is set on the login parameters; 0 or less leaves it unset.
        if (orderId > 0) {
            param.setOrderId(orderId);
        }
        LoginManager.getInstance(context).login(param, listener);
    }

    public static void resetAuthTime() {
        lastPhoneAuthTime = 0;
    }
}
