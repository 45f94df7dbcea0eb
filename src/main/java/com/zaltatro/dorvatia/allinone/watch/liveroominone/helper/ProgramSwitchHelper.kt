/*
 * Fetches the feature switches for the current room and turns them into a key-to-boolean map
 * stored in LiveRoomInOneStaticCache. It then posts an EventHelper event so listeners can re-read
 * the map. Failures are ignored, so the previously cached map stays as it was.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ShowRoomSwitchEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.EventHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

object ProgramSwitchHelper {
    fun requestSwitchInfo() {
        // POSTs the current roomId; the response is parsed into ShowRoomSwitchEntity and handled
        // by SwitchInfoCallback.
        HttpClientFactory.newDefaultClient().url("https://show-api.example/show7/web/json/v2/cdn/program/switch/info").configKey(FxConfigKey("api.fx.program.switch_info", "show.live.program.switch_info")).param("roomId", LiveRoomInOneStaticCache.getRoomId3()).method("POST").request(SwitchInfoCallback())
    }
    
    class SwitchInfoCallback () : ObjectCallback<ShowRoomSwitchEntity>() {
        override fun onSuccess(entity: ShowRoomSwitchEntity?) {
            handleSwitchInfo(entity)
        }
        
        fun handleSwitchInfo(obj: ShowRoomSwitchEntity?) {
            if (obj != null) {
                val switchInfos = obj.switchInfos
                // Only the first entry's roomId is checked; a null list, an empty list or a
                // non-positive first roomId is ignored.
                if (switchInfos != null && switchInfos.isNotEmpty() && switchInfos[0].roomId > 0) {
                    // only apply the switches when they belong to the current room
                    if (LiveRoomInOneStaticCache.isPcMobileSFlag3() || LiveRoomInOneStaticCache.getRoomId3() != switchInfos[0].roomId) {
                        // This also returns early whenever isPcMobileSFlag3 is true, without
                        // touching the cache or posting the event.
                        return
                    }
                    val hashMap = java.util.HashMap<String, Boolean>()
                    for (switchInfo in switchInfos) {
                        // Any value other than 1 becomes false; a repeated key keeps the last
                        // entry's value.
                        hashMap[switchInfo.switchKey] = switchInfo.switchValue == 1
                    }
                    // The cached map is replaced before the event is posted, so listeners read the
                    // new switches.
                    LiveRoomInOneStaticCache.setSwitchMap(hashMap)
                    EventBus2.getDefault().post(EventHelper())
                }
            }
        }
        
        override fun onFail(errorCode: Int?, errorMessage: String?) {}
        
        override fun onNetworkError() {}
    }
}
