/*
 * Implements the AppHost contract by passing each call on to app-wide helpers, mostly
 * ApplicationController, and keeps no state of its own. Each method returns exactly what its
 * helper returns. Only bindWebView and getAppName do more than make a single call.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.UserDataStore
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserUtils
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.yusheng.allinone.adapter.contract.AppHost
import java.lang.ref.WeakReference

class AppContextAdapter : AppHost {

    override fun getTopActivity(): Activity {
        return ApplicationController.getTopActivity()
    }

    override fun getCurrentUrl(): String {
        // Always returns an empty string, because no current address is tracked here.
        return ""
    }

    override fun startWebSession(context: Context?, url: String?, title: String?, showPopup: Boolean, fullScreen: Boolean, transparent: Boolean, popupControl: Boolean) {
        ApplicationController.showBrowserWithAllOptions(context, url, title, showPopup, fullScreen, transparent, popupControl)
    }

    override fun bindWebView(webView: AbsFAWebView?) {
        webView?.let { wv ->
            val settings = wv.settings
            // The existing agent is read first, so the first and last branches add to it instead
            // of replacing it; for example, an agent "A" becomes "A /tag", with a space before the
            // tag.
            val ua = settings.getUserAgent()
            // Only one branch runs: the first app check is tested before the second, and any other
            // app takes the last branch.
            if (AppRuntime.isKugouApp()) {
                wv.settings.setUserAgent("$ua /exampleandroid")
            } else if (AppRuntime.isDorvatiaApp()) {
                // In this branch the user agent is left to BrowserUtils instead of being appended
                // here.
                BrowserUtils.applyUserAgent(wv)
            } else {
                wv.settings.setUserAgent("$ua /YuSheng")
            }
        }
    }

    override fun getActivityStack(): List<WeakReference<Activity>> {
        return ApplicationController.getActivityStack()
    }

    override fun onActivityDestroyed(activity: Activity?) {
        ApplicationController.removeActivity(activity)
    }

    override fun onActivityCreated(activity: Activity?) {
        ApplicationController.addActivity(activity)
    }

    override fun getApplication(): Application {
        return ApplicationController.getApplication()
    }

    override fun openScheme(context: Context?, scheme: String?) {
        // Only copies the scheme text to the clipboard; nothing is launched here.
        ClipboardUtil.copyToClipboard(context, scheme)
    }

    override fun getRegion(): String {
        return LiveBaseManager.get().getWebIPCUtil().getDeviceFingerprint()
    }

    override fun formatTime(timestamp: Long): String {
        return UserDataStore.buildSign(timestamp)
    }

    override fun getUserTag(): String {
        return AppFacade.getQ36()
    }

    override fun clearSession() {
        ApplicationController.updateCoins(ApplicationController.getContext())
    }

    override fun getPlatformId(): Int {
        return ApplicationController.getPlatform()
    }

    override fun getLaunchCount(): Int {
        // Gives the same platform value as getPlatformId.
        return ApplicationController.getPlatform()
    }

    override fun getAppName(): String {
        val app = ApplicationController.getApplication()
        // The label is loaded from the application info through the package manager, so a label
        // that is a resource is resolved for the current configuration.
        return app.applicationInfo.loadLabel(app.packageManager).toString()
    }

    override fun getAppType(): Int {
        return ApplicationController.getVersionCode()
    }

    override fun getPackageVersion(): String {
        return ApplicationController.getAppVersion()
    }

    override fun isDarkTheme(): Boolean {
        return LiveBaseManager.get().is64Bit()
    }

    override fun getChannelCode(): String {
        return ApplicationController.getChannelId()
    }

    override fun getSessionId(): String {
        // Returns the same channel id as getChannelCode, passed through toString.
        return ApplicationController.getChannelId().toString()
    }

    override fun getLastPage(): String {
        return ApplicationController.getGitVersion()
    }

    override fun isNetworkReady(context: Context?): Boolean {
        return PermissionHelper.hasExternalStorageAccess(context)
    }

    override fun getReferer(): String {
        return ApplicationController.getFxDeviceId()
    }
}
