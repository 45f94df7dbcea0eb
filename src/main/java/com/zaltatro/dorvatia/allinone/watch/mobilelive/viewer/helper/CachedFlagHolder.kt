/*
 * Reads FAConstant.isViewerUiFlagEnabled on the first call to isEnabled and returns that same
 * stored value on every later call, so a config change after the first read is not seen.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant

/**
 * 缓存 [FAConstant.isViewerUiFlagEnabled] 的值，只在首次调用时读取配置.
 */
class CachedFlagHolder {
    companion object {

        @JvmStatic
        fun isEnabled(): Boolean {
            if (cachedValue == null) {
                cachedValue = FAConstant.isViewerUiFlagEnabled()
            }
            return cachedValue!!
        }

        private var cachedValue: Boolean? = null
    }
}
