/*
 * Keeps the user's most recently edited status as JSON under one fixed key in shared preferences,
 * using SpUtils and the application context. loadLastEdit reads it and saveLastEdit writes it.
 * mergeLastEdit reads the stored entity, overwrites part of it and writes it back, so it depends
 * on both.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.b

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity

object LastStatusCache {

    /**
     * Returns a fresh default entity when nothing is stored, when parsing yields null or when any
     * step throws, so callers never receive null.
     */
    fun loadLastEdit(): UserStatusEntity =
            try {
                val jsonStr = SpUtils.getValue(AppFacade.getApplication(), "KEY_LAST_USER_STATUS_EDIT_DATA", "")
                        as String
                JsonUtils.fromJson(jsonStr, UserStatusEntity::class.java) ?: UserStatusEntity()
            } catch (e: Exception) {
                e.printStackTrace()
                UserStatusEntity()
            }

    fun saveLastEdit(entity: UserStatusEntity?) {
        try {
            // A null entity stores an empty string under the key rather than removing the key.
            if (entity != null)
                SpUtils.putValue(AppFacade.getApplication(), "KEY_LAST_USER_STATUS_EDIT_DATA", entity.toJsonStr())
            else
                SpUtils.putValue(AppFacade.getApplication(), "KEY_LAST_USER_STATUS_EDIT_DATA", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun mergeLastEdit(entity: UserStatusEntity?) {
        if (entity == null)
            return
        // Only stateId, defaultContent, icon and miniIcon are copied over; content, auditStatus,
        // showStatus and the other stored fields keep their earlier values.
        loadLastEdit()?.let {
            it.stateId = entity.stateId
            it.defaultContent = entity.defaultContent
            it.icon = entity.icon
            it.miniIcon = entity.miniIcon
            saveLastEdit(it)
        }
    }
}
