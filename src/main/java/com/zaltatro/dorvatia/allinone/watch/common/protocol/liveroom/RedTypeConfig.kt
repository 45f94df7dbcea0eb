package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore

/**
 * Which kind of red-packet mark the rt-show service should report on the rooms it returns; the
 * remote config sets it (0 when the config has none).
 */
object RedTypeConfig {
    private const val KEY_RED_TYPE = "fx_rt_show_red_type"

    @JvmStatic
    fun getRedType(): Int = RemoteConfigStore.getInt(KEY_RED_TYPE, 0)
}
