/*
 * Collects login options through chained setters and turns them into intent extras for
 * LoginActivity. Both launch methods go through startLogin, which picks the component that starts
 * the activity. A Fragment starts it itself, an Activity context starts it directly, and any other
 * Context starts it in a new task. A non-zero request code switches a Fragment or Activity start
 * to startActivityForResult.
 */
package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;
import com.zaltatro.dorvatia.core.modul.user.ui.LoginActivity;

/**
 * Builder for starting LoginActivity. Launching does nothing when the user is already logged in or
 * a login is in progress.
 * With setAddAccount(true) it opens while logged in too, so a further account can sign in.
 */
public class LoginLauncher {
    private boolean forceAccountLogin;
    private boolean forceQuickLogin;
    private boolean mainRecommendAward;
    private boolean openToPartnerApp;
    private String quickLoginNumber;
    private int recommendGiftId;
    /**
     * 0 means no result is requested; any other value is passed to startActivityForResult.
     */
    private int requestCode = 0;
    private int loginSource = 0;
    private boolean userPassLogin;
    private boolean addAccount;

    public static LoginLauncher create() {
        return new LoginLauncher();
    }

    private LoginLauncher() {
    }

    public LoginLauncher setLoginSource(int loginSource) {
        this.loginSource = loginSource;
        return this;
    }

    public LoginLauncher setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LoginLauncher setUserPassLogin(boolean userPassLogin) {
        this.userPassLogin = userPassLogin;
        return this;
    }

    public LoginLauncher setOpenToPartnerApp(boolean openToPartnerApp) {
        this.openToPartnerApp = openToPartnerApp;
        return this;
    }

    public LoginLauncher setForceQuickLogin(boolean forceQuickLogin) {
        this.forceQuickLogin = forceQuickLogin;
        return this;
    }

    public LoginLauncher setQuickLoginNumber(String quickLoginNumber) {
        this.quickLoginNumber = quickLoginNumber;
        return this;
    }

    public LoginLauncher setMainRecommendAward(boolean mainRecommendAward) {
        this.mainRecommendAward = mainRecommendAward;
        return this;
    }

    public LoginLauncher setRecommendGiftId(int recommendGiftId) {
        this.recommendGiftId = recommendGiftId;
        return this;
    }

    public LoginLauncher setAddAccount(boolean addAccount) {
        this.addAccount = addAccount;
        return this;
    }

    public void launch(Context context) {
        startLogin(context);
    }

    public void launchFromFragment(Fragment fragment) {
        startLogin(fragment);
    }

    /**
     * A null sender does nothing. For a Fragment, its host activity is the context handed to
     * LoginManager and used as the intent's source.
     */
    private void startLogin(Object sender) {
        if (sender != null) {
            Context appContext;
            boolean isSenderFragment = sender instanceof Fragment;
            if (isSenderFragment) {
                appContext = ((Fragment) sender).getActivity();
            } else {
                appContext = (Context) sender;
            }
            LoginManager loginManager = LoginManager.getInstance(appContext);
            // With addAccount set, the logged-in check is skipped, but a login already in progress
            // still blocks the launch.
            if ((this.addAccount || !loginManager.isLoggedIn()) && !loginManager.isLoggingIn()) {
                Intent intent = new Intent();
                // Every option is sent as an extra, including those whose setters were never
                // called, which then carry false, 0 or null.
                intent.putExtra("key.login.source", this.loginSource);
                intent.putExtra("key.force.account.login", this.forceAccountLogin);
                intent.putExtra("key.force.mobile.quick.login", this.forceQuickLogin);
                intent.putExtra("key.mobile.quick.number", this.quickLoginNumber);
                intent.putExtra("key.login.user.pass", this.userPassLogin);
                intent.putExtra("key.open.to.kugou", this.openToPartnerApp);
                intent.putExtra("KEY_LOGIN_FORM_MAIN_RECOMMEND_AWARD", this.mainRecommendAward);
                intent.putExtra("KEY_LOGIN_FORM_MAIN_RECOMMEND_AWARD_GIFTID", this.recommendGiftId);
                if (isSenderFragment) {
                    Fragment fragment = (Fragment) sender;
                    intent.setClass(fragment.getActivity(), LoginActivity.class);
                    // Starting from the fragment delivers the result to the fragment's
                    // onActivityResult rather than only to the host activity.
                    if (this.requestCode != 0) {
                        fragment.startActivityForResult(intent, this.requestCode);
                        return;
                    } else {
                        fragment.startActivity(intent);
                        return;
                    }
                }
                intent.setClass(appContext, LoginActivity.class);
                // Only an Activity can start for a result; other contexts fall through to a plain
                // start in a new task.
                if (appContext instanceof Activity) {
                    if (this.requestCode != 0) {
                        ((Activity) appContext).startActivityForResult(intent, this.requestCode);
                    } else {
                        ((Activity) sender).startActivity(intent);
                    }
                } else {
                    // FLAG_ACTIVITY_NEW_TASK, needed when starting from a non-activity context
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }
        }
    }
}
