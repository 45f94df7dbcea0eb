/*
 * Decides when to prefetch mini program packages, downloads them one at a time, and keeps a
 * per-app list of APM type IDs. scheduleResourceCheck fetches preload info, saves every entity to
 * prefs keyed by appId, and on the launch trigger downloads the loadType 0 entries at most once
 * per calendar day. The room, star and H5 entry points look ids up in that saved map and reuse the
 * same sequential chain. The in-memory loadedMPIds set is shared by all triggers, so an id that
 * downloaded successfully is skipped for the rest of the process. loadApmIdConfig fills the APM
 * map from prefs and refreshes it from the server, and containsApmTypeId queries it.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.asset

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.PreloadInfoProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.ApmTypeIdBatchEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPPreloadConfig
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPPreloadInfoEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONArray
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet

object MiniProgramResourceChecker {
    private const val KEY_LAST_CHECK_DATE = "key_resource_check_time"
    private const val KEY_LAST_APM_ID_CHECK_DATE = "key_apm_id_check_time"
    private const val KEY_ALL_APM_TYPE_ID_CONFIG = "key_apm_id_after_load_data"

    /**
     * Ids added only after a successful download. The set lives only in memory, so a restarted
     * process loads them again.
     */
    private val loadedMPIds = HashSet<String>()
    /**
     * Parsed from prefs once, on first access, or an empty map if parsing yields null. Later
     * writes by saveAfterLoadData update prefs but not this map, so preloadByIds sees the first
     * snapshot until the process restarts.
     */
    private val afterLoadData: HashMap<String, MPPreloadInfoEntity> by lazy {
        JsonUtils.fromJson(AppPrefs.getString("key_after_load_data", ""), object : TypeToken<HashMap<String, MPPreloadInfoEntity>>() {}.type) ?: HashMap()
    }
    /**
     * Stays null until it is loaded from prefs or from a successful server response.
     */
    private var apmIdAfterLoadData: JSONObject? = null
    /**
     * Trigger types from a comma-separated remote constant, with empty segments dropped: "a,,b"
     * gives {a, b}. When the set is empty, scheduleResourceCheck does nothing.
     */
    private val preloadConfig: HashSet<String> by lazy {
        val list = HashSet<String>()
        val config = FAConstant.getString(FAConstantKey.fx_mini_program_preload_config)
        // 切割Config
        config.split(",").forEach {
            if (it.isNotEmpty()) {
                list.add(it)
            }
        }
        list
    }

    /**
     * Today's midnight in the default time zone, found by formatting and reparsing. It is computed
     * once per process, so a process that runs past midnight keeps the earlier date.
     */
    private val currentDate: Date by lazy {
        try {
            SimpleDateFormat("yyyy-MM-dd").let { it.parse(it.format(Date())) }
        } catch (e: ParseException) {
            Date()
        }
    }
    /**
     * Epoch 0 when nothing is stored, so the first check always sees a gap of many days.
     */
    private val lastCheckDate: Date by lazy {
        Date(AppPrefs.getLong(KEY_LAST_CHECK_DATE, 0L))
    }
    private val lastApmIdCheckDate: Date by lazy {
        Date(AppPrefs.getLong(KEY_LAST_APM_ID_CHECK_DATE, 0L))
    }

    private fun hasPreloadConfig(): Boolean {
        return preloadConfig.isNotEmpty()
    }

    private fun canPreloadOnLaunch(): Boolean {
        // Only the launch trigger has the once-a-day limit. The other triggers run on every call.
        return preloadConfig.contains(MPPreloadConfig.LAUNCH_APP_MP.type)
                && isPreloadEnabled() && NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication()) && !isResourceCheckedToday()
    }

    private fun canPreloadOnEnterRoom(): Boolean {
        return preloadConfig.contains(MPPreloadConfig.ENTER_ROOM_MP.type)
                && isPreloadEnabled() && NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication())
    }

    private fun canPreloadOnStarOpen(): Boolean {
        return preloadConfig.contains(MPPreloadConfig.STAR_OPEN_MP.type)
                && isPreloadEnabled() && NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication())
    }

    private fun canPreloadOnH5Start(): Boolean {
        return preloadConfig.contains(MPPreloadConfig.H5_START_MP.type)
                && isPreloadEnabled() && NetworkUtils.isNetworkAvailable(DorvatiaRouter.getApplication())
    }

    /**
     * A failure is not recorded in loadedMPIds, so a later trigger retries that id.
     */
    private fun downloadMiniProgram(info: MPInfo, loadedCallback: ((Boolean) -> Unit)?) {
        MiniProgramLoader.getInstance().loadMiniProgram(info, false, object :
            MPCallback<MPInfo> {
            override fun onSuccess(result: MPInfo) {
                loadedMPIds.add(info.getMPId())
                AppLog.error("MiniProgramResourceChecker", "加载完")
                loadedCallback?.invoke(true)
            }

            override fun onFail(errorCode: Int, errorMessage: String?) {
                loadedCallback?.invoke(false)
            }
        })
    }

    private fun isResourceCheckedToday(): Boolean {
        // Both values are midnights, so the difference is whole days. Same day gives 0/86,400,000
        // = 0, so it returns true. The next day gives 86,400,000/86,400,000 = 1, so it returns
        // false.
        return (currentDate.time - lastCheckDate.time) / (24 * 60 * 60 * 1000) < 1
    }

    private fun isApmIdCheckedRecently(): Boolean {
        // Because both dates are midnights, the difference is 0 or at least a day. The next day
        // gives 86,400,000/43,200,000 = 2, so in practice this refreshes once per day.
        return (currentDate.time - lastApmIdCheckDate.time) / (12 * 60 * 60 * 1000) < 1
    }

    private fun updateResourceCheckTime() {
        AppPrefs.putLong(KEY_LAST_CHECK_DATE, currentDate.time)
        // Mutates the cached Date in place so later checks in this process see the update without
        // re-reading prefs.
        lastCheckDate.time = currentDate.time
    }

    private fun updateApmIdCheckTime() {
        AppPrefs.putLong(KEY_LAST_APM_ID_CHECK_DATE, currentDate.time)
        lastApmIdCheckDate.time = currentDate.time
    }

    private fun isPreloadEnabled(): Boolean {
        return MiniProgramUtils.loadMiniProgramUser()
    }

    /**
     * 外部调用
     * 调度任务，检查小程序更新时机
     */
    fun scheduleResourceCheck() {
        AppLog.error("MiniProgramResourceChecker", "scheduleCheckMPResource")
        // Only the posting happens here. The network request itself runs on ThreadPool inside
        // fetchPreloadInfoAsync.
        ThreadUtils.post {
            if (hasPreloadConfig()) {
                fetchPreloadInfoAsync()
            }
        }
    }

    /**
     * 外部调用
     * 判断小程序是否配置了该APM类型ID
     */
    fun containsApmTypeId(appId: String?, typeId: Int?): Boolean {
        // Every failure path returns false. This covers empty stored config (JSONObject throws),
        // an appId missing from the map (get throws), or a null or empty appId.
        return try {
            if (apmIdAfterLoadData == null) {
                apmIdAfterLoadData = JSONObject(AppPrefs.getString(KEY_ALL_APM_TYPE_ID_CONFIG, ""))
            }
            apmIdAfterLoadData?.let { json ->
                if (!TextUtils.isEmpty(appId)) {
                    val jsonObject = json.get(appId) as? JSONArray
                    if (jsonObject == null) {
                        return false
                    }
                    val length = jsonObject.length()
                    // 优先用JSONArray查找，没有找到再用下列方法
                    for (i in 0 until length) {
                        if (typeId == jsonObject.get(i)) {
                            return true
                        }
                    }

                    val value = jsonObject.toString()
                    val list = JsonUtils.fromJsonList(value, Int::class.javaObjectType) as List<Int>
                    if (list.contains(typeId)) {
                        return true
                    }
                }
            }
            return false
        } catch (e: Exception) {
            false
        }
    }

    fun loadApmIdConfig() {
        // Invalid stored JSON is ignored and the previous in-memory value is kept.
        try {
            val apmConfig = AppPrefs.getString(KEY_ALL_APM_TYPE_ID_CONFIG, "")
            if (!TextUtils.isEmpty(apmConfig)) {
                apmIdAfterLoadData = JSONObject(apmConfig)
            }
        } catch (e: Exception) {
        }
        // The refresh is skipped within the check window. Otherwise it runs asynchronously and
        // does not block this call.
        if (!isApmIdCheckedRecently()) {
            requestApmTypeIdConfig()
        }
    }

    private fun requestApmTypeIdConfig() {
        HttpClientFactory.create()
            .url("https://api.service.example/general/config/batchGet")
            .requestType(HttpRequestType.MINI_APP_APM_TYPE_ID_CONFIG)
            .param("functionKey", "miniappAPMTypeIdConfig")
            .param("configKey", "items")
            .param("platform", AppConfig.getLegacyVersion())
            .param("version", DorvatiaRouter.getVersionCode())
            .param("device", DorvatiaRouter.getImei())
            .param("roomId", 0)
            .param("channel", DorvatiaRouter.getChannelId())
            .build()
            .execute(object : ResponseCallback<ApmTypeIdBatchEntity>() {
                override fun onSuccess(data: ApmTypeIdBatchEntity?) {
                    try {
                        // The raw string is saved and the check time advanced before parsing. If
                        // parsing throws, no retry happens until the window passes.
                        val value = data?.config?.value
                        saveApmIdAfterLoadData(value)
                        updateApmIdCheckTime()
                        apmIdAfterLoadData = JSONObject(data?.config?.value)
                    } catch (e: Exception) {
                    }
                }

                // Failures leave the check time unchanged, so the next loadApmIdConfig call
                // requests again.
                override fun onFail(code: Int?, message: String?) {
                }

                override fun onNetworkError() {}
            })
    }

    /**
     * 获取小程序的配置信息并异步加载小程序
     */
    private fun fetchPreloadInfoAsync() {
        ThreadPool.getInstance().execute {
            PreloadInfoProtocol().requestPreloadInfo { entities ->
                val mpInfos = mutableListOf<MPInfo>()
                // All entities are saved for the later triggers, but only loadType 0 ones are
                // queued for the launch preload.
                entities?.forEach { entity ->
                    if (entity.loadType == 0) {
                        val mpInfo = MPInfo().apply {
                            setMPId(entity.appId)
                            setMPVersion(entity.versionId)
                            setDownloadUrl(entity.downloadUrl)
                        }
                        mpInfos.add(mpInfo)
                    }
                }
                saveAfterLoadData(entities)
                if (canPreloadOnLaunch()) {
                    // The check time is stamped before any download finishes, so ids that fail are
                    // not retried by the launch trigger that day.
                    updateResourceCheckTime()
                    preloadNext(mpInfos.iterator())
                }
            }
        }
    }

    private fun saveAfterLoadData(list: List<MPPreloadInfoEntity>?) {
        val map = HashMap<String, MPPreloadInfoEntity>()
        // Entries without an appId are dropped. For duplicate appIds, the last entry wins.
        list?.forEach { info ->
            info.appId?.let {
                map.put(it, info)
            }
        }
        val json = JsonUtils2.toJson(map)
        AppPrefs.putString("key_after_load_data", json.orEmpty())
    }

    private fun saveApmIdAfterLoadData(str: String?) {
        // Null and empty values are both stored as an empty string, which containsApmTypeId later
        // treats as "not configured".
        if (TextUtils.isEmpty(str)) {
            AppPrefs.putString(KEY_ALL_APM_TYPE_ID_CONFIG, "")
            return
        }
        AppPrefs.putString(KEY_ALL_APM_TYPE_ID_CONFIG, str)
    }

    /**
     * 递归调用，加载每个小程序
     */
    private fun preloadNext(iterator: Iterator<MPInfo>) {
        // The next download starts only from the previous callback, so packages load one at a
        // time. The Boolean result is ignored, so a failure does not stop the chain.
        // Already-loaded ids call back synchronously, so a run of them nests recursive calls.
        if (iterator.hasNext()) {
            preloadMiniProgram(iterator.next()) {
                preloadNext(iterator)
            }
        }
    }

    /**
     * 通过APPID 加载过的小程序不需要在进行加载
     */
    private fun preloadMiniProgram(info: MPInfo, loadedCallback: ((Boolean) -> Unit)?) {
        AppLog.error("MiniProgramResourceChecker", "${info.getMPId()} 去加载")
        // Skipped ids still report true, which keeps the preloadNext chain moving.
        if (loadedMPIds.contains(info.getMPId())) {
            AppLog.error("MiniProgramResourceChecker", "${info.getMPId()} 已加载")
            loadedCallback?.invoke(true)
            return
        }
        downloadMiniProgram(info, loadedCallback)
    }

    /**
     * 小程序运行入口, 预加载的小程序列表
     */
    fun preloadRunningApps(suspendList: ArrayList<MPRunningEntity>) {
        if (canPreloadOnEnterRoom()) {
            ThreadPool.getInstance().execute {
                // Each running entity contributes its miniAppId. Ids missing from afterLoadData
                // are skipped silently in preloadByIds.
                val preloadIds = suspendList.map { it.miniAppId }
                preloadByIds(preloadIds)
            }
        }
    }

    /**
     * 星光入口点击小程序后
     */
    fun preloadStarOpenApp(appId: String) {
        if (canPreloadOnStarOpen()) {
            ThreadPool.getInstance().execute {
                preloadByIds(arrayListOf(appId))
            }
        }
    }

    /**
     * Only ids present in the cached map are built into MPInfo. An empty or fully unknown list
     * starts nothing.
     */
    private fun preloadByIds(ids: List<String>) {
        val miniPrograms = mutableListOf<MPInfo>()
        ids.forEach { id ->
            afterLoadData[id]?.let {
                val mpInfo = MPInfo().apply {
                    setMPId(it.appId)
                    setMPVersion(it.versionId)
                    setDownloadUrl(it.downloadUrl)
                }
                miniPrograms.add(mpInfo)
            }
        }
        preloadNext(miniPrograms.iterator())
    }

    /**
     * H5入口捕捉到小程序URL后处理
     */
    fun preloadH5App(appId: String) {
        // Same path as the star entry, gated by the H5 trigger type instead.
        if (canPreloadOnH5Start()) {
            ThreadPool.getInstance().execute {
                preloadByIds(arrayListOf(appId))
            }
        }
    }
}
