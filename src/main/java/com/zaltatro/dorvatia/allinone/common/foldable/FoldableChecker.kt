package com.zaltatro.dorvatia.allinone.common.foldable

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

/**
 * 检查动态折叠屏适配功能的可用性
 *
 * 此类负责判断当前设备是否应该启用动态折叠屏适配功能。
 *
 * 检查逻辑：
 * 1. 调用 DisplayUtils.isFoldableDevice() 判断是否是可折叠设备
 * 2. 调用 FAConstant.isScreenFoldDynamicEnabled() 获取配置开关
 * 3. 只有两者都为 true 时，才认为功能可用
 *
 * 使用缓存:
 * 首次检查后缓存配置开关结果，避免重复计算
 */
object FoldableChecker {
    /**
     * 缓存的配置开关结果，避免重复解析
     * null 表示未检查，true 表示开关开启，false 表示开关关闭
     */
    private var cachedSupport: Boolean? = null

    /**
     * 检查动态折叠屏适配功能是否可用
     *
     * @return true=功能可用(开关开启+设备支持), false=功能不可用
     */
    @JvmStatic
    fun isFoldSupported(): Boolean {
        // 懒加载配置开关，只计算一次
        if (cachedSupport == null) {
            // Only the switch is cached; the device check below runs on every call. Not
            // synchronized, so concurrent first calls may each evaluate the switch.
            cachedSupport = FAConstant.isScreenFoldDynamicEnabled()
        }
        // 必须同时满足:设备是可折叠设备 AND 开关开启
        return DisplayUtils.isFoldableDevice() && cachedSupport as Boolean
    }
}
