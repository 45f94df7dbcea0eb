/*
 * Builds the settings screen and carries out its actions: account and password pages, logout and
 * account switching, account cancellation, withdraw-password entry, and the floating-playback,
 * background-play, live-stream and conference-mode toggles. onCreate sets each toggle from its
 * stored value, shows or hides rows from remote config flags, sends most row clicks to the single
 * onClick dispatcher, and then starts the update check, the withdraw-password status request and
 * the dynamic-item request. The in-app, global and special-follow floating switches are linked:
 * their listeners act only on user presses, so one switch can set another without starting a
 * second round of saves. The global switch needs the overlay permission, which is obtained through
 * a dialog and the system settings screen and checked again on return. Callbacks that arrive after
 * the screen closes check isActivityDestroyed or isFinishing before they touch the UI, and the
 * onEventMainThread handlers react to EventBus events.
 */
package com.zaltatro.dorvatia.modul.setting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.permission.PermissionListener;
import com.zaltatro.common.widget.Switch;
import com.zaltatro.common.widget.CommonDialog;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.CrashLogUploader;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.BackgroundLiveSwitch;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ServiceTextUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.user.callback.SwitchAccountCallback;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.OverlayPermissions;
import com.zaltatro.dorvatia.allinone.watch.mainframe.navigation.MainFrameNavigator;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore.MultiAccountItem;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.protocol.setting.DynacItemProtocol;
import com.zaltatro.dorvatia.modul.mainframe.event.FlagEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.ConferenceModeHelper;
import com.zaltatro.dorvatia.modul.mainframe.widget.MeCommonItemLayout;
import com.zaltatro.dorvatia.modul.me.helper.UpdateChecker;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.UserPrivilegeActivity;
import com.zaltatro.dorvatia.modul.mystarbeans.model.BooleanHolder;
import com.zaltatro.dorvatia.modul.mystarbeans.util.StarUtils;
import com.zaltatro.dorvatia.modul.playlist.exposure.LiveStreamSwitch;
import com.zaltatro.dorvatia.modul.setting.delegate.SettingTipsDelegate;
import com.zaltatro.dorvatia.modul.setting.entity.CancelAccountRuleEntity;
import com.zaltatro.dorvatia.modul.setting.entity.CustomerInfoItem;
import com.zaltatro.dorvatia.modul.setting.entity.GetCustomerServiceInfoEntry;
import com.zaltatro.dorvatia.modul.setting.entity.SettingDynacItemEntity;
import com.zaltatro.dorvatia.modul.setting.event.SettingCloseEvent;
import com.zaltatro.dorvatia.modul.setting.protocol.CancelAccountProtocol;
import com.zaltatro.dorvatia.modul.setting.protocol.CustomerServiceProtocol;
import com.zaltatro.dorvatia.reddot.RedPointManager;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.splash.helper.PrivacyRedPointHelper;
import com.zaltatro.shortvideo.common.utils.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:系统配置 SettingActivity。
 */
@PageInfoAnnotation(id = 123215426)
public class SettingMainActivity extends BaseUIActivity implements OnClickListener {

    /**
     * Set from the global switch on each user press, and cleared when the in-app switch is turned
     * off. onDestroy reads it and stores the global switch as on only if the overlay permission is
     * held at that point.
     */
    private boolean floatingLiveEnabled;
    /**
     * Blocks a second account-cancellation request while one is pending. It is set before the
     * request is sent and cleared again in the success, failure and network-error callbacks.
     */
    private boolean cancelAccountRequesting;
    /**
     * One lazily built, non-cancelable dialog shared by the log-upload, account-cancellation and
     * customer-service flows. onDestroy sets it to null, so the next showLoadingDialog would build
     * a new one.
     */
    private Dialog loadingDialog;

    /**
     * Bound in onCreate to the stored background-live preference. It writes the new value straight
     * back on every change.
     */
    private Switch backgroundLiveSwitch;
    /**
     * Built on the first missing-permission case and then reused, so its listeners hold on to the
     * Activity passed on that first call.
     */
    private CommonDialog permissionDialog;
    /**
     * Created only when the overlay settings screen returns. onDestroy clears its pending recheck
     * so the callback cannot run against a destroyed screen.
     */
    private Handler handler;
    /**
     * Bound to the root settings layout and used for the floating guide and the tip popups. It is
     * destroyed in onDestroy, and onClick still checks it for null before showing special-follow
     * tips.
     */
    private SettingTipsDelegate floatingPresenter;
    // 悬浮播放开关
    private Switch floatingLiveSwitch;
    /**
     * Assigned together with floatingLiveSwitch, and only when floating live is enabled. Otherwise
     * both stay null, which is why recheckFloatingPermission checks for null before using them.
     */
    private Switch globalFloatingLiveSwitch;
    /**
     * Shown while an account switch is running. An older one is dismissed before the field is
     * replaced, and the dialog is dismissed on the switch and login success paths.
     */
    private Dialog switchingDialog;
    /**
     * Holds the rows built from the dynamic-item response. It is cleared and refilled only when
     * that response is non-empty.
     */
    private LinearLayout dynacItemContainer;
    private MeCommonItemLayout privilegeItem;
    private MeCommonItemLayout freeFlowItem;

    /** 退出登录 */
    private View logoutButton;

    /**
     * Stays null unless SpecialFollowUtils allows the float window, so the in-app switch listener
     * checks it before unchecking it.
     */
    private Switch specialFollowSwitch;

    /**
     * Holds the listener passed to the most recent credential login. Each call to loginAccount
     * replaces it.
     */
    private UserInfoListener loginCallback;

    /**
     * Puts z into the "extra_jump_main" extra and opens this page through the router, using the
     * same numeric id as the PageInfoAnnotation. onCreate reads the flag with true as its default,
     * and when it is true a confirmed logout clears the stack back to MainFrameActivity.
     */
    public static void launch(Context context, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_jump_main", z);
        FARouterManager.getInstance().startActivity(context, 123215426, bundle);
    }

    /**
     * On every resume, reapplies the dark status bar and reports the page-show event, not only on
     * first creation.
     */
    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        DisplayUtils.setStatusBarDark(asBaseActivity().getWindow());
        StatisticsEvents.onEvent(asBaseActivity(), " fx_homepage_install_show");
    }

    /**
     * The layout must be set before any findView call, and the two privilege items must be found
     * before setupPrivilegeItems uses them. When the floating feature is off, floatingLiveSwitch,
     * globalFloatingLiveSwitch and specialFollowSwitch all stay null. The network requests at the
     * end run after every view they update has been bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_setting_main);

        // The tips delegate is bound to the settings root layout so it can anchor the floating
        // guide and the tip popups.
        View target = findViewById(R.id.fx_setting_ll);
        floatingPresenter = new SettingTipsDelegate(this);
        floatingPresenter.bindView(target);
        ((TextView) findView(R.id.version_text)).setText(
                "V" + DisplayUtils.getVersionName(asBaseActivity()));

        dynacItemContainer = (LinearLayout) findView(R.id.fx_id_settings_dynac_lin);
        privilegeItem = (MeCommonItemLayout) findView(R.id.fx_common_privilege);
        freeFlowItem = (MeCommonItemLayout) findView(R.id.fx_common_free_flow);
        // Sets titles, the subtitle, click targets and free-flow visibility on the two common
        // items found just above.
        setupPrivilegeItems();

        // 消息箱
        findViewById(R.id.fx_id_settings_msg, this);
        // The two-argument findViewById registers these rows with this Activity, and onClick then
        // dispatches their taps by view id.
        findViewById(R.id.fx_id_settings_private_chat, this);

        // 关于我们
        findViewById(R.id.fx_id_settings_about, this);
        //检查更新
        findViewById(R.id.fx_id_settings_check_update, this);

        backgroundLiveSwitch = (Switch) findViewById(R.id.fx_id_settings_background_live_checkbox);
        // setChecked runs before the listener is attached, so loading the stored value is neither
        // reported nor saved again.
        backgroundLiveSwitch.setChecked(BackgroundLiveSwitch.isBackgroundLiveOn());
        backgroundLiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports "1" for on and "0" for off, and then persists the new state through
                // BackgroundLiveSwitch.
                StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), StatisticsEvents.FX_SETTING_BACKGROUND_LIVE,
                        isChecked ? "1" : "0");
                BackgroundLiveSwitch.setBackgroundLiveOn(isChecked);
            }
        });

        final View viewFloatDivider = findViewById(R.id.fx_settings_floating_live_divider);
        final View viewFloatingSwitch = findViewById(R.id.fx_settings_floating_live);
        final View viewGlobalFloatingSwitch = findViewById(R.id.fx_settings_global_floating_live);
        // The floating rows and switches are shown and wired only when FAConstant enables floating
        // live. The else branch hides all three rows.
        if (FAConstant.isFloatingLiveEnabled()) {
            viewFloatDivider.setVisibility(View.VISIBLE);
            viewFloatingSwitch.setVisibility(View.VISIBLE);
            viewGlobalFloatingSwitch.setVisibility(View.VISIBLE);

            // The view with id jr5 goes through onClick, which asks the delegate to show the
            // mini-player tips anchored to it.
            findViewById(com.zaltatro.dorvatia.lite.R.id.jr5, this);
            floatingPresenter.showFloatingGuide();

            // 小窗播放开关
            floatingLiveSwitch = (Switch) findViewById(com.zaltatro.dorvatia.lite.R.id.jr3);
            globalFloatingLiveSwitch = (Switch) findViewById(com.zaltatro.dorvatia.lite.R.id.jr7);

            // Starts from the stored in-app permission. The listener below is attached afterwards,
            // so this initial value does not trigger it.
            floatingLiveSwitch.setChecked(FALiveFloatManager.getInstance().isFloatingAllowed());
            floatingLiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a real user press counts. When another switch or
                    // recheckFloatingPermission calls setChecked on this one, the UI changes but
                    // none of the saves below run.
                    if (buttonView.isPressed()) {
                        //单独控制应用内部开关
                        FALiveFloatManager.getInstance().saveApplicationFloatSwitch(isChecked);
                        FloatingLiveEventHelper.onFloatingSwitchClick("2", isChecked);
                        // Turning the in-app switch off turns everything off: the global and
                        // special-follow switches are unchecked without running their own
                        // listeners, a manual close is recorded, the global flag is saved as off,
                        // and any floating window is stopped. Turning it on saves only the in-app
                        // flag.
                        if (!isChecked) {
                            floatingLiveEnabled = false;
                            globalFloatingLiveSwitch.setChecked(false);
                            if (specialFollowSwitch != null) {
                                specialFollowSwitch.setChecked(false);
                            }
                            FALiveFloatManager.getInstance().saveCloseSystemWindowManually(true);
                            FALiveFloatManager.getInstance().saveFloatingLiveSwitch(false);
                            stopFloatingBySource();
                        }
                    }
                }
            });

            globalFloatingLiveSwitch.setChecked(FALiveFloatManager.getInstance().isFloatingLiveSwitchOn());
            globalFloatingLiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // Turning the global switch on saves it only when the overlay permission
                        // is already held, and then also checks the in-app switch. Without the
                        // permission, the switch stays checked on screen until
                        // recheckFloatingPermission unchecks it.
                        if (isChecked) {
                            if (OverlayPermissions.hasOverlayPermission(SettingMainActivity.this)) {
                                FALiveFloatManager.getInstance().saveFloatingLiveSwitch(true);//用户选择应用外也开启开关
                                floatingLiveSwitch.setChecked(true);//默认开启应用内开关
                                FALiveFloatManager.getInstance().notifyFloatingDismissed(SettingMainActivity.this);
                            } else {
                                showFloatingPermissionDialog(SettingMainActivity.this);
                            }
                        } else {
                            FALiveFloatManager.getInstance().saveCloseSystemWindowManually(true);
                            FALiveFloatManager.getInstance().saveFloatingLiveSwitch(false);
                            stopFloatingBySource();
                        }
                        // This is recorded even when the permission dialog was shown instead of
                        // saving, because onDestroy checks the permission again before it stores
                        // anything.
                        floatingLiveEnabled = isChecked;
                        FloatingLiveEventHelper.onGlobalFloatingSwitchClick(isChecked);
                    }
                }
            });

            // Set up only inside the floating-enabled branch, so the special-follow row cannot
            // appear while floating live is off.
            setupSpecialFollowFloatingLive();
        } else {
            viewFloatDivider.setVisibility(View.GONE);
            viewFloatingSwitch.setVisibility(View.GONE);
            viewGlobalFloatingSwitch.setVisibility(View.GONE);
        }

        // 直播流开关
        final View viewLiveStreamDivider = findViewById(R.id.fx_settings_live_stream_divider);
        final View viewLiveStreamSwitch = findViewById(R.id.fx_settings_live_stream_enable);
        // The live-stream row is shown only when LiveStreamSwitch is enabled. Its switch is then
        // bound to the stored value and saved on each change.
        if (LiveStreamSwitch.isEnabled()) {
            viewLiveStreamDivider.setVisibility(View.VISIBLE);
            viewLiveStreamSwitch.setVisibility(View.VISIBLE);
            Switch liveStreamCheckBox = (Switch) findViewById(R.id.fx_settings_live_stream_checkbox);
            liveStreamCheckBox.setChecked(LiveStreamSwitch.isOn());
            // Any change is saved, including programmatic ones, because this listener has no
            // isPressed check.
            liveStreamCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onLiveStreamToggled(buttonView, isChecked));
        } else {
            viewLiveStreamDivider.setVisibility(View.GONE);
            viewLiveStreamSwitch.setVisibility(View.GONE);
        }

        //账号安全
        findViewById(R.id.fx_id_account_safe, this);
        //账号管理
        findViewById(R.id.fx_id_account_modify, this);
        //注销账号
        findViewById(R.id.fx_id_settings_cancel_account, this);
        //提现密码
        findViewById(R.id.fx_id_settings_withdraw_pass, this);
        // 反馈
        boolean fxFeedBackSwitch = RemoteConfig.isFxSettingFeedbackSwitch();
        // The feedback row gets its click listener and becomes visible only when the remote
        // feedback switch is on.
        if (fxFeedBackSwitch) {
            View feedbackView = findView(R.id.fx_id_settings_feedback);
            feedbackView.setOnClickListener(this);
            feedbackView.setVisibility(View.VISIBLE);
        }
        // Visibility comes from remote config, but the click listeners were already registered
        // above whatever the flag says.
        findView(R.id.fx_id_account_safe).setVisibility(
                RemoteConfig.isFxAccountSafeEnable() ? View.VISIBLE : View.GONE);
        findView(R.id.fx_id_account_modify).setVisibility(
                RemoteConfig.isFxAccountModifyEnable() ? View.VISIBLE : View.GONE);

        findView(R.id.fx_id_conference_mode).setVisibility(
                ConferenceModeHelper.isConferenceEntryVisible() ? View.VISIBLE : View.GONE);
        // The switch is bound whether or not the conference entry is visible.
        Switch conferenceModeSwitch = (Switch) findViewById(R.id.fx_id_fx_id_conference_mode_checkbox);
        conferenceModeSwitch.setChecked(ConferenceModeHelper.isConferenceModeOn());
        // Every change is saved and broadcast as a FlagEvent, because there is no isPressed
        // filter. Setting the stored value before attaching the listener keeps the initial load
        // from posting an event.
        conferenceModeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConferenceModeHelper.setConferenceModeOn(isChecked);
                EventBus.getDefault().post(new FlagEvent(isChecked));
            }
        });

        // The same remote feedback flag is read again here to show or hide the whole group.
        if (RemoteConfig.isFxSettingFeedbackSwitch()) {
            findView(R.id.fx_id_settings_group1).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.fx_id_settings_group1).setVisibility(View.GONE);
        }


        logoutButton = findView(R.id.logout_button);
        logoutButton.setOnClickListener(this);
        // Hidden for logged-out users. onLoginStateChanged makes it visible again after a login.
        if (!SessionState.isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
        }
        // Defaults to true when the page was opened without going through launch.
        jumpFromMain = getIntent().getBooleanExtra("extra_jump_main", true);

        // The one-argument startup check. A tap on the check-update row uses checkForUpdate and
        // its explicit flags instead.
        UpdateChecker.checkUpdate(this);
        // Loads the withdraw-password state into withdrawPasswordState. Because firstRequest is
        // still true, a failure of this startup request shows no toast. The callback field is
        // initialized when the Activity is constructed, before onCreate runs.
        StarUtils.sendRequest(this, beansStatusCallback);
        setupDynacItems();
        setupAboutRedPoint();
        setupLogUpload();
    }

    private static void onLiveStreamToggled(CompoundButton buttonView, boolean isChecked) {
        LiveStreamSwitch.setOn(isChecked);
    }

    /**
     * 特别关注悬浮播放开关
     */
    private void setupSpecialFollowFloatingLive() {
        // The whole row stays hidden and specialFollowSwitch stays null unless SpecialFollowUtils
        // allows the float window.
        if (!SpecialFollowUtils.canShowFloatWindow()) {
            return;
        }
        findView(R.id.fx_settings_special_follow_floating_live).setVisibility(View.VISIBLE);
        ((ImageView) findView(R.id.fx_settings_special_follow_floating_live_tips_icon)).setOnClickListener(this);
        specialFollowSwitch = (Switch) findView(R.id.fx_settings_special_follow_floating_live_checkbox);
        specialFollowSwitch.setChecked(FALiveFloatManager.getInstance().isSpecialFollowFloatOn());
        // Only user presses take effect. Turning it on also saves and checks the in-app switch.
        // Turning it off stops the floating window only when FALiveFloatManager reports float type
        // 5, and leaves other float types running.
        specialFollowSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    FALiveFloatManager.getInstance().saveSpecialFollowFloatSwitch(isChecked);
                    if (isChecked) {
                        FALiveFloatManager.getInstance().saveApplicationFloatSwitch(true);
                        floatingLiveSwitch.setChecked(true);
                    } else if (FALiveFloatManager.getInstance().getFloatType() == 5) {
                        //关闭特关悬浮
                        stopFloatingBySource();
                    }
                }
            }
        });
    }

    private void setupLogUpload() {
        // The log-upload row is shown only when CrashLogUploader is enabled, and a tap then starts
        // uploadLogs.
        View viewLog = findViewById(R.id.fx_id_settings_log_update);
        if (CrashLogUploader.isEnabled()) {
            viewLog.setVisibility(View.VISIBLE);
            viewLog.setOnClickListener(view -> {
                uploadLogs(SettingMainActivity.this, view);
            });
        } else {
            viewLog.setVisibility(View.GONE);
        }
    }

    private void uploadLogs(SettingMainActivity settingMainActivity, View view) {
        // The non-cancelable loading dialog stays up until onLogUploadResult receives the upload
        // result.
        showLoadingDialog();
        //手动上传日志
        CrashLogUploader.uploadPendingCrash(success ->
                onLogUploadResult(SettingMainActivity.this, success));
    }

    private void onLogUploadResult(SettingMainActivity activity, boolean result) {
        // If the screen has been destroyed, the result is dropped so no dialog or toast is
        // touched.
        if (isActivityDestroyed()) {
            return;
        }
        dismissLoadingDialog();
        // Shows the first message when the upload succeeded and the second when it failed.
        FxToast.show(activity, result ? "日志上传成功" : "日志上报失败");
    }

    private ImageView aboutRedPoint;
    private void setupAboutRedPoint() {
        // The observer is bound to this Activity's lifecycle, so updates stop when the screen is
        // destroyed.
        aboutRedPoint = (ImageView) findViewById(R.id.fx_setting_iv_about_red_point);
        PrivacyRedPointHelper.INSTANCE.getAgreementRed().observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                handleObserver((Boolean) obj);
            }

            private void handleObserver(Boolean show) {
                // A null value hides the red point, the same as false. Tapping the about row
                // dismisses the agreement red point through PrivacyRedPointHelper.
                if (show != null) {
                    aboutRedPoint.setVisibility(show ? View.VISIBLE : View.GONE);
                } else {
                    aboutRedPoint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 关闭应用内悬浮窗
     */
    private void stopFloatingBySource() {
        // Every path that turns floating playback off calls this, so all of them pass the same
        // source tag to stopFloatingService.
        FALiveFloatManager.getInstance().stopFloatingService(SettingMainActivity.this, "8");
    }

    private void setupPrivilegeItems() {
        privilegeItem.setTitle("特权设置");
        // The title text size is set in dip units, so it scales with screen density rather than
        // with the user's font setting.
        privilegeItem.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        privilegeItem.setSubtitle("隐身和神秘嘉宾");
        privilegeItem.setOnClickListener(this);
        freeFlowItem.setTitle("免流量服务");
        freeFlowItem.setOnClickListener(this);
        // The free-flow row is visible only when AppConfig.isSplashEnabled returns true. Its click
        // handler still asks logged-out users to log in first.
        freeFlowItem.setVisibility(AppConfig.isSplashEnabled() ? View.VISIBLE : View.GONE);
    }

    //==============秀场动态item==================
    private void setupDynacItems() {
        //请求配置
        DynacItemProtocol dynacItemProtocol = new DynacItemProtocol(this);
        // Requests the dynamic items for the current user id. Failures and network errors are
        // ignored, so any rows already in the container stay as they are.
        dynacItemProtocol.requestDynacItems(SessionState.getUserId(), new ListCallback<SettingDynacItemEntity>() {
            @Override
            public void onDataParsed(List<SettingDynacItemEntity> list) {
                // A response arriving after destruction is dropped before the container is
                // touched.
                if (isActivityDestroyed()) {
                    return;
                }
                // A null or empty response leaves the container unchanged. Only a non-empty one
                // replaces all existing rows.
                if (list != null && !list.isEmpty()) {
                    dynacItemContainer.removeAllViews();
                    for (SettingDynacItemEntity dynacItem : list) {
                        //上限5个,校验是否有效
                        List<SettingDynacItemEntity.DynacItemItemEntity> lessItems = filterDynacItems(dynacItem.groupItem);
                        if (lessItems != null && !lessItems.isEmpty()) {
                            int length = lessItems.size();
                            for (int i = 0; i < length; i++) {
                                SettingDynacItemEntity.DynacItemItemEntity item = lessItems.get(i);
                                // Each row is an inner DynacItemView built on this Activity and
                                // bound to its item by position.
                                DynacItemView dynacItemView = new DynacItemView(SettingMainActivity.this);
                                dynacItemView.bind(item, i == 0, i == length - 1);
                                dynacItemContainer.addView(dynacItemView);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Keeps only non-null items that have both a link and leftItem, in their original order. It
     * never returns null: a null or empty input gives an empty list.
     */
    private List<SettingDynacItemEntity.DynacItemItemEntity> filterDynacItems(List<SettingDynacItemEntity.DynacItemItemEntity> list) {
        List<SettingDynacItemEntity.DynacItemItemEntity> items = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (SettingDynacItemEntity.DynacItemItemEntity item : list) {
                if (item != null && !TextUtils.isEmpty(item.link) && !TextUtils.isEmpty(item.leftItem)) {
                    // The size check runs before the add, so the list returns as soon as it holds
                    // five items and a sixth valid one appears. For example, eight valid items
                    // give the first five.
                    if (items.size() > 4) {
                        return items;
                    }
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * 秀场动态Item
     */
    public class DynacItemView extends LinearLayout {

        /**
         * The inflated row's name and tip views, looked up once in the constructor.
         */
        TextView nameView;
        TextView tipView;
        /**
         * Set by bind. Until then a tap does nothing, because the click handler checks it for
         * null.
         */
        SettingDynacItemEntity.DynacItemItemEntity item;

        public DynacItemView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.fx_setting_dynacitem, this, true);
            nameView = (TextView) findViewById(R.id.fx_id_settings_item_name);
            tipView = (TextView) findViewById(R.id.fx_id_settings_item_tip);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps rejected by ClickThrottle are dropped, so quick repeated taps open the
                    // link only once.
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    if (item != null && !TextUtils.isEmpty(item.link)) {
                        // Opens the bound link through DorvatiaRouter, using the view's own
                        // context.
                        DorvatiaRouter.openLink(getContext(), item.link);
                    }
                }
            });
        }

        public void bind(SettingDynacItemEntity.DynacItemItemEntity item, boolean isFirst, boolean isLast) {
            this.item = item;
            // leftItem is shown as is, and the filter has already made sure it is not empty. A
            // missing rightItem becomes empty text.
            nameView.setText(item.leftItem);
            tipView.setText(TextUtils.isEmpty(item.rightItem) ? "" : item.rightItem);
        }

    }

    //============end秀场动态item===========


    /**
     * 退出前的对话框
     */
    private void showLogoutConfirm() {
        // On confirm, a missing network shows a toast and returns without closing the dialog.
        // Otherwise the current account is deactivated, not removed, from the saved multi-account
        // list, and the session is logged out. The stack is cleared when the page was opened from
        // the main frame, and the page finishes.
        DialogUtils2.showConfirmDialog(this, "提示", "您确定要退出当前账号吗?", "确定", "再看看",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            FxToast.show(asBaseActivity(), R.string.fx_setting_network_error);
                            return;
                        }
                        dialog.cancel();
                        AppLogger.e("login", "SettingActivity", "User logout.");
                        UserHelper.deactivateMultiAccount(SessionState.getUserId());
                        UserHelper.logout(asBaseActivity());
                        DorvatiaRouter.onUserLogout(asBaseActivity());
                        if (jumpFromMain) {
                            MainFrameNavigator.clearStackTo("MainFrameActivity");
                        }
                        BiStatistics.onEvent(SettingMainActivity.this, "fx_logout");
                        finish();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }
                });
    }

    private void showSwitchAccountConfirm() {
        // The nickname in the message is read when the dialog opens, before the logout clears the
        // session.
        DialogUtils2.showConfirmDialog(this, "退出账号登录?",
                "@" + SessionState.getNickName(),
                "确定", "取消",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        // Offline, the dialog stays open and nothing is logged out.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            FxToast.show(asBaseActivity(), R.string.fx_setting_network_error);
                            return;
                        }
                        dialog.cancel();
                        AppLogger.e("login", "SettingActivity", "User logout.");
                        // Removed from the saved accounts, so switchToNextAccount does not pick it again.
                        UserHelper.removeMultiAccount(SessionState.getUserId());
                        UserHelper.logout(asBaseActivity());
                        DorvatiaRouter.onUserLogout(asBaseActivity());
                        BiStatistics.onEvent(SettingMainActivity.this, "fx_logout");
                        // The back stack is cleared before switchToNextAccount starts, so the
                        // switch takes place with only the main frame left below this page.
                        if (jumpFromMain) {
                            MainFrameNavigator.clearStackTo("MainFrameActivity");
                        }
                        switchToNextAccount();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }
                });
    }

    /**
     * Every path that ends an account switch without a successful login finishes the page through
     * this method.
     */
    private void exitSettings() {
        finish();
    }

    private void switchToNextAccount() {
        // The current account has already been removed by showSwitchAccountConfirm, so this list
        // holds only other saved accounts.
        List<MultiAccountItem> multiAccountList = UserHelper.getMultiAccounts();
        if (multiAccountList == null || multiAccountList.isEmpty()) {
            //没有可切换的账号
            exitSettings();
            return;
        }
        // Sorts by loginTime, most recent first. For example, loginTime 200 against 100 gives a
        // diff of 100, so compareItems returns -1 and the entry with 200 sorts first. A null entry
        // on either side compares as equal.
        Collections.sort(multiAccountList, new Comparator<MultiAccountItem>() {
            @Override
            public int compare(MultiAccountItem o1, MultiAccountItem o2) {
                return compareItems(o1, o2);
            }

            public int compareItems(MultiAccountItem o1, MultiAccountItem o2) {
                int result = 0;
                if (o1 != null && o2 != null) {
                    // The sign of the long difference is tested directly rather than narrowed to
                    // an int, so large gaps keep their sign.
                    long diff = o1.loginTime - o2.loginTime;
                    if (diff > 0) {
                        result = -1;//o1优先
                    } else if (diff < 0) {
                        result = 1;//右边优先
                    }
                }
                return result;
            }
        });

        MultiAccountItem nextAccount = multiAccountList.get(0);
        // Only the most recent account is tried. If it has no stored token, the flow stops there
        // and older accounts are not attempted.
        if (TextUtils.isEmpty(nextAccount.token)) {
            //没有保存Token, 退出选项
            exitSettings();
            return;
        }

        //开始切换账号
        dismissSwitchingDialog();
        // The dialog is cancelable by back press and by touching outside it, but cancelling only
        // hides it. The switch request keeps running.
        switchingDialog = new LoadingDialogBuilder(SettingMainActivity.this, 0)
                .setCancelable(true)
                .setMessage(R.string.fx_multi_account_switching_tips)
                .setCanceledOnTouchOutside(true)
                .setShowIcon(false).build();
        switchingDialog.show();

        UserSdkFacade.getInstance().switchAccount(this,
                nextAccount.userId,
                new SwitchAccountCallback() {
                    @Override
                    public void onSwitchResult(boolean success) {
                        // A result arriving after destruction does nothing, and the dialog goes
                        // away with the window.
                        if (isActivityDestroyed()) {
                            return;
                        }
                        if (success) {
                            dismissSwitchingDialog();
                            exitSettings();
                        } else {
                            // When the SDK switch fails, the saved ids and token are used for a
                            // direct credential login. The switching dialog stays up until that
                            // login finishes.
                            loginAccount(nextAccount.userId, nextAccount.kugouId, nextAccount.token);
                        }
                    }
                });
    }

    private void loginAccount(long userId, long aLong1, String token) {

        long start = System.currentTimeMillis();
        // On success it shows the switch-success toast, dismisses the switching dialog and
        // finishes. On failure it only finishes the page through exitSettings.
        loginCallback = new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord user) {
                if (isActivityDestroyed()) {
                    return;
                }

                FxToast.show(asBaseActivity().getApplicationContext(),
                        ResourceUtils.getString(R.string.fx_multi_account_switch_success, new Object[0]), 1, 1);
                dismissSwitchingDialog();
                finish();
            }

            @Override
            public void onFail(int errorCode, String startTime, String errorMsg) {
                exitSettings();
            }
        };
        // userId, aLong1 and token are passed to LoginManager.loginWithCredentials unchanged, in
        // that order.
        LoginManager.getInstance(asBaseActivity())
                .loginWithCredentials(userId, aLong1, token, loginCallback);
    }

    private void dismissSwitchingDialog() {
        // Does nothing when no switching dialog exists or it is already hidden.
        if (switchingDialog != null && switchingDialog.isShowing()) {
            switchingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // Built once and reused. setCancelable(false) keeps the user from dismissing it while a
        // request is pending.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(asBaseActivity(), 0).setCancelable(false).build();
        }
        // The isShowing check means repeated calls, such as repeated cancel-account taps, never
        // stack a second show.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // The null check is needed because onDestroy sets the field to null and callbacks may
        // still call this afterwards.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void onCancelAccountClick() {
        // Logged-out users are sent to login instead.
        if (SessionState.isLoggedIn()) {
            // The loading dialog is shown before the pending check, so a second tap while a
            // request is in flight keeps the dialog up but sends nothing new.
            showLoadingDialog();
            if (cancelAccountRequesting) {
                return;
            }
            cancelAccountRequesting = true;
            //发起请求
            CancelAccountProtocol protocol = new CancelAccountProtocol(asBaseActivity());
            // Sends the user id, session token and platform, and each callback path below clears
            // cancelAccountRequesting.
            protocol.cancelUserInfo(SessionState.getUserId(), SessionState.getUserToken(),
                    DorvatiaRouter.getPlatform(),
                    new ObjectCallback<CancelAccountRuleEntity>() {
                        @Override
                        public void onSuccess(CancelAccountRuleEntity d1) {
                            CancelAccountRuleEntity entity = d1;
                            handleRuleResult(entity);
                        }

                        private void handleRuleResult(CancelAccountRuleEntity entity) {
                            // The pending flag is cleared before the destroyed check, so it is
                            // reset even when the result is otherwise ignored.
                            cancelAccountRequesting = false;
                            if (isActivityDestroyed()) {
                                return;
                            }
                            dismissLoadingDialog();
                            // CODE_NORMAL opens the account help center, either the
                            // AccountHelpLauncher page under the AppRuntime check or a web page.
                            // Any other result opens the contact-customer-service dialog with the
                            // server's info text.
                            if (entity.result == CancelAccountRuleEntity.CODE_NORMAL) {
                                //跳转账号帮助中心
                                if (AppRuntime.isJuxingApp()) {
                                    AccountHelpLauncher.open(SettingMainActivity.this);
                                } else {
                                    String url = FAConstant.getAccountHelpUrl();
                                    // The Intent is never started. It only gathers the URI and the
                                    // two extras that startWebPage receives as a bundle plus the
                                    // parsed URI.
                                    Intent intent = new Intent();
                                    Uri uri = Uri.parse(url);
                                    intent.setData(uri);
                                    intent.putExtra("show_more_button", false);
                                    intent.putExtra("KEY_FROM_SOURCE", "账号帮助中心");
                                    // The web page is opened only while the Activity is alive and
                                    // not finishing.
                                    if (asBaseActivity() != null && !asBaseActivity().isFinishing()) {
                                        ApplicationController.startWebPage(asBaseActivity(),
                                                intent.getExtras(), uri);
                                    }
                                }
                            } else {
                                showPasswordDialog(entity.info);
                            }
                        }

                        @Override
                        public void onFail(Integer errorCode, String errorMsg) {
                            cancelAccountRequesting = false;
                            if (asBaseActivity() != null && !asBaseActivity().isFinishing()) {
                                // An empty server message is replaced with the fixed fallback text
                                // before the toast is shown.
                                errorMsg = TextUtils.isEmpty(errorMsg) ? "数据异常" : errorMsg;
                                FxToast.showToast(asBaseActivity(), errorMsg, 0);
                            }
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onNetworkError() {
                            // A network error shows a fixed retry message instead of a server
                            // text.
                            cancelAccountRequesting = false;
                            if (asBaseActivity() != null && !asBaseActivity().isFinishing()) {
                                String errorMsg = "网络异常请稍后重试";
                                FxToast.showToast(asBaseActivity(), errorMsg, 0);
                            }
                            dismissLoadingDialog();
                        }
                    });
        } else {
            DorvatiaRouter.startLogin(this);
        }
    }

    /**
     * 提示联系客服注销的对话框
     */
    private void showPasswordDialog(String info) {
        // A null or empty info falls back to the built-in explanation text. Confirming dismisses
        // this dialog, shows the loading dialog and queries the customer-service info for the
        // current user.
        DialogUtils2.showConfirmDialog(this, "提示",
                (info == null || info.length() <= 0) ? "您的账号属于平台的重要账号，为确保安全，需联系人工客服进行注销"
                        : info, "确定", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        showLoadingDialog();
                        //获取客服信息
                        CustomerServiceProtocol protocol = new CustomerServiceProtocol(
                                asBaseActivity());
                        protocol.queryCustomerService(SessionState.getUserId(),
                                new ResponseCallback<GetCustomerServiceInfoEntry>() {
                                    @Override
                                    public void onSuccess(
                                            NetResponse<GetCustomerServiceInfoEntry> response) {
                                        if (isActivityDestroyed()) {
                                            return;
                                        }
                                        dismissLoadingDialog();
                                        // A null body dismisses the loading dialog but opens no
                                        // page.
                                        if (response.body == null) {
                                            return;
                                        }
                                        // The default service URL is used when the error code is
                                        // non-zero, when data is null, or when parsing fails. It
                                        // is replaced only when the try block below completes.
                                        String serviceUrl = ServiceTextUtils.getServiceUrl();
                                        if (response.body.errorCode == 0) {
                                            if (response.body.data != null) {
                                                try {
                                                    String nickName = SessionState.getNickName();
                                                    String phoneLabel = getString(
                                                            R.string.fx_live_account_number);
                                                    String dyusID = SessionState.getUserId() + "";
                                                    Gson gson = new Gson();
                                                    // The data payload is parsed with Gson into
                                                    // CustomerServiceInfo. Reading its fields on a null
                                                    // result throws, which the catch below logs.
                                                    GetCustomerServiceInfoEntry.CustomerServiceInfo info = gson.fromJson(
                                                            response.body.data,
                                                            GetCustomerServiceInfoEntry.CustomerServiceInfo.class);
                                                    String groupNum = (info.remark == null) ? ""
                                                            : info.remark;
                                                    String message = (info.message == null) ? ""
                                                            : info.message;
                                                    String userId = SessionState.getUserId() + "";
                                                    long loginTime = new Date().getTime();
                                                    String identityType = (info.identityType == 1)
                                                            ? "【主播】" : "【用户】";
                                                    String level = (info.level == null
                                                            || info.level.length() <= 0) ? "【普通】"
                                                            : "【" + info.level + "】";
                                                    String title = (info.title == null) ? "【】"
                                                            : "【" + info.title + "】";
                                                    ArrayList<CustomerInfoItem> infolist = new ArrayList<CustomerInfoItem>();
                                                    infolist.add(new CustomerInfoItem("用户身份",
                                                            identityType));
                                                    infolist.add(new CustomerInfoItem("金主身份",
                                                            level));
                                                    infolist.add(new CustomerInfoItem("专属客服",
                                                            title));
                                                    String userdata = gson.toJson(infolist);
                                                    // The URL built from the server's message replaces
                                                    // the default. A null message is passed as an empty
                                                    // string.
                                                    serviceUrl = ServiceTextUtils.getServiceUrl(message);
                                                } catch (Exception e) {
                                                    // Any exception while parsing or reading the fields
                                                    // is logged, and the default URL is kept.
                                                    ErrorLogger.log("SettingMainActivity",
                                                            e.toString());
                                                }
                                            }
                                        } else {
                                            // A non-zero error code shows the server's error
                                            // message, and the default service page still opens
                                            // below.
                                            FxToast.showToast(asBaseActivity(), response.body.errorMessage,
                                                    0);
                                        }
                                        // Opens the chosen service URL under the customer-service
                                        // title, in every success case except a null body.
                                        DorvatiaRouter.openWebPage(asBaseActivity(), serviceUrl,
                                                asBaseActivity().getString(
                                                        R.string.fx_setting_customer_service),
                                                true, false, true);
                                    }

                                    @Override
                                    public void onFailure(
                                            NetResponse<GetCustomerServiceInfoEntry> response) {
                                        if (isActivityDestroyed()) {
                                            return;
                                        }
                                        dismissLoadingDialog();
                                        // A missing response or body is treated as a network
                                        // problem. Otherwise the server message is shown, or the
                                        // fixed fallback when it is empty.
                                        if (response != null && response.body != null) {
                                            String errorMsg = TextUtils.isEmpty(
                                                    response.body.errorMessage) ? "数据异常"
                                                    : response.body.errorMessage;
                                            FxToast.showToast(asBaseActivity(), errorMsg, 0);
                                        } else {
                                            FxToast.showToast(asBaseActivity(), "网络异常请稍后重试", 0);
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }
                });
    }


    /**
     * Click event listener for buttons.
     */
    @Override
    public void onClick(View v) {
        // One throttle covers every row routed here, so a second tap on any row within the window
        // is ignored.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.fx_id_account_modify) {
            StatisticsEvents.onEvent(asBaseActivity(), "fx_homepage_install_password");
            // Password change checks three cases in order: not logged in goes to login, a play
            // state of 1 opens the forgotten-password web page, and a non-zero login source shows
            // a toast that third-party logins cannot change their password. Only the remaining
            // case opens the native password page.
            if (!SessionState.isLoggedIn()) {
                DorvatiaRouter.startLogin(this);
            } else if (SessionState.getPlayState() == 1) {
                DorvatiaRouter.openWebPage(this, RemoteConfig.getFxForgetPasswordUrl(), "修改密码", true, false,
                        true);
            } else if (SessionState.getLoginSource() != 0) {
                showToastLong("第三方登录不能修改密码");
            } else {
                FARouterManager.getInstance().startActivity(this, 123426613);
            }

        } else if (viewId == R.id.fx_id_account_safe) {
            //账号安全
            if (!SessionState.isLoggedIn()) {
                DorvatiaRouter.startLogin(this);
            } else {
                // Logged-in users get the native account-safety page under the AppRuntime check,
                // and otherwise the remote-config URL.
                if (AppRuntime.isJuxingApp()) {
                    FARouterManager.getInstance().startActivity(this, 123426614);
                } else {
                    DorvatiaRouter.openUrl(this, RemoteConfig.getFxAccountSafeUrl(), false);
                }
            }

        } else if (viewId == R.id.fx_id_settings_cancel_account) {
            StatisticsEvents.onEvent(asBaseActivity(), "fx_homepage_install_cancel");
            onCancelAccountClick();

        } else if (viewId == R.id.fx_id_settings_about) {
            StatisticsEvents.onEvent(asBaseActivity(), "fx_homepage_install_about");
            FARouterManager.getInstance().startActivity(this, 886125478);
            // Dismissing the agreement red point here updates the LiveData that setupAboutRedPoint
            // observes, which hides the dot.
            PrivacyRedPointHelper.INSTANCE.dismissAgreementRed();

        } else if (viewId == R.id.fx_id_settings_check_update) {
            StatisticsEvents.onEvent(asBaseActivity(), "fx_homepage_install_upgrade");
            checkForUpdate();

        } else if (viewId == R.id.fx_id_settings_feedback) {
            // 反馈功能
            StatisticsEvents.onEvent(SettingMainActivity.this, "fx3_setting_click_feedback");
            Bundle bundle = new Bundle();
            bundle.putInt("report_type", 0);
            // Opens the feedback page with report_type 0 and the FLAG_ACTIVITY_NEW_TASK flag.
            FARouterManager.getInstance().startActivity(this, 211397515, bundle, null,
                    new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});

        } else if (viewId == R.id.fx_id_settings_msg) {
            // 我的消息
            FARouterManager.getInstance().startActivity(this, 123328335);
            StatisticsEvents.onEvent(SettingMainActivity.this, StatisticsEvents.FX_SETTING_MESSAGE_CLICK);
        } else if (viewId == R.id.fx_id_settings_private_chat) {
            // 私信设置
            FARouterManager.getInstance().startActivity(asBaseActivity(), 895152815);
            StatisticsEvents.onEvent(getApplicationContext(),
                    "fx_chatmessage_private_set_click", "1");

        } else if (viewId == R.id.logout_button) {
            //退出登录
            if (SessionState.isLoggedIn()) {
                //已登录，弹出提示
                if (SessionState.isRealNameAuthed()) {
                    // When isRealNameAuthed is true, neither confirm dialog opens here, and
                    // ParentModeHelper.showLogoutTip is shown instead.
                    ParentModeHelper.showLogoutTip(this,
                            getResources().getString(R.string.fx_young_mode_logout_text), null);
                } else {
                    // The switch-account flow is used only when multi-account is enabled and the
                    // current user id is not excluded. Every other case gets the plain logout
                    // confirm.
                    if (FAConstant.isMultiAccountEnabled()
                            && !FAConstant.isMultiAccountExcluded(SessionState.getUserId())) {
                        showSwitchAccountConfirm();
                    } else {
                        showLogoutConfirm();
                    }
                }
            } else {
                // 未登录，提示错误
                FxToast.showToast(this, getResources().getString(R.string.fx_unlogin_tip),
                        Toast.LENGTH_SHORT);
            }

        } else if (viewId == R.id.fx_id_settings_withdraw_pass) {
            //提现密码
            StatisticsEvents.onEvent(this, "fx_homepage_install_cashout");
            if (SessionState.isLoggedIn()) {
                // Which action runs depends on withdrawPasswordState, as loaded by
                // beansStatusCallback.
                onWithdrawClick();
            } else {
                DorvatiaRouter.startLogin(this);
            }
        } else if (viewId == R.id.fx_common_privilege) {
            StatisticsEvents.onEvent(asBaseActivity(), "fx_mine_priviledge_click");
            if (!SessionState.isLoggedIn()) {
                // Both the privilege row and the free-flow row send logged-out users to login with
                // the same code, 10, and stop there.
                ApplicationController.startLogin(asBaseActivity(), 10);
                return;
            }
            startActivity(new Intent(asBaseActivity(), UserPrivilegeActivity.class));
        } else if (viewId == R.id.fx_common_free_flow) {
            StatisticsEvents.onEvent(asBaseActivity(), "fx_mine_flowfree_click");
            if (!SessionState.isLoggedIn()) {
                ApplicationController.startLogin(asBaseActivity(), 10);
                return;
            }
            //免流量
            ApplicationController.startFreeFlow(this);
        } else if (viewId == com.zaltatro.dorvatia.lite.R.id.jr5) {
            // The tips popup is anchored to the tapped view.
            floatingPresenter.showMiniPlayerTips(v);
        } else if (viewId == R.id.fx_settings_special_follow_floating_live_tips_icon) {
            if (floatingPresenter != null) {
                floatingPresenter.showSpecialFollowTips(v);
            }
        }
    }

    /**
     * 检查更新
     */
    private void checkForUpdate() {
        // The update red point is cleared before the explicit check runs.
        RedPointManager.getInstance().disableUpdatePoint();
        UpdateChecker.checkUpdate(this, true, true, true);
    }

    public void onEventMainThread(BooleanHolder booleanHolder) {
        // Any non-null event marks the withdraw password as set and opens the cash-password page
        // as already verified.
        if (booleanHolder != null) {
            withdrawPasswordState = 1;
            launchCashPasswordPage(true);
        }
    }

    private void launchCashPasswordPage(boolean verifiedCashPassword) {
        // Opens the page at most once per second. If the last launch was at time t, a call at
        // t+400 is ignored and one at t+1200 opens. Before the first launch lastLaunchTime is 0,
        // so the first call always passes.
        if (System.currentTimeMillis() - lastLaunchTime > 1000) {
            lastLaunchTime = DisplayUtils.getNowTimestamp();
            Bundle bundle = new Bundle();
            bundle.putBoolean("verifiedCashPassword", verifiedCashPassword);
            FARouterManager.getInstance().startActivity(this, 793123554, bundle);
        }
    }

    private void onWithdrawClick() {
        // 1 means a password is set. 0 means none is set, and it is also what optInt returns when
        // "type" is missing from the response. -1 means no successful response yet, so the tap
        // resends the request. Any other value does nothing.
        if (withdrawPasswordState == 1) {
            launchCashPasswordPage(false);
        } else if (withdrawPasswordState == 0) {
            // 没设置资金密码
            showSetWithdrawPasswordDialog();
        } else if (withdrawPasswordState == -1) {
            // 网络有问题这里进行重试
            StarUtils.sendRequest(SettingMainActivity.this, beansStatusCallback);
        }
    }

    private void showSetWithdrawPasswordDialog() {
        // Confirming opens the password setup page with enterBeans set to false, and cancelling
        // only dismisses the dialog.
        DialogUtils2.showConfirmDialogWithFlag(this, null, "您还未设置提现兑换密码哦！", "去设置", "取消",
                true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("enterBeans", false);
                        FARouterManager.getInstance()
                                .startActivity(asBaseActivity(), 711214723, bundle);
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 是否从首页进入，如果是首页进入，退出时需要清空任务栈，否则只关闭设置页面
     */
    private boolean jumpFromMain = true;

    /**
     * 请求提现密码状态
     */
    private int withdrawPasswordState = -1;
    /**
     * 是否是我第一个请求
     */
    private boolean firstRequest = true;
    /**
     * 上次打开提现密码页面的时间，用于防止重复打开
     */
    private long lastLaunchTime;

    private void showFloatingPermissionDialog(final Activity activity) {
        // Built once, so the Activity captured by its listeners is the one passed on the first
        // call, which is always this one.
        if (permissionDialog == null) {
            View.OnClickListener positiveBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API 23 and above, the system overlay-permission screen for this package
                    // is opened when some activity can handle it. Otherwise PermissionHelper is
                    // used, with a recheck once permission is granted. Below API 23 the positive
                    // button only dismisses the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PackageManager pm = activity.getPackageManager();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        //适配部分手机可能无法跳转原生设置界面的case
                        if (pm != null && intent.resolveActivity(pm) != null) {
                            // The result comes back through onActivityResult, which matches this
                            // same request code.
                            activity.startActivityForResult(intent, 9527);
                        } else {
                            //跳转失败引导开启悬浮权限
                            PermissionHelper.launchPermissionRequestWithCallback(activity,
                                    new PermissionListener.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            recheckFloatingPermission();
                                        }
                                    });
                        }
                    }
                    permissionDialog.dismiss();
                }
            };
            View.OnClickListener negativeBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining rechecks right away, so without the permission the global switch
                    // is unchecked again.
                    recheckFloatingPermission();
                    permissionDialog.dismiss();
                }
            };
            permissionDialog = CommonDialog.create(asBaseActivity())
                    .setTitle(getResources()
                            .getString(R.string.permission_floating_live_title)) //设置对话框标题
                    .setMessage(getResources()
                            .getString(R.string.permission_floating_live_introduce)) //设置对话框内容
                    .setPositiveButton(positiveBtnListener) //设置对话框确定按钮回调事件
                    .setNegativeButton(negativeBtnListener) //设置对话框取消按钮回调事件
                    .build();
        }
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay-settings request code is handled here. The recheck is posted 500 ms
        // later through the lazily created handler.
        if (requestCode == 9527) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recheckFloatingPermission();
                }
            }, 500);
        }
    }

    private void recheckFloatingPermission() {
        // Without the permission, a toast is shown and the global switch is unchecked. This is a
        // programmatic change, so its listener does not run and the stored global flag is not
        // touched here.
        if (!OverlayPermissions.hasOverlayPermission(SettingMainActivity.this)) {
            FxToast.show(SettingMainActivity.this, "未获得悬浮窗权限");
            if (globalFloatingLiveSwitch != null) {
                globalFloatingLiveSwitch.setChecked(false);
            }
        } else {
            if (globalFloatingLiveSwitch != null) {
                // With the permission, the stored global flag follows the switch. When it is on,
                // the in-app switch is also checked. floatingLiveSwitch is assigned together with
                // the global switch, so it is set here.
                FALiveFloatManager.getInstance()
                        .saveFloatingLiveSwitch(globalFloatingLiveSwitch.isChecked());
                if (globalFloatingLiveSwitch.isChecked()) {
                    FALiveFloatManager.getInstance().notifyFloatingDismissed(SettingMainActivity.this);
                    floatingLiveSwitch.setChecked(true);
                }
            }
        }
    }

    /**
     * 网络请求回调
     */
    private JsonObjectCallback beansStatusCallback = new JsonObjectCallback() {
        // A success is ignored while finishing. Otherwise "type" becomes the new
        // withdrawPasswordState, or 0 when it is missing, and later errors will show toasts.
        @Override
        public void onSuccess(JSONObject jsonObject) {
            if (jsonObject != null && !isFinishing()) {
                withdrawPasswordState = jsonObject.optInt("type");
                firstRequest = false;
            }
        }

        @Override
        public void onNetworkError() {
            // The startup request fails silently, and only retries started from the withdraw row
            // show a network toast. firstRequest is cleared whichever way the request ends.
            if (!firstRequest) {
                showToastRes(R.string.fa_no_network_tip_toast);
            }
            firstRequest = false;
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            // A server error message is shown only when it is non-empty and this is not the first
            // request.
            if (!TextUtils.isEmpty(errorMsg) && !firstRequest) {
                showToastShort(errorMsg);
            }
            firstRequest = false;
        }
    };

    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();
        // After a login change the withdraw-password state is fetched again, because it belongs to
        // the account. This method only ever makes the logout button visible.
        StarUtils.sendRequest(this, beansStatusCallback);
        if (logoutButton != null) {
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(SettingCloseEvent event) {
        // Any SettingCloseEvent closes this page.
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus only when registered, so calling this without a registration
        // does no harm.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        loadingDialog = null;
        // floatingPresenter is always assigned in onCreate, so it is not null here.
        floatingPresenter.destroy();
        if (handler != null) {
            // Drops any pending overlay recheck so it cannot run on the destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }

        // If the user switched global floating on during this visit and the overlay permission is
        // held now, for example granted in system settings before any recheck ran, the global flag
        // is saved as on.
        if (floatingLiveEnabled) {
            if (OverlayPermissions.hasOverlayPermission(this)) {
                FALiveFloatManager.getInstance().saveFloatingLiveSwitch(true);//用户选择应用外也开启开关
            }
        }
    }

}
