/*
 * Reports highlight-scene statistics events through StatisticsEvents.onEvent, each with one string
 * tag: the floating bar's status, whether the user had joined when tapping the record button, or
 * the upload type. Each method drops the report silently when the context is null. The two methods
 * that take an event id also drop it when that id is null or empty, so callers need no checks of
 * their own.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.stats

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

/**
 * 名场面埋点：悬浮条的曝光/关闭、记录按钮点击，以及视频下载、编辑页的展示/关闭。
 */
object HighlightSceneStats {

    /**
     * Fixed event id for the record button; onRecordBtnEvent is the only method that does not take
     * its id from the caller.
     */
    private const val EVENT_RECORD_BUTTON_CLICK = "fx_famousscene_bar_click"

    /**
     * 悬浮条事件，status 作为 tag 上报（1 报名条，2 倒计时未报名，3 倒计时已报名，4 记录条）。
     * 没有事件 id 时不上报。
     */
    @JvmStatic
    fun onSuspendEvent(context: Context?, eventId: String?, status: Int) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return
        }
        // The status is sent as its decimal text, so status 3 becomes the tag "3".
        StatisticsEvents.onEvent(context, eventId, status.toString())
    }

    /**
     * 悬浮条上的记录按钮点击，joined 表示点击时是否已报名。
     */
    @JvmStatic
    fun onRecordBtnEvent(context: Context?, joined: Boolean) {
        if (context == null) {
            return
        }
        // The flag is sent as "1" or "0" rather than as "true" or "false".
        StatisticsEvents.onEvent(context, EVENT_RECORD_BUTTON_CLICK, if (joined) "1" else "0")
    }

    /**
     * 视频下载、编辑、发布等页面事件，uploadType 作为 tag 上报。
     */
    @JvmStatic
    fun onUploadVideoEvent(context: Context?, eventId: String?, uploadType: Int) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return
        }
        StatisticsEvents.onEvent(context, eventId, uploadType.toString())
    }
}
