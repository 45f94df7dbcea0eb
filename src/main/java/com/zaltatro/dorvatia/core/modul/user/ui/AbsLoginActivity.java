package com.zaltatro.dorvatia.core.modul.user.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.ThirdPartyLoginDelegate;
import com.zaltatro.dorvatia.core.modul.user.event.BooleanEvent;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStateHolder;
import com.zaltatro.dorvatia.core.widget.LoginPolicyLayout;

/**
 * The base of the full-screen login pages: the login form sits in the fx_login_layout container,
 * the third-party login buttons (ThirdPartyLoginDelegate) below it and the agreement check
 * (LoginPolicyLayout) at the bottom. No login starts before the agreement is accepted
 * (checkAgreement). Back goes to handleKeyDown first.
 */
public abstract class AbsLoginActivity extends BaseActivity {

    /** Set in the intent when the page was opened from a login entry of the app. */
    public static final String KEY_FROM_ENTRY = "KEY_FROM_ENTRY";
    /** Set in the intent when the user may not leave without logging in. */
    public static final String KEY_FORCE_LOGIN = "KEY_FORCE_LOGIN";

    protected final LoginStateHolder loginState = new LoginStateHolder();
    private ThirdPartyLoginDelegate loginDelegate;
    private LinearLayout thirdPartyContainer;
    private boolean agreementChecked;
    private int pageState;

    /** Builds the page: form container, third-party buttons and the agreement check. */
    protected void initLoginPage() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout formContainer = new FrameLayout(this);
        formContainer.setId(R.id.fx_login_layout);
        root.addView(formContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        thirdPartyContainer = new LinearLayout(this);
        thirdPartyContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setId(R.id.thirdpartys_container);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER_HORIZONTAL);
        thirdPartyContainer.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(thirdPartyContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LoginPolicyLayout policyLayout = new LoginPolicyLayout(this);
        policyLayout.setChecked(agreementChecked);
        LinearLayout.LayoutParams policyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        policyParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(policyLayout, policyParams);
        setContentView(root);
        applyStatusBar();
    }

    /**
     * The third-party login of this page, bound to the buttons of initLoginPage (null before the
     * page is built).
     */
    protected ThirdPartyLoginDelegate createLoginHelper() {
        if (thirdPartyContainer == null) {
            return null;
        }
        if (loginDelegate == null) {
            loginDelegate = new ThirdPartyLoginDelegate(this, loginState,
                    getIntent().getBooleanExtra(KEY_FROM_ENTRY, false),
                    getIntent().getBooleanExtra(KEY_FORCE_LOGIN, false));
            loginDelegate.bindView(thirdPartyContainer);
        }
        return loginDelegate;
    }

    public ThirdPartyLoginDelegate getLoginDelegate() {
        return loginDelegate;
    }

    /** Starts the delegates the page needs once its views exist. */
    protected void initPresenter() {
        if (loginDelegate != null) {
            loginDelegate.markStarted();
        }
    }

    /**
     * True when the user has accepted the agreement. Otherwise the user is asked to accept it,
     * onAccepted runs once accepted, and false is returned.
     */
    public boolean checkAgreement(final Runnable onAccepted) {
        if (agreementChecked) {
            return true;
        }
        DialogUtils2.showConfirmDialog(this, null, getString(R.string.fa_common_login_policy_tip),
                getString(android.R.string.ok), getString(android.R.string.cancel), true,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        agreementChecked = true;
                        EventBus2.getInstance().post(new BooleanEvent(true));
                        if (onAccepted != null) {
                            onAccepted.run();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        return false;
    }

    /** The agreement check of LoginPolicyLayout changed. */
    public void onEventMainThread(BooleanEvent event) {
        if (event != null) {
            agreementChecked = event.flag;
        }
    }

    protected Fragment getFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** 0 while the login form shows; subclasses use other values for their own steps. */
    protected void setPageState(int state) {
        this.pageState = state;
    }

    protected int getPageState() {
        return pageState;
    }

    /** Lets the page's content reach under the status bar; subclasses add their own styling. */
    protected void applyStatusBar() {
        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /** The user asked to leave the login (the page's close button): a running login is dropped. */
    public void onExitRequested() {
        loginState.setState(LoginStateHolder.STATE_IDLE);
    }

    /** Keys the base activity leaves reach the page here; true when the page used the key. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleCustomKeyDown(int keyCode, KeyEvent event) {
        return handleKeyDown(keyCode, event);
    }

    /** Whether the page may be closed by swiping from the edge. */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /** The page id of this page for the statistics. */
    protected abstract int getPageId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginDelegate != null) {
            loginDelegate.destroy();
        }
    }
}
