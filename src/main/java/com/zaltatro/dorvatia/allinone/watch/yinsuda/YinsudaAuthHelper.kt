package com.zaltatro.dorvatia.allinone.watch.yinsuda

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig

/**
 * What the yinsuda (song copyright) service issued to this app, and its authorisation page. All of
 * it comes from the app's configuration; none is built in, so an unconfigured app sends empty values.
 */
object YinsudaAuthHelper {

    /** The secret the copyright query is signed with. */
    fun getSecretKey(): String? = AppConfig.getConfigByKey("yinsudaSecretKey")

    /** The product id, sent as "pid". */
    fun getVersion(): String? = AppConfig.getConfigByKey("yinsudaPid")

    /** The signing scheme's id, sent as "verifyid". */
    fun getSignVersion(): String? = AppConfig.getConfigByKey("yinsudaVerifyId")

    /** The name of the VIP configuration whose rights are queried. */
    fun getConfigName(): String? = AppConfig.getConfigByKey("yinsudaConfigName")

    /** Opens the service's authorisation page on the top activity; without a configured page nothing opens. */
    fun openAuthorizePage() {
        val url = AppConfig.getConfigByKey("yinsudaAuthorizeUrl")
        val activity = DorvatiaRouter.getTopActivity()
        if (activity != null && !TextUtils.isEmpty(url)) {
            DorvatiaRouter.openWebPage(activity, url)
        }
    }
}
