/*
 * Holds the network calls and web page openers for the star recall, rich-user recall, live
 * appointment and live preview features, as one stateless singleton. Each request method first
 * checks the current user through GlobalUser and, if a check fails, returns without ever touching
 * the callback. Otherwise it builds a default HTTP client with a fixed URL, a config key and its
 * parameters, switches it to POST and passes the callback to request. Each page method takes a
 * base URL from FxConfigManager or a built-in fallback, appends query parameters with
 * appendQueryParam, then opens it in the browser or posts an event for a half-height dialog.
 */
package com.zaltatro.dorvatia.callbackstar

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.JsonObjectCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarFansListEntity
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity
import com.zaltatro.dorvatia.callbackstar.entity.RichManOnlineListEntity
import com.zaltatro.dorvatia.callbackstar.entity.SubscribeStarFansListEntity
import com.zaltatro.dorvatia.callbackstar.subscribe.entity.RecentLiveForecastEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * CallbackStarApi
 * 召回首页网络请求
 */
object CallbackStarApi {

    /** The api itself, for callers that reach it as CallbackStarApi.instance. */
    @JvmField
    val instance: CallbackStarApi = this

    /*
	 * 获取召回主播推荐信息
	 */
    fun fetchHighStarRecall(starKugouId: Long, source: Int, callback: ObjectCallback<CallbackStarListEntity>) {
        // When not logged in the method returns early and the callback is never invoked, so
        // callers must not wait on it to clear loading state.
        if (!GlobalUser.isLogin()) {
            return
        }
        // The builder calls run in a chain: URL, config key, parameters, then usePost, and request
        // comes last so every parameter is already attached when the call is sent.
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/highStarRecall/recall/recom")
            .setConfigKey(HttpRequestType.HIGH_STAR_RECALL_RECOM)
            .addParam("starKugouId", starKugouId)
            .addParam("source", source)
            .usePost()
            .request(callback)
    }

    /**
     * 打招呼
     */
    fun fetchHighStarCall(starKugouId: Long, source: Int, callback: ObjectCallback<CallbackStarListEntity.CallbackStarSingleEntity>) {
        // Same login gate as the other recall calls: a guest gets no request and no callback.
        if (!GlobalUser.isLogin()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/highStarRecall/recall/call")
            .setConfigKey(HttpRequestType.HIGH_STAR_RECALL_CALL)
            .addParam("starKugouId", starKugouId)
            .addParam("source", source)
            .usePost()
            .request(callback)
    }

    /**
     * 获取主播粉丝列表数据
     */
    fun fetchHighStarFansList(starKugouId: Long, source: Int, callback: ObjectCallback<CallbackStarFansListEntity>) {
        // Only a logged-in user can load the fan list; a guest gets no callback.
        if (!GlobalUser.isLogin()) {
            return
        }
        // pageId is fixed at 1, so only the first page of fans is ever requested from here.
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/highStarRecall/recall/list")
            .setConfigKey(HttpRequestType.HIGH_STAR_RECALL_LIST)
            .addParam("starKugouId", starKugouId)
            .addParam("pageId", 1)
            .addParam("source", source)
            .usePost()
            .request(callback)
    }

    /**
     * 获取开播前信息
     */
    fun fetchLivePreInfo(callback: JsonObjectCallback) {
        // No parameters are added here, and the reply reaches the callback as a raw JSON object
        // rather than a parsed entity.
        if (!GlobalUser.isLogin()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/highStarRecall/recall/livePreInfo")
            .setConfigKey(HttpRequestType.HIGH_STAR_RECALL_LIVE_PRE_INFO)
            .usePost()
            .request(callback)
    }

    /**
     * 召回上报
     */
    fun reportHighStarRecall(callback: BaseStringCallback) {
        // The report sends no parameters of its own and gives the callback the reply as a plain
        // string.
        if (!GlobalUser.isLogin()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/highStarRecall/recall/report")
            .setConfigKey(HttpRequestType.HIGH_STAR_RECALL_REPORT)
            .usePost()
            .request(callback)
    }

    /**
     * 粉丝电话对话框
     */
    fun showHalfFansCallDialog(starKugouId: Long, source: Int) {
        // The common fan-call URL gets type=half and height=90 added; the base already holds a
        // '?', so both join with '&'. With an empty config, star 5, source 2 and current user 7,
        // the URL ends in
        // index.html?starKugouId=5&anchor=0&userKugouId=7&source=2&type=half&height=90.
        val halfUrl = buildFansCallUrl(starKugouId, source).apply {
            appendQueryParam("type", "half")
            appendQueryParam("height", "90")
        }.toString()
        // display is set to 1 after parsing, so it replaces whatever value parseParamsByUrl read
        // from the URL.
        val params = WebDialogParams.parseParamsByUrl(halfUrl, false)
        params.display = 1
        // No page is opened here; the URL and params go out as an event on EventBus2.
        EventBus2.getInstance().post(GetCommonWebUrlEvent(halfUrl, params))
    }

    /**
     * 粉丝电话全屏
     */
    fun showFullFansCallPage(context: Context, starKugouId: Long, source: Int) {
        // The full-page variant adds only type=full and leaves out the height parameter that the
        // half dialog uses.
        val fullUrl = buildFansCallUrl(starKugouId, source).apply {
            appendQueryParam("type", "full")
        }.toString()
        AppFacade.showBrowser(context, fullUrl)
    }

    /**
     * The whole builder is searched for '?' on every call, so the first parameter on a bare URL
     * gets '?' and each later one gets '&'; a configured base URL that already has a query makes
     * every parameter use '&'. Names and values are appended exactly as given.
     */
    fun StringBuilder.appendQueryParam(name: String, value: String) {
        if (contains("?")) {
            // ?已存在，使用&接入参数
            append("&$name=$value")
        } else {
            append("?$name=$value")
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as unset, so either one falls back to the built-in
     * page address.
     */
    private fun buildFansCallUrl(starKugouId: Long, source: Int): StringBuilder {
        // 本地配置直接拿静态链接
        val url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.FANS_CALL_PAGE_URL)
        var webUrl = if (TextUtils.isEmpty(url)) {
            "https://h5.example/cterm/fans_call/m/views/index.html"
        } else url
        val stringBuilder = StringBuilder(webUrl).apply {
            appendQueryParam("starKugouId", starKugouId.toString())
            // anchor is 1 only when the viewer is the star: current user 5 with starKugouId 5
            // gives anchor=1, and any other user gives anchor=0.
            appendQueryParam("anchor", if (GlobalUser.getKugouId() == starKugouId) 1.toString() else 0.toString())
            appendQueryParam("userKugouId", GlobalUser.getKugouId().toString())
            appendQueryParam("source", source.toString())
        }
        return stringBuilder
    }

    /**
     * 达人回访 接口
     */
    fun fetchRicherOnlineList(source: Int, recordId: Long, callback: ObjectCallback<RichManOnlineListEntity>) {
        // Rich-user recall calls need both a login and a valid account; failing either check
        // returns without calling back.
        if (!GlobalUser.isLogin()) {
            return
        }
        if (!GlobalUser.isAccountValid()) {
            return
        }
        // recordId is passed through unchanged, together with source, to pick the list.
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/richer_recall_star/richer_list")
            .setConfigKey(HttpRequestType.RICHER_RECALL_LIST)
            .addParam("source", source)
            .addParam("recordId", recordId)
            .usePost()
            .request(callback)
    }

    /**
     * 达人私信上报
     */
    fun reportRicherIm(userKugouId: Long, callback: BaseStringCallback) {
        // Both gates must pass before the private-message report is sent.
        if (!GlobalUser.isLogin()) {
            return
        }
        if (!GlobalUser.isAccountValid()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/richer_recall_star/report_im")
            .setConfigKey(HttpRequestType.RICHER_RECALL_REPORT_IM)
            .addParam("userKugouId", userKugouId)
            .usePost()
            .request(callback)
    }

    /**
     * 查询达人当前上线主播action
     */
    fun requestRicherTargetStart(callback: JsonObjectCallback) {
        // Unlike the other rich-user recall calls, this query checks only login and not account
        // validity.
        if (!GlobalUser.isLogin()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/richer_recall_star/target_start")
            .setConfigKey(HttpRequestType.RICHER_RECALL_TARGET_START)
            .usePost()
            .request(callback)
    }

    /**
     * 主播向达人发送私信
     */
    fun sendStarImToRicher(content: String, otherKugouId: Long, roomId: Long, contentType: Int, callback: JsonObjectCallback) {
        // Both gates must pass; the message content and contentType are sent as given.
        if (!GlobalUser.isLogin()) {
            return
        }
        if (!GlobalUser.isAccountValid()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/richer_recall_star/star_im_richer")
            .setConfigKey(HttpRequestType.RICHER_RECALL_STAR_IM)
            .addParam("content", content)
            .addParam("otherKugouId", otherKugouId)
            .addParam("roomId", roomId)
            .addParam("contentType", contentType)
            .usePost()
            .request(callback)
    }

    /**
     * Sends a live notice to otherKugouId for roomId after the same two user checks.
     */
    fun sendLiveNoticeIm(otherKugouId: Long, roomId: Long, callback: JsonObjectCallback) {
        if (!GlobalUser.isLogin()) {
            return
        }
        if (!GlobalUser.isAccountValid()) {
            return
        }
        // timeStamp is read from the device clock at the moment of sending, so each call carries a
        // new value.
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/richer_recall_star/live_notice_im")
            .setConfigKey(HttpRequestType.RICHER_RECALL_LIVE_NOTICE_IM)
            .addParam("timeStamp", System.currentTimeMillis())
            .addParam("otherKugouId", otherKugouId)
            .addParam("roomId", roomId)
            .usePost()
            .request(callback)
    }

    /**
     * Requests the cover image with no parameters, after the login and account checks.
     */
    fun fetchRicherCoverImage(callback: JsonObjectCallback) {
        if (!GlobalUser.isLogin()) {
            return
        }
        if (!GlobalUser.isAccountValid()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/flow/fx_flow_activity/richer_recall_star/cover_image")
            .setConfigKey(HttpRequestType.RICHER_RECALL_COVER_IMAGE)
            .usePost()
            .request(callback)
    }

    /**
     * Here starKugouId is the current user and kugouId is the target passed in, and height=90 is
     * put in before any type is added.
     */
    private fun buildNoticeAnchorLiveUrl(kugouId: Long): StringBuilder {
        val url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.NOTICE_ANCHOR_LIVE_PAGE_URL)
        var webUrl = if (TextUtils.isEmpty(url)) {
            "https://h5.example/cterm/notice_anchor_live/m/views/index.html"
        } else url
        val stringBuilder = StringBuilder(webUrl).apply {
            appendQueryParam("height", "90")
            appendQueryParam("starKugouId", GlobalUser.getKugouId().toString())
            appendQueryParam("kugouId", kugouId.toString())
        }
        return stringBuilder
    }

    /**
     * The result carries height=90 from the builder as well as type=full.
     */
    fun showNoticeAnchorLive(context: Context, kugouId: Long) {
        val fullUrl = buildNoticeAnchorLiveUrl(kugouId).apply {
            appendQueryParam("type", "full")
        }.toString()
        AppFacade.showBrowser(context, fullUrl)
    }

    /**
     * 查询预约列表
     */
    fun fetchAppointList(starKugouId: Long, appointId: String, dataType: Int, callback: ObjectCallback<SubscribeStarFansListEntity>) {
        // This call has no login check, so kugouId is sent with whatever GlobalUser.getKugouId
        // returns even for a guest; pageNum is fixed at 1.
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/fxservice/userspace/liveAppoint/pageAppointList")
            .setConfigKey(HttpRequestType.LIVE_APPOINT_LIST)
            .addParam("kugouId", GlobalUser.getKugouId())
            .addParam("starKugouId", starKugouId)
            .addParam("pageNum", 1)
            .addParam("appointId", appointId)
            .addParam("dataType", dataType)
            .usePost()
            .request(callback)
    }

    /**
     * 预约操作
     */
    @JvmStatic
    fun saveLiveAppoint(starKugouId: Long, optType: Int, appointId: String, dataType: Int, callback: BaseStringCallback) {
        // Saving an appointment needs a login; optType is passed through unchanged and its values
        // are decided by the server.
        if (!GlobalUser.isLogin()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/fxservice/userspace/liveAppoint/save")
            .setConfigKey(HttpRequestType.LIVE_APPOINT_SAVE)
            .addParam("kugouId", GlobalUser.getKugouId())
            .addParam("starKugouId", starKugouId)
            .addParam("optType", optType)
            .addParam("appointId", appointId)
            .addParam("dataType", dataType)
            .usePost()
            .request(callback)
    }

    /**
     * type and dataType go after the common booking parameters, so each one joins with '&'.
     */
    @JvmStatic
    fun showBookLivePage(context: Context, starKugouId: Long, roomId: Long, appointId: String, source: Int, dataType: Int) {
        val url = buildBookLiveUrl(starKugouId, roomId, appointId, source).apply {
            appendQueryParam("type", "full")
            appendQueryParam("dataType", dataType.toString())
        }.toString()
        AppFacade.showBrowser(context, url)
    }

    /**
     * Parameter order is starKugouId, roomId, source, anchor, userKugouId, appointId; anchor
     * follows the same current-user test as the fan-call page.
     */
    private fun buildBookLiveUrl(starKugouId: Long, roomId: Long, appointId: String, source: Int): StringBuilder {
        val url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.BOOK_LIVE_PAGE_URL)
        var webUrl = if (TextUtils.isEmpty(url)) {
            "https://h5.example/cterm/book_live/m/views/index.html"
        } else url
        val stringBuilder = StringBuilder(webUrl).apply {
            appendQueryParam("starKugouId", starKugouId.toString())
            appendQueryParam("roomId", roomId.toString())
            appendQueryParam("source", source.toString())
            appendQueryParam("anchor", if (GlobalUser.getKugouId() == starKugouId) 1.toString() else 0.toString())
            appendQueryParam("userKugouId", GlobalUser.getKugouId().toString())
            appendQueryParam("appointId", appointId)
        }
        return stringBuilder
    }

    /**
     * 预约直播分享链接
     * /cterm/book_live/m/views/share.html
     * ?appointId=xxx
     * &height=zzz
     */
    @JvmStatic
    fun buildBookLiveShareUrl(appointId: String): String {
        // The share link carries only appointId and height=100. For example, appointId a1 with an
        // empty config gives .../share.html?appointId=a1&height=100.
        val url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.BOOK_LIVE_SHARE_PAGE_URL)
        var webUrl = if (TextUtils.isEmpty(url)) {
            "https://h5.example/cterm/book_live/m/views/share.html"
        } else url
        return StringBuilder(webUrl).apply {
            appendQueryParam("appointId", appointId)
            appendQueryParam("height", "100")
        }.toString()
    }

    /**
     * 查询最近主播的预告信息
     */
    @JvmStatic
    fun fetchLatestLivePreview(starKugouId: Long, callback: ObjectCallback<RecentLiveForecastEntity>) {
        // The request is built before the login check so that kugouId can be added only for a
        // logged-in user, and guests can still fetch the preview.
        val requestBuilder = HttpClientFactory.newDefaultClient()
            .setUrl("https://api.example/fxservice/userspace/livepreview/getLatestPreview")
            .setConfigKey(HttpRequestType.LATEST_LIVE_PREVIEW)
            .addParam("starKugouId", starKugouId)
            .usePost()
        if (GlobalUser.isLogin()) {
            requestBuilder.addParam("kugouId", GlobalUser.getKugouId())
        }
        // request is called last, after the optional kugouId, so that parameter is part of the
        // request when it is sent.
        requestBuilder.request(callback)
    }
}
