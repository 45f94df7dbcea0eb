/*
 * Shows a bottom-sheet login prompt whose main button is picked from the user's last login method,
 * runs the login path that button maps to, and finishes after a login or a dismissal. onCreate
 * reads the intent extras, sets the shared loginType field and builds a DesignDialog; loginType
 * then drives the hint text, icon, policy checkbox and click routing. Mobile quick login goes
 * through MobileQuickLoginHelper, third-party sign-in goes through a ThirdPartyLoginItem whose
 * result comes back as a DetailEvent, and app-to-app quick login comes back through onNewIntent. A
 * UserStatusEvent with code 257 closes the activity, after first requesting an award page when an
 * award aid was supplied. Static fields carry the guide info and gift state from newIntent to the
 * instance.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.FAActionAfterLoginHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.design.DesignDialog;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.utils.UiGrayTools;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FABottomSheetDialogReportHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftEmptyEvent;
import com.zaltatro.dorvatia.allinone.watch.user.realname.UserRealNameEvent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.IntentLoginDelegate;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.MultiAccountDelegate;
import com.zaltatro.dorvatia.core.modul.user.event.BooleanEvent;
import com.zaltatro.dorvatia.core.modul.user.event.DetailEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginErrorHandler;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginLauncher;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.helper.MobileQuickLoginHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountHelper;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.login.request.LoginRequest;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;
import com.zaltatro.dorvatia.core.widget.LoginPolicyLayout;
import com.zaltatro.dorvatia.login.thirdparty2.QqSignInHandler;
import com.zaltatro.dorvatia.login.thirdparty2.WeiboSignInHandler;
import com.zaltatro.dorvatia.login.thirdparty2.ThirdPartySignInHandler;
import com.zaltatro.dorvatia.modul.mainframe.entity.GuideLoginAwardInfo;
import com.zaltatro.dorvatia.modul.mainframe.entity.GuideLoginInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeDialogHelper;
import com.zaltatro.dorvatia.modul.mainframe.protocol.GuideLoginAwardProtocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 343374783)
public class LoginDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sign-in handler created in resolveLoginType only on the branches that pick loginType 0, 4 or
     * 6; otherwise it stays null, which is why onLoginClick, onActivityResult and onDestroy check
     * it for null.
     */
    private ThirdPartyLoginItem loginDelegate;
    /**
     * Masked phone number for mobile quick login: taken from the intent extra when present,
     * otherwise from MobileQuickLoginHelper, and replaced by responseText on error -2. When it is
     * empty, last-login ways 4/8 and the default case do not pick loginType 3.
     */
    private String encryptNumber;
    /**
     * Listener of the most recent login request; each login path reassigns it, so onDestroy
     * removes only the latest one from LoginManager.
     */
    private UserInfoListener loginCallback;
    /**
     * Button mode set by resolveLoginType: 0 ThirdPartySignInHandler, 1 external quick-login app,
     * 3 local number quick login, 4 QqSignInHandler, 5 LoginLauncher with the number or without
     * user/password, 6 WeiboSignInHandler, 7 plain LoginLauncher.
     */
    private int loginType;
    private TextView platformTextView;
    /**
     * Created lazily by handleQuickLoginIntent to handle the callback intent; destroyed in
     * onDestroy.
     */
    private IntentLoginDelegate thirdLoginHelper;
    private String imageUrl = "";
    private int awardAid;//记录获奖品aid
    /**
     * Read from the "biz" extra until it becomes 1; after that later intents cannot change it. A
     * value of 1 makes the dialog non-cancelable through isForcedLogin.
     */
    private int biz;

    /**
     * When true, a dismissal also finishes the activity and logs the close; the listener sets it
     * back to true after every dismissal.
     */
    private boolean finishOnDismiss = true;
    private Handler handler = new Handler();
    /**
     * The 500 ms loading runnable posted by handleQuickLoginIntent, kept so onDestroy can remove
     * it from the handler.
     */
    private Runnable delayedLoadingRunnable;
    /**
     * Entrance from the "key_extra_entrance" extra, passed to the page-show statistics in
     * startLogin.
     */
    private int entrance = 0;
    private Dialog loadingDialog;
    private int giftId;
    private boolean onMainRecommendTab;//是否在主页推荐页打开的

    public static boolean mAutoLoginHandled;
    private LoginPromptView loginUiCallback = new LoginPromptViewImpl();
    /**
     * Mirrors the policy checkbox through BooleanEvent. createDialogView seeds the checkbox from
     * it, and onLoginClick refuses the policy-gated types until it is true.
     */
    private boolean policyChecked = false;
    /**
     * Set just before loginDelegate.login(); onEventMainThread(DetailEvent) acts only while it is
     * true and clears it on the first event, so one authorization click handles one result.
     */
    private boolean authPending = false;
    private Dialog loginDialog;
    /**
     * True from the moment the callback intent yields login parameters until that login succeeds
     * or fails. While it is true, onNewIntent ignores further callback intents, and the delayed
     * loading dialog appears only if it is still set.
     */
    private boolean authInProgress;
    /**
     * Read only by getLastLoginHint for loginType 0: it is false only on the default branch of
     * resolveLoginType, and false picks the one-tap hint instead of the last-used hint.
     */
    private boolean weChatLoginEnabled;
    private MultiAccountDelegate multiAccountHelper;
    /**
     * Close reason reported by the dismiss listener. Each showing resets it to "click_outside";
     * the close icon sets "click_icon" and a fold change sets "fold".
     */
    private String dismissReason = "click_outside";

    /** The entrance read when the intent names none ("key_extra_entrance"). */
    public static final int DEFAULT_ENTRANCE = 0;

    /**
     * Gift state set when the gift layout is built and reset in onDestroy, readable without an
     * instance.
     */
    public static boolean sGiftAwardShowing;
    public static int sGiftId;
    /**
     * Guide info handed over by newIntent through this static rather than an extra; a null
     * argument leaves the previous value in place, and nothing in this class clears it.
     */
    private static GuideLoginInfoEntity sGuideLoginInfo;

    /**
     * Non-null only on fold screens, which is the case unregisterFoldListener checks for.
     */
    private ScreenFoldListener foldListener;

    /**
     * Only the number and the tab flag travel as extras; info is stored statically. Example:
     * newIntent(ctx, null, n, true) keeps whatever guide info an earlier call stored.
     */
    public static Intent newIntent(Context context, GuideLoginInfoEntity info, String encryptNumber, boolean atMainRecommendTab) {
        Intent intent = new Intent();
        intent.putExtra("encryptNumber", encryptNumber);
        intent.putExtra("sOnMainRecommendTab", atMainRecommendTab);
        intent.setClass(context, LoginDialogActivity.class);

        if (info != null) {
            sGuideLoginInfo = info;
        }

        return intent;
    }

    /**
     * Runs on every dismissal of the login dialog. If the user is still logged out, it logs the
     * close (the gift variant with giftId when hasGiftAward holds) and reports dismissReason.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (finishOnDismiss) {
                finish();

                if (!SessionState.isLoggedIn()) {
                    if (hasGiftAward()) {
                        LoginStatistics.logPageCloseDetail(ApplicationController.getContext(), 1, true, giftId);
                    } else {
                        LoginStatistics.logPageCloseAt(ApplicationController.getContext(), 1);
                    }
                    FABottomSheetDialogReportHelper.onCloseEvent(getActivity(), "login", dismissReason);
                }
            }
            finishOnDismiss = true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Young mode skips the prompt; the early return means no dialog, extras or fold listener
        // exist, and the null checks in onDestroy cope with that.
        if (YoungModeHelper.isYoungMode()) {
            finish();
            return;
        }
        // Extras must be read before startLogin, because hasGiftAward needs onMainRecommendTab and
        // the show statistics need entrance.
        readIntentExtras(getIntent());

        if (sGuideLoginInfo != null) {
            imageUrl = sGuideLoginInfo.getImage();
            awardAid = sGuideLoginInfo.getAid();
        }

        registerFoldListener();
        startLogin();
    }

    /**
     * Re-reads the extras on every new intent. The intent goes to handleQuickLoginIntent only when
     * no app-to-app login is already running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
        if (!authInProgress) {
            handleQuickLoginIntent(intent);
        }
    }

    /**
     * Once biz is 1 it is not read again. If it turns 1 after the dialog exists, outside touches
     * stop closing the dialog; showLoginDialog covers the first showing with setCancelable(false).
     * The other two extras are overwritten on each call and default to false and 0.
     */
    private void readIntentExtras(Intent intent) {
        if (biz != 1) {
            biz = intent.getIntExtra("biz", 0);
        }
        if (biz == 1) {
            if (loginDialog != null) {
                loginDialog.setCanceledOnTouchOutside(false);
            }
        }
        if (intent != null) {
            onMainRecommendTab = intent.getBooleanExtra("sOnMainRecommendTab", false);
            entrance = intent.getIntExtra("key_extra_entrance", 0);
        }
    }

    /**
     * giftId is set before the page-show log so that the gift variant carries it; the dialog is
     * built only after logging.
     */
    private void startLogin() {
        if (hasGiftAward()) {
            giftId = sGuideLoginInfo.gift.get(0).id;
            LoginStatistics.logPageShowWithAgree(getActivity(), 1, entrance, true, giftId, 0);
        } else {
            LoginStatistics.logPageShowWithGift(getActivity(), 1, entrance, 0);
        }
        showLoginDialog();
    }

    private void showLoginDialog() {
        // The number is resolved before resolveLoginType because an empty number changes which
        // type is picked.
        if (getIntent().hasExtra("encryptNumber")) {
            encryptNumber = getIntent().getStringExtra("encryptNumber");
        } else {
            encryptNumber = MobileQuickLoginHelper.getSecurityPhone();
        }

        resolveLoginType();
        View contentView = createDialogView(loginType, hasGiftAward());
        loginDialog = createDialog(contentView);
        loginDialog.show();
        // Reset after show so each showing starts with the outside-click reason until the icon or
        // a fold overrides it.
        dismissReason = "click_outside";
        FABottomSheetDialogReportHelper.onShowEvent(getActivity(), "login");
        // Forced login blocks both back and outside cancel; otherwise an outside touch dismisses
        // the dialog and triggers the dismiss listener.
        if (isForcedLogin()) {
            loginDialog.setCancelable(false);
        } else {
            loginDialog.setCanceledOnTouchOutside(true);
        }
        loginDialog.setOnDismissListener(dismissListener);

        if (loginDialog instanceof DesignDialog) {
            ((DesignDialog) loginDialog).setOnFoldChangeListener(new DesignDialog.OnFoldChangeListener() {
                @Override
                public void onFold() {
                    dismissReason = "fold";
                }
            });
        }
        // The login tip is anchored to the main button only when the external-app quick login is
        // shown.
        if (loginType == 1) {
            HomeDialogHelper.showLoginTip(this, contentView.findViewById(
                    R.id.fx_login_dialog_wechat_login), 0, 0);
        }
        if (UiGrayTools.isGrayEnabled()) {
            UiGrayTools.setViewGray(contentView);
        }
    }

    /**
     * On fold screens, a listener re-applies the dialog layout whenever the fold state changes;
     * onDestroy removes it.
     */
    protected void registerFoldListener() {
        if (DisplayUtils.isFoldScreen()) {
            foldListener = new ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    updateDialogLayout();
                }
            };
            FoldableListenerHelper.registerScreenFoldListener(getActivity(), foldListener);
        }
    }

    /**
     * Recomputes gravity and width from the current screen config so an open dialog follows fold
     * changes; it does nothing before the dialog exists.
     */
    protected void updateDialogLayout() {
        if (loginDialog != null) {
            Window window = loginDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = getDialogGravity();
                params.width = getDialogWidth();
                window.setAttributes(params);
            }
        }
    }

    protected void unregisterFoldListener() {
        if (foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), foldListener);
        }
    }

    /**
     * Wide screens get half the screen width (2000 px gives 1000 px); other screens span the full
     * width.
     */
    protected int getDialogWidth() {
        return CoreProvider.getProvider().getScreenConfig().isWideScreen()
                ? (int) (DensityUtils.getScreenWidth(getActivity()) * 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Pairs with getDialogWidth: on wide screens the half-width dialog sits bottom-right,
     * otherwise it is full width at the bottom.
     */
    protected int getDialogGravity() {
        return CoreProvider.getProvider().getScreenConfig().isWideScreen() ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM;
    }

    /**
     * FLAG_DIM_BEHIND is cleared so the window behind is not dimmed; the height wraps the content
     * view.
     */
    private Dialog createDialog(View contentView) {
        Dialog dialog = new DesignDialog(getActivity(), R.style.fa_FXMobileLiveRoom_Tab_Dialog);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getDialogGravity();
        params.width = getDialogWidth();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Maps the last login way to loginType and creates the matching sign-in handler. Example: way
     * 8 with an empty encryptNumber gives loginType 5 and no handler, and with a number it gives
     * 3. After the switch, shouldShowDialog forces loginType 1 whatever was picked, leaving any
     * handler already created in place.
     */
    private void resolveLoginType() {
        int loginType = UserHelper.getLastLoginWay();
        // Assumed true and cleared only on the default branch.
        weChatLoginEnabled = true;
        switch (loginType) {
            case 5:
                this.loginType = 1;
                break;
            case 4:
            case 8:
                if (!TextUtils.isEmpty(encryptNumber)) {
                    this.loginType = 3;
                } else {
                    this.loginType = 5;
                }
                break;
            case 10:
                this.loginType = 0;
                loginDelegate = new ThirdPartySignInHandler(getActivity());
                break;
            case 11:
                this.loginType = 4;
                loginDelegate = new QqSignInHandler(getActivity());
                break;
            case 12:
                this.loginType = 6;
                loginDelegate = new WeiboSignInHandler(getActivity());
                break;
            case 2:
                this.loginType = 7;
                break;
            default:
                weChatLoginEnabled = false;
                if (!TextUtils.isEmpty(encryptNumber)) {
                    this.loginType = 3;
                } else {
                    this.loginType = 0;
                    loginDelegate = new ThirdPartySignInHandler(getActivity());
                }
                break;
        }

        if (HomeDialogHelper.shouldShowDialog()) {
            this.loginType = 1;
        }
    }

    /**
     * Every condition must hold: opened from the main recommend tab, guide info with a non-empty
     * gift list whose first entry is non-null with id above 0, and the reward feature flag. Only
     * the first gift is ever used.
     */
    private boolean hasGiftAward() {
        return onMainRecommendTab && sGuideLoginInfo != null && sGuideLoginInfo.gift != null && sGuideLoginInfo.gift.size() > 0
                && sGuideLoginInfo.gift.get(0) != null && sGuideLoginInfo.gift.get(0).id > 0
                && FAConstant.isGuideLoginRewardNew();
    }
    /**
     * Builds one of two layouts. With a gift award, the guide layout shows the first gift and a
     * button that starts guide login; otherwise the standard layout is set up from loginType.
     */
    private View createDialogView(int loginType, boolean hasGiftAward) {
        if (hasGiftAward) {
            giftId = sGuideLoginInfo.gift.get(0).id;
            sGiftAwardShowing = true;
            sGiftId = giftId;
            View contentView = View.inflate(getActivity(), R.layout.fx_guide_login_dialog, null);
            TextView nameTextView = contentView.findViewById(R.id.fx_guide_login_name);
            // Example: a gift named "Rose" with number 3 shows "Rosex3".
            nameTextView.setText(sGuideLoginInfo.gift.get(0).name + "x" + sGuideLoginInfo.gift.get(0).number);
            ImageView giftImageView = (ImageView) contentView.findViewById(R.id.fx_guide_login_award_image);
            ImageLoader.with(this).load(sGuideLoginInfo.gift.get(0).image)
                    .placeholder(R.drawable.fa_gift_default_circle).into(giftImageView);

            // The gift button bypasses onLoginClick, so neither the policy check nor the loginType
            // routing applies to it.
            contentView.findViewById(R.id.fx_guide_login_bt).setOnClickListener(v -> onGiftLoginClick(v));
            contentView.findViewById(R.id.fx_login_dialog_close).setOnClickListener(this);
            return contentView;
        }
        View contentView = View.inflate(getActivity(), R.layout.fx_login_dialog, null);
        ImageView awardImage = (ImageView) contentView.findViewById(R.id.fx_login_dialog_award_image);
        View buttonLayout = contentView.findViewById(R.id.fx_login_dialog_layout_button);
        View topLeftView = contentView.findViewById(R.id.fx_login_top_left_view);
        View topRightView = contentView.findViewById(R.id.fx_login_top_right_view);
        View shadowView = contentView.findViewById(R.id.fx_login_dialog_wechat_login);
        TextView otherLoginTextView = (TextView) contentView.findViewById(R.id.fx_login_dialog_other_login_tips);
        ImageView closeView = (ImageView) contentView.findViewById(R.id.fx_login_dialog_close);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.fx_login_dialog_title);

        LoginPolicyLayout policyLayout = (LoginPolicyLayout) contentView.findViewById(R.id.fx_login_dialog_policy_layout);
        // The policy block is hidden for types 5 and 7, which matches onLoginClick checking
        // policyChecked only for the other types. The extra policy line is visible only for
        // loginType 3.
        if (policyLayout != null) {
            policyLayout.setLinkColor("#101010");
            policyLayout.setChecked(policyChecked);
            policyLayout.setChinaMobileVisible(loginType == 3 ? View.VISIBLE : View.GONE);
            if (!isPolicyRequired()) {
                policyLayout.setVisibility(View.GONE);
            }
        }
        closeView.setOnClickListener(this);
        otherLoginTextView.setOnClickListener(this);
        shadowView.setOnClickListener(this);


        // The skin drawable decides the header. Without it, the title replaces the image, the main
        // button gets a 30 dp top margin and the button block none. With it, the image shows the
        // drawable and the button block moves down 142 dp to sit below it.
        Drawable bg = SkinResourceManager.getInstance(getActivity()).getDrawable("fa_login_top_bg");
        if (bg == null) {
            awardImage.setVisibility(View.GONE);
            topLeftView.setVisibility(View.GONE);
            topRightView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
            if (shadowView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) shadowView.getLayoutParams()).topMargin = DisplayUtils.dip2px(getActivity(), 30f);
            }
            if (buttonLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).topMargin = 0;
            }
        } else {
            awardImage.setVisibility(View.VISIBLE);
            topLeftView.setVisibility(View.VISIBLE);
            topRightView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            awardImage.setImageDrawable(bg);
            if (buttonLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams()).topMargin = DisplayUtils.dip2px(getActivity(), 142f);
            }
        }

        ImageView imgView = (ImageView) contentView.findViewById(R.id.fx_login_dialog_logo_img);
        platformTextView = (TextView) contentView.findViewById(R.id.fx_login_dialog_platform_tv);
        // Kept as a field so a mobile login failure with a new number can refresh this hint.
        platformTextView.setText(getLastLoginHint());
        imgView.setImageResource(getLoginIconRes());
        return contentView;
    }

    private void onGiftLoginClick(View v) {
        // Starts guide login with the first gift's id and logs the jump with the same id.
        ApplicationController.startGuideLogin(getActivity(), giftId);
        LoginStatistics.logGiftJump(getActivity(), 1, giftId);
    }

    private boolean isPolicyRequired() {
        // The types with a policy block; 5 and 7 open the full login screen, which is outside this
        // check.
        return loginType == 0 || loginType == 1 || loginType == 3 || loginType == 4 || loginType == 6;
    }

    /**
     * Text follows loginType. For 3 it is the masked number plus a suffix, so it changes when
     * encryptNumber is replaced; for 1 it depends on shouldShowDialog; types without a case, such
     * as 7, get the generic hint.
     */
    private String getLastLoginHint() {
        switch (loginType) {
            case 0:
                if (!weChatLoginEnabled) {
                    return "微信一键登录";
                }
                return "上次使用微信登录";
            case 4:
                return "上次使用QQ登录";
            case 6:
                return "上次使用微博登录";
            case 1:
                if (HomeDialogHelper.shouldShowDialog()) {
                    return "酷狗账号一键登录";
                }
                return "上次使用酷狗登录";
            case 5:
                return "上次使用手机号登录";
            case 3:
                return encryptNumber + " 本机登录";
        }
        return "上次使用账号登录";
    }

    /**
     * Types 3 and 5 share the phone icon; 7 and any other type fall through to the account icon.
     */
    private int getLoginIconRes() {
        switch (loginType) {
            case 0:
                return R.drawable.fx_login_dialog_wechat;
            case 4:
                return R.drawable.fx_login_dialog_qq;
            case 6:
                return R.drawable.fx_login_dialog_sina;
            case 1:
                return R.drawable.fx_login_dialog_kg;
            case 5:
            case 3:
                return R.drawable.fx_login_dialog_phone;
        }
        return R.drawable.fx_login_dialog_account;
    }

    /**
     * Types 5 and 7 open the login screen directly. Every other type needs the policy box checked
     * first, then UserHelper.checkBeforeLogin, whose callback runs the path for the type: 1
     * launches the external app, 3 starts mobile quick login with userId 0, and a type with a
     * handler starts third-party authorization.
     */
    private void onLoginClick() {
        if (loginType == 5) {
            if (!TextUtils.isEmpty(encryptNumber)) {
                LoginLauncher.create().setForceQuickLogin(true).setQuickLoginNumber(encryptNumber).launch(this);
            } else {
                LoginLauncher.create().setUserPassLogin(false).launch(this);
            }
        } else if (loginType == 7) {
            LoginLauncher.create().launch(this);
        } else {
            if (!policyChecked) {
                FxToast.showMessage(getActivity(), loginType == 3 ?
                        R.string.fa_common_login_policy_tip_for_cmcc : R.string.fa_common_login_policy_tip, 1);
                return;
            }

            UserHelper.checkBeforeLogin(this, new UserHelper.FinishCallback() {
                @Override
                public void onFinish() {
                    if (loginType == 1) {
                        startQuickLogin();
                        LoginStatistics.logLoginClick(getActivity(), 9);
                    } else if (loginType == 3) {
                        showLoadingDialog(getString(R.string.fx_login_dialog_loading_login), 224395688);
                        doLogin(0L);
                        LoginStatistics.logLoginClick(getActivity(), 1);
                    } else if (loginDelegate != null) {
                        // Set before login() so the DetailEvent carrying the result is accepted.
                        authPending = true;
                        showLoadingDialog(getString(R.string.fx_login_dialog_loading_auth), 843320265);
                        // Each path passes the same id to showLoadingDialog and onLoginStart.
                        loginUiCallback.onLoginStart(LoginDialogActivity.this, 843320265);
                        loginDelegate.login();
                        LoginStatistics.logLoginClick(getActivity(), loginType == 4 ? 6 : 5);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.fx_login_dialog_close) {
            // Set before dismissing so the dismiss listener reports the icon rather than an
            // outside click.
            dismissReason = "click_icon";
            dismissLoginDialog();
            // In forced mode the close icon still dismisses, then posts UserRealNameEvent(1, 0).
            if (isForcedLogin()) {
                EventBus2.getDefault().post(new UserRealNameEvent(1, 0));
            }
        } else if (id == R.id.fx_login_dialog_wechat_login) {
            onLoginClick();
        } else if (id == R.id.fx_login_dialog_other_login_tips) {
            // Same routing as loginType 5 in onLoginClick.
            if (!TextUtils.isEmpty(encryptNumber)) {
                LoginLauncher.create().setForceQuickLogin(true).setQuickLoginNumber(encryptNumber).launch(this);
            } else {
                LoginLauncher.create().setUserPassLogin(false).launch(this);
            }
        }
    }

    /**
     * Mobile quick login with no account list; onLoginClick passes userId 0 for the first attempt.
     */
    private void doLogin(long userId) {
        loginWithAccountList(null, userId);
    }

    /**
     * Logs in with encryptNumber through MobileQuickLoginHelper. On a second round, accounts and
     * userId come from the multi-account picker, and on success the list and the user's kugouId go
     * to MultiAccountHelper.
     */
    private void loginWithAccountList(final List<KgMultiAccountEntity> accounts, final long userId) {
        loginUiCallback.onLoginStart(this, 224395688);
        MobileQuickLoginHelper.loginByMobile(getActivity().getApplicationContext(), encryptNumber, userId, loginCallback = new UserInfoListener() {

            @Override
            public void onSuccess(UserRecord user) {
                if (user != null) {
                    MultiAccountHelper.INSTANCE.onLoginSuccess(accounts, user.kugouId);
                }
                loginUiCallback.onLoginSuccess();
                LoginStatistics.logLoginSuccess(null, 1);
                // In immersive mode neither the toast nor the dialog dismissals happen here.
                if (!isImmersive()) {
                    FxToast.showText(getActivity().getApplicationContext(), R.string.fx_login_success);
                    dismissLoginDialog();
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFail(int errorCode, String errorReason, String responseText) {
                if (!isImmersive()) {
                    dismissLoadingDialog();
                    // Error -2 with both texts carries a new masked number in responseText. It
                    // replaces encryptNumber, refreshes the hint and is written into the intent so
                    // a later showLoginDialog reads it; the user can then tap again.
                    if (errorCode == -2 && !TextUtils.isEmpty(errorReason)
                            && !TextUtils.isEmpty(responseText)) {
                        FxToast.showMessage(getActivity(), errorReason, 0);
                        encryptNumber = responseText;
                        platformTextView.setText(getLastLoginHint());
                        getIntent().putExtra("encryptNumber", encryptNumber);
                        return;
                    }
                    // Code 34175 sends responseText to handleMultiAccountInfo, whose selection
                    // calls back into loginWithAccountList.
                    if (errorCode == 34175) {
                        handleMultiAccountInfo(encryptNumber, MobileQuickLoginHelper.getCachedToken(), responseText);
                        return;
                    } else if (LoginErrorHandler.handleLoginError(getActivity(), errorCode, 8,
                            responseText, errorReason, () -> {
                        doLogin(userId);
                        return null;
                    })) {
                        return;
                    }

                    // Code 34256 also resets the stored auth time before the generic failure UI.
                    if (errorCode == 34256) {
                        MobileQuickLoginHelper.resetAuthTime();
                    }

                    loginUiCallback.onQuickLoginFail(LoginDialogActivity.this, TextUtils.isEmpty(errorReason) ?
                            getString(R.string.fx_login_failture_selectother) : errorReason);
                }
            }
        });
    }

    /**
     * Parses "info_list" from responseText and hands the accounts, the number and the cached token
     * to MultiAccountDelegate; the chosen account re-enters loginWithAccountList for a second
     * login round. Empty text returns at once; a JSON error is printed and no login follows.
     */
    private void handleMultiAccountInfo(final String quickLoginNumber, String token, String responseText) {
        if (TextUtils.isEmpty(responseText)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(responseText);
            JSONArray array = json.getJSONArray("info_list");
            List<KgMultiAccountEntity> infoList = JsonUtils2.parseList(array, KgMultiAccountEntity.class);
            if (multiAccountHelper == null) {
                multiAccountHelper = new MultiAccountDelegate(getActivity());
            }
            multiAccountHelper.checkAndSelectAccounts(quickLoginNumber, null, token, infoList, new MultiAccountDelegate.MultiAccountCallback() {
                @Override
                public void onSelect(List<KgMultiAccountEntity> accountList, long userId) {
                    loginWithAccountList(accountList, userId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A logged-out exit clears the entry source and channel stats and posts LuckyGiftEmptyEvent.
     * In every case both dialogs are dismissed, the delayed loading runnable removed, helpers
     * released, the latest login listener removed, static gift state reset, pending after-login
     * actions cleared and the fold listener unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!SessionState.isLoggedIn()) {
            LoginStatistics.setEnterFrom(0);
        }
        if (!SessionState.isLoggedIn()) {
            ChannelStatHelper.clear();
            EventBus2.getDefault().post(new LuckyGiftEmptyEvent());
        }
        dismissLoginDialog();
        dismissLoadingDialog();

        handler.removeCallbacks(delayedLoadingRunnable);
        if (thirdLoginHelper != null) {
            thirdLoginHelper.destroy();
        }
        if (loginDelegate != null) {
            loginDelegate.release();
        }

        if (loginCallback != null) {
            LoginManager.getInstance(this).removeListener(loginCallback);
        }
        sGiftAwardShowing = false;
        sGiftId = 0;

        if (multiAccountHelper != null) {
            multiAccountHelper.release();
        }

        FAActionAfterLoginHelper.clearPendingActions();

        unregisterFoldListener();
    }

    private void dismissLoginDialog() {
        if (isLoginDialogShowing()) {
            loginDialog.dismiss();
        }
    }

    private boolean isLoginDialogShowing() {
        return loginDialog != null && loginDialog.isShowing();
    }

    /**
     * Opens the external login app through its view URI, passing a return URI built from this
     * package name plus the app name. resolveActivity checks for a handler first and a failed
     * start is caught; both cases show the same toast asking for another method.
     */
    private void startQuickLogin() {
        PackageManager pm = getPackageManager();
        //1. 生成intent
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kugou://start.quicklogin"));

        //2. 携带回跳uri参数
        intent.putExtra("quick_login_uri", "dorvatia://" + getPackageName() + ".start.quicklogin.logindialog");

        String appName = getResources().getString(R.string.fx_app_name);
        intent.putExtra("quick_login_app_name", appName);
        //3. 检测酷狗是否存在
        boolean isExit = intent.resolveActivity(pm) != null;
        if (isExit) {
            //4. 启动酷狗登录页面
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                FxToast.showText(getActivity(), "启动酷狗失败，请使用其他方式登录", 0);
            }
        } else {
            FxToast.showText(getActivity(), "启动酷狗失败，请使用其他方式登录", 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 34183 with RESULT_OK finishes the activity without forwarding; every other
        // result goes to loginDelegate so the sign-in handler can read it.
        if (requestCode == 34183 && resultCode == RESULT_OK) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }

        if (this.loginDelegate != null) {
            this.loginDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Result of third-party authorization: kind 0 calls onAuthCancel, kind 1 continues with
     * loginWithThirdParty (count, title, subtitle and extra become platform, openId, token and
     * extra), and any other kind reports failure with the event message or a default string.
     */
    public void onEventMainThread(DetailEvent event) {
        if (event == null) {
            return;
        }
        // Only one result per authorization click is handled, and none once the activity is
        // finishing.
        if (!isFinishing() && authPending) {
            authPending = false;
            dismissLoadingDialog();
            if (event.kind == 0) {
                loginUiCallback.onAuthCancel();
                showToastRes(R.string.fx_thirdlogin_auth_cancel);
            } else if (event.kind == 1) {
                loginUiCallback.onLoginSuccess();
                showLoadingDialog(getString(R.string.fx_login_dialog_loading_login), 336857357);
                loginWithThirdParty(event.count, event.title, event.subtitle, event.extra);
            } else {
                if (!TextUtils.isEmpty(event.message)) {
                    loginUiCallback.onAuthFail(this, event.message);
                } else {
                    loginUiCallback.onAuthFail(this, getString(R.string.fx_thirdlogin_auth_fail));
                }
            }
        }
    }

    /**
     * Sends a LoginRequest built from the authorization result and marks it as a gift login with
     * giftId when hasGiftAward holds. onSuccess does not finish the activity; finishing happens in
     * the UserStatusEvent handler on code 257. On failure, LoginErrorHandler gets a retry that
     * resends the same arguments.
     */
    public void loginWithThirdParty(final int platform, final String openId, final String token, final String extra) {
        DisplayUtils.hideSoftInput(getActivity());
        LoginRequest req = new LoginRequest(platform, openId, token);
        if (hasGiftAward()) {
            req.setGiftLogin(true);
            req.setGiftId(giftId);
        }
        loginUiCallback.onLoginStart(this, 336857357);

        LoginManager.getInstance(this).login(req, loginCallback = new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord user) {
                loginUiCallback.onLoginSuccess();
                FxToast.showMessage(getActivity(), getText(R.string.fx_login_success), 0, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorReason, String responseText) {
                dismissLoadingDialog();
                if (LoginErrorHandler.handleLoginError(getActivity(), errorCode, LoginErrorHandler.mapLoginTypeCode(platform),
                        responseText, errorReason, () -> {
                    loginWithThirdParty(platform, openId, token, extra);
                    return null;
                })) {
                    return;
                }

                // An empty reason falls back to fx_login_failture formatted with errorCode, so
                // code 500 appears in the text.
                String toastText = TextUtils.isEmpty(errorReason) ?
                        getString(R.string.fx_login_failture, errorCode) : errorReason;

                loginUiCallback.onLoginFail(LoginDialogActivity.this, toastText);
            }
        });

    }

    /**
     * Ignored while paused, so only a checkbox on the visible screen updates policyChecked.
     */
    public void onEventMainThread(BooleanEvent event) {
        if (event == null) {
            return;
        }
        if (!isPaused()) {
            policyChecked = event.flag;
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // In immersive mode user status changes are ignored entirely, including the finish.
        if (isImmersive()) {
            return;
        }

        if (event.code == 257) {
            SpUtils.put(getApplicationContext(), "EVER_LOGIN_SUCCESS", true);
            // With an award aid, finishing waits for the award request; network errors, failures
            // and null results all finish.
            if (awardAid > 0) {
                new GuideLoginAwardProtocol(getApplicationContext()).request(new ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        handleAwardInfo((GuideLoginAwardInfo) entity);
                    }

                    public void handleAwardInfo(GuideLoginAwardInfo result) {
                        if (result != null) {
                            // If the activity became immersive meanwhile, it returns without
                            // finishing or clearing awardAid.
                            if (isImmersive()) {
                                return;
                            }
                            // The page opens only for a non-empty URL and an aid above 0; awardAid
                            // is cleared after any non-null result.
                            if (!StringUtils2.isEmpty((CharSequence) result.getPageUrl())) {
                                if (result.getAid() > 0) {
                                    String url = buildUrlWithAid(result.getPageUrl(), result.getAid());
                                    ApplicationController.startWebPage(getActivity(), url, false, false, true);
                                }
                            }
                            awardAid = 0;
                        }
                        finish();
                    }

                    @Override
                    public void onNetworkError() {
                        finish();
                    }

                    @Override
                    public void onFail(Integer errorCode, String responseJson) {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
    }

    /**
     * Appends the aid as a query string: "page" with 7 gives "page?aid=7".
     */
    private String buildUrlWithAid(String pageUrl, int aid) {
        return pageUrl + "?aid=" + aid;
    }

    /**
     * Passes the intent to IntentLoginDelegate with UI callbacks and a UserInfoListener that
     * becomes loginCallback.
     */
    private void handleQuickLoginIntent(Intent intent) {
        if (thirdLoginHelper == null) {
            thirdLoginHelper = new IntentLoginDelegate(getActivity());
        }
        thirdLoginHelper.handleLoginIntent(intent,
                new IntentLoginDelegate.LoginCallback() {
                    @Override
                    public void onLoginParams() {
                        authInProgress = true;
                        // Loading appears only if the login is still running after 500 ms, so
                        // quick results show no loading flash.
                        handler.postDelayed(delayedLoadingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (authInProgress) {
                                    showLoadingDialog(getString(R.string.fx_login_dialog_loading_auth), 843320265);
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onQuickLogin() {
                        FxToast.show(getActivity(), R.string.fx_thirdlogin_auth_cancel, 0);
                    }
                }, loginCallback = new UserInfoListener() {
            @Override
            public void onSuccess(UserRecord user) {
                authInProgress = false;
                dismissLoadingDialog();
                StatisticsEvents.onEvent(getActivity(), "fx3_kugou_login_tips_login_success");
                LoginStatistics.logLoginSuccess(getActivity(), 9);
                // Finishes first and shows the toast 300 ms later with the application context,
                // which stays valid after the activity is gone; onDestroy does not remove this
                // runnable.
                finish();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FxToast.showText(getApplicationContext(), R.string.fx_login_success);
                    }
                }, 300);
            }

            @Override
            public void onFail(int errorCode, String errorReason, String responseText) {
                authInProgress = false;
                dismissLoadingDialog();
                StatisticsEvents.onEvent(getActivity(), "fx3_kugou_login_tips_login_fail", errorReason);
                // The retry given here does nothing, so a handled error just ends; otherwise a
                // toast shows the reason or the formatted code.
                if (LoginErrorHandler.handleLoginError(getActivity(), errorCode, 5,
                        responseText, errorReason, () -> {
                    return null;
                })) {
                    return;
                }
                String toastText = TextUtils.isEmpty(errorReason) ?
                        getString(R.string.fx_login_failture,
                                errorCode) : errorReason;
                FxToast.showMessage(getActivity(), toastText, 0);
            }
        });
    }

    private boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Does nothing while a loading dialog is showing, so the first message and id stay; an empty
     * message gets a default text. The dialog can be cancelled by back or an outside touch.
     */
    private void showLoadingDialog(String loadingTips, int laodingId) {
        if (isLoadingShowing()) {
            return;
        }
        if (TextUtils.isEmpty(loadingTips)) {
            loadingTips = "正在请求...";
        }
        loadingDialog = new LoadingDialogBuilder(LoginDialogActivity.this, laodingId).setMessage(loadingTips)
                .setCancelable(true).setCanceledOnTouchOutside(true).show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean isForcedLogin() {
        // True only when biz is 1.
        return biz == 1;
    }

}
