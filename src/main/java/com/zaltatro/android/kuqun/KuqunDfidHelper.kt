/*
 * Adds a "dfid" entry, set to the account id from KuqunFacade, to a request parameter map when the
 * map has no such entry and the url is not excluded by configuration. The exclusion list comes
 * from the cached app config key "listen.kuqun.disable_dfid_urls", is split on commas on the first
 * call to isDfidDisabled, and is then kept in the companion for later calls. Both add methods go
 * through isDfidDisabled, so either one can trigger that first load.
 */
package com.zaltatro.android.kuqun

import android.text.TextUtils
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.config.ConfigKey
import com.zaltatro.common.utils.KgLog

class KuqunDfidHelper {
    companion object {
        @JvmStatic
        fun addDfidObject(url: String, params: MutableMap<String, Any>) {
            // A dfid already put by the caller is never overwritten; since the map holds non-null
            // values, a null lookup here means the key is absent.
            if (params["dfid"] == null && !isDfidDisabled(url)) {
                val mDefaultAccountId = KuqunFacade.getAccountId()
                params["dfid"] = mDefaultAccountId
            }
        }


        @JvmStatic
        fun addDfid(url: String, params: MutableMap<String, String>) {
            if (params["dfid"] == null && !isDfidDisabled(url)) {
                val mDefaultAccountId = KuqunFacade.getAccountId()
                params["dfid"] = mDefaultAccountId
            }
        }


        /**
         * Null means the config has not been read yet; an empty array means it was read and
         * nothing is excluded, which stops later calls from reading it again.
         */
        private var disableDfidPaths: Array<String>? = null

        // A configured entry of "1" disables dfid for every url
        @JvmStatic
        fun isDfidDisabled(url: String): Boolean {
            if (disableDfidPaths == null) {
                var value = ""
                val valueMap = AppConfig.loadCacheFile().valueMap
                val configValue =
                    valueMap[ConfigKey("listen.kuqun.disable_dfid_urls")]
                if (configValue != null) {
                    value = configValue.value
                }
                try {
                    if (!TextUtils.isEmpty(value)) {
                        // Trailing empty pieces are dropped, so "a,b," gives ["a","b"]; an empty
                        // piece in the middle stays in the array and is skipped by the loop below.
                        disableDfidPaths =
                            value.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                    }
                } catch (e: Exception) {
                    if (KgLog.isLogEnabled()) {
                        e.printStackTrace()
                    }
                }

                if (disableDfidPaths == null) {
                    disableDfidPaths = arrayOf()
                }
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(
                    "KuqunDfidHelper",
                    "isDisableDfid url:" + url + ", SUPPORT_DFID_DISABLE_PATHS:" + disableDfidPaths?.fold("") { a, b -> "$a,$b" })
            }
            // An empty url is never reported as disabled, even when "1" is configured.
            if (disableDfidPaths != null && !TextUtils.isEmpty(url)) {
                if (disableDfidPaths!!.contains("1")) {
                    return true
                }
                for (str in disableDfidPaths!!) {
                    if (!TextUtils.isEmpty(str) && url.contains(str)) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
