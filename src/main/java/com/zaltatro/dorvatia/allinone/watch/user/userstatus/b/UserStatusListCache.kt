/*
 * Loads the list of selectable statuses, trying the network first and falling back to a local
 * copy. fetchList starts the request. The nested callback saves a non-empty result and passes its
 * list on, while a failure, a network error or a null or empty response goes to loadList, which
 * reads the saved copy or reports onEmpty. The copy is a JSON string encoded through StringCodec
 * and kept under the single key "data" in a private preferences file.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.b

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.c.UserStatusApi
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusListEntity

object UserStatusListCache {

    fun fetchList(callBack: ListLoadCallback) {
        UserStatusApi.fetchStatusConfigs(UserStatusListCallback(callBack))
    }

    private fun saveList(entity: UserStatusListEntity?) {
        if (entity == null)
            return
        try {
            // Wipes every key in the preferences file first, so after a save only "data" remains
            // there.
            clearList()
            val str = JsonUtils2.toJson(entity)
            getPrefs().edit().putString("data", StringCodec.encode(str)).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadList(callBack: ListLoadCallback) {
        try {
            val prefs = getPrefs()
            val str = prefs.getString("data", "")
            if (!TextUtils.isEmpty(str)) {
                // decode returns bytes, which is why they are turned into a String before parsing.
                val data = StringCodec.decode(str)
                // A null parse result makes the cast throw, which lands in the catch and ends in
                // onEmpty.
                val entity = JsonUtils2.fromJson(String(data), UserStatusListEntity::class.java) as UserStatusListEntity
                // A cached entity whose list is null or empty still goes to onLoaded, not onEmpty.
                callBack.onLoaded(entity.list)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callBack.onEmpty()
    }

    private fun clearList() {
        getPrefs().edit().clear().apply()
    }

    private fun getPrefs(): SharedPreferences {
        return AppFacade.getApplication().getSharedPreferences("user_status_list_data_config", Context.MODE_PRIVATE)
    }


    // Falls back to the cached list when the request fails or returns nothing.
    private class UserStatusListCallback(private val callBack: ListLoadCallback) : NetworkCallbacks.ObjectCallback<UserStatusListEntity>() {

        override fun onSuccess(result: UserStatusListEntity?) {
            handleResult(result)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            loadList(callBack)
        }

        override fun onNetworkError() {
            // Network errors take the same path as failures, so both end in the cached fallback.
            onFail(-1, "")
        }

        fun handleResult(entity: UserStatusListEntity?) {
            // saveList is skipped here, so the previously saved list stays in place and is served
            // instead.
            if (entity == null || CollectionUtils.isEmpty(entity.list)) {
                onFail(-1, "")
                return
            }
            saveList(entity)
            callBack.onLoaded(entity.list)
        }
    }

    /**
     * Receives the outcome of fetchList: onLoaded with the fresh or cached list, or onEmpty when
     * neither can be read.
     */
    interface ListLoadCallback {
        fun onLoaded(list: List<UserStatusEntity>?)
        fun onEmpty()
    }
}
