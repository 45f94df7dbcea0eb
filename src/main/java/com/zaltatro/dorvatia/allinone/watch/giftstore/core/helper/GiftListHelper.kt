/*
 * Helpers for the gift list: inserting extension gift entries into a list, requesting the
 * logged-in user's asset list, and copying prize-claw gift text and image into an extension gift
 * entity. Each method stands alone, shares no state and does nothing when a required input is
 * null.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ExtGiftEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * @title 礼物列表辅助
 */
@Suppress("unused")
object GiftListHelper {

    /**
     * 插入扩展礼物入口
     */
    fun insertExtGiftEntries(giftList: MutableList<GiftListInfo.GiftList>?, extGiftEntries: List<GiftListInfo.GiftList>?) {
        // A null list or null entries makes this a no-op, and an empty entries list adds nothing.
        giftList ?: return
        extGiftEntries ?: return
        // 插入到列表开头连续的扩展礼物入口之后
        val extEntryIndex = giftList.takeWhile { it.isExtGiftEntrance }.size
        // The index counts the list's leading extension entrances; for example, [ext, ext, normal]
        // gives 2, so the new entries go in at index 2, before the first normal gift, and keep
        // their own order.
        giftList.addAll(if (extEntryIndex > giftList.size) giftList.size else extEntryIndex, extGiftEntries)
    }

    /**
     * 请求我的资产列表接口
     */
    fun requestMyAssetList(callback: NetworkCallbacks.ObjectCallback<StoreAssetGiftGroupEntity>): Boolean {
        // When no user is logged in, nothing is sent and false is returned; true means only that
        // the request was sent, not that it succeeded.
        if (GlobalUser.isLoggedIn()) {
            // appIdentity is 1 in the standalone app and 2 otherwise; serviceId is 3 only for a
            // service room that is not excluded, otherwise 0.
            HttpClientFactory.newLongClient()
                .url("https://mobile-api.example/mfx-gift/personalStorage/myAssetList")
                .requestType(HttpRequestType.DL)
                .method("POST")
                .param("appid", AppFacade.getAppId())
                .param("std_dev", AppFacade.getDeviceId())
                .param("std_kid", GlobalUser.getUserKid())
                .param("token", GlobalUser.getToken())
                .param("roomId", LiveRoomStateHelper.getRealRoomId())
                .param("appIdentity", if (AppRuntime.isStandaloneApp()) 1 else 2)
                .param("serviceId", if (LiveRoomInOneStaticCache.isServiceRoom() && !LiveRoomInOneStaticCache.isServiceRoomExcluded()) 3 else 0)
                .request(callback)
            return true
        }
        return false
    }

    /**
     * 将娃娃机礼物的名称、描述和图片填充到礼物扩展实体
     */
    fun copyPrizeClawInfo(extGiftEntity: ExtGiftEntity?, prizeClawGiftEntity: PrizeClawGiftEntity?) {
        extGiftEntity ?: return
        prizeClawGiftEntity ?: return
        extGiftEntity.name = prizeClawGiftEntity.name
        extGiftEntity.desc = prizeClawGiftEntity.desc
        // The pic field maps to imgUrl, and the entity's other fields stay as they were.
        extGiftEntity.imgUrl = prizeClawGiftEntity.pic
    }

}
