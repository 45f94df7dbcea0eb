/*
 * Loads the current user's followed anchors, merges them with a caller-supplied list, and
 * publishes the result through shared companion state before asking LiveBaseManager to show the
 * follows list. loadFollows blocks overlapping requests with requesting, shows a loading dialog,
 * and calls StarFollowListProtocol with the sort settings IntimacySortPopup holds for key 4. A
 * non-null response goes to updateFollows. hasCachedFollows and clearCache read and reset the
 * cache shared by all instances.
 */
package com.zaltatro.dorvatia.modul.myfollow.helper

import android.content.Context
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialog
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList
import com.zaltatro.dorvatia.core.protocol.follow.StarFollowListProtocol
import com.zaltatro.dorvatia.follow.helper.IntimacySortPopup
import com.zaltatro.dorvatia.livebase.LiveBaseManager

/**
 * 关注列表加载代理
 */
class FollowListLoader {
    /**
     * 请求进行中标识
     */
    private var requesting: Boolean = false

    /**
     * The dialog is created once with the first call's context, and later calls reuse it even when
     * they pass another context.
     */
    private fun ensureLoadingDialog(c: Context) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(c, 500, "加载中")
        }
    }

    private var loadingDialog: LoadingDialog? = null

    /**
     * 加载关注数据
     */
    fun loadFollows(context: Context?, onState: MutableList<CategoryAnchorInfo>?) {
        if (context == null) return
        // A call made while a request is pending is dropped, not queued; the flag is cleared only
        // in onFinish.
        if (requesting) {
            return
        }
        requesting = true
        ensureLoadingDialog(context)
        loadingDialog?.show()
        val p = StarFollowListProtocol(context, false, 6)
        val preSortStrategy = IntimacySortPopup.getSortType(4)
        // The order argument is 0 when IntimacySortPopup reports key 4 as ascending, otherwise 1.
        p.loadStarFollowList(SessionState.getUserId(), 1, 80, preSortStrategy, if (IntimacySortPopup.isAscending(4)) 0 else 1, 4, object : ObjectCallback<FollowInfoSortList>() {
            override fun onSuccess(response: FollowInfoSortList?) {
                handleResponse(response)
            }

            private fun handleResponse(response: FollowInfoSortList?) {
                // A null response goes to onFail, so the user sees the same dismiss and failure
                // toast as for a server error.
                if (response == null) {
                    onFail(-1, "");
                } else {
                    loadingDialog?.dismiss()
                    updateFollows(context, response, onState, response.list)
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                loadingDialog?.dismiss()
                FxToast.show(context, "加载失败", Toast.LENGTH_SHORT)

            }
            override fun onNetworkError() {
                loadingDialog?.dismiss()
                FxToast.show(context, "网络似乎不太好哦", Toast.LENGTH_SHORT)

            }
            override fun onFinish() {
                super.onFinish()
                requesting = false
            }
        })
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    private fun updateFollows(c: Context, sortInfo: FollowInfoSortList?, onState: MutableList<CategoryAnchorInfo>?, response: List<CategoryAnchorInfo>?) {
        // With no response items the cache is emptied, so hasCachedFollows is false, yet the list
        // is still shown.
        if (response.isNullOrEmpty()) {
            clearCache()
            LiveBaseManager.getInstance().showMyFollowsList(c, 1)
            return
        }
        removeDuplicates(onState, response)
        val result = ArrayList<CategoryAnchorInfo>()
        if (!onState.isNullOrEmpty()) {//添加id没有重复的数据
            result.addAll(onState)
        }
        // The count of kept caller items is where response items begin; for example, 2 kept items
        // plus 5 response items give appendIndex 2 in a 7-item list.
        val renderIndex = result.size
        result.addAll(response!!)
        // Clearing first stops items from an earlier load from staying ahead of the new ones.
        clearCache()
        appendIndex = renderIndex
        follows.addAll(result)
        sortList = sortInfo
        LiveBaseManager.getInstance().showMyFollowsList(c, 1)
    }

    /**
     * Fills a set with the response roomIds, then removes in place each caller item whose roomId
     * is already in the set; for example, caller [1,2,2] and response [2,3] leave the caller list
     * as [1].
     */
    private fun removeDuplicates(onState: MutableList<CategoryAnchorInfo>?, response: List<CategoryAnchorInfo>) {
        val dup = onState ?: return
        if (dup.isEmpty()) {
            return
        }
        val set = HashSet<Any>()
        response.forEach {
            set.add(it.roomId)
        }
        val iterator = dup.iterator()
        iterator.forEach {
            if (!set.add(it.roomId)) {
                iterator.remove()
            }
        }
    }

    companion object {
        /**
         * 当前排序列表状态
         */
        var sortList: FollowInfoSortList? = null

        /**
         * 新数据追加的起始下标
         */
        var appendIndex = -1

        val follows = ArrayList<CategoryAnchorInfo>(0)
        @JvmStatic
        fun hasCachedFollows(): Boolean {
            // Both an appendIndex and at least one item are required.
            return appendIndex >= 0 && follows.isNotEmpty()
        }

        @JvmStatic
        fun clearCache() {
            appendIndex = -1
            follows.clear()
            sortList = null
        }
    }

}
