/*
 * Builds the third-party sign-in row of a login screen and drives each login from click to
 * finished activity. loadThirdPartyButtons adds one clickable item per ThirdPartyLoginItem. A
 * click passes the click throttle, the activity's agreement check and UserHelper.checkBeforeLogin
 * before performLogin runs. Most items start an authorization whose result arrives as a
 * DetailEvent on the main thread, and a successful one feeds loginWithThirdParty, which sends a
 * LoginRequest through LoginManager. A KugouSignInHandler item instead hands off to an external
 * app by intent. The shared LoginStateHolder value 1 marks a request in flight and blocks new
 * attempts, while waitingAuthResult decides which DetailEvents are accepted.
 */
package com.zaltatro.dorvatia.core.modul.user.accountswitch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.common.rcv.event.RefreshEvent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginManager;
import com.zaltatro.dorvatia.core.modul.user.entity.AccountEventEntity;
import com.zaltatro.dorvatia.core.modul.user.event.DetailEvent;
import com.zaltatro.dorvatia.core.modul.user.event.IntEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginErrorHandler;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStateHolder;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.login.request.LoginRequest;
import com.zaltatro.dorvatia.core.modul.user.ui.AbsLoginActivity;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginDialogActivity;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginPromptView;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginPromptViewImpl;
import com.zaltatro.dorvatia.core.widget.KgAccountLoginView;
import com.zaltatro.dorvatia.login.thirdparty2.KugouSignInHandler;
import com.zaltatro.dorvatia.login.thirdparty2.QqSignInHandler;
import com.zaltatro.dorvatia.login.thirdparty2.ThirdPartySignInHandler;
import com.zaltatro.dorvatia.login.thirdparty2.WeiboSignInHandler;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 第三方登录 Delegate：封装 loadThirdPartyButtons、createItemView、
 * performLogin、loginWithThirdParty、quick login 等第三方登录逻辑。
 */
public class ThirdPartyLoginDelegate extends Delegate {

    /**
     * Shared with the owning screen: loginWithThirdParty sets it to 1 when a request starts, 2 on
     * success and 3 on failure, and posts each change as an IntEvent.
     */
    private LoginStateHolder loginState;

    /**
     * When true, destroy posts a RefreshEvent unless postLoginEvent has been cleared.
     */
    private boolean fromEntry;
    private ThirdPartyLoginManager thirdPartyManager;
    private boolean loginInProgress;
    /**
     * Created lazily in processQuickLogin and destroyed in destroy.
     */
    private IntentLoginDelegate quickLoginHelper;
    /**
     * Holds the most recently created login listener; destroy removes whichever listener is stored
     * here at that time from LoginManager.
     */
    private UserInfoListener loginCallback;
    /**
     * Persisted through UserHelper.saveEventEntity only after the external quick-login app has
     * been started.
     */
    private AccountEventEntity loginInfo;
    /**
     * Cleared when this screen hands off to the external app, so destroy then skips the
     * RefreshEvent.
     */
    private boolean postLoginEvent = true;
    private boolean forceLogin = false;

    private LoginPromptView loginPrompt = new LoginPromptViewImpl();
    private Dialog loadingDialog;
    private int loadingDialogTheme;
    /**
     * True from just before item.login() until the first DetailEvent that passes the checks in
     * onEventMainThread.
     */
    private boolean waitingAuthResult = false;
    /**
     * Together with reportSource, selects the detailed statistics calls and is copied into the
     * LoginRequest gift fields.
     */
    private boolean reportEnabled;
    private int reportSource;
    private View rootView;
    private com.zaltatro.dorvatia.core.widget.KgAccountLoginView accountLoginView;
    private boolean quickLoginLaunched;

    public ThirdPartyLoginDelegate(Activity activity, LoginStateHolder loginState,
                                   boolean fromEntry, boolean forceLogin) {
        super(activity);
        this.loginState = loginState;
        this.fromEntry = fromEntry;
        this.forceLogin = forceLogin;
        // Only launchQuickLogin sets this to true, after the external app was started without an
        // exception.
        this.quickLoginLaunched = false;
    }

    /**
     * 需要 EventBus 注册
     */
    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public void bindView(View view) {
        // Uses the same fixed theme id that is passed to loginPrompt.onLoginStart elsewhere in
        // this class.
        initView(view, 541136143);
    }

    public void initView(View rootView, int loadingDialogTheme) {
        // The base class receives the view as given, which may still be the stub. Only the local
        // rootView field is switched to the inflated layout below.
        super.bindView(rootView);
        this.rootView = rootView;
        this.loadingDialogTheme = loadingDialogTheme;

        // A ViewStub has no children of its own, so it is inflated first. Later findViewById calls
        // and setContainerVisibility then act on the real layout.
        if (rootView instanceof ViewStub) {
            View inflated = ((ViewStub) rootView).inflate();
            this.rootView = inflated;
        }

        // Buttons are built before the account-login view is looked up. The quick-login intent is
        // processed only when remote config enables account login.
        loadThirdPartyButtons(this.rootView);
        accountLoginView = (KgAccountLoginView) this.rootView.findViewById(R.id.fx_kg_account_login_view);
        if (RemoteConfig.isAccountLoginEnabled()) {
            showAccountLogin();
            // Reads the launch intent of the host activity, so a quick-login result carried by
            // that intent is handled as soon as the view is bound.
            processQuickLogin(getActivity().getIntent());
        }
    }

    public void setContainerVisibility(int visibility) {
        // Before initView runs, rootView is null and the call has no effect.
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    public void setLoginInfo(AccountEventEntity entity) {
        this.loginInfo = entity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 34183 with RESULT_OK closes the screen and is not forwarded. Every other
        // result goes to thirdPartyManager so the item that started an authorization can receive
        // it.
        if (requestCode == 34183 && resultCode == android.app.Activity.RESULT_OK) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
            return;
        }
        if (thirdPartyManager != null) {
            thirdPartyManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        // The loading dialog is closed whenever the screen stops, so it is not left attached while
        // the screen is away.
        dismissLoadingDialog();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // Closes a dialog that is still showing when the screen comes back.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissLoadingDialog();
        // A RefreshEvent is posted only for screens opened from an entry point and not left for
        // the external quick-login app.
        if (fromEntry && postLoginEvent) {
            EventBus.getDefault().post(new RefreshEvent());
        }
        if (quickLoginHelper != null) {
            quickLoginHelper.destroy();
        }
        if (loginCallback != null) {
            LoginManager.getInstance(getContext()).removeListener(loginCallback);
        }
        if (thirdPartyManager != null) {
            thirdPartyManager.destroy();
        }
    }

    private boolean isLoggingIn() {
        // A null holder counts as not logging in.
        return loginState != null && loginState.getState() == 1;
    }

    private void loadThirdPartyButtons(View view) {
        // With no manager available, no buttons are added and later onActivityResult forwarding is
        // skipped.
        thirdPartyManager = ApplicationController.getThirdPartyLoginManager(getActivity());
        if (thirdPartyManager == null) {
            return;
        }
        List<ThirdPartyLoginItem> signInHandlers = thirdPartyManager.getItems();
        if (signInHandlers != null && !signInHandlers.isEmpty()) {
            ViewGroup container = (ViewGroup) view.findViewById(R.id.thirdpartys_container);
            // The stored last login way is matched against handler classes: 10 with
            // ThirdPartySignInHandler, 11 with QqSignInHandler, 12 with WeiboSignInHandler and 5
            // with KugouSignInHandler. If several items match, the later one in the list wins
            // because lastLoginView is overwritten.
            int lastLoginType = UserHelper.getLastLoginWay();
            View lastLoginView = null;
            View myGlobalView = null;
            for (ThirdPartyLoginItem item : signInHandlers) {
                View itemView = createItemView(false, item);
                container.addView(itemView);
                if ((item instanceof ThirdPartySignInHandler && lastLoginType == 10) ||
                        (item instanceof QqSignInHandler && lastLoginType == 11) ||
                        (item instanceof WeiboSignInHandler && lastLoginType == 12) ||
                        (item instanceof KugouSignInHandler && lastLoginType == 5)) {
                    lastLoginView = itemView;
                }
                if (item instanceof KugouSignInHandler) {
                    myGlobalView = itemView;
                }
            }

            // The home-dialog tip on the KugouSignInHandler button takes priority. The last-login
            // bubble is shown only when that tip is not shown.
            if (HomeDialogHelper.shouldShowDialog() && myGlobalView != null) {
                HomeDialogHelper.showLoginTip(getActivity(), myGlobalView, 3,
                        -DisplayUtils.dp2px(getContext(), 40.0f));
            } else if (lastLoginView != null) {
                final View anchorView = lastLoginView;
                // Posting defers the popup until after layout, so getMeasuredHeight and
                // getMeasuredWidth return real sizes.
                lastLoginView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View tipsView = LayoutInflater.from(getContext())
                                    .inflate(R.layout.fx_login_last_type_tips_layout, null);
                            PopupBuilder.create(activity)
                                    .setContentView(tipsView)
                                    .setAnchorView(anchorView)
                                    .setYOffset(-anchorView.getMeasuredHeight() -
                                            DisplayUtils.dp2px(getContext(), 43.0f))
                                    .setXOffset((anchorView.getMeasuredWidth() -
                                            DisplayUtils.dp2px(getContext(), 70.0f)) / 2)
                                    .setOutsideTouchable(true)
                                    .setFocusable(false)
                                    .build()
                                    .show();
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * When isFallback is true, the phone icon replaces the item's own icon; loadThirdPartyButtons
     * always passes false. Clicks cast the host to AbsLoginActivity, so the host activity must be
     * of that type.
     */
    private View createItemView(boolean isFallback, final ThirdPartyLoginItem item) {
        View itemView = LayoutInflater.from(getContext())
                .inflate(R.layout.fx_login_thirdparty_item, null);
        final LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.btn_login_item_layout);
        ImageView image = (ImageView) itemView.findViewById(R.id.btn_login_item);
        if (isFallback) {
            image.setImageResource(R.drawable.fx_sign_in_icon_phone_80x80);
        } else {
            image.setImageResource(item.getIconRes());
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped before any check or dialog runs.
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                if (getActivity() != null) {
                    // 若暂时不能登录，则在条件满足后通过回调继续
                    if (((AbsLoginActivity) getActivity()).checkAgreement(
                            () -> requestLogin(item))) {
                        // Runs only when checkAgreement returns true right away.
                        requestLogin(item);
                    }
                }
            }

        });
        return itemView;
    }

    private void requestLogin(ThirdPartyLoginItem item) {
        final ThirdPartyLoginItem finalItem = item;
        // UserHelper.checkBeforeLogin decides whether and when doLogin runs, so the login itself
        // may start later than the click.
        UserHelper.checkBeforeLogin(getActivity(), () -> doLogin(finalItem));
    }

    private void doLogin(ThirdPartyLoginItem item) {
        performLogin(item);
    }

    private void performLogin(ThirdPartyLoginItem item) {
        // A running request (state 1) or a null item ignores the click.
        if (isLoggingIn() || item == null) {
            return;
        }
        DisplayUtils.hideSoftInput(getActivity());
        // Kugou login goes to the external app; it never shows the loading dialog or calls
        // login().
        if (item instanceof KugouSignInHandler) {
            launchQuickLogin();
        } else {
            // Shown before login() so that a DetailEvent delivered during login() has a dialog to
            // dismiss.
            showLoadingDialog();
            if (activity instanceof BaseActivity) {
                loginPrompt.onLoginStart(activity, 541136143);
            }
            // Set before login() because a DetailEvent posted on the main thread can be
            // delivered before login() returns; onEventMainThread drops events while this flag
            // is false.
            waitingAuthResult = true;
            item.login();
            // Maps the item type to the statistics code: 1 becomes 6, 3 becomes 8, 36 becomes 5,
            // and any other type is logged as 0. An item of type 3 is therefore reported as 8.
            int type = 0;
            switch (item.getType()) {
                case 1:
                    type = 6;
                    break;
                case 3:
                    type = 8;
                    break;
                case 36:
                    type = 5;
                    break;
            }
            // Set through setReportParams; the detailed call also carries reportSource.
            if (reportEnabled) {
                LoginStatistics.logLoginClickDetail(getContext(), type, true, reportSource);
            } else {
                LoginStatistics.logLoginClick(getContext(), type);
            }
        }
    }

    private void showLoadingDialog() {
        // Reuses a dialog that is already showing, so repeated calls never stack dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // The dialog can be cancelled by back or an outside touch. Cancelling only hides it and
        // leaves waitingAuthResult unchanged.
        loadingDialog = new LoadingDialogBuilder(getContext(), loadingDialogTheme)
                .setMessage("正在请求授权...")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void onEventMainThread(DetailEvent event) {
        // Events are dropped while a login request runs or when no authorization is pending.
        if (event == null || isActivityUnavailable() || isLoggingIn()
                || !waitingAuthResult) {
            return;
        }
        // Cleared before anything else, so at most one DetailEvent is acted on per item.login()
        // call.
        waitingAuthResult = false;
        dismissLoadingDialog();
        // kind 0 is a cancelled authorization and kind 1 a successful one. Any other kind is a
        // failure, shown with the event's message when it has one and with the generic failure
        // text otherwise.
        if (event.kind == 0) {
            loginPrompt.onAuthCancel();
            showToast(getContext().getString(R.string.fx_thirdlogin_auth_cancel));
        } else if (event.kind == 1) {
            showToast("授权成功，正在登录...");
            loginPrompt.onLoginSuccess();
            // No second request is sent while LoginManager is already logging.
            if (!LoginManager.getInstance(ApplicationController.getContext()).isLogging()) {
                // The event fields are passed on as login type (count), open id (title), access
                // token (subtitle) and extra.
                loginWithThirdParty(event.count, event.title, event.subtitle, event.extra);
            }
        } else {
            if (!TextUtils.isEmpty(event.message)) {
                loginPrompt.onAuthCancel();
                showToast(event.message);
            } else {
                loginPrompt.onAuthFail(activity,
                        getContext().getString(R.string.fx_thirdlogin_auth_fail));
            }
        }
    }

    /**
     * Can be called from outside this class; any call made while the shared state is 1 returns at
     * once.
     */
    public void loginWithThirdParty(final int type, final String openId, final String accessToken,
                                     final String extra) {
        if (isLoggingIn()) {
            return;
        }
        // Setting state 1 first makes re-entrant calls return early until onSuccess or onFail
        // changes it.
        loginState.setState(1);
        DisplayUtils.hideSoftInput(getActivity());
        EventBus2.getInstance().post(new IntEvent(loginState.getState()));
        final LoginRequest request = new LoginRequest(type, openId, accessToken);
        if (activity != null && activity instanceof BaseActivity) {
            loginPrompt.onLoginStart(activity, 541136143);
        }
        // The gift fields come from setReportParams or, after a quick-login success, from
        // LoginDialogActivity.
        request.setGiftLogin(reportEnabled);
        request.setGiftId(reportSource);

        // Replaces any earlier listener in the field, so destroy removes this one.
        loginCallback = new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord info) {
                loginPrompt.onLoginSuccess();
                loginState.setState(2);
                EventBus2.getInstance().post(new IntEvent(loginState.getState()));
                // The success tip is shown 300 ms later through the application context, after the
                // activity has already been asked to finish below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FxToast.showTip(ApplicationController.getContext(),
                                getContext().getText(R.string.fx_login_success), 1);
                    }
                }, 300);
                if (!isActivityUnavailable()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(final int errorCode, final String errorMsg, final String subErrorCode) {
                if (isActivityUnavailable()) {
                    return;
                }
                // State 3 is set before the error handler runs. A retry started from its callback
                // therefore passes the isLoggingIn guard and reruns with the same type, open id,
                // token and extra.
                loginState.setState(3);
                boolean handled = LoginErrorHandler.handleLoginError(getActivity(), errorCode,
                        LoginErrorHandler.mapLoginTypeCode(type), subErrorCode, errorMsg, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                loginWithThirdParty(type, openId, accessToken, extra);
                                return null;
                            }
                        });
                // When handleLoginError returns false, it showed nothing, so the prompt shows the
                // message instead.
                if (!handled) {
                    // An empty errorMsg with errorCode 1002 shows fx_login_failture formatted with
                    // 1002; a non-empty errorMsg is shown as is.
                    String displayMsg = TextUtils.isEmpty(errorMsg)
                            ? getContext().getString(R.string.fx_login_failture, errorCode)
                            : errorMsg;
                    loginPrompt.onLoginFail(activity, displayMsg);
                }
                // Posted last, after any error UI, and only when the activity was still available.
                EventBus2.getInstance().post(new IntEvent(loginState.getState()));
            }
        };
        LoginManager.getInstance(getContext()).login(request, loginCallback);
    }

    private void showToast(String message) {
        // Any exception from showing the toast is swallowed so the event handling that called it
        // still completes.
        try {
            FxToast.showText(getActivity(), message, 0, 0);
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(RemoteConfigStore.ModeChangedEvent event) {
        // Reconciles the account-login view with the latest remote config and acts only when its
        // visibility and the flag disagree.
        if (!isAccountLoginVisible() && RemoteConfig.isAccountLoginEnabled()) {
            showAccountLogin();
        } else if (isAccountLoginVisible() && !RemoteConfig.isAccountLoginEnabled()) {
            hideAccountLogin();
        }
    }

    private boolean isAccountLoginVisible() {
        // A missing view counts as hidden.
        return accountLoginView != null && accountLoginView.getVisibility() == View.VISIBLE;
    }

    private void showAccountLogin() {
    }

    private void hideAccountLogin() {
        if (accountLoginView != null && accountLoginView.getVisibility() == View.VISIBLE) {
            accountLoginView.setVisibility(View.GONE);
        }
    }

    private void launchQuickLogin() {
        // The intent targets a custom scheme and carries, under quick_login_uri, a URI built from
        // this app's package name and, under quick_login_app_name, this app's display name.
        PackageManager pm = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("kugou://start.quicklogin"));
        intent.putExtra("quick_login_uri", "dorvatia://" +
                getContext().getPackageName() + ".start.quicklogin");
        intent.putExtra("quick_login_app_name",
                getContext().getResources().getString(R.string.fx_app_name));
        // The activity is started only when some installed app resolves the intent.
        boolean hasKugou = intent.resolveActivity(pm) != null;
        if (hasKugou) {
            try {
                getContext().startActivity(intent);
                // These steps run only when startActivity did not throw. The screen closes with a
                // slide animation and skips the RefreshEvent in destroy.
                postLoginEvent = false;
                quickLoginLaunched = true;
                getActivity().finish();
                getActivity().overridePendingTransition(
                        R.anim.fa_slide_right_in, R.anim.fa_slide_left_out);
                if (loginInfo != null) {
                    UserHelper.saveEventEntity(loginInfo);
                }
            } catch (Exception e) {
                // If starting the other app fails, a tip is shown and this screen stays open.
                e.printStackTrace();
                FxToast.showTip(getActivity(),
                        "启动示例音乐失败，请使用其他方式登录", 0);
            }
        } else {
            // With no app to handle the intent, a web page opens in the browser instead.
            AppFacade.startBrowser(getActivity(),
                    "http://download.example/app/index.php");
        }
    }

    private void processQuickLogin(Intent intent) {
        // The helper is created only once and reused for later intents.
        if (quickLoginHelper == null) {
            quickLoginHelper = new IntentLoginDelegate(getActivity());
        }
        quickLoginHelper.handleLoginIntent(intent,
                new IntentLoginDelegate.LoginCallback() {
                    @Override
                    public void onLoginParams() {
                        loginInProgress = true;
                        showLoadingDialog();
                    }

                    @Override
                    public void onQuickLogin() {
                        FxToast.show(getActivity(),
                                R.string.fx_thirdlogin_auth_cancel, 0);
                    }
                },
                loginCallback = new UserInfoListener() {
                    @Override
                    public void onSuccess(UserRecord info) {
                        loginInProgress = false;
                        dismissLoadingDialog();
                        StatisticsEvents.onEvent(getActivity(),
                                "fx3_kugou_login_tips_login_success");
                        // The gift flags are read from LoginDialogActivity statics at success time
                        // and overwrite values set by setReportParams. Success is reported with
                        // login type 9.
                        reportEnabled = LoginDialogActivity.sGiftAwardShowing;
                        reportSource = LoginDialogActivity.sGiftId;
                        if (reportEnabled) {
                            LoginStatistics.logLoginSuccessDetail(getActivity(), 9, true, reportSource);
                        } else {
                            LoginStatistics.logLoginSuccess(getActivity(), 9);
                        }
                        // Finishes at once; the success tip appears 300 ms later through the
                        // application context.
                        getActivity().finish();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FxToast.showTip(ApplicationController.getContext(),
                                        R.string.fx_login_success);
                            }
                        }, 300);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, String subErrorCode) {
                        loginInProgress = false;
                        dismissLoadingDialog();
                        StatisticsEvents.onEvent(getActivity(),
                                "fx3_kugou_login_tips_login_fail", errorMsg);
                        // Errors are mapped with login type code 5. The retry callback does
                        // nothing, so a handled error never restarts the quick login.
                        boolean handled = LoginErrorHandler.handleLoginError(getActivity(),
                                errorCode, 5, subErrorCode, errorMsg,
                                new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        return null;
                                    }
                                });
                        // Unhandled errors fall back to the error message, or to fx_login_failture
                        // formatted with the code when the message is empty.
                        if (!handled) {
                            String displayMsg = TextUtils.isEmpty(errorMsg)
                                    ? getContext().getString(R.string.fx_login_failture, errorCode)
                                    : errorMsg;
                            FxToast.showText(getActivity(), displayMsg, 0);
                        }
                    }
                });
    }

    /**
     * Must be called before a button click for performLogin statistics and loginWithThirdParty
     * gift fields to use these values.
     */
    public void setReportParams(boolean enabled, int source) {
        this.reportEnabled = enabled;
        this.reportSource = source;
    }

    public boolean isQuickLoginLaunched() {
        // Once true, it stays true for the life of this object.
        return quickLoginLaunched;
    }
}
