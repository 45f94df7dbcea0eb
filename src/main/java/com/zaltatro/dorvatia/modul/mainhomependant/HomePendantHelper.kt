/*
 * Decides whether the home pendant highlight is shown, counts how often the user closes it, opens
 * the pendant's room in playback mode, and reports click statistics. Close counts are stored in
 * the "fx_home_pendant" SharedPreferences under a key built from the current user id and the
 * pendant type. isShowHighLight compares the stored count with a limit read once from remote
 * config. The limit only takes effect if addCloseCount is called on each close.
 */
package com.zaltatro.dorvatia.modul.mainhomependant

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity
import com.zaltatro.dorvatia.modul.mainhomependant.entity.MainHomePacketPendantEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import java.util.ArrayList

object HomePendantHelper {

    /**
     * Lazy, so remote config is read and logged only on first access, and the value then stays
     * cached for the life of the process.
     */
    private val dismissCountDelegate = lazy {
        val value = RemoteConfig.getHomeHighLightPendantDismissCount()
        AppLog.info("xj_HighLightHelper", "fxHomeHighLightDismissCount is $value")
        value
    }

    fun getDismissCount2(): Int {
        return dismissCountDelegate.value
    }


    /**
     * 进入房间
     */
    @JvmStatic
    fun enterPendantRoom(context: Context, info: MainHomePacketPendantEntity.JumpInfo?) {
        info ?: return

        // The same playback info object is given to the list item, the list entity and the router,
        // so all three describe the same video.
        val playInfo = RoomPlayBackInfo().apply {
            playBackType = 1
            businessId = info.businessId
            videoId = info.videoId
            source = "home_pendant"
        }
        // The list holds only this room, and the router is told the list is constant.
        val entity = MobileLiveRoomListEntity()
        val rooms = ArrayList<MobileLiveRoomListItemEntity>()
        val item = MobileLiveRoomListItemEntity().apply {
            roomId = info.roomId
            roomPlayBackInfo = playInfo
            business = info.businessId
        }
        rooms.add(item)
        entity.apply {
            setLiveRoomLists(rooms)
            setEnterRoomPlayBackInfo(playInfo)
        }
        FALiveRoomRouter.obtain().setLiveRoomListEntity(entity)
            .setFAKeySource(Source.FX_HOME_PENDANT_HIGH_LIGHT)
            .setIsConstantRoomList(true)
            .setIsPlayBack(0, "", "", "", info.businessId, false)
            .setRoomPlayBackInfo(playInfo).enter(context)


    }

    @JvmStatic
    fun addCloseCount(context: Context, entity: MainHomePacketPendantEntity?) {
        entity ?: return
        val sp = context.getSharedPreferences("fx_home_pendant", Context.MODE_PRIVATE)
        // Read-increment-write: if the stored count is 2, it becomes 3, and the log prints the old
        // value, 2.
        val key = buildCloseKey(entity)
        val lastCount = sp.getInt(key, 0)
        sp.edit()
            .putInt(key, lastCount + 1)
            .apply()
        AppLog.info("xj_HighLightHelper","addCloseCount: closeKey is $key, lastCount is $lastCount")
    }

    @JvmStatic
    fun isShowHighLight(entity: MainHomePacketPendantEntity?) : Boolean {
        // Uses the application context from AppRuntime, because this method takes no caller
        // context.
        val context = AppRuntime.getContext()
        val closeCount = getCloseCount(context, entity)
        val dismissCount = getDismissCount2()
        AppLog.info("xj_HighLightHelper","isShowHighLight: closeCount is $closeCount, dismissCount is $dismissCount， isShowHighLight is ${closeCount < dismissCount}")
        // With a limit of 3, counts 0, 1 and 2 show the highlight and 3 hides it. A null entity
        // counts as 0 closes, so it shows whenever the limit is above 0.
        return closeCount < dismissCount
    }

    @JvmStatic
    fun getCloseCount(context: Context, entity: MainHomePacketPendantEntity?): Int {
        entity ?: return 0
        val key = buildCloseKey(entity)
        val sp = context.getSharedPreferences("fx_home_pendant", Context.MODE_PRIVATE)
        return sp.getInt(key, 0)
    }

    @JvmStatic
    private fun buildCloseKey(entity: MainHomePacketPendantEntity): String {
        // For user 123 and pendant type 2 this gives "123_key_cash_pendant_close_count_2", so each
        // account and each pendant type keeps its own count.
        return "${SessionState.getUserId()}_key_cash_pendant_close_count_${entity.pendantType}"
    }

    @JvmStatic
    fun reportClickEvent(context: Context, eventName: String?, entity: MainHomePacketPendantEntity?) {
        // Nothing is reported for a null or empty event name, or when the entity or its jump info
        // is null. A null videoId is sent as an empty string.
        if (TextUtils.isEmpty(eventName)) return
        val jumpInfo = entity?.jumpInfo
        if (jumpInfo != null) {
            StatisticsEvents.onEvent(context, eventName, jumpInfo.videoId ?: "", jumpInfo.kugouId.toString(), jumpInfo.uiMode.toString())
        }
    }
}
