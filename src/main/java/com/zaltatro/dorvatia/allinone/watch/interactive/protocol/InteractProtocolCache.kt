/*
 * Keeps a process-wide, in-memory cache of interactive game gift, theme and rule resources fetched
 * through InteractProtocolHelper, and preloads the animation, font and face-zip files that theme
 * resources point to. refreshResources starts up to three fetches, and each one is gated by its
 * own last-update timestamp and the configured interval. A fetch callback clears and refills its
 * maps, then records the time only if data arrived. Theme parsing feeds three iterator chains that
 * load one URL at a time, using the URL sets as in-flight markers and resuming on the main looper.
 * The other methods forward player, interaction and photo requests to the helper, answer rule-type
 * queries from the rule map and configuration, and track pending ids.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import android.os.Handler
import android.os.Looper
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.LogUtil
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.dorvatia.allinone.common.widget.svga.SVGALoader
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.InteractResourceHelper
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager
import java.io.File
import java.lang.ref.WeakReference

/**
 * 游戏互动资源缓存管理器
 * 负责游戏资源（礼物、主题、规则）的缓存和预加载
 */
object InteractProtocolCache {
    /** The cache itself, for callers that reach it as InteractProtocolCache.instance. */
    @JvmField
    val instance: InteractProtocolCache = this

    /**
     * Keyed by giftId. Each gift fetch clears and refills this map and giftResourceByReward
     * together, and a later entry with the same key replaces an earlier one.
     */
    private val giftResourceById = HashMap<Long, RespGetGiftResource>()
    private val giftResourceByReward = HashMap<String, RespGetGiftResource>()
    /**
     * Keyed by theme id; themes without an id are not stored.
     */
    private val themeResourceById = HashMap<String, RespGetThemeResource>()
    /**
     * Keyed by giftId and cleared at the start of each rule fetch.
     */
    private val ruleResourceByGiftId = HashMap<Long, RespGetRuleResource>()
    /**
     * Keyed by the rule id string, so getRuleTypeCode and isRuleAllowed look rules up with
     * Long.toString(). Rule fetches add or replace entries here but never clear it, so rules from
     * earlier fetches stay.
     */
    private val ruleResourceById = HashMap<String, RespGetRuleResource>()

    /**
     * Holds the URLs whose preload is in flight, with one set for each chain. A URL is added
     * before its load starts and removed when the load finishes, fails or finds the file already
     * on disk. This stops the same URL from loading twice at once and lets a later refresh load it
     * again.
     */
    private val cuteFaceUrls = HashSet<String>()
    private val zipUrls = HashSet<String>()
    private val fontUrls = HashSet<String>()
    private val protocolHelper = InteractProtocolHelper()
    /**
     * Holds the ids recorded by addPendingId, with no duplicates; nothing in this object removes
     * them.
     */
    private val pendingIds = ArrayList<Long>()
    /**
     * Handles of the latest fetch in each category, held weakly. They are used only to cancel the
     * previous fetch before a new one starts, and a handle that has already been collected is
     * simply not cancelled.
     */
    private var giftRequest: WeakReference<RequestHandle<*>>? = null
    private var ruleRequest: WeakReference<RequestHandle<*>>? = null
    private var themeRequest: WeakReference<RequestHandle<*>>? = null
    /**
     * Stored and returned unchanged by the setter and getter; nothing else in this object reads
     * it.
     */
    private var pushContent: InteractRequestPushContent? = null
    /**
     * Main-looper handler on which the iterator chains resume and URL-set removals run.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Integers parsed from roomInteractiveGameSupportedRuleTypes, built lazily by isRuleAllowed;
     * stays null until the first call with a non-null id.
     */
    private var allowedRuleTypes: HashSet<Int>? = null

    /** 资源上次刷新时间戳（毫秒），用于控制刷新频率 */
    private var giftUpdateTime = -1L
    private var ruleUpdateTime = -1L
    private var themeUpdateTime = -1L

    /**
     * These getters return the live maps, not copies, so callers see later refreshes and can
     * modify the cache.
     */
    fun getGiftResourceById(): HashMap<Long, RespGetGiftResource> = giftResourceById

    fun getGiftResourceByReward(): HashMap<String, RespGetGiftResource> = giftResourceByReward

    fun getThemeResourceById(): HashMap<String, RespGetThemeResource> = themeResourceById

    fun getRuleResourceByGiftId(): HashMap<Long, RespGetRuleResource> = ruleResourceByGiftId

    fun getRuleResourceById(): HashMap<String, RespGetRuleResource> = ruleResourceById

    fun setPushContent(content: InteractRequestPushContent?) {
        pushContent = content
    }

    fun getPushContent(): InteractRequestPushContent? = pushContent

    /** 主动刷新所有资源分类（礼物、主题、规则） */
    fun refreshResources() {
        // Each loader checks its own interval, so one call may fetch any subset of the three
        // categories, including none.
        loadGiftResources()
        loadThemeResources()
        loadRuleResources()
    }

    /**
     * 判断是否为 superSession 的规则ID
     */
    fun isSuperSessionRule(roleId: Long?) = JadeDataManager.getResources()?.superSession?.ruleId.let {
        // True only when roleId and the configured superSession ruleId are both non-null and
        // equal; missing JadeDataManager resources give false.
        roleId != null && it != null && it == roleId
    }

    /**
     * 根据规则ID查找规则并返回类型代码：
     * - ruleType 为 0 / 1 / 2 时分别返回 2 / 3 / 4
     * - 其余情况下 isRuleAllowed 为 false 时返回 5，否则返回 null
     */
    fun getRuleTypeCode(ruleId: Long?): Int? {
        // isRuleAllowed(null) returns true, so a null id always yields null here.
        if (ruleId == null) return if (!isRuleAllowed(null)) 5 else null
        val rule = ruleResourceById[ruleId.toString()]
        // ruleType is null when no rule with this id is cached, and that case falls through to the
        // else branch.
        val ruleType = rule?.ruleType
        // 返回规则类型代码
        return when (ruleType) {
            // Example: a cached rule with ruleType 1 gives 3. A rule with ruleType 7 gives 5 if 7
            // is listed in the supported-type config and null if it is not, and an uncached id
            // also gives null.
            0 -> 2
            1 -> 3
            2 -> 4
            else -> if (isRuleAllowed(ruleId)) null else 5
        }
    }

    /** 根据规则ID返回规则类型 */
    fun getRuleTypeById(ruleId: String?): Int? {
        val rule = ruleId?.let { ruleResourceById[it] }
        return rule?.ruleType
    }

    /** 检查规则ID是否不在配置列表中（配置为空或规则ID不在列表中时返回 true）。 */
    fun isNotInWhitelist(ruleId: String?): Boolean {
        // A missing or blank config counts every id as outside the list.
        val typeStr = FAConstant.getInteractiveGiftRewardAlertUnsupportedRuleTypes() ?: return true
        if (typeStr.isBlank()) return true

        // Entries are compared exactly as split, without trimming. With the config "3,5", the id
        // "5" gives false, while " 5" or a null id gives true.
        val allowed = typeStr.split(",")
        if (allowed.isEmpty()) return true

        return !allowed.contains(ruleId)
    }

    /**
     * 检查规则类型是否不在配置的类型集合中，规则不存在或无类型时返回 true
     * 使用 HashSet 缓存配置的规则类型，避免频繁解析字符串
     */
    fun isRuleAllowed(ruleId: Long?): Boolean {
        if (ruleId == null) return true

        // 仅在集合为空时从配置构建规则类型集合
        if (allowedRuleTypes.isNullOrEmpty()) {
            // An existing empty set is reused instead of being replaced. If the config holds no
            // valid numbers, the set stays empty and the config is parsed again on the next call.
            val set = allowedRuleTypes ?: HashSet<Int>().also { allowedRuleTypes = it }
            val types = FAConstant.roomInteractiveGameSupportedRuleTypes()
            if (!types.isNullOrBlank()) {
                // 只添加有效的数字，避免无效字符影响
                types.split(",").forEach { s ->
                    s.toIntOrNull()?.let { set.add(it) }
                }
            }
        }

        val rule = ruleResourceById[ruleId.toString()]
        // True when the rule is not cached, has no type, or has a type missing from the set; false
        // only when its type is listed. Example: the config "1,x,3" builds {1, 3}, so ruleType 3
        // gives false and ruleType 2 gives true.
        return !(rule?.ruleType?.let { allowedRuleTypes?.contains(it) } == true)
    }

    fun getInteractPlayerInfo(starKugouId: Long?, callback: NetworkCallbacks.ObjectCallback<RespGetInteractPlayerInfo>?): RequestHandle<*>? {
        // Logged-in users get the player-info request. Otherwise the star-info result is wrapped
        // in a RespGetInteractPlayerInfo built from null, the user info and its currTime, so the
        // caller's callback type stays the same.
        return if (GlobalUser.isLoggedIn())
            protocolHelper.fetchPlayerInfo(starKugouId, callback)
        else {
            protocolHelper.fetchStarInfo(starKugouId, object : NetworkCallbacks.ObjectCallback<IgInteractUserInfoVo>() {
                override fun onSuccess(d1: IgInteractUserInfoVo?) {
                    deliverPlayerInfo(d1)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    callback?.onFail(errorCode, errorMessage)
                }

                override fun onNetworkError() {
                    callback?.onNetworkError()
                }

                private fun deliverPlayerInfo(userInfo: IgInteractUserInfoVo?) {
                    callback?.onSuccess(RespGetInteractPlayerInfo(null, userInfo, userInfo?.currTime))
                }
            })
        }
    }

    fun doInteract(starKugouId: Long?, starId: Long?, playerUserType: Int?, playerKugouId: Long?, ruleId: Int, callback: NetworkCallbacks.ObjectCallback<RespDoInteract>?): RequestHandle<*>? {
        // These methods forward straight to InteractProtocolHelper, and the returned handle lets
        // the caller cancel the request.
        return protocolHelper.doInteract(starKugouId, starId, playerUserType, playerKugouId, ruleId, callback)
    }

    fun submitPhotoInfo(itemIds: Array<ReqPhotoInfo>?, bgUrl: String?, cost: Long?, showPublic: Boolean?, callback: NetworkCallbacks.BaseStringCallback?): RequestHandle<*>? {
        return protocolHelper.savePhoto(itemIds, bgUrl, cost, showPublic, callback)
    }

    fun getPhotoTheme(id: Long?, key: String?, callback: NetworkCallbacks.ObjectCallback<ExtraPhotoThemeInfo>?): RequestHandle<*>? {
        return protocolHelper.queryComposeProgress(id, key, callback)

    }

    private fun loadGiftResources() {
        // 未到刷新时间，跳过加载
        if (!isRefreshDue(1)) return
        // 取消上一次的请求
        giftRequest?.get()?.cancel()

        // A handle is kept only when the helper returns one. Failures and network errors are
        // ignored, which leaves the old maps and timestamp in place.
        protocolHelper.fetchGiftResources(object : NetworkCallbacks.ListCallback<RespGetGiftResource>() {
            override fun onDataParsed(data: List<RespGetGiftResource?>?) {
                // Both maps are cleared before the empty check, so a null or empty response
                // empties them. giftUpdateTime is stamped only when a reward-keyed entry was
                // stored, so an empty result keeps the category due on the next refresh.
                giftResourceById.clear()
                giftResourceByReward.clear()
                if (data.isNullOrEmpty()) return
                data.forEach { gift ->
                    if (gift == null) return@forEach
                    gift.giftId?.let { giftResourceById[it] = gift }
                    gift.rewardId?.let { giftResourceByReward[it] = gift }
                }
                // 记录礼物资源更新时间
                if (giftResourceByReward.isNotEmpty()) {
                    giftUpdateTime = System.currentTimeMillis()
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}
        })?.let { giftRequest = WeakReference(it) }
    }

    private fun loadThemeResources() {
        // 未到刷新时间，跳过加载
        if (!isRefreshDue(3)) return
        // 取消上一次的请求
        themeRequest?.get()?.cancel()

        protocolHelper.fetchThemeResources(object : NetworkCallbacks.ListCallback<RespGetThemeResource>() {
            override fun onDataParsed(data: List<RespGetThemeResource?>?) {
                themeResourceById.clear()
                // URL lists gathered across all themes and handed to the preload chains after the
                // loop; an empty response returns after clearing the map, so no preload runs.
                val animationUrls = ArrayList<String>()
                val faceUrls = ArrayList<String>()
                val fontFileUrls = ArrayList<String>()
                if (data.isNullOrEmpty()) return
                data.forEach { theme ->
                    if (theme == null) return@forEach
                    val id = theme.id ?: return@forEach
                    themeResourceById[id] = theme
                    // Animation URLs are gathered before the photo-theme check, so themes without
                    // extraPhotoThemeInfo still add them.
                    theme.streamFakeAnimationUrl?.let { arr ->
                        arr.forEach { url ->
                            if (!url.isNullOrBlank()) {
                                animationUrls.add(url)
                            }
                        }
                    }

                    val photoTheme = theme.extraPhotoThemeInfo ?: return@forEach
                    val fontInfo = photoTheme.fontInfo
                    if (fontInfo != null) {
                        fontInfo.fontUrl?.let { if (!it.isBlank()) fontFileUrls.add(it) }
                        fontInfo.numberFontUrl?.let { if (!it.isBlank()) fontFileUrls.add(it) }
                    }

                    val extraThemes = photoTheme.extraThemList
                    if (!extraThemes.isNullOrEmpty()) {
                        // Only extras that have resourceInfo and a non-blank cuteFaceUrl add a
                        // face zip URL.
                        extraThemes!!.forEach { extra ->
                            val res = extra?.resourceInfo ?: return@forEach
                            res.cuteFaceUrl?.let { if (!it.isBlank()) faceUrls.add(it) }
                        }
                    }
                }
                // 记录主题资源更新时间
                if (themeResourceById.isNotEmpty()) {
                    themeUpdateTime = System.currentTimeMillis()
                }
                // 预加载动画资源
                if (animationUrls.isNotEmpty()) loadCuteFacesFromIterator(animationUrls.iterator())
                // 预加载字体资源
                if (fontFileUrls.isNotEmpty()) loadFontsFromIterator(fontFileUrls.iterator())
                // 预加载鬼脸资源
                if (faceUrls.isNotEmpty()) loadZipsFromIterator(faceUrls.iterator())
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}
        })?.let { themeRequest = WeakReference(it) }
    }

    private fun loadRuleResources() {
        // 未到刷新时间，跳过加载
        if (!isRefreshDue(2)) return
        // 取消上一次的请求
        ruleRequest?.get()?.cancel()

        protocolHelper.fetchRuleResources(object : NetworkCallbacks.ListCallback<RespGetRuleResource>() {
            override fun onDataParsed(data: List<RespGetRuleResource?>?) {
                // Only the gift-keyed map is cleared here. ruleUpdateTime is stamped when
                // ruleResourceById is non-empty, and that map can include rules kept from earlier
                // fetches.
                ruleResourceByGiftId.clear()
                if (data.isNullOrEmpty()) return
                data.forEach { rule ->
                    if (rule == null) return@forEach
                    rule.id?.let { ruleResourceById[it] = rule }
                    rule.giftId?.let { ruleResourceByGiftId[it] = rule }
                }
                // 记录规则资源更新时间
                if (ruleResourceById.isNotEmpty()) {
                    ruleUpdateTime = System.currentTimeMillis()
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}
        })?.let { ruleRequest = WeakReference(it) }
    }

    private fun loadCuteFacesFromIterator(urls: MutableIterator<String?>) {
        // Recursion ends when the iterator is exhausted. A URL already in flight is skipped by
        // recursing at once; otherwise the next URL is taken only from the SVGA listener, so loads
        // run one after another.
        if (urls.hasNext()) {
            val url = urls.next()
            if (hasCuteFaceUrl(url)) return loadCuteFacesFromIterator(urls)
            // The URL is marked before loading and unmarked on both result and failure, so a later
            // refresh can retry a failed URL.
            addCuteFaceUrl(url)

            InteractResourceHelper.loadSvga(url, object : SVGALoader.LoadListener {
                override fun onResult(model: SVGAConfigModel?, now: Int) {
                    removeCuteFaceUrl(url)
                    loadCuteFacesFromIterator(urls)
                }

                override fun onFail(e: Throwable?) {
                    removeCuteFaceUrl(url)
                    loadCuteFacesFromIterator(urls)
                }
            })
        }
    }

    private fun loadFontsFromIterator(urls: MutableIterator<String?>) {
        if (urls.hasNext()) {
            val url = urls.next()
            if (hasFontUrl(url)) return loadFontsFromIterator(urls)
            addFontUrl(url)

            // The font file is named with the hash of its URL plus .ttf, so the same URL always
            // maps to the same file in the photo ttf directory.
            val filename = HashUtils.hash(url)
            val fileName = "${filename}.ttf"
            val path = InteractResourceHelper.getPhotoTtfDir() + File.separator + fileName
            val record = LogRecord(url, fileName, path, filename, "ttf", false, true)

            // The disk check and the download start run on a pool thread. The existing-file,
            // success, failure and cancel paths all post removal of the URL mark and resume the
            // chain through mainHandler, so the iterator advances on the main looper.
            ThreadPool.getInstance().execute(Runnable { //拼底文件是否存在(外部没有删除)
                val file = File(path).let { it.exists() && it.isFile }
                if (file) {
                    scheduleFontRemovalTask(url)
                    mainHandler.post { loadFontsFromIterator(urls) }
                    return@Runnable
                }

                InteractResourceHelper.downloadResource(record, object : DownloadManager.DownloadListener2 {
                    override fun onTaskStart(record: LogRecord?) {}
                    override fun onProgress2(record: LogRecord?, progress: Long, total: Long) {}
                    override fun onTaskSuccess(record: LogRecord?) {
                        scheduleFontRemovalTask(url)
                        mainHandler.post { loadFontsFromIterator(urls) }
                    }

                    override fun onTaskFailure(p0: LogRecord?) {
                        scheduleFontRemovalTask(url)
                        mainHandler.post { loadFontsFromIterator(urls) }
                    }

                    override fun onTaskCancel(record: LogRecord?) {
                        scheduleFontRemovalTask(url)
                        // A cancelled download also deletes the file at the record's tag path, in
                        // the background.
                        deleteFileAsync(record?.tag)
                        mainHandler.post { loadFontsFromIterator(urls) }
                    }
                })
            })
        }
    }

    private fun loadZipsFromIterator(urls: MutableIterator<String?>) {
        if (urls.hasNext()) {
            val url = urls.next()
            if (hasZipUrl(url)) return loadZipsFromIterator(urls)
            addZipUrl(url)

            // The same hash names both the downloaded zip (hash.zip) and the folder it is
            // extracted into (hash), and both sit in the cute face directory.
            val filename = HashUtils.hash(url)
            val zipName = "${filename}.zip"
            val saveDir = InteractResourceHelper.getCuteFaceDir()
            val filePath = saveDir + File.separator + zipName
            LogUtil.debug("test_pld_test", "face url:$url, path: $filePath")
            val record = LogRecord(url, zipName, filePath, filename, "zip", false, true)

            ThreadPool.getInstance().execute(Runnable { //拼底文件是否存在(外部没有删除)
                // This checks for the extracted folder, not the zip, so a zip without its
                // extracted folder leads to a new download call.
                val file = File(saveDir + File.separator + filename).let {
                    LogUtil.debug("test_pld_test", "face file exist:${it.exists()}, isDir: ${it.isDirectory}")
                    it.exists() && it.isDirectory
                }
                if (file) {
                    scheduleZipRemovalTask(url)
                    mainHandler.post { loadZipsFromIterator(urls) }
                    return@Runnable
                }

                InteractResourceHelper.downloadResource(record, object : DownloadManager.DownloadListener2 {
                    override fun onTaskStart(record: LogRecord?) {}
                    override fun onProgress2(record: LogRecord?, progress: Long, total: Long) {}
                    override fun onTaskSuccess(record: LogRecord?) {
                        LogUtil.debug("test_pld_test", "face oncomplete")
                        // When there is a record, the URL mark is cleared only after extraction
                        // finishes, but the chain moves on at once, so extraction can overlap the
                        // next download.
                        if (record == null) {
                            scheduleZipRemovalTask(url)
                        } else {
                            extractZipAsync(record.tag) { removeZipUrl(url) }
                        }
                        mainHandler.post { loadZipsFromIterator(urls) }
                    }

                    override fun onTaskFailure(p0: LogRecord?) {
                        scheduleZipRemovalTask(url)
                        mainHandler.post { loadZipsFromIterator(urls) }
                    }

                    override fun onTaskCancel(p0: LogRecord?) {
                        LogUtil.debug("test_pld_test", "face onError")
                        scheduleZipRemovalTask(url)
                        mainHandler.post { loadZipsFromIterator(urls) }
                    }
                })
            })
        }
    }

    private fun scheduleZipRemovalTask(url: String?) {
        // Removal is posted to the main looper, the same looper on which the chains resume.
        val removeTask: Runnable = Runnable { removeZipUrl(url) }

        mainHandler.post(removeTask)
    }

    private fun scheduleFontRemovalTask(url: String?) {
        val removeTask: Runnable = Runnable { removeFontUrl(url) }

        mainHandler.post(removeTask)
    }

    private fun deleteFileAsync(filePath: String?) {
        TaskExecutor.execute(Runnable {
            // A null path does nothing, and FileUtils.deleteFile is called only when the file
            // exists.
            if (filePath == null) return@Runnable
            if (File(filePath).exists()) {
                FileUtils.deleteFile(filePath)
            }
        })
    }


    /**
     * 异步解压 ZIP 文件（在后台线程执行，避免阻塞主线程）
     */
    fun extractZipAsync(zipPath: String, onComplete: Runnable?) {
        TaskExecutor.execute(Runnable {
            val zipFile = File(zipPath)
            if (!zipFile.exists() || !zipFile.isFile) return@Runnable
            val name = zipFile.name
            if (!name.endsWith(".zip")) return@Runnable
            val saveDir = zipFile.parent
            // The target folder sits next to the zip and takes the name before the first ".zip",
            // so /dir/abc.zip extracts into /dir/abc.
            val prefix = name.substring(0, name.indexOf(".zip"))
            val target = File(saveDir, prefix)
            // An existing directory at the target means nothing runs, and onComplete is not
            // posted.
            if (target.exists() && !target.isFile) return@Runnable
            // A failed unzip removes the partly written folder, so the directory check in
            // loadZipsFromIterator does not treat that folder as extracted.
            if (!ZipUtils.unzip(zipPath, target.path)) {
                FileUtils.deleteRecursive(target.path)
            }
            // onComplete runs on the main looper after the unzip attempt, whether the unzip
            // succeeded or not.
            onComplete?.let { mainHandler.post(it) }
        })
    }

    /**
     * 判断指定类型的资源是否需到达刷新时间，控制刷新频率。
     * @param type 资源类型：1=礼物 2=规则 3=主题
     * @return 是否需要重新拉取数据
     */
    private fun isRefreshDue(type: Int): Boolean {
        return when (type) {
            // A negative timestamp means the category was never loaded, so the first call always
            // fetches. Example: with a configured interval of 30 seconds (30000 ms), a category
            // stamped at t fetches again only once now - t exceeds 30000, so at t + 30001 ms but
            // not at t + 30000.
            1 -> giftUpdateTime < 0 || System.currentTimeMillis() - giftUpdateTime > getRefreshIntervalMillis()
            2 -> ruleUpdateTime < 0 || System.currentTimeMillis() - ruleUpdateTime > getRefreshIntervalMillis()
            3 -> themeUpdateTime < 0 || System.currentTimeMillis() - themeUpdateTime > getRefreshIntervalMillis()
            else -> true
        }
    }

    /** 获取刷新间隔（毫秒），由配置项控制 */
    private fun getRefreshIntervalMillis(): Long = FAConstant.getRoomGameJianbaoUpdateTimeInterval() * 1000L

    /**
     * These has, add and remove helpers treat a null URL as absent: has and remove return false,
     * and add stores nothing and returns false. add returns true only when the URL was not already
     * present.
     */
    fun hasCuteFaceUrl(url: String?): Boolean = url?.let { cuteFaceUrls.contains(it) } ?: false

    fun removeCuteFaceUrl(url: String?): Boolean = url?.let { cuteFaceUrls.remove(it) } ?: false

    fun addCuteFaceUrl(url: String?): Boolean = url?.let { !cuteFaceUrls.contains(it) && cuteFaceUrls.add(it) } ?: false

    fun hasZipUrl(url: String?): Boolean = url?.let { zipUrls.contains(it) } ?: false

    fun removeZipUrl(url: String?): Boolean = url?.let { zipUrls.remove(it) } ?: false

    fun addZipUrl(url: String?): Boolean = url?.let { !zipUrls.contains(it) && zipUrls.add(it) } ?: false

    fun hasFontUrl(url: String?): Boolean = url?.let { fontUrls.contains(it) } ?: false

    fun removeFontUrl(url: String?): Boolean = url?.let { fontUrls.remove(it) } ?: false

    fun addFontUrl(url: String?): Boolean = url?.let { !fontUrls.contains(it) && fontUrls.add(it) } ?: false


    fun getGameContainerParams(starKugouId: String?): GameContainerParams = protocolHelper.buildGameContainerParams(starKugouId)

    /**
     * Null ids are ignored and an id already present is not added again, so each id appears at
     * most once; lookups scan the list.
     */
    fun addPendingId(id: Long?) {
        if (id == null) return
        if (!pendingIds.contains(id)) pendingIds.add(id)
    }

    fun isPendingId(id: Long?): Boolean = id != null && pendingIds.contains(id)
}
