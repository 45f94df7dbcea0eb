/*
 * Requests a user's standard pitch list and reports the result through PitchListener: either the
 * list or an error code with an optional message.
 */
package com.zaltatro.dorvatia.allinone.adapter.network

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity

interface StandardPitchApi {

    fun requestStandardPitch(userId: String, listener: PitchListener)

    /**
     * 获取标准音高库回掉
     */
    interface PitchListener {
        /**
         * 标准音高请求成功
         * @param list 标准音高列表
         */
        fun onSuccess(list: List<@JvmSuppressWildcards StandardPitchEntity>)

        fun onError(errorCode: Int, msg: String?)
    }
}
