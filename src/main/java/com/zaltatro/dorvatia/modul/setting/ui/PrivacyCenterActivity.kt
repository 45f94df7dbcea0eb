/*
 * Lists privacy and account entries and routes each tap to a web document or a management screen.
 * onCreate reads the from-login extra into fromLogin and wires the item views to onClick. It then
 * draws red dots from the entity returned by PrivacyUtil and shows or hides the ad-manager item by
 * FAConstant. Document taps go through openWebPage, which prefers a ConfigManager value over the
 * RemoteConfig URL. clearRedPoint then hides that item's dot and saves the change back through
 * PrivacyUtil. Manager taps start other activities and forward fromLogin to the privacy and power
 * manager pages.
 */
package com.zaltatro.dorvatia.modul.setting.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.protocol.ConfigManager
import com.zaltatro.dorvatia.router.FARouterManager
import com.zaltatro.dorvatia.splash.privacy.PrivacyUtil

@PageInfoAnnotation(id = 347853772)
class PrivacyCenterActivity : BaseUIActivity(), View.OnClickListener {
    private val TAG: String = "PrivacyCenterActivity"

    /**
     * Copied into the same extra for PrivacyManagerActivity and PowerManagerActivity, so those
     * pages see how this one was opened.
     */
    private var fromLogin: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fx_privacy_center_activity)
        setTopBarVisible(true)
        val intent = intent
        if (intent != null) {
            fromLogin = intent.getBooleanExtra("KEY_PRIVACY_CENTER_FROM_LOGIN", false)
        }

        // Each lookup passes this activity as the second argument, and onClick below handles
        // exactly these nine ids.
        findViewById<SettingAboutItemLayout>(R.id.fx_about_privacy_manager, this)
        findViewById<SettingAboutItemLayout>(R.id.fx_about_privacy_policy, this)
        findViewById<SettingAboutItemLayout>(R.id.fx_about_user_agreement, this)
        findViewById<SettingAboutItemLayout>(R.id.fx_about_privacy_info, this)
        findViewById<SettingAboutItemLayout>(R.id.fx_about_app_permssions, this)
        findViewById<SettingAboutItemLayout>(R.id.fx_about_thirdparty_sdk, this)
        findViewById<SettingAboutItemLayout>(R.id.fx_about_power_manager, this)
        findViewById<SettingAboutItemLayout>(R.id.fx_about_blacklist_manager, this)
        findViewById<SettingAboutItemLayout>(R.id.fx_ad_manager, this)

        refreshRedPoints()
        refreshAdManagerItem()
    }

    private fun refreshAdManagerItem() {
        val adManagerItemLayout = findView<SettingAboutItemLayout>(R.id.fx_ad_manager)
        val guangFianTongItemShow = FAConstant.isGuangDianTongItemShow()
        AppLog.info(TAG, "onCreate: guangFianTongItemShow is $guangFianTongItemShow")
        // When the flag is false, GONE removes the item from the list entirely. A null layout is
        // skipped by the safe calls.
        if (guangFianTongItemShow) {
            adManagerItemLayout?.visibility = View.VISIBLE
        } else {
            adManagerItemLayout?.visibility = View.GONE
        }
    }

    private fun refreshRedPoints() {
        // Each boolean show flag maps to one item's dot: true shows it and false hides it.
        // fx_advertising_channels also gets its dot set here, but clearRedPoint has no branch for
        // it.
        val entity = PrivacyUtil.getRedPointEntity()
        setItemVisible(R.id.fx_about_user_agreement, entity.agreement.show)
        setItemVisible(R.id.fx_about_privacy_policy, entity.policy.show)
        setItemVisible(R.id.fx_about_privacy_info, entity.privacyInfo.show)
        setItemVisible(R.id.fx_about_app_permssions, entity.permissions.show)
        setItemVisible(R.id.fx_about_thirdparty_sdk, entity.thirdpartySdk.show)
        setItemVisible(R.id.fx_advertising_channels, entity.advertisingChannels.show)
    }

    /**
     * Hides the dot at once, then reloads the stored entity, clears the matching flag and saves
     * it, so the dot stays hidden the next time refreshRedPoints reads it. An id without a branch
     * only loses its dot on screen, and the entity is still written back unchanged.
     */
    private fun clearRedPoint(id: Int) {
        // 直接设置对应布局的图标隐藏
        setItemVisible(id, false)
        // 存储被点击过的，保存
        val entity = PrivacyUtil.getRedPointEntity()
        when (id) {
            R.id.fx_about_user_agreement -> {
                entity.agreement.show = false
            }
            R.id.fx_about_privacy_policy -> {
                entity.policy.show = false
            }
            R.id.fx_about_privacy_info -> {
                entity.privacyInfo.show = false
            }
            R.id.fx_about_app_permssions -> {
                entity.permissions.show = false
            }
            R.id.fx_about_thirdparty_sdk -> {
                entity.thirdpartySdk.show = false
            }
            else -> {
            }
        }
        PrivacyUtil.setRedPointEntity(entity)
    }

    /**
     * A missing view, or one that is not a SettingAboutItemLayout, throws on the cast. The catch
     * prints the trace and leaves the other items untouched, so one bad id does not stop
     * refreshRedPoints partway.
     */
    private fun setItemVisible(id: Int, visible: Boolean) {
        try {
            (findViewById(id) as SettingAboutItemLayout).setRedPointVisibility(if (visible) View.VISIBLE else View.GONE)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        // When the throttle refuses, the tap is dropped before any page opens or any dot is
        // cleared.
        if (!ClickThrottle.tryAcquire()) {
            return
        }
        when (v?.id) {
            R.id.fx_about_privacy_policy -> {
                openWebPage(this, RemoteConfig.PRIVACY_POLICY_URL, HttpRequestType.KEY_FX_PASSPORT_PRIVACY)
                // The dot is saved as read as soon as a tap gets past the throttle, right after
                // the web page is started.
                clearRedPoint(v.id)
            }

            R.id.fx_about_user_agreement -> {
                openWebPage(this, RemoteConfig.USER_AGREEMENT_URL, HttpRequestType.KEY_FX_USER_AGREEMENT)
                clearRedPoint(v.id)
            }

            R.id.fx_about_privacy_info -> {
                // 用户信息收集SDK
                var url = RemoteConfig.USERINFO_COLLECT_INTRODUCTION_URL
                var key = HttpRequestType.KEY_FX_USERINFO_COLLECT_INTRODUCTION
                // URL and config key switch together, so a config override always belongs to the
                // page that is opened.
                if (RemoteConfig.isUserInformationListEnabled()) {
                    url = RemoteConfig.USER_INFOMATION_URL
                    key = HttpRequestType.KEY_FX_USER_INFOMATION
                }
                openWebPage(this, url, key)
                clearRedPoint(v.id)
            }

            R.id.fx_about_app_permssions -> {
                // 应用使用权限
                openWebPage(this, RemoteConfig.APP_PERMISSIONS, HttpRequestType.KEY_FX_APP_PERMISSIONS)
                clearRedPoint(v.id)
            }

            R.id.fx_about_thirdparty_sdk -> {
                // 第三方SDK
                openWebPage(this, RemoteConfig.THIRDPARTY_SDK, HttpRequestType.KEY_FX_THIRDPARTY_SDK)
                clearRedPoint(v.id)
            }

            R.id.fx_about_privacy_manager -> {
                val intent = Intent(this, PrivacyManagerActivity::class.java)
                intent.putExtra("KEY_PRIVACY_CENTER_FROM_LOGIN", fromLogin)
                startActivity(intent)
            }

            R.id.fx_about_power_manager -> {
                val intent = Intent(this, PowerManagerActivity::class.java)
                intent.putExtra("KEY_PRIVACY_CENTER_FROM_LOGIN", fromLogin)
                startActivity(intent)
            }

            R.id.fx_about_blacklist_manager -> {
                // The flag picks BlackListManagerActivity. Otherwise BlacklistActivity is opened
                // with TYPE_WHITELIST as its type extra.
                if (FAConstant.isNewUserBlockEnabled()) {
                    startActivity(Intent(this, BlackListManagerActivity::class.java))
                } else {
                    val intent = Intent(this, BlacklistActivity::class.java)
                    intent.putExtra(BlacklistActivity.EXTRA_TYPE_KEY, BlacklistActivity.TYPE_WHITELIST)
                    startActivity(intent)
                }
            }
            R.id.fx_ad_manager -> {
                // Opens a routed page by numeric id through FARouterManager instead of a direct
                // Intent.
                FARouterManager.getInstance().startActivity(asBaseActivity(), 297347572)
            }

            else -> {
            }
        }
    }

    /**
     * Resolves the final address. With a key, a non-empty ConfigManager value replaces url. With a
     * null key or an empty value, url is used as given. For example, the user-agreement tap opens
     * the configured value for KEY_FX_USER_AGREEMENT when one is set, and otherwise
     * RemoteConfig.USER_AGREEMENT_URL.
     */
    private fun openWebPage(context: Context, url: String, key: FxConfigKey?) {
        var newUrl: String = url
        if (key != null) {
            val value = ConfigManager.getInstance().getValue(key)
            if (!TextUtils.isEmpty(value)) {
                newUrl = value
            }
        }
        val uri = Uri.parse(newUrl)
        val bundle = Bundle()
        bundle.putBoolean("show_more_button", false)
        bundle.putBoolean("navigation_back", true)
        bundle.putString("KEY_FROM_SOURCE", "")
        ApplicationController.startWebActivity(context, bundle, uri)
    }


}
