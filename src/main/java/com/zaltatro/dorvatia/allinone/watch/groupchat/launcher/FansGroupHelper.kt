/*
 * Decides which fans group page to open, and stores a red dot flag in shared preferences.
 * openFansGroup fetches the fans group list for the given id. When the list has entries, it loads
 * the group config, stores it in GroupConfigManager and opens the privilege page. When the list is
 * empty, it opens the list page for that id. A failure in either request shows a toast and opens
 * nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.launcher

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity

class FansGroupHelper {
    companion object {
        fun openFansGroup(context: Context, groupId: Long) {
            GroupChatApi.getFansGroupList(
                groupId.toLong(),
                FansGroupFetchCallback(context, groupId)
            )
        }

        fun fetchFansGroup(
            groupId: Long,
            callBack: NetworkCallbacks.ListCallback<FansGroupEntity>
        ) {
            GroupChatApi.getFansGroupList(groupId, callBack)
        }

        /**
         * Returns true when the key has never been written; setShowRedDot writes the same key.
         */
        fun isShowRedDot(): Boolean {
            return SpUtils.get(AppFacade.getApplication(), "KEY_IS_SHOW_RED", true)
                    as Boolean
        }

        fun setShowRedDot(show: Boolean) {
            SpUtils.put(AppFacade.getApplication(), "KEY_IS_SHOW_RED", show)
        }

        /**
         * Keeps context until the responses arrive, because both the toast and the router calls
         * need it.
         */
        class FansGroupFetchCallback(private val context: Context, private val groupId: Long) :
            NetworkCallbacks.ListCallback<FansGroupEntity>() {
            override fun onFail(errorCode: Int?, errorMessage: String?) {
                FxToast.show(context, "网络异常，请稍候再试")
            }

            override fun onNetworkError() {
                onFail(-1, "")
            }

            /**
             * The config request is made only when isNotEmpty is true; otherwise the list page
             * opens at once with groupId.
             */
            override fun onDataParsed(data: MutableList<FansGroupEntity>?) {
                if (CollectionUtils.isNotEmpty(data)) {
                    // Load the group config first, then open the fans group dialog
                    GroupChatApi.getGroupConfig(object : NetworkCallbacks.BaseStringCallback() {
                        override fun onSuccess(config: String?) {
                            // The config is stored before the router call, so it is already in
                            // place when the page opens.
                            GroupConfigManager.getInstance().updateConfig(config)
                            GroupChatRouter.openFansGroupDialog(context)
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            FxToast.show(context, "网络异常，请稍候再试")
                        }

                        override fun onNetworkError() {
                            onFail(-1, "")
                        }
                    })
                } else {
                    GroupChatRouter.openFansGroupMembers(context, groupId)
                }
            }
        }
    }
}
