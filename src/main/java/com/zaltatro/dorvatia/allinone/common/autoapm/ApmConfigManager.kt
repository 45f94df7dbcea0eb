/*
 * Loads two lookup tables once, when the object is first used: API path to ApmConfig (id plus
 * status) and page class name to PageConfig. The fx_apm_config value is JSON whose "apmkey" and
 * "pagekey" arrays name further config keys. Each named key holds a JSON map that Gson parses and
 * merges into the matching table. getApmId and getPageId then look entries up and return 0 when
 * nothing applies.
 */
package com.zaltatro.dorvatia.allinone.common.autoapm

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import org.json.JSONObject

object ApmConfigManager {

    /**
     * 方法的正则key值,如："/roomcen/room/mobile/tryEnter"
     * @param id 结果值
     *      id => 结果上报的id值
     *      status => 是否可以上报
     */
    private val apmConfigs = mutableMapOf<String, ApmConfig>()

    /** 页面中的控件id */
    private val pageConfigs = mutableMapOf<String, PageConfig>()

    init {
        // If fx_apm_config is absent, this block is skipped and both maps stay empty, so every
        // lookup returns 0.
        FAConstant.getStringConfig(FAConstantKey.fx_apm_config)?.let { value ->
            val map = mapOf(
                "fx_apm_group_key1" to "{\"/roomcen/room/mobile/tryEnter\":{\"id\":\"111734\",\"status\":1}}",
                "fx_page_group_key1" to "{\"FALiveRoomInOneActivity\":{\"id\":811642947}}"
            )
            // The local map holds JSON for two known key names and is passed as the second
            // argument to getStringConfig for each listed key.
            try {
                Gson().run {
                    // A malformed top-level value throws here, and the outer catch leaves both
                    // maps empty.
                    val json = JSONObject(value)
                    //json中的返回的数组key名
                    val apmKeys = json.optJSONArray("apmkey")
                    // optJSONArray returns null for a missing array, so a missing list only skips
                    // its own table.
                    val pageKeys = json.optJSONArray("pagekey")
                    //获取配置详情
                    apmKeys?.let {
                        for (i in 0 until it.length()) {
                            it.optString(i)?.let { key ->
                                FAConstant.getStringConfig(key, map[key])?.let { v ->
                                    val mapValue = try {
                                        // Each value maps a path to {id, status}, for example
                                        // {"/roomcen/room/mobile/tryEnter":{"id":"111734","status":1}}.
                                        fromJson<Map<String, ApmConfig>?>(
                                            v, object :
                                                TypeToken<Map<String, ApmConfig>>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        // A bad entry is logged and yields null, so the remaining
                                        // keys still load.
                                        e.printStackTrace()
                                        null
                                    }
                                    mapValue?.let {
                                        // putAll lets a later key overwrite an earlier key's entry
                                        // for the same path.
                                        apmConfigs.putAll(it)
                                    }
                                }
                            }
                        }
                    }
                    pageKeys?.let {
                        for (i in 0 until it.length()) {
                            it.optString(i)?.let { key ->
                                FAConstant.getStringConfig(key, map[key])?.let { v ->
                                    val mapValue = try {
                                        // Here the map keys are Activity class names, for example
                                        // {"FALiveRoomInOneActivity":{"id":811642947}}.
                                        fromJson<Map<String, PageConfig>?>(
                                            v, object :
                                                TypeToken<Map<String, PageConfig>>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                    mapValue?.let {
                                        pageConfigs.putAll(it)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    /**
     * 是否需要上报APM
     * @param key 方法的正则key值,如:"/roomcen/room/mobile/tryEnter"
     */
    fun getApmId(key: String): Int {
        return apmConfigs[key]?.let {
            // Only status 1 returns the id. With the example above, tryEnter gives 111734, while
            // any other status or an unknown path gives 0.
            if (it.status == 1) {
                it.id
            } else {
                0
            }
        } ?: 0
    }

    /**
     * 需要监听的页面
     * @param key Activity的类名
     */
    fun getPageId(key: String): Int {
        // Pages have no status check, so any configured page returns its id.
        return pageConfigs[key]?.id ?: 0
    }


}
