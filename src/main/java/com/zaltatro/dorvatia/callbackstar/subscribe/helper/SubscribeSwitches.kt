/*
 * Central source of the subscribe feature flags, plus small builders for agenda entries and for
 * appoint request JSON. Each flag is read from FAConstant once, on first access, through a lazy
 * property. Every per-page flag also requires the main subscribe switch, so when the main switch
 * is off every page is off. The public is*Enabled methods reach these cached values through
 * private check* methods, and buildAgendaInfo produces the AgendaInfo that AgendaManager stores
 * under the key from buildAppointKey.
 */
package com.zaltatro.dorvatia.callbackstar.subscribe.helper

import android.app.Activity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.AgendaManager.AgendaInfo
import org.json.JSONObject

object SubscribeSwitches {

    /**
     * A lazy value is fixed for the rest of the process after its first read, so later FAConstant
     * changes are not picked up.
     */
    private val mSubscribe2MainEnable by lazy {
        FAConstant.subscribe2Main()
    }
    private val mLiveRoomEnable by lazy {
        // && short-circuits, so the page flag is not read from FAConstant while the main switch is
        // off.
        isMainSwitchOn(this) && FAConstant.subscribe2LiveRoom()
    }
    private val mOfflineRoomEnable by lazy {
        isMainSwitchOn(this) && FAConstant.subscribe2OfflineRoom()
    }
    private val mUserInfoEnable by lazy {
        isMainSwitchOn(this) && FAConstant.subscribe2DynamicPage()
    }
    private val mFollowListEnable by lazy {
        isMainSwitchOn(this) && FAConstant.subscribe2FollowList()
    }
    private val mShortVideoEnable by lazy {
        isMainSwitchOn(this) && FAConstant.subscribe2ShortVideo()
    }
    private val mAddAgendaEnable by lazy {
        isMainSwitchOn(this) && FAConstant.subscribe2AddSchedule()
    }

    /**
     * Reads the main switch through the object passed in; the receiver itself is not used.
     */
    private fun SubscribeSwitches.isMainSwitchOn(switches: SubscribeSwitches): Boolean {
        return switches.checkSubscribe2Main()
    }


    @JvmStatic
    fun buildAgendaInfo(
        activity: Activity,
        title: String,
        desc: String,
        startTime: Long,
        endTime: Long,
        type: Int,
        agendaId: Long,
        appointId: String
    ): AgendaInfo {
        return AgendaInfo().apply {
            // The key includes the current user, so the same agenda and appoint ids under another
            // login map to a different stored event.
            key = buildAppointKey(agendaId, appointId)
            this.agendaId = agendaId
            this.appointId = appointId
            this.title = title
            this.desc = desc
            this.activity = activity
            this.startTime = startTime
            this.endTime = endTime
            this.type = type
        }
    }

    @JvmStatic
    fun buildAppointKey(agendaId: Long, appointId: String): String {
        // Example: user id 42, agendaId 7 and appointId "a1" give "42-7-a1".
        return GlobalUser.getUserId().toString() + "-" + agendaId.toString() + "-" + appointId
    }

    /**
     * True only when the static cache shows no clan PK chat text, no PK gift and no clan PK logo,
     * and holds no radio station info.
     */
    fun canShowAgenda(): Boolean {
        return (!LiveRoomInOneStaticCache.isClanPkChatTextShown()
                && !LiveRoomInOneStaticCache.isPkGiftShown()
                && !LiveRoomInOneStaticCache.isClanPkLogoShown()
                && LiveRoomInOneStaticCache.getRadioStationInfo() == null)
    }

    @JvmStatic
    fun isLiveRoomEnabled(): Boolean {
        return checkLiveRoom()
    }

    @JvmStatic
    fun isOfflineRoomEnabled(): Boolean {
        return checkOfflineRoom()
    }

    @JvmStatic
    fun isUserInfoEnabled(): Boolean {
        return checkUserInfo()
    }

    @JvmStatic
    fun isFollowListEnabled(): Boolean {
        return checkFollowList()
    }

    @JvmStatic
    fun isShortVideoEnabled(): Boolean {
        return checkShortVideo()
    }

    @JvmStatic
    fun isAddAgendaEnabled(): Boolean {
        return checkAddAgenda()
    }


    /**
     * fo is stored as a string, so appointId "a1" and fo 3 give {"appointid":"a1","fo":"3"}.
     */
    fun buildAppointJsonWithFo(appointId: String, fo: Int): String {
        val subscribeParam = JSONObject()
        subscribeParam.put("appointid", appointId)
        subscribeParam.put("fo", fo.toString())
        return subscribeParam.toString()
    }

    /**
     * Gives the same output as buildAppointIdJson and buildAppointIdOnlyJson, a single appointid
     * field; for example "a1" gives {"appointid":"a1"}.
     */
    fun buildAppointJson(appointId: String): String {
        val invitParam = JSONObject()
        invitParam.put("appointid", appointId)
        return invitParam.toString()
    }

    fun buildAppointIdJson(appointId: String): String {
        val params = JSONObject()
        params.put("appointid", appointId)
        return params.toString()
    }

    fun buildAppointIdOnlyJson(appointId: String): String {
        val params = JSONObject()
        params.put("appointid", appointId)
        return params.toString()
    }

    /**
     * Private accessors behind the public flag methods. Each one returns the cached lazy value, so
     * the FAConstant read happens on the first call only.
     */
    private fun checkSubscribe2Main(): Boolean {
        return mSubscribe2MainEnable
    }

    private fun checkLiveRoom(): Boolean {
        return mLiveRoomEnable
    }

    private fun checkOfflineRoom(): Boolean {
        return mOfflineRoomEnable
    }

    private fun checkUserInfo(): Boolean {
        return mUserInfoEnable
    }

    private fun checkFollowList(): Boolean {
        return mFollowListEnable
    }

    private fun checkShortVideo(): Boolean {
        return mShortVideoEnable
    }

    private fun checkAddAgenda(): Boolean {
        return mAddAgendaEnable
    }
}
