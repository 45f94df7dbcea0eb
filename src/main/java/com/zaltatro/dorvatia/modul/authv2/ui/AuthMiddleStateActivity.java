/*
 * Shows an authorization statement, starts an identity certification when the submit button is
 * tapped, and then switches to a success or failure view. Intent extras are read in onCreate.
 * submitAuth picks a path by authFromType: either a server query through startAuth and
 * requestCertify, or a strategy from showPasswordDialog. Strategy callbacks, flow callbacks and
 * AuthResult events all end in onAuthSuccess or onAuthFailed, which run on the UI thread and keep
 * only the first result. finish releases the strategy, posts a result event and, outside risk
 * scenes, reports the status to BiStatistics.
 */
package com.zaltatro.dorvatia.modul.authv2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltatro.android.kuqun.kuqunchat.event.StringEvent;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.allinone.idauth.AuthFlowCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter;
import com.zaltatro.dorvatia.allinone.idauth.CertInfoCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.request.CertInfoRequest;
import com.zaltatro.dorvatia.allinone.idauth.request.CertNotifyRequest;
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult;
import com.zaltatro.dorvatia.common.rcv.event.CertResultEvent;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.authv2.event.AuthAuditEvent;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;
import com.zaltatro.dorvatia.modul.authv2.entity.VertifyEntity;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthCallback;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthStrategy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证中间状态页面
 * 展示认证提交后的成功/失败中间状态
 */
@PageInfoAnnotation(id = 335987713)
public class AuthMiddleStateActivity extends BaseUIActivity implements View.OnClickListener, AuthCallback
{
    private static final String TAG = AuthMiddleStateActivity.class.getSimpleName();
    private ViewSwitcher viewSwitcher;
    private View submitButton;
    private View closeButton;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView hintText;
    private TextView messageText;
    /**
     * Owned by this activity: released and nulled in finish, and before a replacement is created
     * in submitAuth.
     */
    private AuthStrategy strategy;
    /**
     * Taken from the intent, defaulting to 0. It chooses the submission path, which event finish
     * posts, and whether the status is reported; 0 counts as a risk scene.
     */
    private int authFromType;
    /**
     * Required input; readIntentParams fails when it is absent.
     */
    private CertificationEntity certificationEntity;
    /**
     * Posted as a StringEvent after success, only when authFromType is 9 and this value is
     * non-null.
     */
    private String ysExtra;

    /** 认证状态. */
    private int certifyState;
    /** 认证结果, 1取消，2认证失败. */
    private int resultStatus = 1;
    /** 失败原因. */
    private String reason = "";
    /**
     * First-result latch set by onAuthSuccess and onAuthFailed. reportAuthStatus also uses it to
     * tell a closed-without-result page (code 3) from a finished one.
     */
    private boolean resultReported;
    /**
     * Set to true by the first submitAuth call and not set back anywhere in this class, so later
     * taps on submit do nothing.
     */
    private boolean submitting = false;
    /**
     * Optional. When present, startAuth uses it in place of an AuthEntity built from transactionId
     * and appCode.
     */
    private AuthEntity authEntity;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(ResourceIds.layout.activity_auth_middle_state);

        setTopBarVisible(true);
        setSlidingEnabled(false);
        setTitle("授权声明");

        // On missing parameters the method returns before the views are looked up, so neither
        // button gets a click listener and the page shows only its title bar.
        if (!readIntentParams()) {
            FxToast.show(this, "认证参数异常");
            return;
        }
        viewSwitcher = findViewById(ResourceIds.id.auth_middle_view_switcher);
        submitButton = findViewById(ResourceIds.id.auth_middle_submit_btn);
        closeButton = findViewById(ResourceIds.id.auth_middle_close_btn);
        statusIcon = findViewById(ResourceIds.id.auth_middle_status_icon);
        statusText = findViewById(ResourceIds.id.auth_middle_status_text);
        hintText = findViewById(ResourceIds.id.auth_middle_hint_text);
        messageText = findViewById(ResourceIds.id.auth_middle_message_text);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The second argument is "2" for risk scenes and "3" otherwise.
        BiStatistics.onEvent("fx_risk_realname_show", isRiskScene() ? "2" : "3");

    }

    /**
     * 读取入参
     */
    private boolean readIntentParams()
    {
        // Succeeds only when the auth_cert_info parcelable is present; the other extras are
        // optional.
        boolean b = false;
        Intent intent = getIntent();
        if (intent != null) {
            certificationEntity = (CertificationEntity) intent.getParcelableExtra("auth_cert_info");
            authFromType = intent.getIntExtra("auth_from_type", 0);
            ysExtra = intent.getStringExtra("ys_extra");
            // The hasExtra check keeps authEntity null when the extra is absent, so startAuth
            // falls back to building its own entity.
            if(intent.hasExtra("auth_face_sdk_type")){
                authEntity = intent.getParcelableExtra("auth_face_sdk_type");
            }
            if(certificationEntity != null) {
                b = true;
            }
        }
        return b;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        // The cleanup and posting below run on each finish call: the close button, a status-1
        // failure, or a system-triggered finish.
        super.finish();
        if (strategy != null) {
            strategy.release();
            strategy = null;
        }

        // Type 5 gets a CertResultEvent with only a success flag, and type 6 gets no event. Every
        // other type gets an AuthAuditEvent. If no result arrived, that event carries the default
        // certifyState, resultStatus 1 and an empty reason.
        if (authFromType == 5) {
            boolean authSuccess = certifyState == AuthAuditEvent.CERTIFY_SUCCESS;
            EventBus2.getDefault().post(new CertResultEvent(authSuccess, reason));
        } else if (authFromType != 6) {
            EventBus2.getDefault().post(new AuthAuditEvent(authFromType, certifyState, resultStatus, reason));
        }
        reportAuthStatus();
    }

    /**
     * 非风控场景上报认证状态结果
     */
    private void reportAuthStatus() {
        // Example: a non-risk page closed before any result reports 3; one closed after a failure
        // reports 2.
        if (!isRiskScene()) {
            // status：1：成功，2：失败，3：取消
            int resultCode = 3;
            if (resultReported) {
                resultCode = certifyState == AuthAuditEvent.CERTIFY_SUCCESS ? 1 : 2;
            }
            String extra = buildStatusJson(resultCode, reason);
            BiStatistics.onEvent("fx_risk_realname_status", "3", extra);
        }
    }

    /**
     * Risk scenes skip the status report in reportAuthStatus().
     */
    private boolean isRiskScene() {
        // Types 0, 7, 8 and 9 count as risk scenes, so they get the "2" show tag and no status
        // report.
        return authFromType == 0
                || authFromType == 8
                || authFromType == 7
                || authFromType == 9;
    }

    /**
     * 状态结果封装成json
     *
     * @param resultCode 认证结果  ，1：成功，2：失败，3：取消
     * @param reason     返回信息
     */
    private String buildStatusJson(int resultCode, String reason) {
        // Produces, for example, {"status":2,"reason":"..."}. The reason key is left out when the
        // reason is null or empty, and the JSON text is passed through StringUtils2.encode before
        // it is returned.
        JSONObject result = new JSONObject();
        try {
            result.put("status", resultCode);
            if (!TextUtils.isEmpty(reason)) {
                result.put("reason", reason);
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is wrapped to keep the method signature free of
            // throws.
            throw new RuntimeException(e);
        }
        return StringUtils2.encode(result.toString());
    }

    @Override
    public void onClick(View view) {
        // Taps the throttle refuses are dropped before the view id is checked.
        if(!ClickThrottle.tryAcquire500ms()){
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.id.auth_middle_submit_btn) {
            submitAuth();
        } else if (id == ResourceIds.id.auth_middle_close_btn) {
            finish();
        }
    }

    /**
     * 显示结果
     */
    private void showResult()
    {
        // Child index 1 of the switcher holds the result layout; the null check covers a page
        // whose views were never bound.
        setTitle("实人认证");
        if (viewSwitcher != null) {
            viewSwitcher.setDisplayedChild(1);
        }
        if (certifyState == AuthAuditEvent.CERTIFY_SUCCESS) {
            statusIcon.setImageResource(ResourceIds.drawable.auth_middle_success_icon);
            statusText.setText("认证成功");
            hintText.setVisibility(View.GONE);
            messageText.setText("感谢您的信任与支持");
        } else {
            statusIcon.setImageResource(ResourceIds.drawable.auth_middle_fail_icon);
            statusText.setText("认证失败");

            // The remaining-count hint appears only for the "CERTIFY" scene with certifyCount ≥ 0;
            // otherwise hintText keeps its layout visibility. Example: certifyCount 2 fills "2"
            // into auth_middle_certify_count_hint.
            if (certificationEntity != null
                    && certificationEntity.certifyCount >= 0
                    && "CERTIFY".equals(certificationEntity.mScene)) {
                hintText.setText(getResources()
                        .getString(ResourceIds.string.auth_middle_certify_count_hint, String.valueOf(certificationEntity.certifyCount)));
                hintText.setVisibility(View.VISIBLE);
            }
            // A null reason shows as empty text instead of "null".
            messageText.setText(reason == null ? "" : reason);
        }
    }

    /**
     * 提交认证
     */
    private void submitAuth()
    {
        if (submitting) {
            return;
        }
        submitting = true;
        if (certificationEntity != null) {
            // Types 5, 6, 9 and 8 query the server for the channel. All other types choose a local
            // strategy from certChannel.
            if ((authFromType == 5) || (authFromType == 6) || (authFromType == 9) || (authFromType == 8)) {
                startAuth(certificationEntity.transactionId, certificationEntity.appCode,authEntity);
            } else {
                if (strategy != null) {
                    strategy.release();
                    strategy = null;
                }
                strategy = showPasswordDialog(certificationEntity.certChannel);
                // An unsupported channel is reported as status 3. Because that is not 1, the page
                // stays on the failure view.
                if (strategy == null) {
                    onFail(3, "找不到对应的认证方式");
                    return;
                }
                LogHelper.logInfo("ks_sdk", "AuthMiddleStateActivity: doSubmit: 开始认证");
                // The activity is passed both as the context and as the AuthCallback that receives
                // the outcome.
                strategy.start(this, certificationEntity, this);
            }
        }
    }

    /**
     * 开始认证
     * @param transactionId
     * @param appCode
     */
    private void startAuth(String transactionId, String appCode, AuthEntity authEntity) {
        // Re-initialises the submitter with the current session user id and token, app id,
        // versions and device id before each request.
        AuthSubmitter.init(SessionState.getUserId(), SessionState.getUserToken(), AppConstants.APP_ID, DorvatiaRouter.getVersionCode(), AppConfig.getLegacyVersion(), DorvatiaRouter.getFxDeviceId());

        //请求认证

        this.requestCertify(DorvatiaRouter.getApplication(),
                authEntity == null ? new AuthEntity(transactionId, appCode) : authEntity,
                new AuthFlowCallbacks.AuthFlowCallback() {

                    // Forwards to onAuthSuccess, where the first-result latch applies.
                    @Override
                    public void onSuccess() {
                        onAuthSuccess();
                    }

                    // The string given here is treated as a failure message with status 2, which
                    // keeps the failure view on screen.
                    @Override
                    public void onToken(String token) {
                        onAuthFailed(2, token);
                    }

                    // Cancellation maps to status 1 with no reason, so onAuthFailed closes the
                    // page.
                    @Override
                    public void onCancel() {
                        onAuthFailed(1, "");
                    }

                });
    }

    public void requestCertify(
            final Context context, final AuthEntity authEntity, final AuthFlowCallbacks.AuthFlowCallback callback) {
        // Fetches the certification info for the entity, then dispatches on the certChannel in the
        // response.
        CertInfoRequest request = new CertInfoRequest();
        request.queryCertInfo(context, authEntity, AppFacade.getFxDeviceId(), new CertInfoCallbacks.CertInfoCallback() {
            @Override
            public void onInfo(JSONObject data) {
                try {
                    // optInt returns 0 for a missing key, which falls through to the
                    // unsupported-channel branch.
                    int certChannel = data.optInt("certChannel");

                    // Channel 2 submits with the aliCloudCertInfo object and channel 3 calls
                    // skipCertificate with tencentCertInfo. optJSONObject yields null when the key
                    // is absent, and that null is passed on as is.
                    if (certChannel == 2) {
                        JSONObject certInfo = data.optJSONObject("aliCloudCertInfo");
                        AuthSubmitter.submitCertificate(context, authEntity, certInfo, callback);
                    } else if (certChannel == 3) {
                        JSONObject certInfo = data.optJSONObject("tencentCertInfo");
                        AuthSubmitter.skipCertificate(context, authEntity, certInfo, callback);
                    } else if (certChannel == 8) {
                        // Channel 8 builds a fresh entity with a fixed channel string, the
                        // caller's appCode, the response transactionId and, when present, the
                        // eventId from the risk info object.
                        CertificationEntity certificationEntity = new CertificationEntity();
                        certificationEntity.certChannel = "KU_GOU_RISK";
                        certificationEntity.appCode = authEntity.appCode;

                        // 风控特有字段
                        JSONObject kuGouRiskCertificationInfo = data.optJSONObject("kugouRiskCertificationInfo");
                        if (kuGouRiskCertificationInfo != null) {
                            VertifyEntity.RiskCertifyInfo riskCertifyInfo = new VertifyEntity.RiskCertifyInfo();
                            riskCertifyInfo.setEventId(kuGouRiskCertificationInfo.optString("eventId"));
                            certificationEntity.kugouRiskCertificationInfo = riskCertifyInfo;
                        }

                        certificationEntity.transactionId = data.optString("transactionId");
                        // Starts the shared verify flow with this page's authFromType. Only onFail
                        // reaches the flow callback, as a status-2 failure with a fixed message.
                        LiveBaseManager.getInstance().getKgAuthStrategy().startCommonVerify(authFromType, asBaseActivity(), certificationEntity, new AuthCallback() {
                            @Override
                            public void onSuccess() {

                            }
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                callback.onToken("参数错误!");
                            }
                        });
                    } else {
                        callback.onToken("不支持的认证通道");
                    }
                } catch (Exception e) {
                    // Any exception while reading the response becomes a status-2 failure with a
                    // fixed message.
                    e.printStackTrace();
                    callback.onToken("认证信息异常");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A server error uses its own message, or a fixed fallback when that message is
                // empty.
                callback.onToken(TextUtils.isEmpty(errorMessage)
                        ? "获取认证信息失败"
                        : errorMessage);
            }
        });
    }


    /**
     * 根据认证通道创建认证策略，目前仅支持阿里云认证
     *
     * @param certChannel
     * @return 不支持的通道返回null
     */
    protected AuthStrategy showPasswordDialog(String certChannel) {
        AuthStrategy strategy = null;
        // Only "ALI_CLOUD" yields a strategy; "ZMYZ" and every other value return null.
        switch (certChannel) {
            case "ALI_CLOUD":
                LogHelper.logInfo("ks_sdk","AuthMiddleStateActivity: createAuthStrategy: 创建阿里人脸认证");
                strategy = LiveBaseManager.getInstance().getAliAuthStrategy();
                break;
            case "ZMYZ":
            default:
                break;
        }
        return strategy;
    }

    /**
     * 认证成功
     */
    private void onAuthSuccess() {
        LogHelper.logInfo("ks_sdk","AuthMiddleStateActivity: authSuccess: 认证成功");
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise. Under the latch, the first success or failure wins and later results are
        // ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultReported) {
                    return;
                }
                resultReported = true;
                certifyState = AuthAuditEvent.CERTIFY_SUCCESS;
                showResult();
                // The StringEvent is sent only for type 9 and only after the success view is
                // shown.
                if (authFromType == 9 && ysExtra != null) {
                    EventBus2.getDefault().post(new StringEvent(ysExtra));
                }
            }
        });
    }

    /**
     * 认证失败
     *
     * @param from    认证结果
     * @param message message
     */
    private void onAuthFailed(int from, String message)
    {
        // Stores status and message so finish, the audit event and reportAuthStatus carry them.
        // Example: status 2 with "认证信息异常" shows that text and keeps the page open.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (resultReported) {
                    return;
                }
                resultReported = true;
                certifyState = AuthAuditEvent.CERTIFY_FAILED;
                resultStatus = from;
                reason = message;
                showResult();
                // Only status 1 closes the page. Any other code leaves the failure view on
                // screen.
                if (resultStatus == 1) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        LogHelper.logInfo("ks_sdk","AuthMiddleStateActivity: onSuccess: 认证成功");
        onAuthSuccess();
    }

    @Override
    public void onFail(int code, String msg) {
        // Codes arrive straight from the strategy and become resultStatus, so only code 1 closes
        // the page.
        onAuthFailed(code, msg);
    }

    @Override
    public void onCancel() {
        // Cancel is routed through onFail as status 1, which closes the page.
        onFail(1, "");
    }

    /**
     * 接收认证结果事件
     *
     * @param result
     */
    public void onEventMainThread(final AuthResult result)
    {
        if (result == null) {
            return;
        }
        LogHelper.logInfo("ks_sdk","AuthMiddleStateActivity: onEventMainThread KgCommonVertifyEvent: " + result.toString());
        // Results with a request code different from authFromType belong to another flow and are
        // ignored.
        if (authFromType != result.getRequestCode()) {
            LogHelper.logInfo("ks_sdk","AuthMiddleStateActivity: onEventMainThread KgCommonVertifyEvent: type不一致");
            return;
        }

        if (result.isSuccess()) {
            // A successful result is confirmed with the server using its transactionId before
            // success is shown. A failed confirmation becomes a status-2 failure with the server
            // message.
            CertNotifyRequest.notifyCertResult(asBaseActivity(), result.getTransactionId(),
                    new CertNotifyRequest.NotifyCallback() {
                        @Override
                        public void onSuccess2() {
                            onAuthSuccess();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            onAuthFailed(2, errorMessage);
                        }
                    });
        } else {
            // Failures default to status 2 with the result's message. A cancel switches to status
            // 1 with no message, which closes the page.
            int from = 2;
            String msg = result.getErrorMsg();
            if (result.isCancel()) {
                from = 1;
                msg = "";
            }
            onAuthFailed(from, msg);
        }
    }
}
