/*
 * Tells whether a url is one of the paths configured for ssa. The paths come from the cached
 * config key "listen.kuqun.support_ssa_urls", or from a built-in comma-separated list when that
 * key is absent. The parsed list is kept in the companion, and a url matches when it contains any
 * entry as a substring.
 */
package com.zaltatro.android.kuqun

import android.text.TextUtils
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.config.ConfigKey

class KuqunSsaHelper {
    companion object {

        private var ssaUrls: Array<String>? = null
        /**
         * 酷群ssa支持的url
         */
        @JvmStatic
        fun isSsaUrl(url: String): Boolean {
            if (ssaUrls == null) {
                val valueMap = AppConfig.loadCacheFile().valueMap
                val configValue =
                    valueMap[ConfigKey(
                        "listen.kuqun.support_ssa_urls"
                    )]
                // The built-in list is used only when the key is missing; a present key with an
                // empty value gives no paths at all.
                val value = if (configValue != null) configValue.value else "/api/v3/member/login_chat,/api/v3/radio/contribute,/roomcen/room/mobile/tryEnter,/api/v3/message/group,/api/v3/gift/contri,/v2/package_prop/batchuse,/platform/star/starRiskService/checkStarLiveLimit,/api/v3/radio/contribute"
                try {
                    if (!TextUtils.isEmpty(value)) {
                        // When the value is empty, ssaUrls stays null, so the config is read again
                        // on every call.
                        ssaUrls =
                            value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    }
                } catch (e: Exception) {
                }
            }
            // An empty url never matches.
            if (ssaUrls != null && !TextUtils.isEmpty(url)) {
                for (str in ssaUrls!!) {
                    if (!TextUtils.isEmpty(str) && url.contains(str)) {
                        return true
                    }
                }
            }
            return false
        }

    }
}
