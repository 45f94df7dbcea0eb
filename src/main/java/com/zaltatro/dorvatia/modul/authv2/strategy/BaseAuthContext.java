/*
 * Drives a real-name certification flow for one activity and reports results through an
 * AuthCallback. There are three entry points: startByAuthEntity first fetches a cert token from
 * the server, startByCertification uses a token already in hand, and startByTransaction goes
 * straight to the middle page. Token results pass through onCertificationSuccess, which tries a
 * common verify for one channel and otherwise falls back to verifyCertification. With the middle
 * page switched on, verifyCertification opens AuthMiddleStateActivity instead of running a
 * strategy. Outcomes arrive later as EventBus2 events filtered by authFromType, so the constructor
 * registers this context and release must be called to unregister it and drop the activity.
 */
package com.zaltatro.dorvatia.modul.authv2.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.network.callback.RequestCallback;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.authv2.certification.CertTokenRequest;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;
import com.zaltatro.dorvatia.modul.authv2.event.AuthAuditEvent;
import com.zaltatro.dorvatia.modul.authv2.ui.AuthMiddleStateActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseAuthContext implements AuthCallback {

    /**
     * Serves as the launch context for the token request and the middle page. release sets it to
     * null, after which isActivityInvalid makes the async handlers return early.
     */
    protected Activity activity;
    protected AuthEntity authEntity;
    protected CertificationEntity certEntity;
    protected AuthCallback callback;
    /**
     * The strategy currently in use. verifyCertification releases and replaces it, and release
     * stops it.
     */
    protected AuthStrategy currentStrategy;
    protected int authFromType; // 认证入口类型

    /**
     * 当前是否采用中间页实现功能，true时，实名认证证书申请后先跳转中间页，再跳转真正认证
     */
    private static boolean useMiddlePage = true;

    public BaseAuthContext(Activity activity) {
        this.activity = activity;
        // Once registered, every live context receives each bus event, so the onEventMainThread
        // handlers filter events by authFromType.
        EventBus2.getInstance().register(this);
    }

    /**
     * Undoes the constructor's registration and stops the current strategy. authEntity and
     * certEntity are kept, but event handlers return early afterwards because activity is null.
     */
    public void release() {
        EventBus2.getInstance().unregister(this);
        if (currentStrategy != null) {
            currentStrategy.release();
            currentStrategy = null;
        }
        activity = null;
        callback = null;
    }

    /**
     * 跳转实名认证(R验证)
     *
     * @param authEntity 跳转实名认证得参数
     * @param authFrom   打开认证得来源
     * @param callback   实名认证结果回调
     */
    public void startByAuthEntity(AuthEntity authEntity, @AUTH_FROM_TYPE int authFrom, AuthCallback callback) {
        // Requires accessToken, transactionId and scene to be non-empty. On failure it reports
        // code 3 and leaves the context's previous state untouched.
        if (isParamsInvalid(authEntity)) {
            if (callback != null) {
                callback.onFail(3, "参数不能为空");
            }
            return;
        }

        // These fields are stored before the request because the async response and later audit
        // events read authFromType, callback and authEntity from them.
        this.authFromType = authFrom;
        this.callback = callback;
        this.authEntity = authEntity;

        requestCertToken(authEntity.transactionId, this.authEntity.accessToken);
    }

    /**
     * 向服务端请求certToken，成功后进入认证流程
     */
    protected void requestCertToken(String transactionId, String accessToken) {
        CertTokenRequest opr = new CertTokenRequest(activity);
        // Codes reported to the caller are 3 when the server returns no data or fails without a
        // code, the server's own code otherwise, and 4 on a network error.
        opr.request(transactionId, accessToken, new RequestCallback<CertificationEntity>() {
            @Override
            public void onSuccess(CertificationEntity data) {
                // If the activity is gone or finishing, a successful response is dropped without
                // any callback, while failures below are still reported.
                if (isActivityInvalid()) {
                    return;
                }
                if (data != null) {
                    onCertificationSuccess(data);
                } else {
                    if (callback != null) {
                        callback.onFail(3, "获取certToken失败");
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                if (callback != null) {
                    // For example, onFail(null, "") becomes callback.onFail(3, the default
                    // token-failure message).
                    callback.onFail(errorCode != null ? errorCode : 3, TextUtils.isEmpty(msg) ? "获取certToken失败" : msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(4, "网络不太好哦，请稍后再试");
                }
            }
        });
    }

    /**
     * 跳转认证的入口(适用：跳转人脸认证)
     *
     * @param certificationBean 跳转人脸认证得参数
     * @param authFrom          认证入口类型
     * @param authCallback      人脸认证回调
     */
    public void startByCertification(CertificationEntity certificationBean, @AUTH_FROM_TYPE int authFrom, AuthCallback authCallback) {
        // Both certChannel and certToken must be non-empty. Unlike startByAuthEntity, no server
        // round trip is made.
        if (certificationBean == null || TextUtils.isEmpty(certificationBean.certChannel) || TextUtils.isEmpty(certificationBean.certToken)) {
            if (authCallback != null) {
                authCallback.onFail(3, "参数不能为空");
            }
            return;
        }

        this.authFromType = authFrom;
        this.callback = authCallback;
        this.certEntity = certificationBean;

        // authEntity is not replaced here, so a scene stored by an earlier startByAuthEntity on
        // this context overwrites data.mScene in onCertificationSuccess.
        onCertificationSuccess(certEntity);
    }

    /**
     * @param transactionId 认证单号
     * @param scene         认证场景
     * @param resultCallback 认证结果回调
     */
    public void startByTransaction(String transactionId, String scene, com.zaltatro.dorvatia.allinone.idauth.AuthEntity authEntity, @AUTH_FROM_TYPE int authFrom, AuthCallback resultCallback) {
        if (TextUtils.isEmpty(transactionId) || TextUtils.isEmpty(scene)) {
            if (resultCallback != null) {
                resultCallback.onFail(3, "单号不能为空");
            }
            return;
        }

        this.authEntity = new AuthEntity();
        // The transaction id is used as the accessToken only for entry 8 (R_PAY_USER_UNBIND_AUTH);
        // every other entry gets an empty token. For example, authFrom 8 with id "T1" stores
        // accessToken "T1".
        this.authEntity.accessToken = authFrom == AUTH_FROM_TYPE.R_PAY_USER_UNBIND_AUTH ? transactionId : "";
        this.authEntity.transactionId = transactionId;
        this.authEntity.scene = scene;

        this.authFromType = authFrom;
        this.callback = resultCallback;

        // Only transactionId, mScene and appCode are set, so certChannel and certToken keep their
        // empty defaults.
        this.certEntity = new CertificationEntity();
        this.certEntity.transactionId = transactionId;
        this.certEntity.mScene = scene;

        // appCode comes from the idauth package's AuthEntity, which is also passed unchanged to
        // the middle page.
        this.certEntity.appCode = authEntity != null ? authEntity.appCode : "";

        // This entry point skips both the token request and onCertificationSuccess.
        openMiddlePage(certEntity, authEntity);
    }

    /**
     * 跳转中间页
     *
     * @param certEntity 跳转的参数
     */
    protected void openMiddlePage(CertificationEntity certEntity, com.zaltatro.dorvatia.allinone.idauth.AuthEntity authEntity) {
        if (certEntity == null) {
            return;
        }
        // Overwrites the scene with the stored authEntity's scene. In startByTransaction this is
        // the same value that was already set.
        if (this.authEntity != null) {
            certEntity.mScene = this.authEntity.scene;
        }
        // When useMiddlePage is false, this method does nothing more, so startByTransaction then
        // produces no callback at all.
        if (useMiddlePage) {
            Intent intent = new Intent(activity, AuthMiddleStateActivity.class);
            intent.putExtra("auth_cert_info", (android.os.Parcelable) certEntity);
            intent.putExtra("auth_from_type", authFromType);
            // Only this path adds the idauth entity extra; verifyCertification sends just the cert
            // info and the entry type.
            intent.putExtra("auth_face_sdk_type", authEntity);

            activity.startActivity(intent);
        }
    }

    /**
     * 请求certToken成功后，进入实名认证流程
     */
    protected void onCertificationSuccess(final CertificationEntity data) {
        if (data == null) {
            return;
        }
        if (authEntity != null) {
            data.mScene = authEntity.scene;
        }
        // Only the TYPE_KG channel tries the common verify first; every other channel goes
        // straight to verifyCertification.
        if (CertificationEntity.TYPE_KG.equals(data.certChannel)) {
            LogHelper.logInfo("ks_sdk", "BaseAuthContext: onGetCertificationSuccess: 走航母通用验证");
            currentStrategy = getStrategyByChannel(data.certChannel);
            if (currentStrategy == null) {
                if (callback != null) {
                    this.callback.onFail(3, "找不到对应的认证方式");
                }
                return;
            }
            // Any failure of the common verify falls back to verifyCertification with the same
            // data. The inner onSuccess and onComplete are empty, so a success here reaches the
            // caller only through the event handlers below.
            currentStrategy.startCommonVerify(authFromType, activity, data, new AuthCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(int resultCode, String msg) {
                    verifyCertification(data);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            LogHelper.logInfo("ks_sdk", "BaseAuthContext: onGetCertificationSuccess: 走回旧的验证方式");
            verifyCertification(data);
        }
    }

    /**
     * 验证认证
     *
     * @param data 认证信息
     */
    private void verifyCertification(CertificationEntity data) {
        if (data == null) {
            return;
        }

        // While useMiddlePage is true, the strategy branch below is never reached, and the middle
        // page receives the entity and entry type instead.
        if (useMiddlePage) {
            LogHelper.logInfo("ks_sdk", "BaseAuthContext: onGetCertificationSuccess: 实名认证进入中间页");
            Intent intent = new Intent(activity, AuthMiddleStateActivity.class);
            intent.putExtra("auth_cert_info", (android.os.Parcelable) data);
            intent.putExtra("auth_from_type", authFromType);
            activity.startActivity(intent);
            return;
        }

        // The previous strategy is released before the lookup so it is not left running alongside
        // the new one.
        if (currentStrategy != null) {
            currentStrategy.release();
            currentStrategy = null;
        }
        currentStrategy = getStrategyByChannel(data.certChannel);
        if (currentStrategy == null) {
            if (callback != null) {
                this.callback.onFail(3, "找不到对应的认证方式");
            }
            return;
        }
        // This context is passed as the callback, and its own onSuccess, onFail and onComplete are
        // empty, so results reach the caller only if a subclass overrides them.
        currentStrategy.start(activity, data, this);
    }

    protected AuthStrategy getStrategyByChannel(String type) {
        AuthStrategy strategy = null;
        // type must not be null, because a switch on a null String throws NullPointerException.
        // TYPE_ZM and unknown values return null, which callers report as code 3.
        switch (type) {
            case CertificationEntity.TYPE_ZM:
                // 该方式没有对应的认证策略
                break;
            case CertificationEntity.TYPE_ALI:
                strategy = LiveBaseManager.getInstance().getAliAuthStrategy();
                break;
            case CertificationEntity.TYPE_KG:
                strategy = LiveBaseManager.getInstance().getKgAuthStrategy();
                break;
            default:
                break;
        }

        return strategy;
    }

    /**
     * Lets async responses and bus events be dropped once release has run or the activity is
     * finishing.
     */
    protected boolean isActivityInvalid() {
        return activity == null || activity.isFinishing();
    }

    /**
     * All three fields must be non-empty; scene is later copied into the cert entity's mScene.
     */
    protected boolean isParamsInvalid(AuthEntity authEntity) {
        return authEntity == null
                || TextUtils.isEmpty(authEntity.accessToken)
                || TextUtils.isEmpty(authEntity.transactionId)
                || TextUtils.isEmpty(authEntity.scene);
    }

    /**
     * Source-only marker for the entry-type ints. These values are compared with
     * AuthAuditEvent.fromType and AuthResult's request code, so each entry needs a distinct
     * number.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AUTH_FROM_TYPE {
        int R_AUTH = 0;                     // 普通实名认证
        int LIVE_LIMIT = 1;                 // 未实名认证暂不能进入直播间
        int ROOM_BAN = 2;                   // 房间被封设备
        int QR_RESULT = 3;                  // 扫码结果使用
        int LOGIN_SV = 4;                   // 登录小视频
        int RCV_AUTH = 5;                   // 领取礼物
        int PC_RCV_AUTH = 6;                // pc 领取礼物
        int R_PAY_USER_BIND_AUTH = 7;       // 已绑定道具钱包 实名认证
        int R_PAY_USER_UNBIND_AUTH = 8;     // 未绑定道具钱包 实名认证
        int YS_AUTH = 9;                    // 云手机登录
    }

    /**
     * Empty by default. Strategies and the event handlers call these three methods, so overriding
     * them is how a subclass receives results.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(int resultCode, String msg) {
    }

    @Override
    public void onComplete() {
    }

    public void onEventMainThread(AuthAuditEvent event) {
        if (isActivityInvalid()) {
            return;
        }
        if (event == null) {
            return;
        }
        // Events from a flow started under another entry type are ignored.
        if (authFromType != event.fromType) {
            return;
        }
        // Any status other than CERTIFY_SUCCESS restarts the flow by requesting a new cert token
        // with the ids of the current auth entity.
        if (event.status == AuthAuditEvent.CERTIFY_SUCCESS) {
            onSuccess();
        } else {
            // Without a stored authEntity, as after startByCertification alone, a non-success
            // status does nothing.
            if (authEntity != null) {
                requestCertToken(authEntity.transactionId, authEntity.accessToken);
            }
        }
    }

    public void onEventMainThread(AuthResult event) {
        if (isActivityInvalid()) {
            return;
        }
        if (event == null) {
            return;
        }
        LogHelper.logInfo("ks_sdk", "BaseAuthContext: onEventMainThread KgCommonVertifyEvent: " + event.toString());

        // The result's request code must equal authFromType, or the event is logged and ignored.
        if (authFromType != event.getRequestCode()) {
            LogHelper.logInfo("ks_sdk", "BaseAuthContext: onEventMainThread KgCommonVertifyEvent: type不一致");
            return;
        }

        if (event.isSuccess()) {
            onSuccess();
        } else {
            // A cancel becomes code 1 with an empty message, and any other failure becomes code 2
            // with the result's error message. For example, a cancelled result calls onFail(1,
            // "").
            int retCode = 2;
            String retMsg = event.getErrorMsg();
            if (event.isCancel()) {
                retCode = 1;
                retMsg = "";
            }
            onFail(retCode, retMsg);
        }
    }
}
