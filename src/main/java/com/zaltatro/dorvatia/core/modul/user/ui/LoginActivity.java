/*
 * Shows the login screen and hosts a LoginFragment in the layout's fx_login_layout slot.
 * Quick-login deep links only get a slide transition, while other entries initialize the login
 * page first. The last used phone number is copied into the intent extras, which then become the
 * fragment's arguments. The third-party login container stays hidden until the fragment is
 * committed. Back needs two presses within 3 seconds to close, and user status codes 261 or 257
 * also close the page. On destroy, a user who is still logged out and not inside a
 * LoginDialogActivity has lucky-gift, channel and entry-source state cleared, unless a quick login
 * was launched.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.FAActionAfterLoginHelper;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event.LuckyGiftEmptyEvent;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.accountswitch.ThirdPartyLoginDelegate;
import com.zaltatro.dorvatia.core.modul.user.helper.LoginStatistics;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;

/**
 * 登录页面
 */
@PageInfoAnnotation(id = 541136143)
public class LoginActivity extends AbsLoginActivity {

    /**
     * Time in ms of the last back press that showed the exit hint. Starting at 0 means the first
     * press always shows the hint, because now minus 0 is far above 3000.
     */
    private long lastBackPressTime = 0;
    private ThirdPartyLoginDelegate loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 快速登录入口只做切换动画，其他入口初始化登录页
        Uri uri = getIntent().getData();
        // Either host form counts as a quick-login entry: the package-prefixed host or the bare
        // one.
        if (uri != null && (uri.getHost().equals(getPackageName() + ".start.quicklogin") || uri.getHost().equals("start.quicklogin"))) {
            overridePendingTransition(R.anim.fa_slide_left_in, R.anim.fa_slide_right_out);
        } else {
            initLoginPage();
        }

        // This must run before addLoginFragment, which passes the intent extras to the fragment,
        // so the number reaches it under KEY_MOBILE_NUMBER.
        if (!TextUtils.isEmpty(UserHelper.getLastPhoneNumber())) {
            getIntent().putExtra("KEY_MOBILE_NUMBER", UserHelper.getLastPhoneNumber());
        }

        // createLoginHelper may return null, so every use of loginHelper is null-checked. Its
        // container stays hidden until the fragment is in place.
        loginHelper = createLoginHelper();
        if (loginHelper != null) {
            loginHelper.setContainerVisibility(View.GONE);
        }

        initPresenter();
        addLoginFragment();

        if (DisplayUtils.isRooted()) {
            FxToast.showText((Context) this, (CharSequence) StringUtils2.getString(R.string.fx_login_root_hint, new Object[0]), 1);
        }
    }

    private void addLoginFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // commit() throws IllegalStateException after state is saved. Returning here leaves the
        // fragment unadded, the container hidden and the page state unchanged.
        if (fm.isStateSaved()) {
            return;
        }
        // Reuses a fragment already registered under the tag, so a recreated activity does not
        // build a new one.
        Fragment loginFragment = getFragmentByTag("TAG_login_fragment");
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            loginFragment.setArguments(getIntent().getExtras());
        }
        fm.beginTransaction().replace(R.id.fx_login_layout, loginFragment, "TAG_login_fragment").commit();

        if (loginHelper != null) {
            loginHelper.setContainerVisibility(View.VISIBLE);
        }
        setPageState(0);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long now = System.currentTimeMillis();
                // Example: the first press at now=10000 shows the hint and sets the field to
                // 10000. A press at 12000 differs by 2000, which is not above 3000, so the page
                // finishes and the close is logged. A press at 14000 would differ by 4000 and show
                // the hint again.
                if ((now - lastBackPressTime) > 3000) {
                    FxToast.showWithDuration(this, R.string.fx_main_liveroom_hall_exit_login_tip, 3000, 0);
                    lastBackPressTime = now;
                } else {
                    finish();
                    LoginStatistics.logPageClose(getApplication());
                }
                // Back is consumed in both branches, and every other key is left to the caller by
                // returning false.
                return true;
        }
        return false;
    }


    @Override
    protected void applyStatusBar() {
        super.applyStatusBar();
        DisplayUtils.applyImmersive(getWindow());
    }

    @Override
    public void onExitRequested() {
        super.onExitRequested();
        // super may already have finished the activity, so this guard prevents a second finish
        // call.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        // Both status codes close the page only after the base class has handled the event.
        if (event.code == 261) {
            finish();
        }

        if (event.code == 257) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The top activity is read once after super.onDestroy, and every check below uses that
        // same value.
        Activity mTopActivity = ApplicationController.getTopActivity();

        if (!(SessionState.isLoggedIn()) && !(mTopActivity instanceof LoginDialogActivity)) {
            FxEventBus.getDefault().post(new LuckyGiftEmptyEvent());
        }

        // Channel statistics are kept when a quick login was launched. Otherwise they are cleared
        // under the same logged-out, not-in-dialog rule as the lucky-gift event.
        if ((loginHelper == null || !loginHelper.isQuickLoginLaunched()) && !SessionState.isLoggedIn() && !(mTopActivity instanceof LoginDialogActivity)) {
            ChannelStatHelper.clear();
        }

        // A launched quick login keeps both the entry source and the pending post-login actions.
        if (loginHelper != null && loginHelper.isQuickLoginLaunched()) {
            return;
        }

        // Entry source 16 also keeps the entry source and the pending actions.
        if (LoginStatistics.getEnterFrom() == 16) {
            return;
        }

        if (!SessionState.isLoggedIn() && !(mTopActivity instanceof LoginDialogActivity)) {
            LoginStatistics.setEnterFrom(0);
        }

        // Reached only when no quick login was launched and the entry source is not 16, whatever
        // the login state is.
        FAActionAfterLoginHelper.clearPendingActions();


    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected int getPageId() {
        return 541136143;
    }
}
