/*
 * Answers app-wide questions for the AppHost contract, almost all by forwarding to the application
 * adapter that AdapterDelegateProvider.delegate.createApplication() returns, fetched again on
 * every call so this class keeps no state. Only getLaunchCount and bindWebView look at AppRuntime
 * and decide something here: depending on which kind of host app is running, they either compute
 * the answer locally or pass the call on. Nothing here checks arguments before forwarding, so
 * nulls reach the adapter as given.
 */
package com.zaltatro.yusheng.allinone.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.AppHost
import java.lang.ref.WeakReference

/**
 * App公共信息
 */
class AppInfoProvider : AppHost {

    override fun getApplication(): Application = AdapterDelegateProvider.delegate.createApplication().getApplication()

    /**
     * Branches on AppRuntime in order: a standalone app always gets the fixed value 78, a delegate
     * host app asks the application adapter, and any other host gets 76. Standalone is tested
     * first, so if both flags were true the result would be 78 and the adapter would not be asked.
     */
    override fun getLaunchCount(): Int {
        return if (AppRuntime.isStandaloneApp()) {
            78
        } else if (AppRuntime.isDelegateHostApp()) {
            AdapterDelegateProvider.delegate.createApplication().getLaunchCount()
        } else {
            76
        }
    }

    override fun getPlatformId(): Int = AdapterDelegateProvider.delegate.createApplication().getPlatformId()

    override fun getAppName(): String = AdapterDelegateProvider.delegate.createApplication().getAppName()

    override fun getAppType(): Int = AdapterDelegateProvider.delegate.createApplication().getAppType()

    override fun getPackageVersion(): String = AdapterDelegateProvider.delegate.createApplication().getPackageVersion()

    override fun getChannelCode(): String = AdapterDelegateProvider.delegate.createApplication().getChannelCode()

    override fun getSessionId(): String = AdapterDelegateProvider.delegate.createApplication().getSessionId()

    override fun getLastPage(): String = AdapterDelegateProvider.delegate.createApplication().getLastPage()

    override fun getTopActivity(): Activity = AdapterDelegateProvider.delegate.createApplication().getTopActivity()

    override fun getReferer(): String = AdapterDelegateProvider.delegate.createApplication().getReferer()

    override fun clearSession() {
        AdapterDelegateProvider.delegate.createApplication().clearSession()
    }

    override fun getUserTag(): String = AdapterDelegateProvider.delegate.createApplication().getUserTag()

    override fun getRegion(): String = AdapterDelegateProvider.delegate.createApplication().getRegion()

    override fun isDarkTheme(): Boolean = AdapterDelegateProvider.delegate.createApplication().isDarkTheme()

    override fun getActivityStack(): List<WeakReference<Activity>> = AdapterDelegateProvider.delegate.createApplication().getActivityStack()

    override fun getCurrentUrl(): String = AdapterDelegateProvider.delegate.createApplication().getCurrentUrl()

    /**
     * A null view is ignored. In the main host app the current user agent gets " /hostandroid"
     * appended, so "Mozilla/5.0 X" becomes "Mozilla/5.0 X /hostandroid". A delegate host app
     * leaves the user agent alone here and lets the application adapter bind the view, and any
     * other host appends " /VoiceHost". The suffix is added to whatever is already set, so calling
     * this twice on one view adds it twice.
     */
    override fun bindWebView(view: AbsFAWebView?) {
        view?.let {
            val userAgent = it.settings.userAgent
            if (AppRuntime.isMainHostApp()) {
                val suffix = " /hostandroid"
                it.settings.userAgent = userAgent + suffix
            } else if (AppRuntime.isDelegateHostApp()) {
                AdapterDelegateProvider.delegate.createApplication().bindWebView(view)
            } else {
                val suffix = " /VoiceHost"
                it.settings.userAgent = userAgent + suffix
            }
        }
    }

    override fun onActivityCreated(activity: Activity?) {
        AdapterDelegateProvider.delegate.createApplication().onActivityCreated(activity)
    }

    override fun onActivityDestroyed(activity: Activity?) {
        AdapterDelegateProvider.delegate.createApplication().onActivityDestroyed(activity)
    }

    override fun isNetworkReady(context: Context?): Boolean =
        AdapterDelegateProvider.delegate.createApplication().isNetworkReady(context)

    override fun openScheme(context: Context?, scheme: String?) {
        AdapterDelegateProvider.delegate.createApplication().openScheme(context, scheme)
    }

    override fun startWebSession(context: Context?, url: String?, name: String?, toolBar: Boolean, hide: Boolean, showProgress: Boolean, fps: Boolean) {
        AdapterDelegateProvider.delegate.createApplication().startWebSession(context, url, name, toolBar, hide, showProgress, fps)
    }

    override fun formatTime(time: Long): String = AdapterDelegateProvider.delegate.createApplication().formatTime(time)
}
