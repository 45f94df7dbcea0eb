/*
 * Singleton registry of cache tasks keyed by category id. loadCidList reads the cache switch and a
 * comma-separated id list from FAConstant once; initMainCache or isCacheable must run before
 * initCacheTasks, because only loadCidList sets cacheEnabled. Tasks are built only for ids 3002
 * and 1009 and receive the current paused flag. Ids passed to disableTask stay blocked from
 * creation and from acceptConfig until destroyTasks clears them.
 */
package com.zaltatro.dorvatia.core.protocol.cache

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.core.protocol.cache.entity.ParamConfig
import com.zaltatro.dorvatia.core.protocol.cache.model.CategoryCacheModel
import com.zaltatro.dorvatia.core.protocol.cache.model.HotRecommendCacheModel
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object CacheTaskManager {
    /**
     * At most one task per id, because putTask keeps any existing entry; keys can only be 3002 or
     * 1009, the ids createTask builds.
     */
    private val tasks: ConcurrentHashMap<Int, CacheTask> = ConcurrentHashMap<Int, CacheTask>()
    /**
     * Null means the id list has not been loaded yet.
     */
    private var enabledCids: MutableList<Int>? = null

    //暂停状态
    private var paused = false
    /**
     * Stays false until loadCidList runs, so isEnabled reports false before then.
     */
    private var cacheEnabled = false
    /**
     * Ids turned off by disableTask; kept until destroyTasks.
     */
    private val disabledCids: CopyOnWriteArrayList<Int> = CopyOnWriteArrayList<Int>()

    /**
     * 初始化缓存任务
     */
    fun initCacheTasks(list: List<ClassifyTabEntity>?) {
        log("initCacheTask isPause=$paused")
        if (list == null) return
        try {
            // Returns here unless initMainCache or isCacheable has already loaded the switch.
            if (!isEnabled()) return

            // Holds every id in the list, cached or not, so the sweep below removes only ids
            // absent from it.
            val cids: MutableList<Int> = ArrayList<Int>()
            for (entity in list) {
                cids.add(entity.getcId())
                // Already-registered ids fail this check, so existing tasks are kept, not
                // replaced.
                if (isUsableTask(entity.getcId())) {
                    val task = createTask(entity)
                    if (task != null) {
                        putTask(entity.getcId(), task)
                    }
                }
            }
            // Removing while iterating ConcurrentHashMap keys does not throw. Example: tasks
            // {3002, 1009}, list holds only 3002, so 1009 is released and dropped.
            for (cid in tasks.keys) {
                if (!cids.contains(cid)) {
                    //删除无用的key缓存
                    removeTask(cid)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 初始化主界面推荐，占位缓存任务
     */
    fun initMainCache() {
        log("mainInit")
        // Loaded before isEnabled so the switch value is known.
        loadCidList()
        if (!isEnabled()) return

        val cid = 3002
        if (enabledCids != null && enabledCids!!.contains(cid) && isUsableTask(cid)) {
            log("mainInit-cid:$cid")
            val entity = ClassifyTabEntity()
            entity.setcId(cid)
            val task = createTask(entity)
            if (task != null) {
                putTask(entity.getcId(), task)
            }
        }
    }

    /**
     * 是否启动缓存
     */
    fun isCacheable(cid: Int): Boolean {
        loadCidList()
        if (!isEnabled()) return false
        return (enabledCids != null && enabledCids!!.contains(cid))
    }

    private fun loadCidList() {
        // Nothing here sets the list back to null, so the switch and ids are read once for the
        // life of this object.
        if (enabledCids == null) {
            enabledCids = ArrayList<Int>()
            //缓存开关
            cacheEnabled = FAConstant.isOpenCategoryCache()
            // With caching off the list stays empty, so isCacheable returns false for every id.
            if (cacheEnabled) {
                //缓存列表
                val cacheList = FAConstant.getCategoryCacheList()
                if (!TextUtils.isEmpty(cacheList)) {
                    // Example: "3002,,abc,1009" gives [3002, 1009]; the empty piece is skipped and
                    // "abc" fails toInt and is swallowed, as would " 1009" with its space.
                    val cids: List<String> = cacheList.split(",")
                    for (cid in cids) {
                        try {
                            if (!TextUtils.isEmpty(cid)) {
                                enabledCids!!.add(cid.toInt())
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }


    /**
     * 创建缓存任务
     */
    private fun createTask(entity: ClassifyTabEntity?): CacheTask? {
        if (entity == null) return null

        var tag: CacheTask? = null
        // Any other id gives null, so callers register nothing.
        if (entity.getcId() == 3002) {
            val task = HotRecommendCacheModel(
                AppRuntime.getContext(), entity
            )
            // Each new task is started, then told the current pause state, so one created while
            // stopped ends up paused.
            task.start()
            task.setPaused(paused)
            tag = task
        } else if (entity.getcId() == 1009) {
            val task = CategoryCacheModel(entity)
            task.start()
            task.setPaused(paused)
            tag = task
        }
        return tag
    }

    fun getTask(cid: Int): CacheTask? {
        return tasks.get(cid)
    }

    /**
     * 开启缓存任务
     */
    fun startTasks() {
        try {
            log("startCacheTask")
            // Cleared first so tasks created later are not paused.
            paused = false
            for (cid in tasks.keys) {
                val task: CacheTask? = tasks.get(cid)
                task?.start()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 停止缓存任务
     */
    fun stopTasks() {
        try {
            log("stopCacheTask")
            paused = true
            for (cid in tasks.keys) {
                val task: CacheTask? = tasks.get(cid)
                task?.pause()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 禁用缓存任务
     */
    fun disableTask(cid: Int) {
        try {
            log("disableTask cid=$cid")
            // The check keeps the list free of duplicates.
            if (!disabledCids.contains(cid)) {
                disabledCids.add(cid)
            }
        } catch (e: Exception) {
        }
        // Releases any live task; the id then fails isUsableTask and acceptConfig until
        // destroyTasks.
        removeTask(cid)
    }

    /**
     * 销毁缓存任务
     */
    fun destroyTasks() {
        try {
            log("destroyCacheTask")
            // Left true afterwards, so tasks created later start paused until startTasks.
            paused = true
            for (cid in tasks.keys) {
                val task: CacheTask? = tasks.get(cid)
                task?.release()
            }
            // Clearing disabledCids lets those ids be created again; the loaded id list and switch
            // are kept.
            tasks.clear()
            disabledCids.clear()
        } catch (e: Exception) {
        }
    }


    /**
     *
     * 可复用条件：参数满足条件
     *
     * @param config 相关请求入参
     */
    fun acceptConfig(config: ParamConfig?): Boolean {
        if (!isEnabled()) return false
        // A null config maps to id 0, which never has a task, so the result is false.
        val cid = if (config != null) config.getCid() else 0
        if (isDisabled(cid)) return false
        val task: CacheTask? = tasks.get(cid)
        // The final decision is left to the task's own checkConfig.
        return (task != null && task.checkConfig(config))
    }

    /**
     * 是否启用
     */
    fun isEnabled(): Boolean {
        return cacheEnabled
    }

    /**
     * 删除缓存任务
     */
    private fun removeTask(cid: Int) {
        try {
            log("remove cid=$cid")

            val task: CacheTask? = tasks.get(cid)
            // Released before removal so its resources are freed while still reachable.
            if (task != null) task.release()
            tasks.remove(cid)
        } catch (e: Exception) {
        }
    }

    /**
     * 添加缓存任务
     */
    private fun putTask(cid: Int, task: CacheTask?) {
        try {
            if (task != null && !tasks.containsKey(cid)) {
                log("put cid=$cid")
                tasks.put(cid, task)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 是否可以创建新任务
     */
    private fun isUsableTask(cid: Int): Boolean {
        try {
            log("isUsableTask cid=$cid")
            // True only for a configured id with no task yet that is not disabled.
            return enabledCids != null && enabledCids!!.contains(cid) && !tasks.containsKey(cid) && !isDisabled(cid)
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 是否已经禁用
     */
    fun isDisabled(cid: Int): Boolean {
        var disabled = false
        try {
            disabled = disabledCids.contains(cid)
        } catch (e: Exception) {
        }
        // Caching off makes every id count as disabled.
        return disabled || !isEnabled() //全部禁用，就代表cId也禁用了；
    }


    private fun log(message: String?) {
        // A null message is logged as an empty string under one fixed tag.
        if (AppLog.printLog) AppLog.debug("HomeCacheManger", message ?: "")
    }
}
