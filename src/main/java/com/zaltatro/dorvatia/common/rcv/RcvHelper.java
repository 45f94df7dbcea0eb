/*
 * Runs a risk-control verification ("wash") as a single process-wide instance that listens on
 * EventBus2 for the results of each step. A caller starts a run with wash, which fetches verify
 * info for an eid from the server, or with washFxRisk, which shows a prompt dialog built from a
 * JSON payload. The fetched info picks one route: an H5 browser page, a slide-captcha page, a bind
 * activity, a login, a prompt dialog, or an immediate failure. Results come back later as
 * main-thread events. Some first go through the verifyUserInfo server request, and others finish
 * at once. washFailed and washSucceeded call the stored callback and then reset, so each run
 * reports to its caller at most once. The static washing flag is separate from this per-run state
 * and is read by RcvWashAdapter.
 */
package com.zaltatro.dorvatia.common.rcv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.common.rcv.entity.FxRiskEntity;
import com.zaltatro.dorvatia.common.rcv.entity.GetVerifyInfoEntity;
import com.zaltatro.dorvatia.common.rcv.event.RcvAuthResultEvent;
import com.zaltatro.dorvatia.common.rcv.event.RcvCancelEvent;
import com.zaltatro.dorvatia.common.rcv.event.RcvCaptchaResultEvent;
import com.zaltatro.dorvatia.common.rcv.event.RcvH5WashedEvent;
import com.zaltatro.dorvatia.common.rcv.event.RcvLoginCancelEvent;
import com.zaltatro.dorvatia.common.rcv.event.RcvSimpleResultEvent;
import com.zaltatro.dorvatia.common.rcv.event.RcvVerifyResultEvent;
import com.zaltatro.dorvatia.common.rcv.request.GetVerifyInfoRequest;
import com.zaltatro.dorvatia.common.rcv.request.RcvRequestCallback;
import com.zaltatro.dorvatia.common.rcv.request.VerifyUserInfoRequest;
import com.zaltatro.dorvatia.common.rcv.widget.RcvBindActivity;
import com.zaltatro.dorvatia.common.rcv.widget.RcvDialogActivity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.liveapi.rcv.IRcvHelper;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.push.websocket.util.UrlCodec;
import com.zaltatro.dorvatia.res.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 风控处理类，单例
 */
@SuppressWarnings("unused")
public class RcvHelper implements IRcvHelper {

    /**
     * Identifier of the current run; null between runs. It is appended to the H5 page URL, passed
     * to the bind activities and sent with the verify request, and isNotWashing treats an empty
     * value as no active run.
     */
    private String eid = null;
    /**
     * Verification type of the current run, where -1 means none. Only the typed branch of
     * dispatchWash sets it, so washFxRisk runs and H5-list runs keep -1, and verifyUserInfo fails
     * for them.
     */
    private volatile int vType = -1;
    /**
     * The single pending caller. A new wash or washFxRisk calls reset first, so the previous
     * callback is dropped without being called.
     */
    private IRcvHelper.RcvCallback callback = null;
    /**
     * Set while a VerifyUserInfoRequest is in flight, so that repeated result events send only one
     * request; both request callbacks clear it, and reset does not.
     */
    private volatile boolean verifying = false;

    /**
     * Set only by washByCallLogin, so that UserStatusEvent is acted on only when this run started
     * the login.
     */
    private boolean washingByLogin = false;
    /**
     * True from startLogin until the first UserStatusEvent or login-cancel event; a login cancel
     * counts only while this is set.
     */
    private boolean loginPending = false;

    /**
     * Process-wide flag, independent of the per-run fields: reset never touches it, and
     * RcvWashAdapter refuses work while it is false.
     */
    private static volatile boolean washing = false;

    /**
     * 开始洗风控
     */
    public static void beginWashing() {
        washing = true;
    }

    /**
     * 结束洗风控
     */
    public static void endWashing() {
        washing = false;
    }

    /**
     * 返回是否正在执行“洗风控”
     */
    public static boolean isWashing() { return washing; }

    /**
     * 单例
     */
    private RcvHelper() {
        // Registering in the constructor makes the single instance receive every onEventMainThread
        // handler below for the life of the process; the isRegistered check prevents a second
        // registration.
        if (!EventBus2.getDefault().isRegistered(this)) {
            EventBus2.getDefault().register(this);
        }
    }

    /**
     * Holder idiom: INSTANCE and its bus registration are created on the first getInstance call,
     * through class initialisation, which the JVM runs once and thread-safely.
     */
    private static final class RcvHelperHolder {
        private static final RcvHelper INSTANCE = new RcvHelper();
    }

    /**
     * 获取实例
     */
    public static RcvHelper getInstance()  {
        return RcvHelperHolder.INSTANCE;
    }

    /**
     * 洗风控
     * @param eid: eid
     * @param callback: 结果回调
     */
    @Override
    public void wash(String eid, final RcvCallback callback) {
        if(AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "wash: eid = " + eid + " kgid: " + SessionState.getUserId());
        }
        // Clearing first discards eid, vType, callback and login flags left over from any earlier
        // run before the new values are stored.
        reset();
        this.eid = eid;
        this.callback = callback;
        // 参数不正确
        if (TextUtils.isEmpty(eid)) {
            // Because callback is already stored, an empty eid makes the caller receive onFailure
            // synchronously, before wash returns.
            washFailed();
            return;
        }
        // 获取验证信息
        fetchVerifyInfo(eid);
    }

    /**
     * 根据风控数据洗风控
     * @param riskControlData 风控数据
     * @param callback 结果回调
     */
    @Override
    public void washFxRisk(String riskControlData, RcvCallback callback) {
        AppLog.debug("risk_control_verify", "RCVHelper.washFxRisk: riskControlData=" + riskControlData);
        // This route never sets eid or vType, so its outcome must arrive as a source-tagged H5
        // event or a direct result event, not through verifyUserInfo.
        reset();
        this.callback = callback;
        if (TextUtils.isEmpty(riskControlData)) {
            washFailed();
            return;
        }
        // Default texts are used when the type matches no branch or parsing throws.
        String message = StringUtils2.getString(R.string.fx_risk_verify_default_msg);;
        String duiButton = "验证";
        FxRiskEntity fxRiskEntity = null;
        try {
            // Any exception in parsing or in the branches below, including a null entity, is only
            // logged; the dialog is then shown with the default texts and possibly a null entity.
            fxRiskEntity = JsonUtils.fromJson(riskControlData, FxRiskEntity.class);
            if (fxRiskEntity.type == FxRiskEntity.TYPE_ANSWER_QUESTION) {
                message = StringUtils2.getString(R.string.fx_risk_answer_question_msg);
            } else if (fxRiskEntity.type == FxRiskEntity.TYPE_SCAN_FACE) {
                // The scan-face, real-name and identity types are all gated by the same remote
                // switch; when it is off, the run fails before any UI is shown.
                if (!RemoteConfig.isFxRiskSanFaceEnable()) {
                    washFailed();
                    return;
                }
                // A remotely configured message takes precedence, and the resource string is used
                // only when that message is empty.
                message = RemoteConfig.getFxRiskScanFaceDialogMsg();
                if (TextUtils.isEmpty(message)) {
                    message = StringUtils2.getString(R.string.fx_risk_scan_face_msg);
                }
                duiButton = StringUtils2.getString(R.string.fx_risk_scan_face_button);
            } else if (fxRiskEntity.type == FxRiskEntity.TYPE_REAL_NAME) {
                if (!RemoteConfig.isFxRiskSanFaceEnable()) {
                    washFailed();
                    return;
                }
                message = RemoteConfig.getFxRiskRealNameDialogMsg();
                if (TextUtils.isEmpty(message)) {
                    message = StringUtils2.getString(R.string.fx_risk_real_name_msg);
                }
                duiButton = StringUtils2.getString(R.string.fx_risk_real_name_button);
            } else if (fxRiskEntity.type == FxRiskEntity.TYPE_IDENTITY) {
                if (!RemoteConfig.isFxRiskSanFaceEnable()) {
                    washFailed();
                    return;
                }
                message = RemoteConfig.getFxRiskIdentityDialogMsg();
                if (TextUtils.isEmpty(message)) {
                    message = StringUtils2.getString(R.string.fx_risk_identity_msg);
                }
                duiButton = StringUtils2.getString(R.string.fx_risk_identity_button);
            }
        } catch (Exception e) {
            AppLog.debug("yzl", "washFxRisk error:" + e.toString());
        }
        // h5页面入口
        String url = ConfigManager.getInstance().getValue(HttpRequestType.FX_RISK_VERIFY_H5_URL);
        // When no configured page exists, the default page on the H5 host is used.
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html/id/ZXQwMDAwMTMw";
        }
        // The raw payload is URL-encoded and appended after '?', so the base URL is used as it
        // stands.
        url += "?risk-control-type=FX_VERIFY&risk-control-data=" + UrlCodec.encode(riskControlData);
        // 显示提示并跳转
        Intent intent = RcvDialogActivity.createIntent(LiveBaseManager.getInstance().getApplication(), null, message, duiButton, url, "risk_control_from_fx", fxRiskEntity);
        launchActivity(intent);
    }

    /**
     * 获取验证信息
     * @param eid eid
     */
    private void fetchVerifyInfo(String eid) {
        // The response is copied field by field with opt* getters, so missing fields become "" or
        // 0 and v_type_list becomes null. show stays null when absent, which washByShowDialog
        // treats as failure.
        new GetVerifyInfoRequest(LiveBaseManager.getInstance().getApplication())
                .request(eid, "xxxxxx", new RcvRequestCallback.Listener() {
            @Override
            public void onSuccess(JSONObject data) {
                if (AppLogger.isEnabled()) {
                    AppLogger.log("risk_control_verify", "RCVHelper", "onSucceed: data: " + data);
                }
                // A success response with no data ends the run as a failure.
                if (data == null) {
                    washFailed();
                    return;
                }
                GetVerifyInfoEntity info = new GetVerifyInfoEntity();
                info.url = data.optString("url");
                info.v_type = data.optInt("v_type");
                info.v_type_list = data.optJSONArray("v_type_list");
                info.verifycode = data.optString("verifycode");
                info.verifykey = data.optString("verifykey");
                JSONObject showJson = data.optJSONObject("show");
                if (showJson != null) {
                    info.show = new GetVerifyInfoEntity.Show();
                    info.show.butten = showJson.optString("butten");
                    info.show.is_dialog = showJson.optInt("is_dialog");
                    info.show.msg = showJson.optString("msg");
                    info.show.title = showJson.optString("title");
                    info.show.url = showJson.optString("url");
                }
                dispatchWash(info);
            }

            @Override
            public void onFailed(int code, String errMsg, String data) {
                if (AppLogger.isEnabled()) {
                    AppLogger.log("risk_control_verify", "RCVHelper", "getVerifyInfo#onFailed: errCode:" + code + " errMsg:" + errMsg + " data:" + data);
                }
                // Any request failure ends the run; no retry is made.
                washFailed();
            }
        });
    }

    /**
     * 分发洗风控请求
     * @param entity 验证信息
     */
    private void dispatchWash(GetVerifyInfoEntity entity) {
        // A non-empty v_type_list sends the user straight to the H5 page when H5 verification is
        // on, without recording vType, which therefore stays -1.
        if (entity.v_type_list != null && entity.v_type_list.length() > 0 && FAConstant.isLoginRegH5VerifyState()) {
            washByKgPage();
        } else {
            // Only this branch records vType, which routeWash, checkLogin and verifyUserInfo all
            // read.
            vType = entity.v_type;
            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_kugou_risk_wash_type", String.valueOf(vType));
            if (AppLogger.isEnabled()) {
                AppLogger.log("risk_control_verify", "RCVHelper", "dispatchWash: v_type:" + vType);
            }
            routeWash(entity);
        }
    }

    /**
     * 执行洗风控
     * @param entity 验证信息
     */
    private void routeWash(GetVerifyInfoEntity entity) {
        // A logged-out user may continue only with the types checkLogin allows; any other type
        // fails here before the switch.
        if (!checkLogin(vType)) {
            washFailed();
            return;
        }
        // For example, vType 23 with url "u" opens the slide-captcha page, 31, 36 and 37 open the
        // bind activity with that type, and 38 starts a login. 11, 12, 21, 22, 33 and 34 only
        // report and fail, and any unlisted type, such as 0 from a missing field, goes to the
        // dialog route.
        switch (vType) {
            case 1:
                washByKgPage();
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                washByKgPage();
                break;
            case 11:
            case 12:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "6");
                washFailed();
                break;
            case 23:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "7");
                washBySlideCode(entity.url);
                break;
            case 21:
            case 22:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "6");
                washFailed();
                break;
            case 24:
            case 25:
                washByKgPage();
                break;
            case 31:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "8");
                washByBindPage();
                break;
            case 32:
                washByKgPage();
                break;
            case 33:
            case 34:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "6");
                washFailed();
                break;
            case 36:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "9");
                washByBindAccount();
                break;
            case 37:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "10");
                washByBindMobile();
                break;
            case 38:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "11");
                washByCallLogin();
                break;
            default:
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_account_page_usage", "12");
                washByShowDialog(entity);
                break;
        }
    }

    /**
     * 通过跳转H5验证页去洗风控
     */
    private void washByKgPage() {
        // The H5 page is used only when H5 verification is on; otherwise the run fails.
        if (FAConstant.isLoginRegH5VerifyState()) {
            String h5Url = ConfigManager.getInstance().getValue(HttpRequestType.KG_RISK_VERIFY_H5_URL);
            if (TextUtils.isEmpty(h5Url)) {
                h5Url = "https://h5.musicapp.example/apps/verify/dist/#/index/";
            }
            // eid becomes a path segment: for eid "e1" the URL is the base followed by
            // "e1/dorvatia".
            String brwoserUrl = h5Url + eid + "/dorvatia";
            // The "risk_control_from_kg" tag comes back in RcvH5WashedEvent.from, which completes
            // the run directly.
            LiveBaseManager.getInstance().showBrowser(LiveBaseManager.getInstance().getApplication(), brwoserUrl, "risk_control_from_kg", false);
        } else {
            washFailed();
        }
    }

    /**
     *
     * 通过CaptchaVerify页面洗风控
     *
     * @param h5Url 需要跳转到的url
     */
    private void washBySlideCode(String h5Url) {
        // The captcha page URL comes from remote config, with a default on the H5 host.
        String slideCodeUrl = RemoteConfig.RemoteValues.readString("rcv_slide_code_url", AppConfig.getH5Host() + "/cterm/captchaVerify/m/views/index.html");
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "washBySlidCode: " + slideCodeUrl + "?thisurl=" + h5Url);
        }
        // An empty target URL fails the run, so a vType 23 response with no url field ends here.
        if (TextUtils.isEmpty(h5Url) || TextUtils.isEmpty(slideCodeUrl)) {
            washFailed();
            return;
        }

        // The target page is encoded into the thisurl query parameter. The "risk_control_verify"
        // tag makes a successful H5 result go to verifyUserInfo, with the event data used as the
        // code.
        String h5UrlResult = slideCodeUrl + "?thisurl=" + UrlCodec.encode(h5Url);

        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "washBySlidCode: destUrl:" + h5UrlResult);
        }

        LiveBaseManager.getInstance().showBrowser(LiveBaseManager.getInstance().getApplication(), h5UrlResult, "risk_control_verify", false);
    }

    /**
     * 通过绑定page洗风控
     */
    private void washByBindPage() {
        // The bind screen receives the route's type constant together with the current eid.
        Intent intent = RcvBindActivity.createIntent(LiveBaseManager.getInstance().getApplication(), 31, eid);
        launchActivity(intent);
    }

    /**
     * 通过绑定账号洗风控
     */
    private void washByBindAccount() {
        Intent intent = RcvBindActivity.createIntent(LiveBaseManager.getInstance().getApplication(), 36, eid);
        launchActivity(intent);
    }

    /**
     * 通过绑定手机号洗风控
     */
    private void washByBindMobile() {
        Intent intent = RcvBindActivity.createIntent(LiveBaseManager.getInstance().getApplication(), 37, eid);
        launchActivity(intent);
    }

    /**
     * 通过调起登录洗风控
     */
    private void washByCallLogin() {
        if (LiveBaseManager.getInstance().getLoginService() == null) {
            // With no login service, the method returns without calling the callback, and the run
            // stays pending.
            return;
        }
        if(AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "washByCallLogin: logged in?" + SessionState.isLoggedIn() + " logging in?" + (LiveBaseManager.getInstance().getLoginService().isLoggingIn() || LiveBaseManager.getInstance().getLoginService().isLoginPending()));
        }
        // Login starts only when there is no session and none in progress. Otherwise the wash
        // fails.
        if (!SessionState.isLoggedIn() && !LiveBaseManager.getInstance().getLoginService().isLoggingIn() && !LiveBaseManager.getInstance().getLoginService().isLoginPending()) {
            // Both flags are set before the login starts, so that the UserStatusEvent and cancel
            // handlers treat the outcome as part of this run.
            washingByLogin = true;
            loginPending = true;
            LiveBaseManager.getInstance().startLogin(LiveBaseManager.getInstance().getApplication(), true);
        } else {
            washFailed();
        }
    }

    /**
     * 弹窗洗风控
     * @param entity 验证信息
     */
    private void washByShowDialog(GetVerifyInfoEntity entity) {
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "washByShowDialog: type:" + entity);
        }
        // The dialog route needs a show object with a non-empty msg and is_dialog equal to 1;
        // anything else fails.
        if (entity == null || entity.show == null) {
            washFailed();
            return;
        }
        GetVerifyInfoEntity.Show show = entity.show;
        if (TextUtils.isEmpty(show.msg) || show.is_dialog != 1) {
            washFailed();
            return;
        }
        // The "risk_control_verify" tag sends a successful result from the dialog to
        // verifyUserInfo.
        Intent intent = RcvDialogActivity.createIntent(LiveBaseManager.getInstance().getApplication(), show.title, show.msg, show.butten, show.url, "risk_control_verify", null);
        launchActivity(intent);
    }

    /**
     * 验证信息接口
     * @param code: 验证码
     */
    private void verifyUserInfo(String code) {
        // It fails when there is no typed run, that is when vType is -1 or eid is empty. This
        // holds after a reset and for the washFxRisk and H5-list routes.
        boolean notWashing = isNotWashing();
        if(AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "verifyUserInfo: isWashing?" + ((notWashing)? "N" : "Y"));
        }
        if (notWashing) {
            washFailed();
            return;
        }
        if(AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "verifyUserInfo: is verifying?" + ((verifying)? "Y" : "N"));
        }
        // A second call while a request is in flight returns silently, and the first response
        // decides the outcome.
        if (verifying) {
            return;
        }
        verifying = true;
        // The request sends the current vType, eid and code. On success, the run finishes with
        // null data, and the response itself is only logged.
        new VerifyUserInfoRequest(LiveBaseManager.getInstance().getApplication())
                .request(vType, eid, code, "xxxxxx", new RcvRequestCallback.Listener() {
            @Override
            public void onSuccess(JSONObject data) {
                // The flag is cleared before the outcome is reported, so a later run can send its
                // own request.
                verifying = false;
                if (AppLogger.isEnabled()) {
                    AppLogger.log("risk_control_verify", "RCVHelper", "verifyUserInfo#onSucceed: data: " + data);
                }
                washSucceeded(null);
            }

            @Override
            public void onFailed(int code, String errMsg, String data) {
                verifying = false;
                if (AppLogger.isEnabled()) {
                    AppLogger.log("risk_control_verify", "RCVHelper", "verifyUserInfo#onFailed: errCode:" + code + " errMsg:" + errMsg + " data:" + data);
                }

                washFailed();

            }
        });
    }

    // event bus ========================================================================

    @SuppressWarnings("unused")
    public void onEventMainThread(RcvVerifyResultEvent event) {
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "onEventMainThread: " + event);
        }
        // A successful verify result is confirmed with the server using an empty code; a failure
        // ends the run.
        if (event.success) {
            verifyUserInfo("");
        } else {
            washFailed();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RcvCaptchaResultEvent event) {
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "onEventMainThread: " + event);
        }
        // The captcha result is handled in the same way as the verify result: an empty-code server
        // confirmation on success, and failure otherwise.
        if (event.success) {
            verifyUserInfo("");
        } else {
            washFailed();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UserStatusEvent event) {
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "onEventMainThread: IsWashingByLogin?" + washingByLogin);
        }
        // Status events outside a login-started run are ignored. During such a run, the first
        // status event decides the outcome.
        if (!washingByLogin) {
            return;
        }
        loginPending = false;
        // Only code 257 counts as success, which leads to a server verify with a null code; any
        // other code fails the run.
        boolean ok = event.code == 257;

        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "onEventMainThread: loginSucceed?" + ok);
        }

        if (ok) {
            verifyUserInfo(null);
        } else {
            washFailed();
        }
    }

    public void onEventMainThread(RcvLoginCancelEvent event) {
        // A cancel counts only while the login this run started is still pending; later cancels
        // are ignored.
        if (loginPending && washingByLogin) {
            if (AppLogger.isEnabled()) {
                AppLogger.log("risk_control_verify", "RCVHelper", "onEventMainThread: loginCanceled.");
            }
            loginPending = false;
            washFailed();
        }
    }

    public void onEventMainThread(RcvCancelEvent event) {
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "onEventMainThread: " + event);
        }
        // A cancel fails the run whatever route it is on.
        washFailed();
    }

    public void onEventMainThread(RcvH5WashedEvent event) {
        LogHelper.logInfo("ks_sdk", "RCVHelper: onEventMainThread: 收到RcvH5WashedEvent" );
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "onEventMainThread: " + event);
        }
        // The source tag decides the path. "risk_control_verify" sends the event data to the
        // server as the code. The kg and fx tags finish the run with the data. A success with any
        // other tag does nothing.
        if (event.success) {
            if (event.from.equals("risk_control_verify")) {
                verifyUserInfo(event.data);
            } else if (event.from.equals("risk_control_from_kg") || event.from.equals("risk_control_from_fx")) {
                // For example, extra {"vType":41} from the kg page fails the run, while
                // {"vType":23}, empty extra or invalid JSON lets it succeed.
                if (event.from.equals("risk_control_from_kg") && isKgVerifyRequired(event.extra)) {
                    washFailed();
                    return;
                }
                washSucceeded(event.data);
            }
        } else {
            washFailed();
        }
    }

    public void onEventMainThread(RcvSimpleResultEvent event) {
        if (event.success) {
            // This result, like the auth results below, finishes the run directly with empty data
            // and no server verify.
            washSucceeded("");
        } else {
            washFailed();
        }
    }

    public void onEventMainThread(com.zaltatro.dorvatia.allinone.idauth.result.AuthResult event) {
        LogHelper.logInfo("ks_sdk", "RCVHelper: onEventMainThread: 收到KgCommonVertifyEvent" );
        // A null event counts as a failure.
        if (event == null || !event.isSuccess()) {
            LogHelper.logInfo("ks_sdk", "RCVHelper: onEventMainThread: 验证失败" );
            washFailed();
        } else {
            LogHelper.logInfo("ks_sdk", "RCVHelper: onEventMainThread: 验证成功" );
            washSucceeded("");
        }
    }

    public void onEventMainThread(RcvAuthResultEvent event) {
        if (event.success) {
            // Success passes empty data to the caller.
            washSucceeded("");
        } else {
            washFailed();
        }
    }

    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.user.idauth.IDAuthResult event) {
        // The flag alone decides the outcome.
        if (event.flag) {
            washSucceeded("");
        } else {
            washFailed();
        }
    }

    // event bus end ========================================================================

    /**
     * 洗风控失败
     */
    private void washFailed() {
        // When no callback is stored, this is a no-op, so events arriving after a reset or outside
        // any run are dropped.
        boolean callbackIsNull = callback == null;
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "washFailed: callback is null?" + ((callbackIsNull)? "Y" : "N"));
        }
        if (callbackIsNull) {
            return;
        }
        // The callback is notified first, and the run state is cleared only afterwards.
        callback.onFailure();
        reset();
    }

    /**
     * 洗风控成功
     * @param data 回传数据
     */
    private void washSucceeded(String data) {
        // data is passed on unchanged: null from verifyUserInfo, "" from the direct result events,
        // and the event data from H5 pages.
        boolean callbackIsNull = callback == null;
        if (AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "washSucceed: callback is null?" + ((callbackIsNull)? "Y" : "N"));
        }
        if (callbackIsNull) {
            return;
        }
        callback.onSuccess(data);
        reset();
    }

    /**
     * 重置
     */
    private void reset() {
        // The verifying flag and the static washing flag are left as they are.
        eid = null;
        vType = -1;
        callback = null;
        washingByLogin = false;
        loginPending = false;
    }

    /**
     * 是否当前不是洗风控？
     */
    private boolean isNotWashing() {
        // Either an unset type or a missing eid counts as no active typed run.
        boolean ret = vType == -1 || TextUtils.isEmpty(eid);
        if(AppLogger.isEnabled()) {
            AppLogger.log("risk_control_verify", "RCVHelper", "isNotWashing: " + ret);
        }
        return ret;
    }

    /**
     * 检查当前是否满足洗风控要求？
     * @param vType 验证类型
     */
    private boolean checkLogin(int vType) {
        // A logged-in user passes for every type. A logged-out user passes only for 13–18, 23, 32
        // and 38, so vType 24 fails while logged out and 23 passes.
        boolean ret = SessionState.isLoggedIn()
                || vType == 23 || vType == 32 || vType == 38
                || vType == 13 || vType == 14 || vType == 15 || vType == 16 || vType == 17 || vType == 18;
        AppLogger.log("risk_control_verify", "RCVHelper", "checkLogin: " + ret );
        return ret;
    }

    /**
     * 开始跳转
     * @param intent: intent
     */
    private void launchActivity(Intent intent) {
        // The top activity is preferred; the application context is used only when there is none.
        Context context = LiveBaseManager.getInstance().getTopActivity();
        if (context == null) {
            context = LiveBaseManager.getInstance().getApplication();
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 需要验证？
     *
     * @param data H5回传的data
     */
    private boolean isKgVerifyRequired(String data) {
        // Empty data or invalid JSON yields false. A missing vType key reads as 0, which also
        // yields false.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int vType = json.optInt("vType");
                return isKgVerifyType(vType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 需要验证？
     *
     * @param vType vType
     */
    private boolean isKgVerifyType(int vType) {
        // Only type 41 counts as requiring further verification.
        return vType == 41 ? true : false;
    }

}
