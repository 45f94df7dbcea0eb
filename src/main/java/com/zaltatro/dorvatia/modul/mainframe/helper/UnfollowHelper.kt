/*
 * Unfollows the anchor behind a feed item and reports the outcome once through a ResultCallback.
 * If the item counts as followed, a negative-feedback dialog appears first; confirming sends the
 * unfollow request behind a cancelable loading dialog. Success runs finish(true), marks the room
 * unfollowed in the hot-recommend cache, sends feedback and shows a tip; failure, refusal or
 * canceling the loading dialog goes through finish(false). The finished flag and the cleared
 * callback keep results from being reported twice through finish.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 取关帮助类：取关逻辑 + 负反馈弹窗
 */
class UnfollowHelper(private var biCid: Int) {

    private var request: com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle<*>? = null
    private var mLoadingDialog: Dialog? = null
    private var finished = false

    interface ResultCallback {
        fun onResult(success: Boolean)
    }

    private var callback: ResultCallback? = null

    fun setBiCid(cid: Int) {
        biCid = cid
    }

    fun unfollow(context: Context?, info: CategoryBaseInfo?, ack: String, callback: ResultCallback?) {
        // Only an Activity context goes on; other contexts, a null info and an offline network
        // return without invoking the callback.
        if (context !is Activity) return
        if (info == null) return

        if (!com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils.isNetworkAvailable(context)) {
            com.zaltatro.dorvatia.allinone.common.utils.FxToast.showError(context, "网络连接失败，请重试")
            return
        }

        this.callback = callback
        // Reset per call so the loading dialog's cancel listener can tell whether this attempt is
        // still running.
        finished = false

        val followed = isFollowed(info)
        if (followed) {
            // 先弹负反馈
            com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.ExposureGuardHelper.show(
                context,
                com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity(info.roomId, biCid, followed),
                object : com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.ExposureGuardHelper.ActionListener {
                    override fun onPositive(dialog: android.content.DialogInterface) {
                        requestUnfollowAsync(context, info, ack)
                        dialog.dismiss()
                    }

                    override fun onNegative(dialog: android.content.DialogInterface) {
                        finish(false)
                        dialog.dismiss()
                    }
                },
                object : android.content.DialogInterface.OnCancelListener {
                    override fun onCancel(di: android.content.DialogInterface) {
                        // Reports failure through notifyResult, bypassing finish, so the stored
                        // callback is not cleared and finished stays unchanged.
                        notifyResult(this@UnfollowHelper.callback, false)
                    }
                }
            )
        } else {
            // An item not counted as followed skips both the dialog and the request and goes
            // straight to the success path.
            onUnfollowSuccess(context, info, ack)
        }
    }

    private fun requestUnfollowAsync(context: Context, info: CategoryBaseInfo, ack: String) {
        showLoading(context)
        // The handle is kept so canceling the loading dialog can cancel the request in flight.
        request = HttpClientFactory.newDefaultClient()
            .setConfigKey(HttpRequestType.DO_FOLLOW)
            .setUrl("https://follow.service.example/show-focus/json/v2/focus/doFollow/v1")
            .enableDefaultParams()
            .addParam("kugouId", info.kugouId)
            .addParam("isFollow", 0)
            .addParam("p1", "")
            .addParam("p2", "")
            .addParam("p3", "")
            .execute(object : NetworkCallbacks.BaseStringCallback() {
                override fun onSuccess(data: String?) {
                    onUnfollowSuccess(context, info, ack)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    FxToast.showText(AppFacade.getApplication(), "取关失败，请重试")
                    finish(false)
                }

                override fun onNetworkError() {
                    // Network errors reuse the failure path with code -1, so the user sees the
                    // same toast.
                    onFail(-1, "")
                }
            })
    }

    private fun onUnfollowSuccess(context: Context, info: CategoryBaseInfo, ack: String) {
        // The callback fires before the cache update and feedback submission that follow.
        finish(true)
        com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.HotRecommendCache.getInstance().markUnfollowed(info.roomId)
        submitFeedback(info.kugouId, ack)
        showTip(context)
    }

    private fun showTip(context: Context?) {
        if (context == null) return
        val tip = context.getString(com.zaltatro.dorvatia.res.ResourceIds.StringIds.unfollow_success_tip)
        FxToast.showWithDuration(context, tip, 1)
    }

    // ---------- Loading ----------

    private fun showLoading(context: Context) {
        // The dialog is built once per helper and reused, so its cancel listener stays bound to
        // this helper across calls.
        if (mLoadingDialog == null) {
            val builder = LoadingDialogBuilder(context, 0)
            mLoadingDialog = builder.build().also {
                it.setCanceledOnTouchOutside(false)
                it.setOnCancelListener {
                    // Canceling after a result has been delivered does nothing; before that, it
                    // drops the request and reports failure.
                    if (!finished) {
                        cancelPendingRequest()
                        finish(false)
                    }
                }
            }
        }
        mLoadingDialog?.let {
            if (!it.isShowing) it.show()
        }
    }

    private fun hideLoading() {
        mLoadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun cancelPendingRequest() {
        request?.cancel()
        request = null
    }

    // ---------- 完成回调 ----------

    private fun finish(success: Boolean) {
        hideLoading()
        finished = true
        // The callback is cleared before invoking it, so any later finish for the same attempt
        // finds null and reports nothing.
        val cb = callback
        callback = null
        notifyResult(cb, success)
    }

    private fun notifyResult(cb: ResultCallback?, success: Boolean) {
        cb?.onResult(success)
    }

    // ---------- 工具方法 ----------

    private fun isFollowed(info: CategoryBaseInfo): Boolean {
        // Only CategoryAnchorItem carries a server follow flag; other types start from false.
        val serverFollowed = if (info is com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem) info.isFollow else false
        val userId = getUserId3(info)
        // A follow state cached locally for this user id overrides the server flag.
        return if (com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.HotRecommendCache.getInstance().hasFollowState(userId))
            com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.HotRecommendCache.getInstance().getFollowState(userId)
        else serverFollowed
    }

    private fun getUserId3(info: CategoryBaseInfo): Long {
        return when (info) {
            is com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem -> info.getUserId()
            is com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo -> info.getUserId()
            is com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom -> info.getUserId()
            else -> 0L
        }
    }

    private fun submitFeedback(kid: Long, ack: String) {
        // Sent without waiting for a result; FeedbackCallback ignores success, failure and network
        // errors alike.
        HttpClientFactory.newDefaultClient()
            .setConfigKey(HttpRequestType.SUBMIT_FEEDBACK)
            .setUrl("https://survey.service.example/live_rs_survey/satisfaction_survey/submitFeedback")
            .enableDefaultParams()
            .addParam("kid", kid)
            .addParam("ack", ack)
            .execute(FeedbackCallback())
    }

    private class FeedbackCallback : com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback() {
        override fun onSuccess(data: String?) {}
        override fun onFail(errorCode: Int?, errorMessage: String?) {}
        override fun onNetworkError() {}
    }

    companion object
}
