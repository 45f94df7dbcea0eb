/*
 * Handles the version check response by deciding whether any plugin already known to
 * LivePluginManager has a different version on the server. It then records that decision as the
 * LIVE token status and asks TrafficManager for a traffic token. The body must be JSON with a data
 * array of plugin entries. A null response or body, a parse failure, an unparsable list or an
 * empty local plugin list ends handling without touching the token status. Failures are ignored.
 */
package com.zaltatro.dorvatia.plugin.traffic

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.dynamic.database.PluginDatabase
import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity
import com.zaltatro.dorvatia.modul.mobilelive.plugin.LivePluginManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PluginCheckCallback : ResponseCallback<String> {

    override fun onSuccess(response: NetResponse<String>?) {
        if (response == null) {
            return
        }
        val data = response.body ?: return
        var pluginArray: JSONArray? = null
        try {
            val jsonObject = JSONObject(data)
            pluginArray = jsonObject.optJSONArray("data")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (pluginArray != null) {
            val entityList = JsonUtils2.parseList(pluginArray, PluginEntity::class.java)
            if (entityList != null) {
                val plugins = LivePluginManager.plugins
                if (plugins.isEmpty()) {
                    return
                }
                // Holds the names of locally known plugins; server entries with any other name are
                // skipped.
                val nameList: MutableList<String?> = ArrayList()
                for (plugin in plugins) {
                    nameList.add(plugin.pluginName)
                }
                var hasNewPlugin = false
                for (`object` in entityList) {
                    if (`object` is PluginEntity) {
                        val entity: PluginEntity = `object`
                        if (AppLog.isLoggable()) {
                            AppLog.info(
                                "MobileLivePluginManager",
                                "checkHasNewPlugin plugin name=${entity.pluginName}, version=${entity.pluginVersion}"
                            )
                        }
                        if (nameList.contains(entity.pluginName)) {
                            val senderDbHelper = PluginDatabase(AppContextHolder.getContext())
                            val versionList =
                                senderDbHelper.queryVersionAndMd5(entity.pluginName)
                            senderDbHelper.close()
                            var version: String? = null
                            // Only a two-element result is used, and its first element is read as
                            // the stored version; otherwise version stays null and differs from
                            // any non-null server version. Example: stored 1.2.0 against server
                            // 1.3.0 sets hasNewPlugin and stops the loop at that entry.
                            if (versionList != null && versionList.size == 2) {
                                version = versionList[0]
                            }
                            if (version != entity.pluginVersion) {
                                hasNewPlugin = true
                                break
                            }
                        }
                    }
                }
                // 有插件的本地版本与服务端不一致时，才开始获取 token
                TrafficManager.getTokenStatus().put(FxPluginTrafficConfig.LIVE, hasNewPlugin)
                // requestTrafficToken reads the flag just written, so when no plugin differs it
                // only logs and returns.
                TrafficManager.requestTrafficToken(FxPluginTrafficConfig.LIVE)
            }
        }
    }

    override fun onFailure(response: NetResponse<String>?) {}
}
