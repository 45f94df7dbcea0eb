/*
 * Settings-and-help screen that wires its rows to actions: feedback and customer-center pages open
 * in the in-app browser, other rows route to pages or activities, and LiveData keeps red dots on
 * two rows in sync. Two floating-live switches are linked: turning the app-level one off also
 * turns the system-level one off, and turning the system-level one on needs overlay permission and
 * forces the app-level one on. Missing permission leads through a reusable dialog to system
 * settings, and the result comes back through onActivityResult to refreshSystemMini.
 * systemMiniFlag carries the last user choice to onDestroy, which saves the floating switch on
 * again when permission is held.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.permission.PermissionListener
import com.zaltatro.common.widget.Switch
import com.zaltatro.common.widget.CommonDialog
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.helper.BackgroundLiveSwitch
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.watch.floating.OverlayPermissions
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.widget.SettingItemView
import com.zaltatro.dorvatia.modul.setting.delegate.SettingTipsDelegate
import com.zaltatro.dorvatia.modul.setting.event.SettingCloseEvent
import com.zaltatro.dorvatia.modul.setting.ui.PrivacyCenterActivity
import com.zaltatro.dorvatia.router.FARouterManager
import com.zaltatro.dorvatia.splash.helper.PrivacyRedPointHelper
import de.greenrobot.event.EventBus

@PageInfoAnnotation(id = 770875649)
class SettingAndHelpActivity : BaseUIActivity() {
    /**
     * Both switches are bound in onCreate before setupAppMini and setupSystemMini, whose listeners
     * each change the other switch; reading them earlier throws because they are lateinit.
     */
    private lateinit var appMiniSwitch: Switch
    private lateinit var systemMiniSwitch: Switch

    /**
     * Last system-switch state chosen by a press; onDestroy saves the floating switch on again
     * only when this is true and overlay permission is held.
     */
    private var systemMiniFlag = false

    /**
     * Created on the first overlay-permission result and cleared of pending callbacks in
     * onDestroy.
     */
    private var handler: Handler? = null

    /**
     * Tips helper bound to this activity and released in onDestroy.
     */
    private val settingHelper = SettingTipsDelegate(this)

    /**
     * Built on the first permission prompt and reused for later prompts.
     */
    private var permissionDialog: CommonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTopBarVisible(true)
        setContentView(R.layout.activity_setting_and_help)
        setTitle(resources.getString(R.string.fx_setting_and_help))
        // The switch fields are assigned after setContentView because findViewById needs the
        // inflated layout, and the floating setup below uses both fields.
        appMiniSwitch = findViewById(R.id.fx_settings_floating_live_checkbox)
        systemMiniSwitch = findViewById(R.id.fx_settings_global_floating_live_checkbox)
        setupFeedback()
        setupClientCenter()
        setupTeenagerMode()
        setupBgPlay()
        placeholder()
        setupPrivacyCenter()
        observeLiveData()
        setupAboutKugou()
        // When floating windows are disabled both rows are hidden and their switches get no
        // initial state or listeners.
        if (!FAConstant.isFloatWindowEnabled()) {
            findViewById<ConstraintLayout>(R.id.item_mini_mode).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.item_setting_global_mini).visibility = View.GONE
        } else {
            setupAppMini()
            setupSystemMini()
        }
    }

    private fun setupFeedback() {
        // The feedback row is visible only when remote config enables it; otherwise it is hidden
        // and has no click handler.
        if (RemoteConfig.isMyFeedbackEnabled()) {
            findViewById<SettingItemView>(R.id.item_feedback).visibility = View.VISIBLE
            findViewById<SettingItemView>(R.id.item_feedback).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap the throttle refuses is dropped, so rapid taps do not open several
                    // browser pages or upload twice.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return
                    }
                    val kugouFeedback =
                        FxConfigManager.getInstance().getConfigValue(ApiUrls.FEEDBACK_URL)
                    // TextUtils.isEmpty treats null and empty alike, so a missing config value
                    // falls back to the default URL.
                    val feedbackUrl =
                        if (TextUtils.isEmpty(kugouFeedback)) DefaultUrls.FEEDBACK_URL else kugouFeedback
                    // appendQueryParameter encodes the pair and picks the separator: a URL with no
                    // query gets ?entry=3, one with a query gets &entry=3.
                    val uri =
                        Uri.parse(feedbackUrl).buildUpon().appendQueryParameter(
                            "entry",
                            3.toString()
                        ).build().toString()
                    ApplicationController.openBrowserWithFlags(
                        this@SettingAndHelpActivity,
                        uri,
                        "\u5ba2\u670d\u4e2d\u5fc3",
                        true,
                        false,
                        true
                    )
                    StatisticsEvents.onEvent(
                        this@SettingAndHelpActivity.asBaseActivity(),
                        "fx_4970_mine_feedback_click"
                    )
                    // The Sentry upload runs only for a logged-in session.
                    if (SessionState.isLoggedIn()) {
                        Sentry.instance().upload()
                    }
                }

            })
        } else {
            findViewById<SettingItemView>(R.id.item_feedback).visibility = View.GONE
        }
    }

    private fun setupClientCenter() {
        findViewById<SettingItemView>(R.id.item_client_center).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return
                }
                val kugouClient =
                    FxConfigManager.getInstance().getConfigValue(ApiUrls.CLIENT_CENTER_URL)
                val clientUrl = if (TextUtils.isEmpty(kugouClient)) DefaultUrls.CLIENT_CENTER_URL else kugouClient
                // from=login is joined by plain string concatenation, unlike the feedback URL.
                val uri =
                    Uri.parse("$clientUrl?from=login")
                StatisticsEvents.onEvent(
                    this@SettingAndHelpActivity.asBaseActivity(),
                    "fx_login_number_login_page_question_click"
                )
                // The Intent only carries extras; just its Bundle and the uri are passed to
                // startBrowserRoute.
                val intent = Intent()
                intent.data = uri
                intent.putExtra("show_more_button", false)
                intent.putExtra("can_go_back", true)
                intent.putExtra("KEY_FROM_SOURCE", "客服中心")
                intent.putExtra("navigation_back", true)
                // This second KEY_FROM_SOURCE put replaces the first, so the extras carry
                // KEY_FROM_LOGIN_ACTIVITY.
                intent.putExtra("KEY_FROM_SOURCE", "KEY_FROM_LOGIN_ACTIVITY")
                ApplicationController.startBrowserRoute(
                    this@SettingAndHelpActivity.asBaseActivity(),
                    intent.extras,
                    uri
                )
                if (SessionState.isLoggedIn()) {
                    Sentry.instance().upload()
                }
            }

        })
    }

    private fun setupTeenagerMode() {
        findViewById<SettingItemView>(R.id.item_teenager_mode).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                StatisticsEvents.onEvent(
                    this@SettingAndHelpActivity.asBaseActivity(),
                    "fx_homepage_install_young"
                )
                FARouterManager.getInstance()
                    .startActivity(this@SettingAndHelpActivity, 514213598)
            }
        })
    }

    private fun setupBgPlay() {
        // The stored state is applied before the listener is attached, so setting the initial
        // value reports no event and writes nothing back.
        findViewById<Switch>(R.id.sw_bg_play).isChecked =
            BackgroundLiveSwitch.isBackgroundLiveOn()
        findViewById<Switch>(R.id.sw_bg_play).setOnCheckedChangeListener(BgPlayCheckedListener)
    }

    private fun setupPrivacyCenter() {
        findViewById<SettingItemView>(R.id.item_about_privacy_center).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(
                    this@SettingAndHelpActivity.asBaseActivity(),
                    PrivacyCenterActivity::class.java
                )
                intent.putExtra("KEY_PRIVACY_CENTER_FROM_LOGIN", true)
                this@SettingAndHelpActivity.asBaseActivity().startActivity(intent)
                // Opening the privacy center clears the privacy red dot that observeLiveData shows
                // on this row.
                PrivacyRedPointHelper.dismissPrivacyRed()
            }
        })
    }

    private fun observeLiveData() {
        val agreementLiveData = PrivacyRedPointHelper.getAgreementRed()
        // Observers follow this activity's lifecycle; a null value counts as no red dot because
        // only true shows it.
        agreementLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(red: Boolean?) {
                findViewById<SettingItemView>(R.id.item_about_kugou).setRedPointVisible(red == true)
            }
        })
        val privacyLiveData = PrivacyRedPointHelper.getPrivacyRed()
        privacyLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(red: Boolean?) {
                findViewById<SettingItemView>(R.id.item_about_privacy_center).setRedPointVisible(red == true)
            }
        })
    }

    private fun setupAboutKugou() {
        findViewById<SettingItemView>(R.id.item_about_kugou).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                StatisticsEvents.onEvent(
                    this@SettingAndHelpActivity.asBaseActivity(),
                    "fx_homepage_install_about"
                )
                FARouterManager.getInstance()
                    .startActivity(this@SettingAndHelpActivity, 886125478)
                // Clears the agreement red dot, which observeLiveData shows on this same row.
                PrivacyRedPointHelper.dismissAgreementRed()
            }
        })
    }

    private fun setupAppMini() {
        findViewById<ImageView>(R.id.fx_settings_floating_live_tips_icon).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    settingHelper.showMiniPlayerTips(v)
                }
            })
        // The initial state is set before the listener is attached, so it triggers nothing.
        appMiniSwitch.isChecked =
            FALiveFloatManager.getInstance().isFloatingAllowed()
        appMiniSwitch.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean
            ) {
                // Only user presses act, so the programmatic isChecked changes made elsewhere in
                // this class do not save or report here.
                if (buttonView.isPressed) {
                    FALiveFloatManager.getInstance()
                        .saveApplicationFloatSwitch(isChecked)
                    FloatingLiveEventHelper.reportAppFloatSwitch(
                        "2",
                        isChecked
                    )
                    // Turning the app switch off also turns system floating off: the flag and
                    // switch are cleared, the close is saved as manual, the floating switch is
                    // saved off and the floating service is stopped.
                    if (!isChecked) {
                        systemMiniFlag = false
                        systemMiniSwitch.isChecked = false
                        FALiveFloatManager.getInstance()
                            .saveCloseSystemWindowManually(true)
                        FALiveFloatManager.getInstance().saveFloatingLiveSwitch(false)
                        closeFloatingLive()
                    }
                }
            }
        })
    }

    private fun setupSystemMini() {
        // The initial state comes from the stored floating switch and is set before the listener
        // is attached.
        systemMiniSwitch.isChecked = FALiveFloatManager.getInstance().isFloatingLiveSwitchOn
        systemMiniSwitch.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean
            ) {
                if (buttonView.isPressed) {
                    if (isChecked) {
                        // With overlay permission the choice is saved at once and the app switch
                        // is forced on, keeping the rule that system floating on implies app
                        // floating on.
                        if (OverlayPermissions.hasOverlayPermission(this@SettingAndHelpActivity)) {
                            FALiveFloatManager.getInstance().saveFloatingLiveSwitch(true)
                            appMiniSwitch.isChecked = true
                            FALiveFloatManager.getInstance().notifyFloatingDismissed(
                                this@SettingAndHelpActivity
                            )
                        } else {
                            // Without permission the switch stays checked while the dialog asks;
                            // refreshSystemMini later unchecks it if permission is still missing.
                            showPermissionDialog(this@SettingAndHelpActivity)
                        }
                    } else {
                        FALiveFloatManager.getInstance()
                            .saveCloseSystemWindowManually(true)
                        FALiveFloatManager.getInstance().saveFloatingLiveSwitch(false)
                        closeFloatingLive()
                    }
                    // The flag follows the press even when permission is missing; onDestroy checks
                    // permission again before acting on it.
                    systemMiniFlag = isChecked
                    FloatingLiveEventHelper.reportSystemFloatSwitch(isChecked)
                }
            }
        })
    }

    private fun placeholder() {}

    /**
     * The OK button asks for overlay permission, the cancel button re-checks the switch through
     * refreshSystemMini, and both dismiss the dialog.
     */
    private fun showPermissionDialog(b: Activity) {
        if (permissionDialog == null) {
            val mBtnOKListener: View.OnClickListener = object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Below Android M only the dismiss runs, since the overlay permission screen
                    // exists from M on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val pm = b.packageManager
                        val intent =
                            Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + b.packageName)
                            )
                        // If no activity handles the settings intent, PermissionHelper requests
                        // permission instead and refreshSystemMini runs only on grant.
                        if (pm != null && intent.resolveActivity(pm) != null) {
                            // Request code 9527 is what onActivityResult matches to re-check the
                            // permission.
                            b.startActivityForResult(intent, 9527)
                        } else {
                            PermissionHelper.launchPermissionRequestWithCallback(
                                b,
                                object : PermissionListener.PermissionCallback() {
                                    override fun onGranted() {
                                        refreshSystemMini()
                                    }
                                }
                            )
                        }
                    }
                    if (permissionDialog != null) {
                        permissionDialog!!.dismiss()
                    }
                }
            }
            val mBtnCancelListener: View.OnClickListener = object : View.OnClickListener {
                override fun onClick(v: View) {
                    refreshSystemMini()
                    if (permissionDialog != null) {
                        permissionDialog!!.dismiss()
                    }
                }
            }
            val tBuilder =
                CommonDialog.create(this@SettingAndHelpActivity.asBaseActivity()
                ).setTitle(resources.getString(R.string.permission_floating_live_title)
                ).setMessage(resources.getString(R.string.permission_floating_live_introduce)
                ).setPositiveButton(mBtnOKListener
                ).setNegativeButton(mBtnCancelListener
                )
            permissionDialog = tBuilder.build()
        }
        if (permissionDialog != null) {
            permissionDialog!!.show()
        }
    }

    /**
     * Reconciles the system switch with the actual permission: without it, shows a toast and
     * unchecks the switch; with it, saves the switch state and, when on, notifies the float
     * manager and forces the app switch on.
     */
    private fun refreshSystemMini() {
        if (!OverlayPermissions.hasOverlayPermission(this)) {
            FxToast.show(this, "未获得悬浮窗权限")
            systemMiniSwitch.isChecked = false
        } else {
            val helper = FALiveFloatManager.getInstance()
            helper.saveFloatingLiveSwitch(systemMiniSwitch.isChecked)
            if (systemMiniSwitch.isChecked) {
                helper.notifyFloatingDismissed(this)
                appMiniSwitch.isChecked = true
            }
        }
    }

    /**
     * Shared by both switches' off paths.
     */
    private fun closeFloatingLive() {
        FALiveFloatManager.getInstance().stopFloatingService(this, "8")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored because refreshSystemMini reads the permission itself; the check
        // runs 500 ms after returning.
        if (requestCode == 9527) {
            if (handler == null) {
                // Handler() binds to the calling thread's looper, here the main thread, and is
                // reused for later results.
                handler = Handler()
            }
            handler?.postDelayed(
                object : Runnable {
                    override fun run() {
                        refreshSystemMini()
                    }
                }, 500
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        settingHelper.destroy()
        // Removing all callbacks keeps a pending delayed refresh from running after destroy.
        handler?.removeCallbacksAndMessages(null)
        // If the last pressed system-switch state was on and permission is now held, the floating
        // switch is saved on at exit.
        if (systemMiniFlag && OverlayPermissions.hasOverlayPermission(this)) {
            FALiveFloatManager.getInstance().saveFloatingLiveSwitch(true)
        }
    }

    /**
     * Any SettingCloseEvent closes this page. The onEventMainThread name makes EventBus deliver it on
     * the main thread.
     */
    fun onEventMainThread(event: SettingCloseEvent) {
        finish()
    }
}
