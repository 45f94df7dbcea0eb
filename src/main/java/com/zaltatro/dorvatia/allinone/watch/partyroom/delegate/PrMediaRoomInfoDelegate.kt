/*
 * Picks one of two child view delegates from the cached room layout, loads the room's mic-seat
 * data, and passes that data to the chosen child. Seat data arrives through initData's request or
 * a PrMicLocationInfoEvent. It is stored in micLocationInfo, copied into LiveRoomInOneStaticCache
 * and pushed to the child by refreshData. A MicLocationUpdateEvent edits the video status of the
 * stored seats in place. initData also fetches common game info and, when a play type is set, the
 * game business state, and caches both. bindView must run before data arrives, because
 * roomInfoView stays null until then and every call to it is skipped while it is null.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.app.Activity
import android.view.View

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrGameBizStateEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrKickEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationUpdateEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory

class PrMediaRoomInfoDelegate(activity: Activity, media: LiveRoomHost) : ResettableMediaDelegate(activity, media) {

    companion object

    private var roomInfoView: PartyMediaBaseDelegate? = null
    /**
     * Set while a mic-location request is in flight so that overlapping initData calls do not
     * start another; the request's callbacks and reset clear it.
     */
    private var requesting: Boolean = false
    /**
     * Non-null once seat data is loaded; initData stops early and kick events only refresh while
     * it is set.
     */
    private var micLocationInfo: MicLocationInfoEntity? = null


    override fun bindView(view: View) {
        super.bindView(view)
        initDelegate()
        // Uses the same layout test as initDelegate, so the container id always matches the type
        // of child delegate just built.
        val viewId =
            if (LiveRoomInOneStaticCache.isRoomInfoLayout() || LiveRoomInOneStaticCache.isAltRoomInfoLayout()) AppResources.Id.roomInfoContainer else AppResources.Id.userLogoContainer
        roomInfoView?.bindView(findView(view, viewId))
    }

    private fun initDelegate() {
        roomInfoView = if (LiveRoomInOneStaticCache.isRoomInfoLayout() || LiveRoomInOneStaticCache.isAltRoomInfoLayout()) {
            PartyRoomInfoDelegate2(activity, media)
        } else {
            PartyMediaUserLogoDelegate(activity, media)
        }
    }


    override fun onDestroy2() {
        roomInfoView?.onDestroy2()
        // Clearing micLocationInfo here lets a later initData request the seat data again.
        reset()
    }

    override fun destroy() {
        super.destroy()
        roomInfoView?.destroy()
        reset()
    }


    fun reset() {
        requesting = false
        micLocationInfo = null
    }

    /**
     * A kick re-pushes the seat data already held and makes no new request, so it does nothing
     * before the first load.
     */
    fun onEventMainThread(event: PrKickEvent?) {
        if (event == null || isActivityUnavailable() || !LiveRoomInOneStaticCache.isPartyRoom() || micLocationInfo == null) {
            return
        }
        refreshData()
    }

    fun onEventMainThread(event: PrMicLocationInfoEvent?) {
        // The comparison uses ==, which calls equals, so an event whose info equals the stored
        // info is dropped without a refresh.
        if (isActivityUnavailable() || event == null || event.micInfo == null || micLocationInfo == event.micInfo) {
            return
        }
        micLocationInfo = event.micInfo
        LiveRoomInOneStaticCache.setMicLocationInfo(micLocationInfo)
        refreshData()
    }

    fun onEventMainThread(event: MicLocationUpdateEvent?) {
        if (micLocationInfo == null || event?.locationInfo == null) {
            return
        }
        // Both values are non-null here because of the check above.
        val newLocationInfo = event.locationInfo!!
        val tempLocationInfo = micLocationInfo!!
        // Sync each local seat's video status from the pushed list of the same user
        tempLocationInfo.locationList.forEach { tempList ->
            if (tempList == null) {
                return@forEach
            }
            newLocationInfo.locationList.forEach { newList ->
                if (newList == null) {
                    return@forEach
                }
                // Seats whose userId is 0 or below are never matched. Example: local seat user 42
                // with layoutId 3 and pushed entry user 42 with micLayoutId 3 copies the pushed
                // videoStatus; if the pushed micLayoutId is 5, the status is forced to 0.
                if (newList.userId == tempList.userId && tempList.userId > 0L) {
                    val layoutVO = tempList.micLayoutVO
                    if (layoutVO == null || layoutVO.layoutId == newList.micLayoutId) {
                        tempList.videoStatus = newList.videoStatus
                    } else {
                        AppLog.debug(
                            "PrMediaRoomInfoDelegate",
                            "localMicLayoutId 同步"
                        )
                        tempList.videoStatus = 0
                    }
                }
            }
            // Runs for every non-null local seat, matched or not, and passes true when its
            // videoStatus is 0.
            roomInfoView?.updateMicState(tempList.location, tempList.videoStatus == 0)
        }
    }


    fun refreshData() {
        AppLog.debug("PrMediaRoomInfoDelegate", "refreshData")
        roomInfoView?.updateMicLocation(micLocationInfo)
    }

    fun initData(roomId: Long) {
        AppLog.verboseFormat(
            "PrMediaRoomInfoDelegate",
            "initData, roomId =%s, isRequesting = %s",
            roomId,
            requesting
        )
        // A roomId of 0 or less, or data that is already loaded, ends the call before either
        // request is made.
        if (roomId <= 0L || micLocationInfo != null) {
            return
        }
        if (requesting) {
            return
        }
        // Set before the call is sent; only the two callbacks below clear it.
        requesting = true
        PartyProtocolFactory.getProtocol().getMicLocation(roomId.toInt(), object : ResponseCallback<PhpRetEntity<MicLocationInfoEntity>> {
            override fun onSuccess(response: NetResponse<PhpRetEntity<MicLocationInfoEntity>>) {
                requesting = false
                if (isActivityUnavailable() || response.body == null) {
                    return
                }
                response.body?.let {
                    // Only ret 0 stores data. Any other value leaves micLocationInfo null, so the
                    // next initData tries again.
                    if (it.ret == 0) {
                        micLocationInfo = it.data
                        LiveRoomInOneStaticCache.setMicLocationInfo(micLocationInfo)
                        refreshData()
                    }
                }
            }

            override fun onFailure(response: NetResponse<PhpRetEntity<MicLocationInfoEntity>>) {
                requesting = false
            }
        })

        // This game-info fetch runs on each initData call that gets past the guards above,
        // whatever the mic request returns.
        PartyProtocolFactory.getProtocol().fetchCommonGameInfo(object : NetworkCallbacks.ObjectCallback<PrCommonGameInfoEntity>() {
            override fun onSuccess(entity: PrCommonGameInfoEntity?) {
                handleGameInfo(entity)
            }

            override fun onFail(code: Int?, message: String?) {
                handleFailure(code!!, message)
            }

            override fun onNetworkError() {

            }

            private fun handleGameInfo(entity: PrCommonGameInfoEntity?) {
                if (isActivityUnavailable()) {
                    return
                }
                // A playType of 0 leaves the cache untouched and skips the game-state fetch.
                if (entity != null && entity.playType != 0) {
                    LiveRoomInOneStaticCache.setPrCommonGameInfo(entity)
                    reloadGameState()
                }
            }

            private fun handleFailure(code: Int, message: String?) {

            }

        }, activity.javaClass)
    }

    private fun reloadGameState() {
        // The room id comes from LiveRoomInOneStaticCache.getRoomId3, not from the roomId passed
        // to initData.
        PartyProtocolFactory.getProtocol().fetchGameBizState(LiveRoomInOneStaticCache.getRoomId3(), object : NetworkCallbacks.ObjectCallback<PrGameBizStateEntity>() {
            override fun onSuccess(entity: PrGameBizStateEntity?) {
                handleGameBizState(entity)
            }

            override fun onFail(code: Int?, message: String?) {
                handleFailure(code!!, message)
            }

            override fun onNetworkError() {

            }

            private fun handleGameBizState(entity: PrGameBizStateEntity?) {
                if (isActivityUnavailable()) {
                    return
                }
                if (entity != null) {
                    // Only a non-null state is written, so a null result keeps whatever state was
                    // cached before.
                    LiveRoomInOneStaticCache.setPrGameBizState(entity)
                }
            }

            private fun handleFailure(code: Int, message: String?) {

            }

        }, activity.javaClass)
    }

    /**
     * Only hides the child's cover; the stored seat data and the requesting flag stay as they are.
     */
    fun clearView() {
        roomInfoView?.hideCover()
    }


}
