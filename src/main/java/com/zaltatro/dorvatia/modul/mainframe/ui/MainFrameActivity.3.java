package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.base.DrawingListenerLayout;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateActivity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeStatusHelper;
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabWidgetProvider;
import com.zaltatro.dorvatia.modul.mainframe.helper.loginguide.LoginGuideState;
import com.zaltatro.dorvatia.shortvideo.controller.ShortVideoController;
import com.zaltatro.dorvatia.shortvideo.controller.impl.ShortVideoControllerImpl;
import com.zaltatro.dorvatia.shortvideo.upload.ShortVideoUploadManager;

import de.greenrobot.event.EventBus;
import java.util.List;

@PageInfoAnnotation(id = 643111985)
public class MainFrameActivity extends DelegateActivity implements View.OnClickListener, DynamicCallback, DrawingListenerLayout.OnDrawingListener, TabWidgetProvider {
    private HeadlineQueue pageHelper;
    View mainView;
    private Handler mainHandler;
    private boolean dynamicTabPending = false;
    private int currentTabIndex;
    private MsgCenterTabTipDelegate tabHelper;
    private Bundle extraDatas;
    private View rootView;
    private boolean enabled = true;
    private ShortVideoController shortVideoController;
    private boolean isLaunchFromPush = false;
    private Runnable loginGuideTask;

    // Replaces any showing upload controller with a new one and hands it to the upload manager.
    @Deprecated
    private void initShortVideoController() {
        // Nothing changes while an upload is running.
        if (!ShortVideoUploadManager.getInstance().isUploading()) {
            if (!ShortVideoUploadManager.getInstance().hasUploadView()) {
                ShortVideoController controller = this.shortVideoController;
                if (controller != null && controller.isShowing()) {
                    // A failed release is only logged, so the new controller still replaces the
                    // old one.
                    try {
                        this.shortVideoController.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.shortVideoController = new ShortVideoControllerImpl((RelativeLayout) findView(R.id.framework_main_root_layout));
                this.shortVideoController.show();
            }
            // Runs even when an upload view already exists, registering whatever controller this
            // field holds.
            ShortVideoUploadManager.getInstance().setUploadView(this.shortVideoController);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one rather than the
        // launch intent.
        setIntent(intent);
        if (intent.hasExtra("main_tabhost_index")) {
            // The tab index changes only when the extra is present; otherwise the previous tab is
            // reselected below.
            this.currentTabIndex = intent.getIntExtra("main_tabhost_index", 0);
            if (intent.hasExtra("EXTRA_KEY_SV_FROM_LIVE")) {
                this.dynamicTabPending = true;
            }
        }
        if (intent.hasExtra("upload_short_video")) {
            AppLog.debug("IUploadView", "onNewIntent. upload new short video");
            initShortVideoController();
        }
        // A missing flag counts as false, so the tab is refreshed by default.
        if (!intent.getBooleanExtra("EXTRA_KEY_NOT_REFRESH", false)) {
            onTabSelected(this.currentTabIndex);
        }
        dispatchIntent(intent);
        // Tracks whether the key is present, not its value.
        boolean hasYoungModeStatus = false;
        Bundle extras = intent.getBundleExtra("extras");
        if (extras != null) {
            if (extras.getBoolean("passwd")) {
                ApplicationController.openPasswordSetting((Context) this);
            }
            if (extras.getBoolean("starLive")) {
                checkLiveTab();
            }
            if (extras.containsKey("fx_young_mode_status")) {
                hasYoungModeStatus = true;
                // -1 is returned when the key holds no int. Any value but 1, including -1, takes
                // the young-mode-closed branch.
                int youngModeStatus = extras.getInt("fx_young_mode_status", -1);
                showParentModeToast(youngModeStatus);
                if (youngModeStatus == 1) {
                    if (ParentModeHelper.isParentModeEnabled()) {
                        ApplicationController.startParentModeVerify(this);
                        // Remembers that verification was started, so a later closed status can
                        // show the login guide.
                        this.isLaunchFromPush = true;
                    }
                    YoungModeStatusHelper.onYoungModeOpened();
                } else {
                    YoungModeStatusHelper.onYoungModeClosed();
                    // The login guide runs only after a parent-mode verification started from a
                    // push. Both flags are cleared so it shows once.
                    if (this.isLaunchFromPush && (this.loginGuideTask != null || (LoginGuideState.needShowLoginGuide() && !LoginGuideState.hasShownLoginGuide()))) {
                        LoginGuideState.tryShowLoginGuide(this);
                        this.loginGuideTask = null;
                        this.isLaunchFromPush = false;
                    }
                }
            }
        }
        // Skipped whenever young-mode status was delivered, even if the user is logged out.
        if (!ApplicationController.isLoggedIn() && !hasYoungModeStatus) {
            notifyTabSelected(false);
        }
    }

    private void dispatchIntent(Intent intent) {
        if (intent != null) {
            // -1 means the extra is absent. Any other value, including 0, switches to the Me tab.
            if (intent.getIntExtra("meSubTabCid", -1) != -1) {
                EventBus.getDefault().post(new MainTabSwitchEvent(MainTabSwitchEvent.TAB_ME_ID));
            }
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    // Only fragments that are attached BaseFragment instances receive the intent.
                    if (!(fragment == null || !(fragment instanceof BaseFragment) || !fragment.isAdded())) {
                        ((BaseFragment) fragment).handleIntent(intent);
                    }
                }
            }
            // Overwritten on every dispatch and set to null when the extra is absent. The action
            // is deferred while a login guide is still due.
            this.extraDatas = intent.getBundleExtra("extra_datas");
            if (this.extraDatas != null && !LoginGuideState.needShowLoginGuide()) {
                handleExtraAction();
            }
        }
    }

    /**
     * The message view gets 10 extra pixels between lines.
     */
    private void showPasswordDialog(String tip) {
        Log.d("MainFrame", "showBindPhoneDialog ");
        ((TextView) DialogUtils2.showDialog(asBaseActivity(), (String) null, "绑定手机", tip, "确定", "下次吧", true, false, false, true, new DialogUtils.DialogClickListener() {

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The click can arrive after the activity has started finishing, so binding starts
                // only while it is alive.
                if (MainFrameActivity.this.asBaseActivity() != null && !MainFrameActivity.this.asBaseActivity().isFinishing()) {
                    GlobalUser.startBindPhone(MainFrameActivity.this.asBaseActivity(), "");
                }
            }
        }).findViewById(android.R.id.message)).setLineSpacing(10.0f, 1.0f);
    }
}
