/*
 * Hosts the home screen: one MineFragment placed in the fragment container, plus a MenuCard side
 * menu driven by a MineSideFunctionDelegate. onCreate builds the screen. Login, logout and
 * activity results then feed the lazily created AuthResultDelegate and the LifecycleDelegate play
 * helper, and onDestroy tears each of them down. A play request passes a maintenance check and
 * then a young-mode check before the play helper is told which mode was chosen. The auth helper
 * and the finish on logout are both skipped when AppRuntime.isEmbeddedApp() is true.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.helper.ParentModeHelper;
import com.zaltatro.dorvatia.allinone.common.user.helper.YoungModeEntity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.dorvatia.common.view.menucard.MenuCard;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LifecycleDelegate;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.mainframe.delegate.WebDialogDelegate;
import com.zaltatro.dorvatia.modul.mainframe.event.SignalEvent;
import com.zaltatro.dorvatia.modul.mine.delegate.MineSideFunctionDelegate;
import com.zaltatro.dorvatia.modul.mine.ui.MineFragment;

@com.zaltatro.common.base.page.PageInfoAnnotation(id = 131728381)
public class HomeActivity extends BaseUIActivity {

    private MenuCard menuCard;
    private Fragment meFragment;

    private AuthResultDelegate doubleStreamHelper;
    private LifecycleDelegate playStatusHelper;
    private WebDialogDelegate mainDelegate;
    private MineSideFunctionDelegate mineDelegate;

    /**
     * Builds the launch intent; onCreate reads the flag back and passes it to
     * MineFragment.newInstance.
     */
    public static Intent createIntent(Context context, boolean isFromLiveRoom) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("from_liveroom", isFromLiveRoom);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_home);
        menuCard = (MenuCard) findViewById(ResourceIds.id.menu_card);

        // Stays false when there is no intent or the extra is absent.
        boolean isFromLiveRoom = false;
        if (getIntent() != null) {
            isFromLiveRoom = getIntent().getBooleanExtra("from_liveroom", false);
        }

        if (menuCard != null) {
            menuCard.setMenuEnabled(true);
        }

        ContainerLayout container = new ContainerLayout(this);
        container.attachActivity(this);
        container.setFitsSystemWindows(true);
        DisplayUtils.setStatusBarColor(asBaseActivity(),
                ResourceIds.color.home_status_bar);

        hideTopBar();

        // After a recreation the fragment manager may already hold the fragment under this tag, so
        // it is reused instead of duplicated. The tag must match the one in the replace call
        // below, and the cast below assumes whatever is stored under it is a MineFragment.
        meFragment = getSupportFragmentManager()
                .findFragmentByTag("MainMeNewFragment");
        if (meFragment == null) {
            meFragment = MineFragment.newInstance(isFromLiveRoom);
        }
        ((MineFragment) meFragment).setListener(new MineFragment.OnFinishListener() {
            @Override
            public void onFinish() {
                ((MineFragment) meFragment).setTabSelected(true);
            }
        });
        // commitAllowingStateLoss lets the replace go through even if state was already saved, at
        // the cost that the transaction may be lost on a later restore.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.id.fragment_container, meFragment, "MainMeNewFragment").commitAllowingStateLoss();

        // Creates the side-menu delegate at most once; if the layout has no menu card, no delegate
        // exists and later refreshes do nothing.
        attachMenuDelegate(this.menuCard);

        mainDelegate = new WebDialogDelegate(asBaseActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stream helper is only created outside embedded mode, so the same check guards its
        // teardown.
        if (doubleStreamHelper != null && !AppRuntime.isEmbeddedApp()) {
            doubleStreamHelper.destroy();
        }

        if (playStatusHelper != null) {
            playStatusHelper.destroy();
        }

        if (mineDelegate != null) {
            mineDelegate.onDestroy();
        }

        if (mainDelegate != null) {
            mainDelegate.destroy();
        }
    }

    /**
     * Lazily creates the auth-result helper once, and never in embedded mode, so callers must
     * still null-check it.
     */
    private void initStreamHelper() {
        if (doubleStreamHelper == null && !AppRuntime.isEmbeddedApp()) {
            doubleStreamHelper = new AuthResultDelegate(asBaseActivity());
        }
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        if (!AppRuntime.isEmbeddedApp()) {
            this.finish();
        }
    }

    @Override
    public void onLoginStateChanged() {
        super.onLoginStateChanged();

        initStreamHelper();

        // Dialogs are refreshed only when the start API's gate is open, while the side menu is
        // refreshed on every login change.
        if (!AppRuntime.isEmbeddedApp() && doubleStreamHelper != null) {
            if (LiveApi.getStartApi().getDoubleStreamHelper().getGateOpen()) {
                doubleStreamHelper.refreshDialogs();
            }
        }

        refreshMenuDelegate();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4369 with non-null data goes to the auth helper, which is created here
        // if no login change has created it yet; super and the play helper still receive every
        // result.
        if (requestCode == 4369 && data != null
                && !AppRuntime.isEmbeddedApp()) {
            initStreamHelper();
            doubleStreamHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (playStatusHelper != null) {
            playStatusHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * isLandscape selects the play mode and is passed on to checkYoungMode and the play helper.
     * During maintenance, a toast with the maintenance tips replaces playing and no click is
     * logged. Otherwise the click is logged, even when young mode stops the play.
     */
    public void onPlayClick(int isLandscape) {
        if (MaintenanceDelegate.isMaintenanceActive()) {
            FxToast.show(asBaseActivity(),
                    MaintenanceDelegate.getMaintenanceTips());
            return;
        }

        startPlay(isLandscape);

        StatisticsEvents.onEvent(asBaseActivity(), StatisticsEvents.HOME_PLAY_CLICK);
    }

    /**
     * Returns false after showing a dialog when young-mode rules block the chosen mode, and blocks
     * only when a young-mode entity exists and the session is real-name authed. Mode 0 gets the
     * play tips. Mode 1 gets the dynamic tips only when FAConstant.isDefaultTrueC() and
     * dynamicFlag is 1. Any other mode, or an empty tips string, lets play continue; for example,
     * mode 1 with dynamicFlag 0 returns true.
     */
    private boolean checkYoungMode(int isLandscape) {
        boolean isCanContinue = true;
        YoungModeEntity youngModeEntity = ParentModeHelper.getInstance().getYoungModeEntity();
        if (youngModeEntity != null && SessionState.isRealNameAuthed()) {
            String tips = null;
            if (isLandscape == 0) {
                tips = getResources().getString(ResourceIds.string.young_mode_play_tips);
            } else if (isLandscape == 1 && FAConstant.isDefaultTrueC()) {
                if (youngModeEntity.dynamicFlag == 1) {
                    tips = getResources().getString(ResourceIds.string.young_mode_dynamic_tips);
                }
            }

            if (!TextUtils.isEmpty(tips)) {
                ParentModeHelper.showTipsDialog(this, tips, null);
                isCanContinue = false;
            }
        }
        return isCanContinue;
    }

    /**
     * The play helper is fetched on first use and kept. A null result is retried on the next play;
     * meanwhile no mode is selected, but the start event is still logged with KumaoHelper's
     * source.
     */
    private void startPlay(int isLandscape) {
        if (!checkYoungMode(isLandscape)) {
            return;
        }
        if (playStatusHelper == null)
            playStatusHelper = LiveBaseManager.getInstance().getPlayStatusHelper(asBaseActivity());
        if (playStatusHelper != null) {
            playStatusHelper.onTabSelected(isLandscape);
        }

        StatisticsEvents.onEvent(asBaseActivity(), StatisticsEvents.HOME_PLAY_START,
                KumaoHelper.getSource());
    }

    private void attachMenuDelegate(View menuView) {
        if (mineDelegate == null && menuView != null) {
            mineDelegate = new MineSideFunctionDelegate(this, null, true);
            mineDelegate.attachView(menuView);
            mineDelegate.refresh();
        }
    }

    private void refreshMenuDelegate() {
        if (mineDelegate != null) {
            mineDelegate.refresh();
        }
    }

    /**
     * The home screen holds the mine page only, so a switch to any tab selects that page.
     */
    public void switchTab(int position) {
        if (meFragment instanceof MineFragment) {
            ((MineFragment) meFragment).setTabSelected(true);
        }
    }

    /**
     * Asks the card to switch to status 1 with the true flag; does nothing if onCreate found no
     * card.
     */
    public void showMenuCard() {
        if (menuCard != null)
            menuCard.switchStatus(1, true);
    }

    /**
     * Refreshes the menu card on each SignalEvent, except while the activity is paused.
     */
    public void onEventMainThread(SignalEvent event) {
        if (!isPaused() && menuCard != null) {
            menuCard.refreshStatus();
        }
    }

}
