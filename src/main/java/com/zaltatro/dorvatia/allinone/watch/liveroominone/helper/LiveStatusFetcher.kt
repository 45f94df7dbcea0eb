/*
 * Requests live status for a list of room ids through StreamProtocol and reports which rooms match
 * a status condition. LiveStatusResponseHandler parses the success array and calls
 * LiveStatusCallback once with the matching ids and the count of requested rooms that did not
 * match. Its error and finish callbacks are empty, so a failed request produces no callback at
 * all.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController
import com.zaltatro.dorvatia.allinone.watch.stream.protocal.StreamProtocol
import org.json.JSONArray
import org.json.JSONObject

/**
 * 直播间房间的直播状态获取
 */
object LiveStatusFetcher {

    fun fetchLiveStatus(
        context: Context?,
        requestRoomIdList: List<Int>?,
        statusCallback: LiveStatusCallback?
    ) {
        // Any null argument makes the call a silent no-op; the callback is never invoked.
        if (context == null || requestRoomIdList == null || statusCallback == null) return
        val protocol = StreamProtocol(context)
        // The request list is kept so the non-match count can be derived from its size.
        val responseHandler = LiveStatusResponseHandler(statusCallback, requestRoomIdList)
        protocol.requestLiveStatus(requestRoomIdList, responseHandler)
    }

    private class LiveStatusResponseHandler(
        private val callback: LiveStatusCallback?,
        private val requestList: List<Int>?
    ) : SessionController.GiftController.ResponseCallback {

        override fun onSuccess(list: List<Int>, requestId: Long, jsonArray: JSONArray) {
            // An empty array skips the callback entirely.
            if (jsonArray.length() > 0) {
                val roomIdList = ArrayList<Int>()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray[i] as JSONObject?
                    val liveStatus = jsonObject?.optInt("liveStatus")
                    val array = jsonObject?.optJSONArray("liveTag")
                    val roomId = jsonObject?.optInt("roomId")
                    val list = ArrayList<Int?>()
                    if (array != null && array.length() > 0) {
                        for (j in 0 until array.length()) {
                            list.add(array[j] as Int)
                        }
                    }
                    if (com.zaltatro.dorvatia.allinone.common.base.AppLog.printLog) {
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug(
                            "==============滑动监听",
                            liveStatus.toString() + "==" + list.toString() + "==" + roomId
                        )
                    }
                    // A room matches when liveStatus is 0 or its liveTag array contains 101.
                    if ((liveStatus != null && liveStatus == 0) || (!list.isEmpty() && list.contains(
                            101
                        ))
                    ) {
                        roomIdList.add(roomId!!)
                    }
                }
                if (callback != null) {
                    // offsetCount is the requested size minus matches, e.g. 10 requested with 3
                    // matches gives 7; the size check before subtracting does not change the
                    // result.
                    var count = requestList!!.size
                    if (roomIdList.size > 0) count -= roomIdList.size
                    callback.onStatusResult(roomIdList, count)
                }
            }
        }

        /**
         * Errors and finish events are ignored, so onStatusResult is never called after a failure.
         */
        override fun onError(list: List<Int>, code: Int, msg: String) {
        }

        override fun onError(requestId: Long, errorCode: Int, errorMsg: String) {
        }

        override fun onFinish(requestId: Long) {
        }

        override fun onFinish(list: List<Int>) {
        }

        override fun onJsonResult(requestId: Long, extra: Long, jsonObject: JSONObject) {
        }

    }

    /**
     * offsetCount counts the requested rooms that did not match.
     */
    interface LiveStatusCallback {
        /**
         * @param hitRooms 命中的房间
         * @param offsetCount 偏移值
         */
        fun onStatusResult(hitRooms: ArrayList<Int>, offsetCount: Int)
    }
}
