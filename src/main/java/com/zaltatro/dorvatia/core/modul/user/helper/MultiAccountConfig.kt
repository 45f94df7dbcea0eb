/*
 * Holds multi-account settings: two feature switches read once when the object is first used, a
 * lazily cached account limit, an optional per-user count map, and the current user id and
 * auto-switch flag. While the cache switch is off, the count functions store nothing and return 0.
 * Which RemoteConfig value supplies the limit depends on the login switch.
 */
package com.zaltatro.dorvatia.core.modul.user.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore.MultiAccountItem

/**
 * 多账号相关的开关、数量上限与按账号计数的缓存。
 */
object MultiAccountConfig {

    // ============ 多账号开关配置 ============

    /**
     * 多账号登录开关。
     */
    private val multiAccountEnabled: Boolean = FAConstant.isMultiAccountLoginEnabled()

    /**
     * 多账号计数缓存开关。
     */
    private val cacheEnabled: Boolean = FAConstant.isMultiAccountRedPointEnabled()

    val isMultiAccountEnabled: Boolean
        get() = multiAccountEnabled

    val isCacheEnabled: Boolean
        get() = cacheEnabled

    // ============ 账号数量限制配置 ============

    /** 缓存的多账号数量上限 */
    private var accountLimit: Int? = null

    /**
     * 获取多账号数量上限。
     * 首次获取时根据多账号登录开关从 RemoteConfig 读取对应的值并缓存。
     */
    fun getAccountLimit(): Int {
        // The limit is fetched only on the first call and never refreshed, so later RemoteConfig
        // changes are not seen while this object lives.
        if (accountLimit == null) {
            accountLimit = if (isMultiAccountEnabled) {
                RemoteConfig.getMultiAccountLoginMaxAmount()
            } else {
                RemoteConfig.getMultiAccountMaxAmount()
            }
        }
        return accountLimit!!
    }

    // ============ 多账号计数缓存 ============

    /**
     * 按用户 id 保存的计数。
     * 仅在 [isCacheEnabled] 开启时维护。
     */
    private var userCountMap: MutableMap<Long, Int>? = null

    /**
     * 保存指定用户的计数，缓存开关关闭时忽略。
     */
    fun putUserCount(userId: Long, count: Int) {
        if (!isCacheEnabled) return
        // The map is created on the first stored count, so reads before any put return 0.
        if (userCountMap == null) {
            userCountMap = mutableMapOf()
        }
        userCountMap?.put(userId, count)
    }

    /**
     * 取出指定用户的计数，没有缓存时返回 0。
     */
    fun getUserCount(userId: Long): Int {
        if (userCountMap == null || !isCacheEnabled) return 0
        return userCountMap?.get(userId) ?: 0
    }

    /**
     * 累加列表中所有账号的计数。
     */
    fun sumUserCounts(accountList: List<MultiAccountItem?>): Int {
        if (!isCacheEnabled) return 0
        var sum = 0
        // Each entry must be non-null. For example, counts 2 and 3 plus an uncached id give 2 + 3
        // + 0 = 5.
        for (store in accountList) {
            sum += getUserCount(store!!.userId)
        }
        return sum
    }

    /**
     * Starts at 0, with auto-switch on, until the setters are called.
     */
    private var currentUserId: Long = 0

    private var autoSwitch: Boolean = true

    fun getCurrentUserId(): Long = currentUserId

    fun setCurrentUserId(userId: Long) {
        currentUserId = userId
    }

    fun isAutoSwitch(): Boolean = autoSwitch

    fun setAutoSwitch(autoSwitch: Boolean) {
        this.autoSwitch = autoSwitch
    }
}
