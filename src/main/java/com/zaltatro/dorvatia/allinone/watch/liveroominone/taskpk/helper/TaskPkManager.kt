package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.helper

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkConfig
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper

/**
 * The task PK state shared by the room's task PK delegates: the config fetched for the room,
 * whether an answer holds a running PK, and the parsing of the task PK socket messages.
 */
object TaskPkManager {
    private var config: TaskPkConfig? = null

    @JvmStatic
    fun saveConfig(config: TaskPkConfig) {
        this.config = config
    }

    @JvmStatic
    fun getConfig(): TaskPkConfig? = config

    /** A PK runs when the answer is valid, names both sides and is not over. */
    @JvmStatic
    fun isPkAvailable(info: TaskPkInfo?): Boolean {
        if (info == null || info.isDataInValid || info.isTaskPkEnd()) {
            return false
        }
        val mainVo = info.taskPkMainVO ?: return false
        return !TextUtils.isEmpty(mainVo.taskPkId)
    }

    /** The "content" object of a socket message, parsed as clazz; null when it has none. */
    @JvmStatic
    fun <T> parseJson(json: String?, clazz: Class<T>): T? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return MicStarDetailHelper.parseContent(json, clazz)
    }
}
