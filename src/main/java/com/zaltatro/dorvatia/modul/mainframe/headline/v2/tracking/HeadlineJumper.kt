/*
 * Routes taps on song column entries and headline operate slots to live rooms, kuqun chat pages or
 * H5 pages, and records what was entered. Song column taps build a room list from the content's
 * stars and enter the first star's room, switching to playback when the star has a positive
 * playuuid. Operate taps try the H5 page first; dispatchJump then chooses between kuqun chat and
 * room-list entry. Both of those paths send a click report through HeadlineApi and add the room id
 * to exposeMap, keyed by headline id, which serializeExposes turns into JSON. Recommendation
 * exposures parsed from recomJson go to RecommendRoomExpoCache.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.tracking

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.provider.FAAppProvider
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendRoomExpoEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.utils.HeadlineHelper
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineExposeEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineOperateEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.operate.HeadlineApi
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 星曲&运营位跳转
 */
object HeadlineJumper {
    /**
     * Insertion-ordered, so serialized entries follow the order in which headlines were first
     * clicked. It is only added to in this object and is never cleared here.
     */
    private val exposeMap = LinkedHashMap<Long, HeadlineExposeEntity>()

    /**
     * 进入星曲入口对应的房间
     */
    @JvmStatic
    fun enterSongColumn(activity: Activity?, entity: SongColumnEntity.Content?) {
        if (null == entity) return
        try {
            val starlist = entity.starList
            if (null != starlist && !starlist.isEmpty()) {
                // Only the first star decides the target room and its cast, sign and
                // recommendation fields. The whole star list still becomes the room list.
                val starsInfo = starlist[0]
                if (null != starsInfo) {
                    val items = LiveRoomEntityFactory2.createListItems(starlist,
                        1, entity.mixSongId)
                    val liveRoomListLink = MobileLiveRoomListEntity()
                    liveRoomListLink.setLiveRoomLists(items)
                    liveRoomListLink.setCurrentPositionRoom(starsInfo.roomId)
                    // Position 0 matches the star taken from index 0 of the same list.
                    liveRoomListLink.enterRoomPosition = 0
                    liveRoomListLink.roomCast = starsInfo.roomCast
                    liveRoomListLink.liveCast = starsInfo.liveCast
                    liveRoomListLink.signType = starsInfo.signType
                    liveRoomListLink.recommendSongName = starsInfo.recommendSongName
                    liveRoomListLink.recomJson = starsInfo.recomJson
                    liveRoomListLink.enterRoomId = starsInfo.roomId
                    liveRoomListLink.starKugouId = starsInfo.kugouId
                    // fromCid is overwritten only when the star carries a non-empty entrySource.
                    if (!TextUtils.isEmpty(starsInfo.entrySource)) {
                        liveRoomListLink.fromCid = starsInfo.entrySource
                    }
                    liveRoomListLink.setHasNextPage(false)
                    liveRoomListLink.setCanLoadMore(true)
                    val router = FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(liveRoomListLink as ILiveRoomListEntity)
                        .setRefer(2425)
                        .setStarSignType(liveRoomListLink.signType)
                        .setFAKeySource(Source.FX_APP_HOME_NEW_SONG_COLUMN)

                    // 是否跳到回忆房间
                    val playUUid = starsInfo.playuuid
                    // A playuuid of 12345 is passed on as the string "12345". The kugou id is set
                    // on the router only when it is positive.
                    if (playUUid > 0) {
                        liveRoomListLink.setSingerTimeMachine(true)
                        if (liveRoomListLink.starKugouId > 0) router.setKugouId(liveRoomListLink.starKugouId)
                        router.setIsPlayBack(0, "", playUUid.toString(), liveRoomListLink.songHash, 0, false)
                    }
                    // This runs before the activity check, so the recommendation exposure is
                    // cached even when no room is opened.
                    reportRecommendExpo(starsInfo.roomId.toLong(), starsInfo.recomJson)
                    if (activity != null) {
                        router.enter(activity)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 运营位点击
     */
    @JvmStatic
    fun onOperateClick(activity: Activity?, entity: HeadlineOperateEntity?) {
        if (entity == null) return
        try {
            // 处理运营位跳转H5页面
            if (handleH5Jump(entity)) return

            // 1. 进入酷群，房间
            // 2. 房间跳转
            dispatchJump(activity, entity)

        } catch (e: Exception) {
        }
    }

    private fun dispatchJump(activity: Activity?, entity: HeadlineOperateEntity?) {
        if (entity == null) return
        if (activity == null) return
        val jumpParam = entity.jumpParam
        if (jumpParam == null) return
        // A live kuqun opens the chat page for the star's kugou id, not a live room.
        if (jumpParam.isLivingOfKuqun) {
            // 直播中的酷群
            val stars = entity.getKuqun() ?: return
            // "100_1" is used only when the entity has no entry id of its own.
            var entryId = "100_1"
            if (!TextUtils.isEmpty(entity.entryId)) {
                entryId = entity.entryId
            }
            // When the room host is null, no chat page opens, but recordExpose below still reports
            // the click.
            val roomHost = FAAppProvider.getFactory().ysRoomHost
            roomHost?.openKuqunChatFragmentByKgId(activity, stars.kugouId,
                31, "", entryId, buildBiBundle(stars))

            // 需要上报到后台
            recordExpose(entity.id, stars)
        } else {
            val starsInfoList = entity.getRoomIdList()
            if (null != starsInfoList && !starsInfoList.isEmpty()) {
                // 房间跳转
                val liveRoomListEntity = buildRoomListEntity(entity.id, starsInfoList)
                // buildRoomListEntity returns a non-null entity, so the toast below is reached
                // only when the star list is null or empty.
                if (null != liveRoomListEntity) {
                    val router = FALiveRoomRouter.obtain().setLiveRoomListEntity(liveRoomListEntity as ILiveRoomListEntity)
                    applyRouterParams(router, entity)
                    router.enter(activity)

                    // 第一个房间是跳转房间
                    val starsInfo = starsInfoList[0]
                    recordExpose(entity.id, starsInfo)
                    reportRecommendExpo(starsInfo.roomId.toLong(), starsInfo.recomJson)
                    // Returning here skips the failure toast.
                    return
                }
            }

            // 数据异常
            FxToast.show(AppFacade.getApplication(), "数据异常，进房失败~", 0)
        }
    }

    /**
     * Each non-null star becomes a list item whose sourceJson ties it to the headline. For
     * example, headline 7 and room 88 give {"id":7,"roomId":88}. A null or empty input returns an
     * entity with no rooms set.
     */
    private fun buildRoomListEntity(headlineId: Long, starsInfos: List<HeadlineEntity.StarsInfo?>?): MobileLiveRoomListEntity {
        val roomListEntity = MobileLiveRoomListEntity()
        if (null != starsInfos && starsInfos.size > 0) {
            val liveRoomListItems: ArrayList<MobileLiveRoomListItemEntity> =
                ArrayList()
            val size = starsInfos.size
            for (i in 0 until size) {
                val stars = starsInfos[i] ?: continue
                val itemEntity = MobileLiveRoomListItemEntity()
                itemEntity.roomId = stars.roomId
                itemEntity.recomJson = stars.recomJson
                itemEntity.kugouId = stars.kugouId
                val sourceJson = JSONObject()
                sourceJson.put("id", headlineId)
                sourceJson.put("roomId", stars.roomId)
                itemEntity.sourceJson = sourceJson.toString()
                liveRoomListItems.add(itemEntity)
            }
            // The current room and the list's recomJson are taken from the first entry, which
            // dispatchJump treats as the entered room.
            val stars = starsInfos[0]
            roomListEntity.setLiveRoomLists(liveRoomListItems)
            roomListEntity.setHasNextPage(false)
            roomListEntity.setCanLoadMore(true)
            roomListEntity.recomJson = stars?.recomJson
            roomListEntity.setCurrentPositionRoom(stars!!.roomId.toInt())
        }
        return roomListEntity
    }

    private fun applyRouterParams(router: FALiveRoomRouter?, entity: HeadlineOperateEntity?) {
        if (null == router || null == entity) return
        val faSource: Source = Source.FX_APP_HOME_NEW_HEAD_LINE
        // The headline id becomes the sub-source, so statistics can tell slots apart.
        faSource.subSource = entity.id.toString()
        var enterRoomSource = entity.enterRoomSource
        // A non-positive source falls back to 2424. For example, 0 becomes 2424, while 5 stays 5.
        if (enterRoomSource <= 0) {
            enterRoomSource = 2424
        }
        router.setRefer(enterRoomSource)
        router.setFAKeySource(faSource)
        val jumpParam = entity.jumpParam
        if (null != jumpParam) {
            // When both flags are set, the H5 action wins and the mini app action is not set.
            if (jumpParam.isJumpWithH5) {
                router.setParam("KEY_GAME_ACTION_FROM_H5",
                    HeadlineHelper.toH5LinkJson(jumpParam))
            } else if (jumpParam.isJumpWithMiniApp) {
                router.setParam("KEY_MINI_PROGRAM_ACTION_FROM_H5",
                    HeadlineHelper.toMiniAppJson(jumpParam))
            }
        }
    }

    /**
     * Always returns a bundle. For a null star it is empty. For a star without recomJson the key
     * holds "{}", otherwise it holds {"recomJson":...}.
     */
    private fun buildBiBundle(stars: HeadlineEntity.StarsInfo?): Bundle? {
        val bundle = Bundle()
        try {
            val sourceJson = JSONObject()
            if (null != stars) {
                if (!TextUtils.isEmpty(stars.recomJson)) sourceJson.put(
                    "recomJson",
                    stars.recomJson
                )
                bundle.putString("kan_list_page_enter_bi_json",
                    sourceJson.toString())
            }
        } catch (e: Exception) {
        }
        return bundle
    }

    /**
     * Opens the link in the browser only when it is non-empty, but reports the jump as handled
     * either way once the H5 flag is set.
     */
    private fun handleH5Jump(entity: HeadlineOperateEntity?): Boolean {
        if (entity != null) {
            val jumpParam = entity.jumpParam
            if (null != jumpParam && jumpParam.isJumpH5Page) {
                val h5Link = jumpParam.link
                if (!h5Link.isNullOrEmpty()) {
                    DorvatiaRouter.showBrowserPage(DorvatiaRouter.getApplication(), h5Link)
                }
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun splitIds(currentPositionRoom: String?): List<String> {
        val roomIds: MutableList<String> = ArrayList()
        if (!TextUtils.isEmpty(currentPositionRoom)) {
            val tempIds = currentPositionRoom?.split(",")
            if (null != tempIds && !tempIds.isEmpty()) {
                val size = tempIds.size
                for (i in 0 until size) {
                    if (!TextUtils.isEmpty(tempIds[i])) roomIds.add(tempIds[i])
                }
            }
        }
        return roomIds
    }

    /**
     * Every outcome is ignored: onSuccess forwards to onData, which does nothing, so the click
     * report is fire-and-forget.
     */
    private class ExposeCallback : ResponseCallback<String>() {
        override fun onNetworkError() {}
        override fun onFail(errorCode: Int?, errorMessage: String?) {}
        fun onData(info: String?) {}
        override fun onSuccess(data: String?) {
            onData(data)
        }
    }

    /**
     * The room is added to the local record before the request is sent, so it stays recorded
     * whatever the server answers.
     */
    private fun recordExpose(headlineId: Long, starsInfo: HeadlineEntity.StarsInfo?) {
        if (starsInfo == null) return
        val exposeEntity: HeadlineExposeEntity = getOrCreateExpose(headlineId)
        exposeEntity.addRoomId(starsInfo.roomId.toString())
        HeadlineApi().reportClick(headlineId, starsInfo.roomId.toString(), starsInfo.kugouId.toString(),
            ExposeCallback())
    }

    /**
     * One entity per headline id. Repeated clicks on the same headline add rooms to the same
     * entity.
     */
    private fun getOrCreateExpose(headlineId: Long): HeadlineExposeEntity {
        var exposeEntity = exposeMap.get(headlineId)
        if (null == exposeEntity) {
            exposeEntity = HeadlineExposeEntity()
            exposeEntity.id = headlineId
            exposeMap[headlineId] = exposeEntity
        }
        return exposeEntity
    }

    @JvmStatic
    fun serializeExposes(): String {
        // Returns an empty string if conversion throws. Otherwise it returns a JSON list of the
        // recorded headline entities.
        var result = ""
        try {
            val datas: MutableList<HeadlineExposeEntity> = ArrayList()
            for (temp in exposeMap.values) {
                if (null != temp) datas.add(temp)
            }
            result = JsonUtils2.toJson(datas)
        } catch (e: Exception) {
        }
        return result
    }

    @JvmStatic
    fun reportRecommendExpo(roomId: Long, recommendJson: String?) {
        // Requires a JSON object with a non-empty recom_id. A missing page_id becomes "".
        // Malformed JSON throws, and the exception is swallowed.
        if (recommendJson == null || TextUtils.isEmpty(recommendJson)) return
        try {
            val recommendInfo = JSONObject(recommendJson)
            val recomId = recommendInfo.optString("recom_id")
            if (TextUtils.isEmpty(recomId)) return
            val pageId = recommendInfo.optString("page_id")
            // For example, {"recom_id":"r1","page_id":"p2"} with room 88 caches an entry with page
            // "p2", room "88" and source type 1.
            val recommendRoomExpoEntity = RecommendRoomExpoEntity(pageId, roomId.toString(),
                RecommendRoomExpoCache.SOURCE_TYPE_1)
            RecommendRoomExpoCache.getInstance().addExpoRoom(recommendRoomExpoEntity)
        } catch (e: Exception) {
        }
    }
}
