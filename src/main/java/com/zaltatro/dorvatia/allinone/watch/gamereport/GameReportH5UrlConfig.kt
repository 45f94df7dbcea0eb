/*
 * Maps URL fragments to business IDs, filled from a remote config response or from its
 * StringCodec-encoded copy in SharedPreferences. fetchConfig parses the response into the map,
 * falls back to the cached copy when parsing fails or no config arrives, then caches the response.
 * findBusinessIdByUrl matches page URLs against the keys.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec
import com.zaltatro.dorvatia.allinone.watch.gamereport.upload.BizConfigRequester
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object GameReportH5UrlConfig {

    private val urlMap: MutableMap<String, String> = ConcurrentHashMap()

    /**
     * 拉取配置，解析失败或无配置时使用本地缓存
     */
    @JvmStatic
    fun fetchConfig() {
        BizConfigRequester().fetchBizConfig(object : BizConfigRequester.BizConfigCallback {
            override fun onConfig(response: JSONObject) {
                if (!parseConfigJson(response)) {
                    loadConfig()
                }

                // Saved even after a failed parse, so the cache always ends up holding the latest
                // response.
                saveConfigJson(response)
            }

            override fun onNoConfig() {
                loadConfig()
            }
        })
    }

    private fun parseConfigJson(json: JSONObject?): Boolean {
        if (json == null) return false
        try {
            // Cleared first, so a failure partway leaves only the keys read so far until
            // loadConfig refills the map from the cache.
            urlMap.clear()
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Every URL contains the empty string, so an empty key would match any URL in
                // findBusinessIdByUrl.
                if (TextUtils.isEmpty(key)) {
                    continue
                }
                val url = json.getString(key)
                urlMap[key] = url
            }
            checkNonEmpty("需要上报的h5 url配置列表：$urlMap")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun saveConfigJson(json: JSONObject?) {
        try {
            // The whole preferences file is cleared first, so a null json leaves no cached copy.
            clearConfig()
            if (json != null) {
                getPrefs().edit()
                    .putString("data", StringCodec.encode(json.toString()))
                    .apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkNonEmpty(s: String?) {
        TextUtils.isEmpty(s)
    }

    @JvmStatic
    fun isUrlMapEmpty(): Boolean {
        return urlMap.isEmpty()
    }

    /**
     * 从本地缓存加载配置
     */
    @JvmStatic
    fun loadConfig() {
        try {
            // A missing entry reads as empty and leaves the current map as it is.
            val data = getPrefs().getString("data", "")
            if (!TextUtils.isEmpty(data)) {
                val json = JSONObject(String(StringCodec.decode(data)))
                parseConfigJson(json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun clearConfig() {
        getPrefs().edit()
            .clear()
            .apply()
    }


    private fun getPrefs(): SharedPreferences {
        return AppFacade.getApplication().getSharedPreferences("game_report_h5_url_config", Context.MODE_PRIVATE)
    }

    /**
     * 通过h5 url查询开启上报的业务id
     * 采用url包括配置key为条件查询对应业务ID
     * 如果找不到，则返回空字符串
     */
    fun findBusinessIdByUrl(url: String): String? {
        try {
            if (TextUtils.isEmpty(url) || urlMap.isEmpty()) return ""
            // Returns the value of the first key contained in the URL; ConcurrentHashMap order is
            // not defined, so if both "game" and "game/a" occur in a URL either may win.
            urlMap.keys.forEach { key ->
                if (!TextUtils.isEmpty(key)) {
                    if (url.contains(key)) {
                        return urlMap[key]
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

}
