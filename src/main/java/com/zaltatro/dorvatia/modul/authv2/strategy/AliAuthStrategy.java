/*
 * Runs a face-verification flow through the RPVerify SDK for one certification entity. start
 * checks its arguments and then requests permissions. Once they are granted, the SDK is
 * initialised if needed and started with the entity's certToken. A listener maps the SDK result
 * onto the module's AuthCallback codes: 1 for cancelled, 2 for a failed match, 3 for bad input or
 * init failure, and 5 for still pending. After start, the permission callback reads the activity
 * and callback from inherited fields rather than from the start arguments.
 */
package com.zaltatro.dorvatia.modul.authv2.strategy;

import android.app.Activity;
import android.util.Log;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.livebase.RPSdkState;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;

import java.lang.ref.WeakReference;

public class AliAuthStrategy extends AuthStrategy {

    @Override
    public void start(Activity activity, CertificationEntity entity, AuthCallback callback) {
        // The superclass runs before the arguments are checked. A null activity or entity is
        // reported as code 3 and never reaches the SDK.
        super.start(activity, entity, callback);
        if (activity == null || entity == null) {
            if (callback != null) {
                callback.onFail(3, "参数不能为空");
            }
            return;
        }
        // Only certToken is passed on; this strategy uses no other field of the entity.
        startFaceVerify(activity, entity.certToken);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * 阿里云人脸认证
     *
     * @param activity 启动人脸认证activity
     */
    private void startFaceVerify(final Activity activity, final String token) {
        //判断权限
        PermissionHelper.requestPermissionType2(this.activity, new PermissionAdapter.ResultCallback() {
            @Override
            public void onGranted() {
                // If the activity field has been cleared by the time permission is granted,
                // nothing is started and no callback fires.
                if (AliAuthStrategy.this.activity == null) {
                    return;
                }
                // The SDK is initialised once per process through a static flag. After a failed
                // init the flag stays false, so the next grant retries, and this attempt shows a
                // toast and reports the failure through the callback.
                if (!RPSdkState.initialized) {
                    try {
                        RPVerify.init(DorvatiaRouter.getContext());
                        RPSdkState.initialized = true;
                    } catch (Throwable e) {
                        RPSdkState.initialized = false;
                        AppLogger.error("web", "RPSDK", e.getMessage());
                        FxToast.show(AliAuthStrategy.this.activity, "实名服务初始化失败");
                        if (AliAuthStrategy.this.callback != null) {
                            AliAuthStrategy.this.callback.onFail(3, "实名服务初始化失败");
                        }
                        return;
                    }
                }
                // The SDK gets the application context and the token captured when startFaceVerify
                // was called. The listener holds the callback only weakly, so a callback with no
                // other strong reference may be collected before the result arrives, and the
                // result is then dropped.
                RPVerify.start(activity.getApplicationContext(), token, new AuthResultListener(AliAuthStrategy.this.callback));
            }

            // A denied permission ends the flow without notice: the callback receives neither
            // onFail nor onComplete.
            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Declared static so it holds no reference to the strategy or its activity. It reaches the
     * caller only through a weak reference.
     */
    private static class AuthResultListener extends RPEventListener {
        public WeakReference<AuthCallback> callbackRef = null;

        public AuthResultListener(AuthCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        /**
         * result  认证结果
         * code    当认证结果非通过或认证结果未知时，错误码会通过此返回
         * msg     当认证结果非通过或认证结果未知时，错误信息会通过此返回
         */
        @Override
        public void onFinish(RPResult result, String code, String msg) {
            // Returns without reporting anything once the callback has been collected.
            if (callbackRef == null || callbackRef.get() == null) {
                return;
            }
            AuthCallback callback = callbackRef.get();

            // Any result other than the three handled below produces no callback.
            if (result == RPResult.AUDIT_PASS) { //认证通过
                callback.onSuccess();
            } else if (result == RPResult.AUDIT_FAIL) { //认证不通过
                callback.onFail(2, "人脸与公安网照片不一致，请确保是账户本人操作");
            } else if (result == RPResult.AUDIT_NOT) {
                // Under AUDIT_NOT, the SDK code "-1" is reported as a user cancel (code 1). Any
                // other code is reported as pending review (code 5).
                if ("-1".equals(code)) {
                    callback.onFail(1, "取消了认证");
                } else {
                    callback.onFail(5, "实人认证系统处理中，稍后查看认证结果");
                }
                Log.d("RPVerify", "AUDIT_NOT, and code=" + code + ", msg=" + msg);
            }
        }
    }
}
