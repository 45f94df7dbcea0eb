/*
 * Runs a full-screen login guide with three routes, chosen by loginType. Type 9 hands off to an
 * external app through a view URI. Type 5 runs a third-party sign-in through
 * ThirdPartySignInHandler. Type 1 is a one-tap mobile login using the number fetched by
 * MobileQuickLoginHelper. A click sets the type, passes through policy consent in
 * LoginPolicyLayout, and then performLogin dispatches on the type. Results arrive through
 * onNewIntent, a DetailEvent on the EventBus, or mobile and credential callbacks. The activity
 * reports back to LoginGuideState: pending result false at creation, then true and not showing on
 * back press or login.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.loginguide;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftEmptyEvent;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.IntentLoginDelegate;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.MultiAccountDelegate;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.event.DetailEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginErrorHandler;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginLauncher;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.helper.MobileQuickLoginHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.login.request.LoginRequest;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginPromptView;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginPromptViewImpl;
import com.zaltatro.dorvatia.core.widget.LoginPolicyLayout;
import com.zaltatro.dorvatia.login.thirdparty2.ThirdPartySignInHandler;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogHelper;
import com.zaltatro.dorvatia.modul.mainhomependant.CashDiversionManager;
import com.zaltatro.dorvatia.modul.mainhomependant.event.MainHomePendantControlEvent;
import com.zaltatro.dorvatia.shortvideo.song.helper.StatusBarHelper;
import com.zaltatro.dorvatia.utils.HandlerUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 381316349)
public class LoginMainGuideActivity extends BaseUIActivity implements View.OnClickListener {

    private View wechatLayout;
    private View kgLayout;
    private View phoneLayout;
    private TextView tvPhone;
    private View progressPhone;
    /**
     * Sent as the enter-from value both in the page-show statistics and again on every resume.
     */
    private int sourceCode = 16;
    /**
     * Starts at 5 and is overwritten by onClick before performLogin reads it through getLoginType.
     * showMultiAccountDialog also checks it for 1.
     */
    private int loginType = 5;
    /**
     * Holds whichever listener a login path created most recently. onDestroy removes only that one
     * from LoginManager.
     */
    private UserInfoListener loginCallback;
    private ThirdPartyLoginItem activityHelper;
    private LoginPromptView loginPresenter = new LoginPromptViewImpl();
    private Dialog loadingDialog;
    private String phoneNumber;
    private LoginPolicyLayout policyLayout;
    /**
     * True from the intent delegate's params callback until its success or failure. While true,
     * onNewIntent ignores new intents, and the delayed loading dialog is allowed to appear.
     */
    private boolean isAuthorizing;
    private TextView phoneNumberView;
    private IntentLoginDelegate intentLoginHelper;
    private MultiAccountDelegate multiAccountHelper;
    private View guideLayoutV2;

    @Override
    public boolean supportsSliding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored as false right away, so hasPendingResult reports false while the guide is up,
        // until back press or login sets it to true.
        LoginGuideState.setPendingResult(false);
        setContentView(R.layout.fx_login_main_guide_layout);
        this.findViewById(R.id.fx_login_guide_cancel, view -> {
            onCancelClick(view);
        });
        // isLoginGuideForced returns false, so the cancel button is shown and back presses are
        // handled.
        boolean isForced = LoginGuideState.isLoginGuideForced();
        if (isForced) {
            findView(R.id.fx_login_guide_cancel).setVisibility(View.GONE);
        } else {
            findView(R.id.fx_login_guide_cancel).setVisibility(View.VISIBLE);
        }
        StatusBarHelper.init(this);
        hideTopBar();
        // policyLayout must be assigned before initViews, because bindViews reads it. Starting
        // unchecked makes the user consent before any login.
        policyLayout = findViewById(R.id.fx_login_policy_layout);
        if (policyLayout != null) {
            policyLayout.setChecked(false);
            policyLayout.refreshTips();
        }
        initViews();
        findViewById(R.id.fx_login_guide_other, view -> {
            onOtherLoginClick(view);
        });
        // Sends 1 when not forced and 0 when forced, as a string, to the page-show statistics.
        int entName = isForced ? 0 : 1;
        LoginStatistics.logPageShowFull(this, 5, sourceCode, false, 0, String.valueOf(entName), RemoteConfig.getFxLoginAgreementShowType());

    }

    @Override
    public void applyActivityAnimation() {
        overridePendingTransition(0, R.anim.fx_from_top_bottom);
    }

    @Override
    protected void onSwipeBack() {
        super.onSwipeBack();
        LoginStatistics.logPageClose(getApplication());
    }

    protected int getLoginType() {
        return loginType;
    }

    /**
     * In forced mode, back is swallowed entirely. Otherwise the pending result is marked true, the
     * activity closes, the showing flag is cleared and the close is logged.
     */
    @Override
    public void onBackPressed() {
        if (LoginGuideState.isLoginGuideForced()) {
            return;
        }
        LoginGuideState.setPendingResult(true);
        super.onBackPressed();
        LoginGuideState.setGuideShowing(false);
        LoginStatistics.logPageClose(getApplication());
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    /**
     * ClickThrottle drops rapid repeat clicks. If a number was read, the launcher forces quick
     * login with it; otherwise it opens the non-password login.
     */
    private void onOtherLoginClick(View v) {
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            LoginLauncher.create()
                    .setForceQuickLogin(true)
                    .setQuickLoginNumber(phoneNumber)
                    .launch(this);
        } else {
            LoginLauncher.create().setUserPassLogin(false).launch(this);
        }
    }

    private void initViews() {
        // The sign-in handler is created first, because performLogin type 5 and onActivityResult
        // use it. The phone lookup is asynchronous and answers in onPhoneNumberRead.
        activityHelper = new ThirdPartySignInHandler(getActivity());
        bindViews();
        MobileQuickLoginHelper.fetchPhoneInfo(this, this::onPhoneNumberRead);

        // When the home dialog helper asks for it, only the external-app option stays visible, and
        // the tip is anchored to it.
        if (HomeDialogHelper.shouldShowDialog()) {
            wechatLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            kgLayout.setVisibility(View.VISIBLE);
            HomeDialogHelper.showLoginTip(this, kgLayout, 0, 0);
        }
    }

    private void onPhoneNumberRead(String readNum) {
        // The callback can arrive after the activity is gone, so views are not touched then. The
        // spinner is hidden even when no number came back, and the phone label then keeps its
        // layout text.
        if (isActivityDestroyed()) {
            return;
        }
        progressPhone.setVisibility(View.GONE);
        phoneNumber = readNum;
        Log.d("xw_login_guide", "readNum:" + phoneNumber);
        if (!TextUtils.isEmpty(phoneNumber)) {
            String bdingPhone = getString(R.string.fx_login_phone_quick_login, phoneNumber);
            tvPhone.setText(bdingPhone);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginStatistics.setEnterFrom(sourceCode);
        LoginStatistics.setPgType(5);
    }

    private void bindViews() {
        guideLayoutV2 = findView(R.id.fx_login_guide_layout_v2);
        guideLayoutV2.setVisibility(View.VISIBLE);
        View loadingHead = findView(R.id.fx_login_loading);
        if (loadingHead != null) {
            loadingHead.setVisibility(View.GONE);
        }
        if (policyLayout != null) {
            policyLayout.setChinaMobileVisible(View.GONE);
            policyLayout.refreshTips();
        }
        // Passes this as the listener for the three option ids that onClick handles. The fields
        // are assigned afterwards from the same ids.
        findViewById(R.id.fx_login_guide_layout_wechat, this);
        findViewById(R.id.fx_login_guide_layout_phone, this);
        findViewById(R.id.fx_login_guide_layout_kg, this);
        kgLayout = findViewById(R.id.fx_login_guide_layout_kg);
        wechatLayout = findViewById(R.id.fx_login_guide_layout_wechat);
        phoneLayout = findViewById(R.id.fx_login_guide_layout_phone);
        tvPhone = (TextView) findView(R.id.fx_login_guide_tv_phone);
        progressPhone = findView(R.id.fx_login_guide_progress_phone);
    }

    private boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Does nothing while a dialog is already showing, so the text of a second call is dropped.
     * Empty text falls back to a default message, and the dialog can be cancelled by back or an
     * outside touch.
     */
    private void showLoading(String text, int from) {
        if (isLoadingShowing()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = "正在请求...";
        }
        loadingDialog = new LoadingDialogBuilder(this, from).setMessage(text).setCancelable(true).setCanceledOnTouchOutside(true).build();
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Set only when the third-party sign-in starts in performLogin. The first DetailEvent after
     * that consumes it, and events at any other time are ignored.
     */
    private boolean waitingForAuth = false;

    /** Hands login over to the Kugou app, which calls back through the quick login uri. */
    private void openQuickLogin() {
        // The callback URI is built from this package name. The intent is started only if some
        // activity resolves it. Both the no-handler case and a failure to start show the same
        // toast.
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("kugou://start.quicklogin"));
        String quickLogin = "dorvatia://" + getPackageName() + ".start.quicklogin.login.main.guide";
        intent.putExtra("quick_login_uri", quickLogin);
        intent.putExtra("quick_login_app_name", getResources().getString(R.string.fx_app_name));
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (!activities.isEmpty()) {
            try {
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                FxToast.showToast(getActivity(), "启动酷狗失败，请使用其他方式登录", 0);
            }
        } else {
            FxToast.showToast(getActivity(), "启动酷狗失败，请使用其他方式登录", 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A callback intent that arrives while authorization is already running is ignored, so it
        // cannot start a second login.
        if (!isAuthorizing) {
            handleLoginIntent(intent);
        }
    }

    private void handleLoginIntent(Intent intent) {
        // The delegate is created lazily and reused, and onDestroy destroys it.
        if (intentLoginHelper == null) {
            intentLoginHelper = new IntentLoginDelegate(getActivity());
        }
        intentLoginHelper.handleLoginIntent(intent, new IntentLoginDelegate.LoginCallback() {
            @Override
            public void onLoginParams() {
                isAuthorizing = true;
                // The loading dialog appears only if authorization is still running 500 ms later,
                // so a fast result never flashes it.
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAuthorizing) {
                            showLoading(getString(R.string.fx_login_dialog_loading_auth), 843320265);
                        }
                    }
                }, 500L);
            }

            @Override
            public void onQuickLogin() {
                FxToast.show(getActivity(), R.string.fx_thirdlogin_auth_cancel, 0);
            }
        }, loginCallback = new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord userRecord) {
                isAuthorizing = false;
                dismissLoading();
                StatisticsEvents.onEvent(getActivity(), "fx3_kugou_login_tips_login_success");
                LoginStatistics.logLoginSuccess(getActivity(), 9);
                finish();
                // The success toast is posted 300 ms after finish and uses the application
                // context, since the activity is closing.
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FxToast.showToast(getApplicationContext(), R.string.fx_login_success);
                    }
                }, 300L);
            }

            @Override
            public void onFail(int errorCode, String errorDetail, String message) {
                isAuthorizing = false;
                dismissLoading();
                if (TextUtils.isEmpty(errorDetail)) {
                    // With no detail, the text falls back to a string formatted with the error
                    // code.
                    errorDetail = getString(R.string.fx_login_failture, errorCode);
                }
                FxToast.showText(getActivity(), errorDetail, 0);
                StatisticsEvents.onEvent(getActivity(), "fx3_kugou_login_tips_login_fail", errorDetail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This check is outside the else-if chain, but the ids differ, so at most one branch runs
        // per click. Phone without a read number skips one-tap login and opens the launcher
        // instead.
        if (v.getId() == R.id.fx_login_guide_layout_kg) {
            loginType = 9;
            onLoginOptionClick(v, true);
        }
        if (v.getId() == R.id.fx_login_guide_layout_wechat) {
            loginType = 5;
            onLoginOptionClick(v, false);
        } else if (v.getId() == R.id.fx_login_guide_layout_phone) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                loginType = 1;
                onLoginOptionClick(v, true);
            } else {
                LoginLauncher.create().setUserPassLogin(false).launch(this);
            }
        }
    }

    /**
     * A null view does nothing. With promptPolicy set, handleLoginPolicy receives performLogin as
     * a callback. Otherwise checkPolicy also receives it, and performLogin is called directly only
     * when checkPolicy returns true.
     */
    private void onLoginOptionClick(View v, boolean promptPolicy) {
        if (v == null) {
            return;
        }
        if (promptPolicy) {
            policyLayout.handleLoginPolicy(true, this, () -> performLogin(), 1, true);
        } else {
            if (!policyLayout.checkPolicy(this, () -> performLogin())) {
                return;
            }
            performLogin();
        }
    }

    private void performLogin() {
        // The local variable shadows the field. The click is logged for every type, including
        // unknown ones.
        int loginType = getLoginType();
        switch (loginType) {
            case 9:
                openQuickLogin();
                break;
            case 5:
                if (activityHelper != null) {
                    // Arms waitingForAuth so that the next DetailEvent is handled as this
                    // authorization's result.
                    waitingForAuth = true;
                    showLoading(getString(R.string.fx_login_dialog_loading_auth), 843320265);
                    loginPresenter.onLoginStart(this, 843320265);
                    activityHelper.login();
                }
                break;
            case 1:
                showLoading(getString(R.string.fx_login_dialog_loading_login), 224395688);
                loginWithDefault(0L);
                break;
            default:
                break;
        }
        LoginStatistics.logLoginClick(getActivity(), loginType);
    }

    /**
     * An account id of 0 with no account list requests the number's default account.
     */
    private void loginWithDefault(long accountId) {
        loginWithAccount(null, accountId);
    }

    private void loginWithAccount(final List<KgMultiAccountEntity> list, final long accountId) {
        loginPresenter.onLoginStart(this, 224395688);
        // The listener is stored in loginCallback so onDestroy can remove it.
        MobileQuickLoginHelper.loginByMobile(getApplicationContext(), phoneNumber, accountId, loginCallback = new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord userRecord) {
                if (userRecord != null) {
                    // The multi-account helper is told about the success only when a user record
                    // came back.
                    MultiAccountHelper.INSTANCE.onLoginSuccess(list, userRecord.kugouId);
                }
                loginPresenter.onLoginSuccess();
                LoginStatistics.logLoginSuccess(null, 1);
                if (!isActivityDestroyed()) {
                    FxToast.showToast(getActivity().getApplicationContext(), R.string.fx_login_success);
                    dismissLoading();
                    finish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, String data) {
                if (!isActivityDestroyed()) {
                    dismissLoading();
                    // Code -2 with both a message and data replaces phoneNumber with the data and
                    // returns without further handling.
                    if (errorCode == -2 && !TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(data)) {
                        FxToast.showText(getActivity(), errorMessage, 0);
                        phoneNumber = data;
                        if (phoneNumberView != null) {
                            phoneNumberView.setText(phoneNumber);
                        }
                        return;
                    }
                    // several accounts are bound to the number; let the user pick one
                    if (errorCode == 34175) {
                        showMultiAccountDialog(phoneNumber, MobileQuickLoginHelper.getCachedToken(), data);
                        return;
                    }
                    // If the error handler takes the error, it may rerun loginWithDefault with the
                    // same account id. Otherwise code 34256 resets the stored auth time, and an
                    // empty message falls back to a generic "select another" string.
                    if (!LoginErrorHandler.handleLoginError(getActivity(), errorCode, 8, data, errorMessage
                            , () -> {
                                loginWithDefault(accountId);
                                return null;
                            })) {
                        if (errorCode == 34256) {
                            MobileQuickLoginHelper.resetAuthTime();
                        }
                        String errText = TextUtils.isEmpty(errorMessage)
                                ? getString(R.string.fx_login_failture_selectother) : errorMessage;
                        loginPresenter.onQuickLoginFail(LoginMainGuideActivity.this, errText);

                    }

                }

            }
        });
    }

    /**
     * Empty account info does nothing. The accounts come from the "info_list" array. A JSON error
     * is printed and no dialog is shown.
     */
    private void showMultiAccountDialog(String phone, String token, String accountInfo) {
        if (TextUtils.isEmpty(accountInfo)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(accountInfo);
            JSONArray list = json.getJSONArray("info_list");
            List<KgMultiAccountEntity> entities = JsonUtils2.parseList(list, KgMultiAccountEntity.class);

            if (multiAccountHelper == null) {
                multiAccountHelper = new MultiAccountDelegate(getActivity());
            }
            multiAccountHelper.checkAndSelectAccounts(phone, null, token, entities,
                    new MultiAccountDelegate.MultiAccountCallback() {
                        @Override
                        public void onSelect(List<KgMultiAccountEntity> list, long id) {
                            // A selection is acted on only if the current type is still 1, and it
                            // then retries login with the chosen id and the full list.
                            if (getLoginType() == 1) {
                                loginWithAccount(list, id);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a request from the type, code and token, where extra is used only for retries.
     * Success shows a toast but does not finish here.
     */
    public void loginWithCredentials(final int loginTypeValue, final String authCode, final String authToken, final String extra) {
        DisplayUtils.hideSoftInput(getActivity());
        LoginRequest request = new LoginRequest(loginTypeValue, authCode, authToken);
        loginPresenter.onLoginStart(this, 336857357);
        LoginManager.getInstance(this).login(request, loginCallback = new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord userRecord) {
                loginPresenter.onLoginSuccess();
                FxToast.showText(getActivity(), getText(R.string.fx_login_success));
            }

            @Override
            public void onFail(int statusCode, String errorMsg, String value) {
                dismissLoading();
                // A handled error may rerun this method with identical arguments. Otherwise the
                // failure text falls back to a string with the status code.
                if (!LoginErrorHandler.handleLoginError(getActivity(), statusCode,
                        LoginErrorHandler.mapLoginTypeCode(loginTypeValue), value, errorMsg
                        , () -> {
                            loginWithCredentials(loginTypeValue, authCode, authToken, extra);
                            return null;
                        })) {
                    String errorDetail = TextUtils.isEmpty(errorMsg) ?
                            getString(R.string.fx_login_failture, statusCode)
                            : errorMsg;
                    loginPresenter.onLoginFail(LoginMainGuideActivity.this, errorDetail);
                }
            }
        });
    }

    /**
     * Marks the pending result as true and not showing, and posts the pendant event only when the
     * cash diversion manager says to. It then finishes the activity.
     */
    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();
        LoginGuideState.setPendingResult(true);
        LoginGuideState.setGuideShowing(false);
        if (CashDiversionManager.getInstance().dealAfterLoginSuccess()) {
            MainHomePendantControlEvent event = new MainHomePendantControlEvent(1);
            EventBus.getDefault().post(event);
        }
        finish();
    }

    public void onEventMainThread(DetailEvent event) {
        // Null events, events after finishing, and events with no sign-in pending are ignored. The
        // flag is cleared before handling, so only one event is processed.
        if (event == null || isFinishing() || !waitingForAuth) {
            return;
        }
        waitingForAuth = false;
        dismissLoading();
        // Kind 0 means cancelled and kind 1 means authorized. Any other kind is a failure, shown
        // with the event message or a default string. On success, count, title, subtitle and extra
        // become the login type, code, token and extra.
        if (event.kind == 0) {
            loginPresenter.onAuthCancel();
            showToastRes(R.string.fx_thirdlogin_auth_cancel);
        } else if (event.kind == 1) {
            showToastShort("授权成功，正在登录...");
            loginPresenter.onLoginSuccess();
            showLoading(getString(R.string.fx_login_dialog_loading_login), 336857357);
            loginWithCredentials(event.count, event.title, event.subtitle, event.extra);
        } else {
            if (!TextUtils.isEmpty(event.message)) {
                loginPresenter.onAuthFail(this, event.message);
            } else {
                loginPresenter.onAuthFail(this, getString(R.string.fx_thirdlogin_auth_fail));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // An OK result for request 34183 closes the guide. All other results go to the sign-in
        // handler.
        if (requestCode == 34183 && resultCode == RESULT_OK) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        if (activityHelper != null) {
            activityHelper.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The enter-from source is reset to 0, and the event is posted, only when the user is
        // still not logged in.
        if (!SessionState.isLoggedIn()) {
            LoginStatistics.setEnterFrom(0);
            EventBus.getDefault().post(new LuckyGiftEmptyEvent());
        }
        if (intentLoginHelper != null) {
            intentLoginHelper.destroy();
        }
        // Cleared here as well, so closing by any path, including finish after login, leaves the
        // showing flag false.
        LoginGuideState.setGuideShowing(false);
        phoneNumberView = null;
        dismissLoading();
        if (activityHelper != null) {
            activityHelper.release();
        }
        if (loginCallback != null) {
            LoginManager.getInstance(this).removeListener(loginCallback);
        }
        if (multiAccountHelper != null) {
            multiAccountHelper.release();
        }
    }
}
