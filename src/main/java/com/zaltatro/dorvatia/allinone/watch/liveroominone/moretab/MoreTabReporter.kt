/*
 * Sends statistics events for the more tab. Clicks on contents and modules are reported at once. A
 * module show is reported only once per non-empty module key. Content shows are queued by
 * recordContentShow, skipping repeated non-empty keys, and flushPendingContentEvents sends them
 * all as one batched event. All of this state lives in the one shared object until reset, which
 * first sends anything still queued and then forgets every key, so each key can be reported again.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils

/**
 * 更多tab打点记录
 */
object MoreTabReporter {

    private var activityShowEventName = "fx_activity_center_activities_show"

    private var activityClickEventName = "fx_activity_center_activities_click"

    private var sidebarShowEventName = "fx_room_right_sidebar_area_show"

    private var sidebarClickEventName = "fx_room_right_sidebar_area_click"

    /**
     * Content click and content show events both pick one of these two unittype values from
     * content.isRecommend.
     */
    private var recommendUnitType = "default_recommend"

    private var defaultUnitType = "default_content"

    private val customizeUnitType = "customize"

    //记录已经上报的内容key
    private val reportedContentKeys = HashSet<String>()

    //记录待上报的内容
    private val pendingContentEvents = ArrayList<PendingContentEvent>()

    //记录已经展现过的模块key
    private val shownModuleKeys: HashSet<String?> = HashSet()

    /**
     * Holds one content show until the next flush; any field may be null, and a null key is still
     * queued.
     */
    class PendingContentEvent(val contentKey: String?, val moduleKey: String?, val uiType: String?)

    /**
     * 运营活动的点击打点
     */
    fun onEventContentClick(content: MoreTabDataEntity.ContentEntity?) {
        // A null content sends nothing.
        content ?: return
        val unittype =
            if (content.isRecommend) recommendUnitType else defaultUnitType
        // For example, a recommended content in module M gives area=M and
        // unittype=default_recommend.
        val extInfo = ParamBuilder.create()
            .put("area", content.moduleKey)
            .put("unittype", unittype)
            .toEscapedJson()

        // The content key is sent as its own argument next to the JSON, and the call below then
        // sends a second, sidebar click event, so one content click produces two events.
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            activityClickEventName,
            content.key,
            "",
            extInfo,
            StatisticsEvents.getSessionParams()
        )

        //默认模块的点击另行打点
        onEventDefaultModuleClick(content)
        //小程序入口的点击标记
        if ("room_sidebar_00000006" == content.moduleKey) {
            MiniProgramUtils.markMiniProgramUser()
        }
    }

    //默认模块打点
    fun onEventDefaultModuleClick(content: MoreTabDataEntity.ContentEntity?) {
        content ?: return
        // The unittype here is always "default", even for recommended content, because it
        // describes the module rather than the content.
        val extInfo = ParamBuilder.create()
            .put("area", content.moduleKey)
            .put("unittype", "default")
            .put("place", "content") //固定写content
            .toEscapedJson()

        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            sidebarClickEventName,
            extInfo,
            StatisticsEvents.getSessionParams()
        )
    }

    //自定义模块的点击，每项都打
    fun onEventCustomizeModuleClick(moduleKey: String?) {
        // Nothing is deduplicated and moduleKey may be null, so each call sends one event.
        val extInfo = ParamBuilder.create()
            .put("area", moduleKey)
            .put("unittype", "customize")
            .put("place", "content") //固定写content
            .toEscapedJson()

        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            sidebarClickEventName,
            extInfo,
            StatisticsEvents.getSessionParams()
        )
    }

    //模块展现打点
    fun onEventModuleShow(entity: MoreTabDataEntity.ModuleEntity?) {
        entity ?: return
        // Only a non-empty module key is remembered; a null or empty key sends an event on every
        // call.
        if (!entity.moduleKey.isNullOrEmpty()) {
            if (shownModuleKeys.contains(entity.moduleKey)) {
                return
            }
            shownModuleKeys.add(entity.moduleKey)
        }

        // A moduleType of 0 maps to "default" and any other value to "customize"; isExpand maps to
        // "open" or "fold".
        val extInfo = ParamBuilder.create()
            .put("area", entity.moduleKey)
            .put("unittype", if (entity.moduleType == 0) "default" else "customize")
            .put("state", if (entity.isExpand) "open" else "fold")
            .toEscapedJson().toString()
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            sidebarShowEventName,
            extInfo,
            StatisticsEvents.getSessionParams()
        )
    }

    //显式加place字段的
    fun onEventModuleClickWithPlace(entity: MoreTabDataEntity.ModuleEntity?, place: String?) {
        entity ?: return

        // The caller supplies place, which goes in as given, even when null.
        val extInfo = ParamBuilder.create()
            .put("area", entity.moduleKey)
            .put("unittype", if (entity.moduleType == 0) "default" else "customize")
            .put("place", place)
            .toEscapedJson().toString()
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            sidebarClickEventName,
            extInfo,
            StatisticsEvents.getSessionParams()
        )

        //同时也是小程序的入口
        if ("room_sidebar_00000006" == entity.moduleKey) {
            MiniProgramUtils.markMiniProgramUser()
        }
    }

    /**
     * 打点需要清理
     */
    fun reset() {
        // Queued shows are sent before clearing, so they are not lost. After the clears, keys
        // already seen count as new again.
        if (pendingContentEvents.isNotEmpty()) {
            flushPendingContentEvents()
        }
        reportedContentKeys.clear()
        pendingContentEvents.clear()
        shownModuleKeys.clear()
    }

    fun recordContentShow(entity: MoreTabDataEntity.ContentEntity?) {
        entity ?: return
        val key = entity.key
        val moduleKey = entity.moduleKey
        val uiType =
            if (entity.isRecommend) recommendUnitType else defaultUnitType

        // A non-empty key that was already seen ends the call. A null or empty key skips this
        // check and is queued on every call.
        if (!key.isNullOrEmpty()) {
            if (reportedContentKeys.contains(key)) {
                return
            }
            reportedContentKeys.add(key)
        }
        // Nothing is sent here; the queue grows until flushPendingContentEvents or reset.
        pendingContentEvents.add(PendingContentEvent(key, moduleKey, uiType))
    }

    fun flushPendingContentEvents() {
        // An empty queue sends no event.
        if (pendingContentEvents.isEmpty()) {
            return
        }
        // Builds two comma-joined strings in queue order. For example, entries a and b give keys
        // "a,b" and values "{…a…},{…b…}". A null contentKey is appended as the text "null".
        val keys = StringBuilder("")
        val values = StringBuilder("")
        for (entry in pendingContentEvents) {
            if (keys.isNotEmpty()) {
                keys.append(",")
            }
            if (values.isNotEmpty()) {
                values.append(",")
            }
            keys.append(entry.contentKey)
            val extInfo = ParamBuilder.create()
                .put("activity", entry.contentKey)
                .put("area", entry.moduleKey)
                .put("unittype", entry.uiType)
                .toEscapedJson()
            values.append(extInfo)
        }

        // The queue is cleared before sending, so later records begin a new batch.
        pendingContentEvents.clear()

        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            activityShowEventName,
            keys.toString(),
            "",
            values.toString(),
            StatisticsEvents.getSessionParams()
        )
    }

}
