/*
 * Keeps process-wide treasure-game state: the config resources, item and gift resource maps keyed
 * by id string, two item counts, two reward percentages and an access flag. refresh() reloads
 * config, items and gifts, but each one only when its last successful fetch is older than the
 * interval from FAConstant. Before starting a new request it cancels a still-referenced earlier
 * request of the same kind. Counts and percents are stored, then broadcast through EventBus2.
 * Failures and network errors are ignored throughout, leaving cached values and fetch times
 * unchanged. fetchItemCounts reads its base ids from the config, so it sends nothing until the
 * config has loaded.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ListCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.jademaster.entity.JadeRewardPercentEntity
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeSuperProgressEvent
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeTypeCountEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import java.lang.ref.WeakReference
import kotlin.math.max

object JadeDataManager {
    private var resources: RespGetTrsIdfCfgResources? = null
    private val api = JadeApiClient()
    private val itemResources = hashMapOf<String, ItemResource>()
    private val giftResources = hashMapOf<String, GiftResource>()
    /**
     * Weak references let a newer refresh cancel an in-flight request without this object keeping
     * the handle alive once it is done.
     */
    private var itemRequest: WeakReference<RequestHandle<*>>? = null
    private var giftRequest: WeakReference<RequestHandle<*>>? = null
    private var cfgRequest: WeakReference<RequestHandle<*>>? = null

    /**
     * A time of -1 means never fetched successfully, which makes needsRefresh return true.
     */
    private var itemFetchTime: Long = -1L
    private var giftFetchTime: Long = -1L
    private var trsFetchTime: Long = -1L
    private var resourcesFetchTime: Long = -1L

    /**
     * Stays -1 until a count response arrives. requestItemCount never stores a value below 0.
     */
    private var baseCount: Int = -1
    private var sessionCount: Int = -1
    private var accessGranted: Boolean = false
    private var pushData: JadeResultPushData? = null
    private var normalPercent = 0
    private var superPercent = 0
    private var jadeTag = "TAG_JADE_PROGRESS"
    private var superJadeTag = "TAG_SUPER_JADE_PROGRESS"
    fun getItemResources(): HashMap<String, ItemResource> = itemResources
    fun getGiftResources(): HashMap<String, GiftResource> = giftResources
    fun setResources(cfg: RespGetTrsIdfCfgResources?) { resources = cfg }
    fun getResources(): RespGetTrsIdfCfgResources? = resources
    fun setBaseCount(count: Int) { baseCount = count }
    fun setSessionCount(count: Int) { sessionCount = count }
    fun setAccessGranted(granted: Boolean) { accessGranted = granted }
    fun setPushData(data: JadeResultPushData?) { pushData = data }
    fun getPushData(): JadeResultPushData? = pushData
    fun getNormalPercent(): Int = normalPercent
    fun getSuperPercent(): Int = superPercent
    fun getJadeTag(): String = jadeTag
    fun getSuperJadeTag(): String = superJadeTag

    fun isAvailable(): Boolean {
        // The lucky-eggs switch alone makes the feature available, whatever the access check said.
        if (FAConstant.roomInteractiveGameLuckyEggsEnable()) return true
        return accessGranted && FAConstant.isRoomGameJianbaoEnabled()
    }

    fun getGiftId(): Long? = resources?.giftId
    /**
     * These return 0 when the config has not loaded or has no session with taskType 1.
     */
    fun getSuperGiftId(): Long = resources?.superSession?.giftId ?: 0
    fun getSuperBaseId(): Long = resources?.superSession?.baseId ?: 0
    fun getSuperSessionPercent(): Int = resources?.superSession?.percent ?: 0

    /**
     * Only the config refresh gets the callback. It runs at once when the config cache is fresh,
     * after a successful config response otherwise, and not at all on failure. Item and gift
     * refreshes start right away and do not wait for it.
     */
    fun refresh(callback: Runnable?) {
        refreshCfgResources(callback)
        refreshItemResources()
        refreshGiftResources()
    }

    fun fetchItemCounts() {
        // Type 0 uses the config's base id and type 1 the super session's. The same number picks
        // the setter and is sent in JadeTypeCountEvent.
        requestItemCount(0, resources?.baseId)
        requestItemCount(1, getSuperBaseId())
    }

    private fun requestItemCount(type: Int, baseId: Long?) {
        // A missing or zero base id sends no request, and its count keeps its previous value.
        if (baseId == null || baseId == 0L) return
        api.fetchItemCountByBaseId(baseId.toInt(), object : BaseStringCallback() {
            override fun onSuccess(text: String?) {
                if (text == null) return
                try {
                    // Text that is not a whole number is ignored. A negative count is clamped, so
                    // "-3" stores and posts 0, while "12" stores and posts 12.
                    val value = text.toIntOrNull() ?: return
                    val corrected = max(value, 0)
                    when (type) {
                        0 -> setBaseCount(corrected)
                        1 -> setSessionCount(corrected)
                    }
                    EventBus2.getInstance().post(JadeTypeCountEvent(type, corrected))
                } catch (e: Exception) {
                }
            }

            override fun onFail(code: Int?, message: String?) {}

            override fun onNetworkError() {}
        })
    }

    fun resetCounts() { normalPercent = 0; superPercent = 0 }

    fun fetchRewardPercents() {
        requestRewardPercent(false)
        requestRewardPercent(true)
    }

    private fun requestRewardPercent(isSuper: Boolean) {
        // Builds its own client with the full URL instead of going through JadeApiClient. taskType
        // 1 asks for the super progress and 0 for the normal one.
        HttpClientFactory.newDefaultClient().build()
            .url("https://api.example/game/treasure/getFixRewardProcessVo")
            .requestType(HttpRequestType.JADE_REWARD_PROCESS)
            .param("taskType", if (isSuper) 1 else 0)
            .execute(object : ResponseCallback<JadeRewardPercentEntity>() {
                override fun onSuccess(data: JadeRewardPercentEntity?) {
                    data ?: return
                    updatePercent(isSuper, data.percent)
                }

                override fun onFail(code: Int?, message: String?) {}

                override fun onNetworkError() {}
            })
    }

    /**
     * The value is stored as given, with no range check, and an event is posted even when it has
     * not changed.
     */
    fun updatePercent(isSuper: Boolean, value: Int) {
        if (isSuper) superPercent = value else normalPercent = value
        EventBus2.getInstance().post(JadeSuperProgressEvent(isSuper, value))
    }

    fun submitTrsIfy(ukgId: Long?, id: Long?, callback: ObjectCallback<RespDoTrsIfy>?) {
        api.submitTrsIfy(ukgId, id, callback)
    }

    fun checkAccess(runnable: Runnable?) {
        val roomId = LiveRoomStateHelper.getRoomId()
        api.fetchAccessStatus(roomId, object : ObjectCallback<RespGetAccessStatus>() {
            override fun onSuccess(data: RespGetAccessStatus?) {
                // The status is trimmed before the compare, so " ACCESS " grants access. Null data
                // or any other text revokes it. A failure or network error leaves the previous
                // flag in place, and the runnable runs only on a grant.
                if (data?.accessSatus?.trim() != "ACCESS") {
                    setAccessGranted(false)
                } else {
                    setAccessGranted(true)
                    runnable?.run()
                }
            }

            override fun onFail(code: Int?, message: String?) {}

            override fun onNetworkError() {}
        })
    }

    fun fetchPlayerInfo(starKgId: Long?, callback: ObjectCallback<RespGetTrsIfyPlayerInfo>) {
        api.fetchPlayerInfo(starKgId, callback)
    }

    fun fetchStarInfo(callback: ObjectCallback<RespGetTrsIfyPlayerInfo>) {
        api.fetchStarInfo(callback)
    }

    private fun refreshItemResources() {
        if (!needsRefresh(1)) return
        // Cancels the previous request of this kind if it is still referenced, so an older
        // response cannot overwrite a newer one.
        itemRequest?.get()?.cancel()
        val handle = api.fetchItemResources(object : ListCallback<ItemResource>() {
            override fun onDataParsed(data: List<ItemResource?>?) {
                // A null or empty list keeps the old map and the old fetch time, so the next
                // refresh tries again.
                if (data.isNullOrEmpty()) return
                itemResources.clear()
                for (item in data) {
                    item ?: continue
                    val id = item.id
                    // Items with a null or non-positive id are dropped. The rest are keyed by the
                    // id's decimal text, so id 42 is stored under "42".
                    if ((id ?: -1L) > 0L) {
                        itemResources[id.toString()] = item
                    }
                }
                itemFetchTime = System.currentTimeMillis()
            }

            override fun onFail(code: Int?, message: String?) {}

            override fun onNetworkError() {}
        })
        if (handle != null) itemRequest = WeakReference(handle)
    }

    private fun refreshGiftResources() {
        if (!needsRefresh(2)) return
        giftRequest?.get()?.cancel()
        val handle = api.fetchGiftResources(object : ListCallback<GiftResource>() {
            override fun onDataParsed(data: List<GiftResource?>?) {
                if (data.isNullOrEmpty()) return
                giftResources.clear()
                for (item in data) {
                    item ?: continue
                    // Gifts without an id are skipped. The id is used directly as the map key.
                    val id = item.id ?: continue
                    giftResources[id] = item
                }
                giftFetchTime = System.currentTimeMillis()
            }

            override fun onFail(code: Int?, message: String?) {}

            override fun onNetworkError() {}
        })
        if (handle != null) giftRequest = WeakReference(handle)
    }

    private fun refreshCfgResources(runnable: Runnable?) {
        // When the cached config is still fresh, the runnable runs synchronously on the caller's
        // thread.
        if (!needsRefresh(4)) { runnable?.run(); return }
        cfgRequest?.get()?.cancel()
        val handle = api.fetchTrsIdfCfgResources(object : ObjectCallback<RespGetTrsIdfCfgResources>() {
            override fun onSuccess(data: RespGetTrsIdfCfgResources?) {
                data ?: return
                setResources(data)
                val sessions = data.sessionList
                if (sessions != null) {
                    for (session in sessions) {
                        // The first session with taskType 1 becomes superSession, which the super
                        // getters read. If no session matches, superSession keeps the value it was
                        // parsed with.
                        if (session?.taskType == 1) {
                            data.superSession = session
                            break
                        }
                    }
                }
                // The runnable runs before the fetch time is set. If it calls refresh again, the
                // config is still seen as stale.
                runnable?.run()
                resourcesFetchTime = System.currentTimeMillis()
            }

            override fun onFail(code: Int?, message: String?) {}

            override fun onNetworkError() {}
        })
        if (handle != null) cfgRequest = WeakReference(handle)
    }

    // 1: item resources, 2: gift resources, 3: unused, 4: config resources
    private fun needsRefresh(type: Int): Boolean {
        val lastTime = when (type) {
            1 -> itemFetchTime
            2 -> giftFetchTime
            3 -> trsFetchTime
            4 -> resourcesFetchTime
            else -> return true
        }
        // The cache expires strictly after the timeout. For example, an interval of 60 gives 60000
        // ms, so a fetch at time t counts as fresh up to and including t+60000. An unknown type
        // always refreshes.
        return if (lastTime < 0L) true else System.currentTimeMillis() - lastTime > getCacheTimeoutMillis()
    }

    /**
     * The FAConstant interval is in seconds and is converted to milliseconds here.
     */
    private fun getCacheTimeoutMillis(): Long =
        FAConstant.getRoomGameJianbaoUpdateTimeInterval() * 1000L
}
