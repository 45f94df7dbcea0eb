/*
 * Defines the contract for a party-room panel that shows mic seats, built on
 * ResettableMediaDelegate so that implementations can forward messages and be reset. Each subclass
 * maps these abstract methods onto its own layout. The listener given at construction is kept
 * private and read through getListener.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.partyinfo

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.BasePartyInfoWidget

/**
 * 基础Delegate，提供麦位信息的展示
 */
abstract class PartyInfoDelegate(activity: Activity, host: LiveRoomHost, private val listener: PartyInfoListener?) : ResettableMediaDelegate(activity, host) {

    /**
     * Both implementations here return null until bindView has found their layout.
     */
    abstract fun getInfoView(): View?

    abstract fun setMicState(locationId: Int, disable: Boolean)

    abstract fun updateMicLocation(allMicLocationInfo: MicLocationInfoEntity, showUserVoice: Boolean)

    abstract fun showLocation(bean: MicLocationInfoEntity.LocationListBean)

    abstract fun showGameInfo(gameInfo: PrCommonGameInfoEntity)

    abstract fun updateUserOffline(disable: Boolean, locationId: Int, localtionListInfo: MicLocationInfoEntity?)

    abstract fun setUserOffline(locationId: Int, offline: Boolean)

    abstract fun showPartyVote(locationId: Int, partyVoteEntity: PartyVoteEntity)

    abstract fun getWidgets(): List<BasePartyInfoWidget>?

    abstract fun setViewHidden(flag: Boolean)

    /**
     * May return null; callers here use safe calls, so seat events are dropped when no listener
     * was given.
     */
    fun getListener(): PartyInfoListener? {
        return listener
    }
}
