/*
 * Keeps a per-key record of calendar event ids for agenda entries added through ScheduleHelper, so
 * that an added entry can be opened again later. A single lazily created instance holds the map in
 * memory and also stores it as one JSON string in preferences under spKey, loading it in its
 * constructor. addAgenda creates the event and, on success, stores the returned id under the
 * entry's key; openAgendaEvent reads that id back and opens the event. Ids are only read and
 * written while a user is logged in.
 */
package com.zaltatro.dorvatia.callbackstar.subscribe.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ScheduleHelper
import org.json.JSONObject

/**
 * des: 日程
 */
class AgendaManager private constructor() {

    /**
     * In-memory copy of the persisted map. It stays null when the stored string fails to parse,
     * and in that case saveEventId and getEventId try loading again first.
     */
    private var eventMap //key: AgendaInfo.key，value: eventId
            : JSONObject? = null


    /**
     * The holder object delays creating the instance until getInstance first reads it, and JVM
     * class initialisation makes that creation happen once.
     */
    private object SingletonHolder {
        val instance = AgendaManager()
    }

    companion object {
        private val logTag = "AgendaManager"

        @JvmStatic
        fun getInstance(): AgendaManager {
            return SingletonHolder.instance
        }

        private val spKey = "sp_key_agenda_event"
    }

    /**
     * Input for addAgenda. key ties the created event to this entry, and an empty key means the
     * event id is not stored.
     */
    class AgendaInfo {
        var key = ""
        var agendaId: Long = 0
        var appointId = ""
        var activity: Activity? = null
        var title = ""
        var desc = ""
        var startTime: Long = 0
        var endTime: Long = 0
        var type = 0
    }

    init {
        initData()
    }

    private fun initData() {
        AppLog.debug(logTag, "AgendaManager: initData: ")
        try {
            val eventStr = loadEvents()
            // An empty stored string starts an empty map instead of failing to parse.
            eventMap = if (!TextUtils.isEmpty(eventStr)) {
                JSONObject(eventStr)
            } else {
                JSONObject()
            }
        } catch (e: Exception) {
            AppLog.debug(logTag, "AgendaManager: initData: error: " + e.message)
        }
    }

    /**
     * 添加预约事
     *
     * @param agendaInfo 相关信息
     * @param listener   callback
     */
    fun addAgenda(agendaInfo: AgendaInfo?, listener: ScheduleHelper.ScheduleCallback) {
        if (agendaInfo != null) {
            ScheduleHelper.addSchedule(agendaInfo.activity, agendaInfo.title, agendaInfo.desc, agendaInfo.startTime, agendaInfo.endTime, agendaInfo.type, null, null, object : ScheduleHelper.ScheduleCallback {
                override fun onSuccess(eventId: Long?) {
                    // When eventId is null, neither listener method is called.
                    if (eventId != null) {
                        val eventIdLong = eventId.toLong()
                        if (!TextUtils.isEmpty(agendaInfo.key)) {
                            saveEventId(agendaInfo.key, eventIdLong)
                        }
                        listener.onSuccess(eventIdLong)
                    }
                }

                override fun onFail(code: Int, message: String?) {
                    listener.onFail(code, message)
                }
            })
        } else {
            listener.onFail(-2, "agendaInfo is null")
        }
    }

    /**
     * 打开预约事
     */
    fun openAgendaEvent(context: Context, key: String) {
        val eventId = getEventId(key)
        // optLong returns 0 for keys that were never stored, and getEventId returns 0 while logged
        // out, so in both cases nothing is opened.
        if (eventId > 0) {
            ScheduleHelper.openSchedule(context, eventId)
        }
    }

    private fun saveEventId(key: String, eventId: Long) {
        // Logged-out saves are dropped, which matches getEventId returning 0 while logged out.
        if (!GlobalUser.isLogin()) {
            return
        }
        if (eventMap == null) {
            initData()
        }
        AppLog.debug(logTag, "AgendaManager: saveEventId: key=$key, eventId=$eventId")
        if (eventMap != null) {
            eventMap!!.put(key, eventId)
        }
        // The whole map is written back to preferences after every save.
        persistEvents(eventMap.toString())
    }

    private fun getEventId(key: String): Long {
        if (!GlobalUser.isLogin()) {
            return 0L
        }
        if (eventMap == null) {
            initData()
        }
        var eventId: Long = 0
        if (eventMap != null) {
            eventId = eventMap!!.optLong(key)
        }
        AppLog.debug(logTag, "AgendaManager: getEventId: key=$key, eventId=$eventId")
        return eventId
    }

    private fun persistEvents(s: String) {
        SpUtils.putString(AppFacade.getApplication(), spKey, s)
    }

    private fun loadEvents(): String {
        return SpUtils.getString(AppFacade.getApplication(), spKey, "") as String
    }
}
