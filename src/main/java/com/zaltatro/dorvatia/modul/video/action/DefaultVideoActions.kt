/*
 * Implements video actions for dynamic posts by forwarding each request to the dynamic, comment,
 * gift or HTTP layers and translating their replies into the video callbacks. Each method builds a
 * one-off anonymous callback that maps success, failure and network error onto the caller's
 * callback, and a null caller callback is simply skipped. Several success paths give the caller a
 * small JSON string built locally instead of the server payload. Comment replies are flattened
 * from root-plus-follow threads into one list ordered newest first. The methods keep no fields of
 * their own and can be called in any order.
 */
package com.zaltatro.dorvatia.modul.video.action

import android.app.Activity
import android.content.Context
import android.util.ArrayMap
import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentEntityV2
import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentReplyListListEntity
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftRankSimpleEntity
import com.zaltatro.allinone.watch.dynamic.protocol.CommentDetailProtocol
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicActionProtocol
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicCommentProtocol
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicDetailProtocol
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanCallback
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicApi
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.BaseGiftRequest
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.SendCompetitorGiftRequest
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.SendGiftRequest
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment
import com.zaltatro.dorvatia.shortvideo.player.entity.SVCommentListResult
import org.json.JSONObject

/**
 * Subclass of CommentDeleter whose overrides route to dynamic-post services; VideoActionsFactory
 * hands it out for playback-type entities.
 */
class DefaultVideoActions : CommentDeleter() {

    override fun toggleLike(params: VideoActionParams, callback: LikeCallback?) {
        // Fetches the post detail and reports its like flag: isLike equal to 1 means liked, and
        // any other value reports not liked. A null item is routed through onFail with code -1.
        DynamicDetailProtocol.requestDetail(params.dynamicId, params.userId, object : DynamicDetailProtocol.DetailCallback {
            override fun onSuccess(item: DynamicsDetailEntity.DynamicsItem?) {
                if (item != null) {
                    callback?.onSuccess(item.isLike == 1, params.videoId)
                } else {
                    onFail(-1, "数据异常")
                }
            }

            override fun onFail(code: Int, msg: String?) {
                callback?.onFail(false, code, msg)
            }

            override fun onNetworkError() {
                callback?.onFail(false, -1, "网络异常")
            }
        })
    }

    override fun loadCommentReplies(activity: Activity?, params: VideoActionParams, page: Int, pageSize: Int, callback: CommentListResultCallback?) {
        // Sends dynamicId, userId, page and the constant 1 to listComments.
        DynamicApi.listComments(params.dynamicId, params.userId, page, 1, object : NetworkCallbacks.ObjectCallback<DynamicCommentReplyListListEntity>() {
            override fun onSuccess(entity: DynamicCommentReplyListListEntity?) {
                convertReplies(entity)
            }

            override fun onFail(errCode: Int?, errMsg: String?) {
                // A missing error code is reported as -999; the first argument is false here and
                // true only for network errors.
                callback?.onFail(false, errCode ?: -999, errMsg, lastUpdateTime)
            }

            override fun onNetworkError() {
                callback?.onFail(true, -999, "网络错误", lastUpdateTime)
            }

            private fun convertReplies(data: DynamicCommentReplyListListEntity?) {
                // The result is delivered even if conversion throws partway, because runCatching
                // keeps whatever was already added to list and count still comes from totalNum.
                val res = SVCommentListResult()
                val list = ArrayList<SVComment>(0)
                runCatching {
                    // Index each thread so a reply can look up the comment it answers
                    val arrayMap = ArrayMap<Long, DynamicCommentEntityV2>()
                    data?.list?.forEach { entity ->
                        arrayMap.clear()
                        arrayMap[entity.id] = entity
                        // Every id in the thread goes into the map before any conversion, so a
                        // reply can resolve an atId that appears later in the list.
                        entity.followComment?.list?.forEach { arrayMap[it.id] = it }
                        // Follow-up replies are added before their root; the final sort decides
                        // the visible order.
                        entity.followComment?.list?.forEach { list.add(it.toSVComment(arrayMap)) }
                        list.add(entity.toSVComment(arrayMap))
                    }
                    // Newest first
                    if (list.isNotEmpty() && list.size > 1) {
                        // addtime uses the fixed-width pattern yyyy-MM-dd HH:mm:ss, so comparing
                        // the strings matches comparing the times; putting o2 before o1 gives
                        // descending order.
                        list.sortWith { o1, o2 -> compareValues(o2.addtime, o1.addtime) }
                    }
                }.onFailure { it.printStackTrace() }
                res.list = list
                // totalNum is the server's total, so count can exceed list.size on a partial page;
                // null data yields 0.
                res.count = data?.totalNum ?: 0
                callback?.onSuccess(res, lastUpdateTime)
            }

            private fun DynamicCommentEntityV2.toSVComment(map: ArrayMap<Long, DynamicCommentEntityV2>): SVComment {
                val entity = this
                val comment = SVComment()
                // addTime is in seconds; multiplying by 1000 gives the milliseconds the formatter
                // takes, e.g. 90 becomes 90000.
                comment.addtime = TimeUtils.format("yyyy-MM-dd HH:mm:ss", entity.addTime * 1000L)
                comment.id = entity.id.toString()
                comment.content = entity.content
                // parentId is narrowed to Int; loadCommentReplyPage treats a pid above 0 as the id
                // of the root comment.
                comment.pid = entity.parentId.toInt()
                comment.special_child_id = entity.special_child_id
                comment.user_id = entity.kugouId
                comment.user_name = entity.nickName
                comment.user_pic = entity.userLogo
                comment.location = entity.cityInfo
                comment.like = SVComment.Like().apply {
                    this.haslike = entity.hasLike()
                    this.count = entity.likeCnt
                }

                // An atId of 0 or below means no quoted comment; otherwise the quoted text and
                // author come from the thread map, and are empty when the id is not found.
                if (entity.atId > 0) {
                    val originComment = map[entity.atId]
                    comment.pcontent = originComment?.content ?: ""
                    comment.puser = originComment?.nickName ?: ""
                }
                return comment
            }
        })
    }

    override fun loadHotComments(params: VideoActionParams, callback: ShareCallback?) {
        // Posts action type 1 for the dynamic; success reports videoId and the liked flag already
        // held in params, not a value read from the response.
        DynamicActionProtocol.requestAction(1, params.dynamicId, params.userId, object : NetworkCallbacks.ResponseCallback<String>() {
            override fun onSuccess(originString: String?) {
                notifySuccess(originString)
            }

            private fun notifySuccess(originString: String?) {
                callback?.onSuccess(params.videoId, params.liked)
            }

            override fun onFail(code: Int?, msg: String?) {
                callback?.onFail(false, code ?: -1, msg)
            }

            override fun onNetworkError() {
                callback?.onFail(false, -1, "网络异常")
            }
        })
    }

    override fun loadLatestComments(params: VideoActionParams, callback: CommentResultCallback?) {
        // Same request with action type 0; success reports only videoId.
        DynamicActionProtocol.requestAction(0, params.dynamicId, params.userId, object : NetworkCallbacks.ResponseCallback<String>() {
            override fun onSuccess(originString: String?) {
                notifySuccess(originString)
            }

            private fun notifySuccess(originString: String?) {
                callback?.onSuccess(params.videoId)
            }

            override fun onFail(code: Int?, msg: String?) {
                callback?.onFail(false, code ?: -1, msg)
            }

            override fun onNetworkError() {
                callback?.onFail(false, -1, "网络异常")
            }
        })
    }

    override fun loadCommentById(context: Context?, params: VideoActionParams, callback: NetworkCallbacks.BaseStringCallback?) {
        val protocol = CommentDetailProtocol(context)
        // A commentId that fails to parse falls back to 0L, and the request is still sent.
        val commentId = try {
            DisplayUtil.toLong(params.commentId)
        } catch (e: Throwable) {
            e.printStackTrace()
            0L
        }
        protocol.requestComment(params.dynamicId, commentId, params.userId, object : BeanCallback {
            override fun onSuccess(response: String?, requestTime: Long) {
                // The response body is not forwarded; the caller receives the locally built
                // {"status":1}. Exceptions thrown by the caller's callback are caught and printed.
                try {
                    val json = JSONObject()
                    json.put("status", 1)
                    callback?.onSuccess(json.toString())
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            override fun onNetworkError() {
                callback?.onNetworkError()
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }
        })
    }

    override fun loadCommentReplyPage(context: Context?, params: VideoActionParams, callback: CommentCallback?) {
        val comment = params.comment
        val commentId = try {
            DisplayUtil.toLong(comment?.id)
        } catch (e: Throwable) {
            e.printStackTrace()
            0L
        }
        // A reply is loaded under its root comment
        val pid = comment?.pid ?: 0
        // Example: a reply with pid 42 and id 57 is requested with parentId 42 and commentId 57; a
        // root comment with pid 0 and id 57 uses 57 for both.
        val parentId = if (pid > 0) pid.toLong() else commentId
        val protocol = DynamicCommentProtocol(context)
        protocol.requestComments(params.dynamicId, params.userId, parentId, commentId, params.pageKey, object : BeanCallback.ActionCallback<DynamicCommentEntityV2>() {
            override fun onSuccess(t: DynamicCommentEntityV2?, requestTime: Long) {
                try {
                    val json = JSONObject()
                    json.put("err_code", 0)
                    // The caller gets {"err_code":0} together with the original pageKey and
                    // comment; the parsed entity t is not passed on.
                    callback?.onReplySuccess(params.videoId, params.pageKey, params.comment, json.toString())
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            override fun onNetworkError() {
                callback?.onReplyFail(true, -999, "网络异常")
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onReplyFail(false, errCode, errMsg)
            }
        }, true)
    }

    override fun loadCommentPage(context: Context?, params: VideoActionParams, callback: CommentPageCallback?) {
        val protocol = DynamicCommentProtocol(context)
        // Parent and comment ids of 0L request the top-level comment list of the post.
        protocol.requestComments(params.dynamicId, params.userId, 0L, 0L, params.pageKey, object : BeanCallback.ActionCallback<DynamicCommentEntityV2>() {
            override fun onSuccess(t: DynamicCommentEntityV2?, requestTime: Long) {
                try {
                    val json = JSONObject()
                    json.put("err_code", 0)
                    callback?.onCommentSuccess(params.videoId, params.pageKey, json.toString())
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            override fun onNetworkError() {
                callback?.onCommentFail(true, -999, "网络异常")
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onCommentFail(false, errCode, errMsg)
            }
        }, true)
    }

    fun toggleCommentLike(params: VideoActionParams, callback: NetworkCallbacks.BaseStringCallback?) {
        // Without a comment or its like state, returns silently and the callback is never called.
        val comment = params.comment ?: return
        val like = comment.like ?: return

        // liked is the target state after the toggle: haslike true gives liked false, a
        // dislikeComment call and islike 0 on success.
        val liked = !like.haslike
        val wrapper = object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(originString: String?) {
                notifySuccess()
            }

            override fun onFail(code: Int, msg: String?) {
                notifyFail(code, msg)
            }

            override fun onNetworkError() {
                callback?.onNetworkError()
            }

            private fun notifySuccess() {
                try {
                    val json = JSONObject()
                    json.put("err_code", 0)
                    // islike reports the requested state, computed before the call, not a value
                    // read from the server reply.
                    json.put("islike", if (liked) 1 else 0)

                    callback?.onSuccess(json.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            private fun notifyFail(code: Int, msg: String?) {
                callback?.onFail(code, msg)
            }
        }

        // Ids are held as strings in params and comment and are parsed to Long here.
        val dynamicId = NumberFormatUtils.parseLong(params.dynamicId)
        val commentId = NumberFormatUtils.parseLong(comment.id)
        if (liked) DynamicApi.likeComment(params.userId, dynamicId, commentId, wrapper) else DynamicApi.dislikeComment(params.userId, dynamicId, commentId, wrapper)
    }

    override fun loadGiftRankSimple(activity: Activity?, params: VideoActionParams, callback: GiftRankCallback?) {
        // Returns without calling the callback when the activity is null or finishing; sendGift
        // does the same.
        if (activity == null || activity.isFinishing) return
        // The request is tagged with the activity's class and marked GIFT_RANK; the response is
        // parsed into DynamicGiftRankSimpleEntity and passed through unchanged.
        HttpClientFactory.newDefaultClient()
            .url("https://gift.service.example/offline_content/gift/giftRankSimple")
            .param("dynamicId", params.dynamicId)
            .get()
            .tag(activity::class.java)
            .setRequestType(HttpRequestType.GIFT_RANK)
            .enqueue(object : NetworkCallbacks.ResponseCallback<DynamicGiftRankSimpleEntity>() {
                override fun onSuccess(entity: DynamicGiftRankSimpleEntity?) {
                    notifySuccess(entity)
                }

                override fun onFail(code: Int, msg: String?) {
                    notifyFail(code, msg)
                }

                override fun onNetworkError() {
                    callback?.onGiftRankFail(true, -999, "网络异常")
                }

                private fun notifySuccess(entity: DynamicGiftRankSimpleEntity?) {
                    callback?.onGiftRankSuccess(entity)
                }

                private fun notifyFail(code: Int, msg: String?) {
                    callback?.onGiftRankFail(false, code, msg)
                }
            })
    }


    override fun sendGift(activity: Activity?,
                          giftId: Int, number: Int, roomId: Long, mutualId: Long, isDynamic: Boolean,
                          sendGiftSign: String?,
                          kugouId: Long, dynamicId: Long,
                          callback: GiftSendCallback?) {
        if (activity == null || activity.isFinishing) return
        // isDynamic picks SendGiftRequest, otherwise SendCompetitorGiftRequest; both are built
        // from the activity and its class and are driven through sendDynamicGift.
        val request: BaseGiftRequest = if (isDynamic) {
            SendGiftRequest(activity, activity.javaClass)
        } else {
            SendCompetitorGiftRequest(activity, activity.javaClass)
        }
        // An empty string is passed in the argument after sendGiftSign.
        request.sendDynamicGift(dynamicId, kugouId, giftId, number, roomId, mutualId, sendGiftSign, "", object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(originString: String?) {
                // The count echoed back is the number given to sendGift, not one parsed from the
                // response.
                notifySuccess(originString, number)
            }

            override fun onFail(code: Int, msg: String?) {
                notifyFail(code, msg)
            }

            override fun onNetworkError() {
                // Network errors pass true as the first argument and server failures pass false,
                // with -999 as the code for network errors.
                callback?.onSendGiftFail(true, -999, "网络异常")
            }

            private fun notifySuccess(s: String?, number: Int) {
                callback?.onSendGiftSuccess(s, number)
            }

            private fun notifyFail(code: Int, msg: String?) {
                callback?.onSendGiftFail(false, code, msg)
            }
        })
    }


    /**
     * Empty body: events passed to this class are not recorded.
     */
    override fun reportEvent(event: String?, cacheId: Int, id: Long, data: String?){

    }
}
