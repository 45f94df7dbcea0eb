/*
 * Pages a highlight-video room recommendation feed into the shared slide host, extending or
 * prepending its room list or filling its next-page cache. loadNextPage checks canLoadNextPage,
 * the in-flight flag and a one-second throttle on cache requests, then sends the page request. The
 * success callback converts the rooms, optionally merges them, orients them and hands them to
 * appendRooms. The page counter, requesting flag and error counter persist across calls:
 * advancePage moves all three on after a usable response, while handleFail clears requesting,
 * notifies the host and may retry.
 */
package com.zaltatro.dorvatia.media.mobilelive

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity
import com.zaltatro.dorvatia.entity.RequestParam
import com.zaltatro.dorvatia.media.mobilelive.entity.HighLightListEntity
import java.util.Collections

class SlideRoomHighLightPageDelegate(host: SlideRoomHost) : BaseRoomPager(host) {

    /**
     * Page number sent with the next request; it only grows, through advancePage.
     */
    private var page = 1

    private var errorCount = 0  //接口请求异常记录

    private var requesting = false  //当前是否正在请求

    /**
     * Epoch millis before which cache requests are dropped; set to one second after each
     * successful response.
     */
    private var nextRequestTime = 0L

    init {
        requestType = 10
    }

    override fun canLoadNextPage(param: RequestParam): Boolean {
        return if (hasMore) {
            // With 10 rooms, position 8 passes the append check (8 > 7). A prepend passes only at
            // positions 0 to 2, and nothing loads once hasMore is false.
            if (isNearEnd(param) || param.isPrepend() && host.currentPosition < 3) {
                true
            } else false
        } else false
    }

    private fun isNearEnd(param: RequestParam): Boolean {
        return !param.isPrepend() && host.currentPosition > host.currentList.size - 3
    }

    override fun loadNextPage(param: RequestParam) {
        // A refused load is still reported through onDataRequestFail, so the host hears about it.
        if (!canLoadNextPage(param)) {
            host.onDataRequestFail(requestType, param)
            return
        }

        //正在请求中，或缓存请求未到间隔时间时，不再请求
        if (requesting || param.isCache() && System.currentTimeMillis() < nextRequestTime) {
            return
        }

        host.current ?: return

        // Set before the call so overlapping loads return early until advancePage or handleFail
        // clears it.
        requesting = true
        val params = hashMapOf<String, Any>()
        params["kugouId"] = GlobalUser.getKugouId()
        params["bizId"] = HighLightRoomHelper.bizid
        params["page"] = page
        params["kfd"] = AppFacade.getAndroidId()
        HttpClientFactory.newProtocolClient().setConfigKey(HttpRequestType.HIGHLIGHT_VIDEO_RECOMMEND).setUrl(
            "https://service.example/timemachine/highlight/video/recommend"
        ).setParams(params)
            .execute(object : NetworkCallbacks.ObjectCallback<HighLightListEntity?>() {
                override fun onSuccess(d: HighLightListEntity?) {
                    nextRequestTime = System.currentTimeMillis() + 1000
                    // A null body goes through handleFail, so requesting is cleared and the host
                    // is notified.
                    d ?: return handleFail(200002, "数据异常")
                    hasMore = d.hasNextPage == 1
                    val list = d.list
                    HighLightRoomLog.logInfo("精彩推荐列表接口请求成功：page:$page, 是否有下一页： $hasMore, size is ${list?.size}，是否查到头部：${param.isPrepend()}, 是否设置缓存 ${param.isCache()}")
                    if (list.isNullOrEmpty()) {
                        handleFail(200002, "数据异常")
                        return
                    }
                    var newRoomList: List<MobileLiveRoomListItemEntity> = LiveRoomEntityFactory.convertToRoomList(list, false)
                    val sourceData = host.currentList

                    if (HighLightRoomHelper.filterEnable) {
                        newRoomList = HighLightRoomHelper.mergeRoomLists(newRoomList, sourceData)
                    }
                    // The page still advances when filtering leaves nothing, so the next call asks
                    // for the following page rather than this one again.
                    if (newRoomList.isEmpty()) {
                        //过滤后没有新数据，不添加
                        advancePage()
                        return
                    }

                    if (param.isPrepend()) {
                        // The batch is reversed and then inserted at index 0, so the response's
                        // last room ends up first in the list.
                        Collections.reverse(newRoomList)//插到头部时，排序对调下
                    }
                    advancePage()
                    appendRooms(newRoomList, param)
                }

                override fun onFail(errorCode: Int, errorMessage: String?) {
                    handleFail(errorCode, errorMessage)
                }

                private fun handleFail(errorCode: Int, errorMessage: String?) {
                    HighLightRoomLog.logInfo("获取精彩片段列表接口 onFail: errorCode is $errorCode errorMessage:$errorMessage, mRequestNetworkErrorCount is $errorCount")
                    requesting = false
                    host.onDataRequestFail(requestType, param)
                    // Only codes 100000 and 100001 are retried, and onNetworkError passes 100000;
                    // the retry calls loadNextPage again with the same param. errorCount is
                    // cleared only by advancePage, so one failing stretch gets at most two retries
                    // (counts 1 and 2).
                    if (errorCode == 100000 || errorCode == 100001) {
                        errorCount++
                        if (errorCount <= 2) {
                            //在这里重试
                            loadNextPage(param)
                        }
                    }
                }

                override fun onNetworkError() {
                    handleFail(100000, "当前没有网络,请检查网络设置")
                }
            })
    }

    private fun advancePage() {
        page++
        requesting = false
        errorCount = 0
    }

    private fun appendRooms(list: List<MobileLiveRoomListItemEntity>, param: RequestParam) {
        //按页多次请求拼接数据
        if (param.isCache()) {
            host.addListToNextPageCache(list)
            return
        }

        if (param.isPrepend()) {
            host.currentList.addAll(0, list)
        } else {
            host.currentList.addAll(list)
        }
        host.onDataChange(requestType, true)
    }

    override fun isLoadMoreAllowed(): Boolean {
        HighLightRoomLog.logInfo("SlideRoomHighLightPageDelegate->isInterceptNextReq():$hasMore")
        return hasMore
    }

    override fun isLoading(): Boolean {
        return requesting
    }
}
