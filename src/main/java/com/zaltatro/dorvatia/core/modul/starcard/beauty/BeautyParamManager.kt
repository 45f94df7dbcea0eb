/*
 * Prepares the beauty feature in stages: it starts the beauty SDK plugin, downloads filter and
 * makeup model files in parallel, then fetches and parses the server's beauty configuration into
 * per-preset lists of effect, filter and makeup values. initBeautySdk starts the chain. The SDK
 * plugin's stop callback triggers loadAllResources, which zips the two download results and calls
 * loadParams only when both succeed. Downloads fill shared id-keyed maps (filter names, makeup
 * paths and types) that the parsers then read, so the downloads must finish before parsing. The
 * downloading flag keeps runs from overlapping, and it is cleared on every exit of the chain that
 * reaches a callback.
 */
package com.zaltatro.dorvatia.core.modul.starcard.beauty

import android.app.Activity
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.log.LogManager
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.modul.starcard.entity.BeautyModelEntity
import com.zaltatro.dorvatia.core.modul.starcard.entity.BeautyParamEntity
import com.zaltatro.dorvatia.core.modul.starcard.entity.MakeUpModelEntity
import com.zaltatro.dorvatia.core.modul.starcard.entity.StarCardApi
import com.zaltatro.dorvatia.core.modul.starcard.entity.UploadPicStatusEntity
import com.zaltatro.dorvatia.dynamic.DefaultPluginLifecycle
import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.beautysdk.BeautySdkAgent
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam
import com.zaltatro.dorvatia.modul.doublestream.entity.FilterItem
import org.json.JSONArray
import org.json.JSONObject
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object BeautyParamManager {

    private const val TAG = "BeautyParamManager"
    /**
     * Single API client shared by every network call below: config, filter list, makeup materials
     * and photo upload.
     */
    private val api = StarCardApi()

    /**
     * 是否完成参数获取，且下载了模型文件
     */
    var paramsLoaded = false

    /**
     * 是否加载了美颜资源
     */
    var filterLoaded = false

    /**
     * In-flight guard for the whole chain. It is set in initBeautySdk and cleared by the plugin
     * failure callback, by any end of loadAllResources, and by reset.
     */
    var downloading = false

    /**
     * Holds the zipped download subscription so that a new start or reset can cancel a run that is
     * still pending.
     */
    private var subscription: Subscription? = null

    /**
     * Zip combiner: the combined result is true only when the filter and makeup downloads both
     * emit true; a null on either side counts as false.
     */
    private object BothTrueFunction : Func2<Boolean, Boolean, Boolean> {
        override fun call(a: Boolean?, b: Boolean?): Boolean {
            return if (a == true && b == true) true else false
        }
    }

    /**
     * Reports only the SDK plugin stage. The outcome of downloads and parameters goes to
     * applyListener instead.
     */
    interface InitListener2 {
        fun onSuccess()
        fun onFail()
    }

    var callback: InitListener2? = null

    /**
     * 1、初始化美颜SDK
     * 2、下载美颜模型文件
     * 3、获取当前的美颜参数
     */
    fun initBeautySdk(activity: Activity?) {

        // Returns without starting anything once parameters are parsed or a run is already in
        // progress. Repeated calls are ignored until reset or until a failure clears downloading.
        if (paramsLoaded || downloading) {
            return
        }
        downloading = true
        // Drops any zipped download from an earlier run before the plugin is started again.
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
        // The stop callback is handled as "plugin ready" and bindPlugin with an error as "plugin
        // failed". Only the ready path continues to the model downloads.
        BeautySdkAgent.initBeautySdkWithCallback(false, FAConstant.isEnableLoadCachePlugin(), object : DefaultPluginLifecycle() {
            // filterLoaded is set and callback notified before the downloads start, so
            // callback.onSuccess does not mean the models or parameters are ready.
            override fun stop() {
                filterLoaded = true
                callback?.onSuccess()
                loadAllResources(activity)
            }

            // On plugin failure the chain ends here: nothing is downloaded and applyListener is
            // never called.
            override fun bindPlugin(plugin: DynamicError?) {
                downloading = false
                callback?.onFail()
            }
        })
    }

    /**
     * Runs both model downloads at once and loads parameters only if both succeed. The final
     * outcome is delivered to applyListener on the main thread.
     */
    fun loadAllResources(activity: Activity?) {

        // Each download is wrapped as an Observable that emits exactly one Boolean and then
        // completes. Zip therefore produces a single combined value.
        val filterObservable = Observable.create<Boolean> { subscriber ->
            downloadFilterModels(activity, object : DownloadListener2 {
                override fun onSuccess() {
                    subscriber.onNext(true)
                    subscriber.onCompleted()
                }

                override fun onFail() {
                    subscriber.onNext(false)
                    subscriber.onCompleted()
                }

            })
        }
        val makeupObservable = Observable.create<Boolean> { subscriber ->
            downloadMakeupModels(activity, object : DownloadListener2 {
                override fun onSuccess() {
                    subscriber.onNext(true)
                    subscriber.onCompleted()
                }

                override fun onFail() {
                    subscriber.onNext(false)
                    subscriber.onCompleted()
                }

            })
        }

        // subscribeOn(io) decides the thread on which the two create blocks start their API
        // fetches. observeOn(mainThread) moves the combined result to the UI thread.
        subscription = (Observable.zip(filterObservable, makeupObservable, BothTrueFunction))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onNext(t: Boolean?) {
                        handleResult(t)
                    }

                    // When both downloads succeed, the filter and model maps are populated, so
                    // loadParams can resolve ids to names and paths. In every branch downloading
                    // is cleared before applyListener is told the outcome.
                    private fun handleResult(result: Boolean?) {
                        if (result == true) {
                            loadParams(activity, object : LoadListener {
                                override fun onSuccess() {
                                    downloading = false
                                    applyListener?.onSuccess()
                                }

                                override fun onFail() {
                                    downloading = false
                                    applyListener?.onFail()
                                }

                            })
                        } else {
                            downloading = false
                            applyListener?.onFail()
                        }
                    }
                })
    }

    /**
     * Cancels a pending zip and empties the download maps and makeup item list. paramsLoaded,
     * filterLoaded and the parsed preset lists are left untouched, so initBeautySdk still returns
     * early if parameters were already loaded.
     */
    fun reset() {
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
        filterNames.clear()
        makeupPaths.clear()
        makeupTypes.clear()
        makeupItems.clear()
        subscription = null
        downloading = false
    }

    interface LoadListener {
        fun onSuccess();

        fun onFail();
    }

    /**
     * Receives the final result of loadAllResources: success only after both downloads and
     * parameter parsing succeed.
     */
    var applyListener: LoadListener? = null

    /**
     * Fetches the beauty config and rebuilds the three preset lists. If parameters are already
     * loaded it reports success at once, without a request.
     */
    fun loadParams(activity: Activity?, listener: LoadListener) {
        if (paramsLoaded) {
            listener.onSuccess()
            return
        }
        api.fetchBeautyConfig(activity, object : NetworkCallbacks.ResponseCallback<BeautyParamEntity>() {
            override fun onSuccess(result: BeautyParamEntity?) {
                if (AppLog.isLoggable()) {
                    AppLog.debug(TAG, result?.config)
                }
                // config is a JSON array string. Each element is an object with beauty, deform,
                // filter and makeup objects whose keys are numeric ids and whose values are
                // integer percentages.
                val configStr = result?.config
                // An empty or null config is reported as a failure.
                if (!configStr.isNullOrEmpty()) {
                    try {
                        // The previous presets are discarded before parsing, so after a failed
                        // parse the lists may hold only the presets that were built before the
                        // error.
                        effectLists.clear()
                        filterLists.clear()
                        makeupLists.clear()
                        val configs = JSONArray(configStr)
                        for (i in 0 until configs.length()) {
                            val effectList: MutableList<EffectParam> = mutableListOf()
                            val filterList: MutableList<FilterItem> = mutableListOf()
                            val makeupList: MutableList<BeautyMakeupItem> = mutableListOf()
                            // getJSONObject throws if an element or any of the four sections is
                            // missing. That exception is caught below and reported as a failure
                            // for the whole config.
                            val config = configs.getJSONObject(i)
                            val beauty = config.getJSONObject("beauty")
                            val deform = config.getJSONObject("deform")
                            val filter = config.getJSONObject("filter")
                            val makeup = config.getJSONObject("makeup")
                            // The parse helpers catch their own exceptions and return false, and
                            // that result is not checked here. Only errors raised in this loop
                            // reach the catch.
                            parseEffects(beauty, deform, effectList)
                            parseFilters(filter, filterList)
                            parseMakeups(makeup, makeupList)

                            effectLists.add(effectList)
                            filterLists.add(filterList)
                            makeupLists.add(makeupList)
                        }
                        // Set only after every element has been parsed without error. Later calls
                        // to loadParams and initBeautySdk then skip their work.
                        paramsLoaded = true
                        listener.onSuccess()
                    } catch (e: Exception) {
                        listener.onFail()
                        e.printStackTrace()
                    }
                } else {
                    listener.onFail()
                }
            }

            override fun onNetworkError() {
                listener.onFail()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                listener.onFail()
            }

        })
    }


    /**
     * Parallel lists indexed by preset: index i in each holds the effect, filter and makeup
     * entries parsed from config element i.
     */
    val effectLists: MutableList<MutableList<EffectParam>> = mutableListOf()
    val filterLists: MutableList<MutableList<FilterItem>> = mutableListOf()
    val makeupLists: MutableList<MutableList<BeautyMakeupItem>> = mutableListOf()

    /**
     * Beauty keys are mapped through toEffectType and deform keys through toBeautyType, both into
     * the same list. Each value is scaled from percent to a fraction: key "3" with value 80 in
     * beauty becomes EffectParam(1003, 0.8f).
     */
    private fun parseEffects(beauty: JSONObject?, deform: JSONObject?, effectList: MutableList<EffectParam>): Boolean {
        try {
            effectList.clear()
            beauty?.run {
                val it = keys()
                while (it.hasNext()) {
                    val key = it.next()
                    if (key.isNullOrEmpty()) {
                        continue
                    }
                    // key.toInt throws on a non-numeric key. The catch below stops parsing, and
                    // entries added before the bad key stay in the list.
                    val beautyEffectParam = EffectParam(toEffectType(key.toInt()), getInt(key) * 0.01f)
                    effectList.add(beautyEffectParam)
                }
            }
            deform?.run {
                val iterator = deform.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    if (key.isNullOrEmpty()) {
                        continue
                    }
                    // Deform ids go through the remapping table. For example, key "18" with value
                    // 50 becomes EffectParam(20, 0.5f).
                    val beautyType = toBeautyType(key.toInt())
                    val beautyEffectParam = EffectParam(beautyType, getInt(key) * 0.01f)
                    effectList.add(beautyEffectParam)
                }
            }

            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "美颜参数列表")
                for (effectParam in effectList) {
                    AppLog.debug(TAG, "mEffectType = ${effectParam.mEffectType}, value = ${effectParam.value}")
                }
            }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    /**
     * Each key is a downloaded filter id. Its model is the name recorded in filterNames when that
     * filter's download completed.
     */
    private fun parseFilters(filters: JSONObject?, filterList: MutableList<FilterItem>): Boolean {
        try {
            filterList.clear()
            filters?.run {
                val it = keys()
                while (it.hasNext()) {
                    val key = it.next()
                    if (key.isNullOrEmpty()) {
                        continue
                    }
                    val filterItem = FilterItem()
                    // An id with no completed download gives a null model, but the item is still
                    // added with its strength.
                    filterItem.model = filterNames.get(key.toLong())
                    filterItem.filterStrength = getInt(key) * 0.01f
                    filterList.add(filterItem)
                }
            }

            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "滤镜参数列表")
                for (filterItem in filterList) {
                    AppLog.debug(TAG, "model = ${filterItem.model}, value = ${filterItem.filterStrength}")
                }
            }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Each key is a makeup prop id. Its type and unzipped folder come from the maps filled during
     * the makeup download, and its value is the percentage as a fraction.
     */
    private fun parseMakeups(makeups: JSONObject?, makeupList: MutableList<BeautyMakeupItem>): Boolean {
        try {
            makeupList.clear()
            makeups?.run {
                val it = keys()
                while (it.hasNext()) {
                    val key = it.next()
                    if (key.isNullOrEmpty()) {
                        continue
                    }
                    // A prop with no recorded type gets type 0, and one with no recorded path gets
                    // a null model.
                    val beautyMakeupItem = BeautyMakeupItem((makeupTypes.get(key.toLong()) ?: 0).toInt(),
                            makeupPaths.get(key.toLong()),
                            getInt(key) * 0.01f)
                    makeupList.add(beautyMakeupItem)
                }
            }
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "美妆参数列表")
                for (makeupItem in makeupList) {
                    AppLog.debug(TAG, "type = ${makeupItem.type}, model = ${makeupItem.model}, value = ${makeupItem.value}")
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * filterTotal, filterDone and filterFailed count one download batch. They are reset when the
     * filter list arrives and are changed only on the UI thread.
     */
    private var filterTotal = 0

    private var filterDone = 0

    private var filterFailed = 0

    /**
     * Fetches the filter list, downloads every entry that has a url, and reports once to listener:
     * success when every counted download succeeded, failure once all have finished and at least
     * one was cancelled.
     */
    fun downloadFilterModels(activity: Activity?, listener: DownloadListener2) {
        api.fetchBeautyFilters(activity, object : NetworkCallbacks.ResponseCallback<List<BeautyModelEntity>>() {
            override fun onSuccess(t: List<BeautyModelEntity>?) {
                if (t == null) {
                    listener.onFail()
                    return
                }
                // Counts only entries with a url, matching the entries buildDownloadItems turns
                // into download records.
                filterTotal = t.count { !it?.url.isNullOrEmpty() }
                filterDone = 0
                filterFailed = 0
                // Filter files stay as downloaded and are not unzipped. The record's tag is stored
                // as the filter name for that id.
                downloadModels(t, "live_path", object : DownloadManager.DownloadListener2 {
                    override fun onProgress2(logRecord: LogRecord?, size: Long, count: Long) {

                    }

                    override fun onTaskStart(logRecord: LogRecord?) {

                    }

                    override fun onTaskSuccess(logRecord: LogRecord?) {
                        // The recorded model is registered in filterNames right away on the
                        // callback thread. Counting happens on the UI thread, and only when an
                        // activity was supplied and is not finishing.
                        if (logRecord?.extra is BeautyModelEntity) {
                            val beautyModelEntity = logRecord.extra as BeautyModelEntity
                            filterNames[beautyModelEntity.id] = logRecord.tag
                            if (AppLog.isLoggable()) {
                                AppLog.debug(TAG, "downloadFilterModel download onComplete " + logRecord.tag)
                            }
                            activity?.run {
                                activity.runOnUiThread {
                                    if (activity.isFinishing) {
                                        return@runOnUiThread
                                    }
                                    // Worked case with total 3: cancel, success, success gives
                                    // done 2 and failed 1. The second success then fails the done
                                    // == total test and meets failed + done == total, so onFail is
                                    // reported.
                                    if (++filterDone == filterTotal) {
                                        if (AppLog.isLoggable()) {
                                            AppLog.debug(TAG, "downloadFilterModel download real onComplete")
                                        }
                                        listener.onSuccess()
                                    } else if (filterFailed + filterDone == filterTotal) {
                                        listener.onFail()
                                    }
                                }
                            }
                        }
                    }

                    override fun onTaskFailure(logRecord: LogRecord?) {

                    }

                    // A cancellation counts as a failure. The null record that downloadModels
                    // sends for an empty batch also lands here: failed 1 ≥ total 0, so onFail is
                    // reported.
                    override fun onTaskCancel(logRecord: LogRecord?) {
                        if (activity != null) {
                            activity.runOnUiThread {
                                // The count is raised before the test, so the last pending task
                                // reports the failure. The >= test also covers the empty case,
                                // where the total is 0.
                                filterFailed++
                                if (filterFailed + filterDone >= filterTotal) {
                                    listener.onFail()
                                }
                            }
                        }
                    }

                })
            }

            override fun onNetworkError() {
                listener.onFail()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                listener.onFail()
            }


        })
    }

    /**
     * makeupTotal, makeupDone and makeupFailed count the makeup batch just as the filter counters
     * do, and are changed on the UI thread.
     */
    private var makeupTotal = 0

    private var makeupDone = 0

    private var makeupFailed = 0

    /**
     * Fetches the makeup materials, flattens their props into makeupItems and downloads each prop
     * that has a url. Each archive is unzipped and its folder and type are recorded by prop id
     * before the batch is counted.
     */
    fun downloadMakeupModels(activity: Activity?, listener: DownloadListener2) {
        api.fetchMakeUpMaterials(activity, object : NetworkCallbacks.ResponseCallback<List<MakeUpModelEntity>>() {
            override fun onSuccess(t: List<MakeUpModelEntity>?) {
                if (t == null) {
                    listener.onFail()
                    return
                }
                // Downloads are per prop, not per material. makeupTotal is the flattened count
                // over all props that have a url.
                makeupItems.clear()
                for (entity in t) {
                    entity?.props?.run {
                        if (isNotEmpty()) {
                            makeupItems.addAll(this)
                        }
                    }
                }
                makeupTotal = makeupItems.count { !it?.url.isNullOrEmpty() }
                makeupDone = 0
                makeupFailed = 0

                // makeupItems is passed as the batch itself, so parseMakeups later finds the prop
                // ids it reads in makeupPaths and makeupTypes.
                downloadModels(makeupItems, "live_beauty_makeup", object : DownloadManager.DownloadListener2 {
                    override fun onProgress2(logRecord: LogRecord?, size: Long, count: Long) {

                    }

                    override fun onTaskStart(logRecord: LogRecord?) {

                    }

                    override fun onTaskSuccess(logRecord: LogRecord?) {
                        if (logRecord?.extra is BeautyModelEntity) {
                            val beautyModelEntity: BeautyModelEntity = logRecord.extra as BeautyModelEntity
                            // unzipItem runs here on the download callback thread, before
                            // counting. A failed unzip still records a path.
                            makeupPaths[beautyModelEntity.id] = unzipItem(logRecord)
                            // A prop with no type is stored as 0L, the same value parseMakeups
                            // uses for an id with no entry.
                            makeupTypes[beautyModelEntity.id] = beautyModelEntity.type ?: 0L
                            if (AppLog.isLoggable()) {
                                AppLog.debug(TAG, "downloadMakeUpModel download onComplete " + logRecord.tag)
                            }
                            activity?.run {
                                activity.runOnUiThread {
                                    if (activity.isFinishing) {
                                        return@runOnUiThread
                                    }
                                    // Same completion rule as the filter batch: success only when
                                    // every counted prop downloads, otherwise failure once done
                                    // and failed together reach the total.
                                    if (++makeupDone == makeupTotal) {
                                        if (AppLog.isLoggable()) {
                                            AppLog.debug(TAG, "downloadMakeUpModel download real onComplete")
                                        }
                                        listener.onSuccess()
                                    } else if (makeupFailed + makeupDone == makeupTotal) {
                                        listener.onFail()
                                    }
                                }
                            }
                        }
                    }

                    override fun onTaskFailure(logRecord: LogRecord?) {

                    }

                    // A cancelled prop counts as failed. The null record sent for an empty batch
                    // also reports onFail, since 1 ≥ 0.
                    override fun onTaskCancel(logRecord: LogRecord?) {
                        if (activity != null) {
                            activity.runOnUiThread {
                                makeupFailed++
                                if (makeupFailed + makeupDone >= makeupTotal) {
                                    listener.onFail()
                                }
                            }
                        }
                    }

                })
            }

            override fun onNetworkError() {
                listener.onFail()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                listener.onFail()
            }

        })
    }

    /**
     * Reports a whole batch, filters or makeup, once. loadAllResources turns each report into a
     * single true or false emission.
     */
    interface DownloadListener2 {
        fun onSuccess()

        fun onFail()
    }

    /**
     * Download results keyed by model id. They are written from download callbacks, read by the
     * parsers, and emptied by reset.
     */
    private val filterNames = ConcurrentHashMap<Long, String>()
    private val makeupPaths = ConcurrentHashMap<Long, String>()
    private val makeupTypes = ConcurrentHashMap<Long, Long>()
    /**
     * Flattened makeup props from the latest material fetch. They are replaced on each fetch and
     * passed as the download batch.
     */
    private val makeupItems = mutableListOf<BeautyModelEntity>()


    /**
     * Builds the download records and starts them as one batch. If no record was built, the
     * listener gets a single onTaskCancel(null) so the caller's counters still reach a final
     * result.
     */
    private fun downloadModels(models: List<BeautyModelEntity>, dir: String, listener: DownloadManager.DownloadListener2) {
        // LogManager is initialised with the application before every batch, then logBatch is
        // called with the records.
        LogManager.getInstance().init(DorvatiaRouter.getApplication())
        val items = buildDownloadItems(models, dir)
        if (items == null || items.isEmpty()) {
            listener.onTaskCancel(null)
            return
        }
        LogManager.getInstance().logBatch(items, listener)
    }

    /**
     * Builds one record per model with a non-empty url, saved under the app cache folder named
     * "flutter". Returns null for an empty model list, and an empty list when no model has a url.
     */
    private fun buildDownloadItems(models: List<BeautyModelEntity>, dir: String): List<LogRecord>? {
        if (models.isNotEmpty()) {
            val logItems = ArrayList<LogRecord>()

            val rootDir = CacheDirUtils.getCacheDir(DorvatiaRouter.getApplication(), "flutter")
            if (!rootDir.exists()) {
                rootDir.mkdirs()
            }

            for (beautyModelEntity in models) {
                val parentPath = rootDir.absolutePath
                val url = beautyModelEntity?.url
                if (url.isNullOrEmpty()) {
                    continue
                }
                // The save path is the cache root plus the value from buildFilePath, so each url
                // maps to a fixed local file. Repeat downloads of the same url target the same
                // path.
                val saveFilePath = parentPath + File.separator + buildFilePath(url, dir)
                // The extra field carries the model entity back to the success callbacks, where
                // its id and type are read. The fourth argument is a hash of the save path.
                val item = LogRecord(url, "", saveFilePath, HashUtils.hash(saveFilePath), null, false, true)
                item.extra = beautyModelEntity
                item.consoleEnabled = false
                logItems.add(item)
            }
            return logItems
        }
        return null
    }

    /**
     * Turns a url into a relative path under dir. A url containing "http" keeps everything after
     * its first '/', and any other non-empty string is returned unchanged.
     */
    private fun buildFilePath(url: String?, dir: String): String {
        var filePath = url
        if (filePath.isNullOrEmpty()) {
            filePath = ""
        } else if (filePath.contains("https") or filePath.contains("http")) {
            val splitIndex = filePath.indexOf('/', 0)
            return "$dir/${filePath.substring(splitIndex + 1)}"
        }
        return filePath
    }

    /**
     * Returns the text after the last '.' in the last non-empty path segment. For "a/b/model.zip"
     * it returns "zip".
     */
    private fun getFileExtension(fileName: String): String {
        val segments = fileName.split("/").filter { it.isNotEmpty() }.toTypedArray()
        val fileSegments = segments.last().split("\\.".toRegex()).filter { it.isNotEmpty() }.toTypedArray()
        return if (segments.isNotEmpty()) {
            fileSegments.last()
        } else {
            "zip"
        }
    }

    /**
     * Treats the record's tag as the downloaded archive path and unzips it into a sibling folder
     * named without the extension. It returns that folder's path, or "" when there is no record or
     * tag.
     */
    fun unzipItem(logRecord: LogRecord?): String {
        if (logRecord != null && !logRecord.tag.isNullOrEmpty()) {
            // The extension comes from the record's name. For a tag ending in
            // "/live_beauty_makeup/x/p.zip" with name "p.zip", the folder is the same path without
            // ".zip".
            val extension = "." + getFileExtension(logRecord.name)

            val rootFile = File(logRecord.tag)
            // replace removes every occurrence of the extension text in the path, not only the
            // final one.
            val folderPath = logRecord.tag.replace(extension, "")
            val targetFile = File(folderPath)
            // A folder that exists and passes the integrity check from an earlier unzip is reused
            // as is, and only the archive is deleted.
            if (targetFile.exists()) {
                if (FileUtils.checkIntegrity(targetFile.absolutePath)) {
                    deleteRecursively(rootFile)
                    return targetFile.getAbsolutePath()
                }
            }
            // Anything left at the target from an incomplete earlier unzip is wiped before
            // extracting again.
            deleteRecursively(targetFile)
            targetFile.mkdirs()
            // The integrity marker is written only after a successful unzip. That marker is what
            // lets a later call skip extraction.
            if (ZipUtils.unzip(logRecord.tag, targetFile.absolutePath)) {
                FileUtils.createCheckIntegrityFile(targetFile.absolutePath)
                if (AppLog.isLoggable()) {
                    AppLog.debug(TAG, "unzipFile文件解压成功" + targetFile.absolutePath)
                }
                deleteRecursively(rootFile)
            } else {
                if (AppLog.isLoggable()) {
                    AppLog.debug(TAG, "unzipFile文件解压失败" + targetFile.absolutePath)
                }
                // On failure the partly extracted folder is removed and the archive is kept. The
                // folder path is still returned below.
                deleteRecursively(targetFile)
            }
            return targetFile.absolutePath
        }
        return ""
    }


    /**
     * Deletes a file or a directory tree depth-first. It returns false if the file does not exist
     * or if any single delete fails, and it stops at the first failure, so part of the tree may
     * remain.
     */
    private fun deleteRecursively(file: File): Boolean {
        if (!file.exists()) {
            return false
        }
        if (file.isFile) {
            return file.delete()
        }
        // listFiles can return null, for example for an unreadable directory. In that case only
        // the directory itself is deleted, which fails if it is not empty.
        val childFiles = file.listFiles()
        if (childFiles != null) {
            for (childFile in childFiles) {
                if (childFile.isFile) {
                    val result = childFile.delete()
                    if (!result) {
                        return false
                    }
                } else {
                    val result = deleteRecursively(childFile)
                    if (!result) {
                        return false
                    }
                }
            }
        }
        return file.delete()
    }


    /**
     * Maps beauty keys 1 to 8 onto 1001 to 1008; any other id becomes 0.
     */
    private fun toEffectType(type: Int): Int {
        return when (type) {
            1 -> 1001
            2 -> 1002
            3 -> 1003
            4 -> 1004
            5 -> 1005
            6 -> 1006
            7 -> 1007
            8 -> 1008
            else -> 0
        }
    }


    /**
     * Maps deform keys to the values stored in EffectParam. 1 to 15 and 19 keep their value, while
     * 16→17, 17→18, 18→20 and 20→16; anything else becomes 0.
     */
    private fun toBeautyType(type: Int): Int {
        return when (type) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            6 -> 6
            7 -> 7
            8 -> 8
            9 -> 9
            10 -> 10
            11 -> 11
            12 -> 12
            13 -> 13
            14 -> 14
            15 -> 15
            16 -> 17
            17 -> 18
            18 -> 20
            19 -> 19
            20 -> 16
            else -> 0
        }
    }

    /**
     * Uploads the source and beauty strings. Success needs status true in the response; otherwise
     * the listener receives the server's err text, or "" when there is none.
     */
    fun uploadPicture(activity: Activity?, source: String, beauty: String, listener: UploadListener) {
        api.uploadStarPhoto(activity, source, beauty, object : NetworkCallbacks.ResponseCallback<UploadPicStatusEntity>() {
            override fun onSuccess(t: UploadPicStatusEntity?) {
                if (t?.status == true) {
                    listener.onSuccess()
                } else {
                    listener.onError(t?.err ?: "")
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                listener.onError(errorMessage ?: "")
            }

            override fun onNetworkError() {
                // A network error passes a fixed message instead of server text.
                listener.onError("网络异常")
            }


        })
    }

    /**
     * onError always receives a non-null string, which can be empty when the server gave no
     * message.
     */
    interface UploadListener {
        fun onSuccess();
        fun onError(errorMessage: String);
    }

}
