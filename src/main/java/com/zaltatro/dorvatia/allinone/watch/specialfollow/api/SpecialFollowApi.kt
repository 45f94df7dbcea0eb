/*
 * Wraps five backend calls for the special-follow feature: adding, removing, querying one anchor's
 * state, reading the count and cap, and fetching the list. Each method builds its own client from
 * HttpClientFactory, tags it with an HttpRequestType, sets a fixed endpoint, sends a POST and
 * passes the reply to the caller's callback. Add, remove and state send a single kugouId
 * parameter, while count and list send none. The class holds no state, so calls are independent
 * and may be made in any order.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow.api

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowCountEntity
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowListEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 特别关注模块的后台接口
 */
class SpecialFollowApi {

    /**
     * 添加特别关注
     */
    fun addSpecialFollow(kugouId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        // Add and remove hand back the reply through a plain string callback rather than parsing
        // it into an entity.
        HttpClientFactory.newDefaultClient()
                .setRequestType(HttpRequestType.SPECIAL_FOLLOW_ADD)
                .setUrl(SPECIAL_FOLLOW_ADD_URL)
                .usePost()
                .addParam("kugouId", kugouId)
                .execute(callback)
    }

    /**
     * 移除特别关注
     */
    fun removeSpecialFollow(kugouId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        HttpClientFactory.newDefaultClient()
                .setRequestType(HttpRequestType.SPECIAL_FOLLOW_DEL)
                .setUrl(SPECIAL_FOLLOW_DEL_URL)
                .usePost()
                .addParam("kugouId", kugouId)
                .execute(callback)
    }

    /**
     * 查询关注状态
     */
    fun getFollowState(kugouId: Long, callback: NetworkCallbacks.ResponseCallback<FollowEntity>) {
        // The reply is parsed into FollowEntity through the typed callback, unlike the string
        // reply of add and remove.
        HttpClientFactory.newDefaultClient()
                .setRequestType(HttpRequestType.SPECIAL_FOLLOW_STATE)
                .setUrl(SPECIAL_FOLLOW_STATE_URL)
                .usePost()
                .addParam("kugouId", kugouId)
                .execute(callback)
    }

    /**
     * 获取关注数量和限制
     */
    fun getFollowCount(callback: NetworkCallbacks.ResponseCallback<SpecialFollowCountEntity>) {
        // Sends no parameters at all, and the callback receives the followed count together with
        // the cap.
        HttpClientFactory.newDefaultClient()
                .setRequestType(HttpRequestType.SPECIAL_FOLLOW_COUNT)
                .setUrl(SPECIAL_FOLLOW_COUNT_URL)
                .usePost()
                .execute(callback)
    }

    /**
     * 获取特别关注列表
     */
    fun getFollowList(callback: NetworkCallbacks.ResponseCallback<SpecialFollowListEntity>) {
        // The list entity's list field is nullable, so callers must handle a reply that has no
        // list.
        HttpClientFactory.newDefaultClient()
                .setRequestType(HttpRequestType.SPECIAL_FOLLOW_LIST)
                .setUrl(SPECIAL_FOLLOW_LIST_URL)
                .usePost()
                .execute(callback)
    }

    /**
     * The endpoints are private, so these methods are the only way to reach them, and all five
     * differ only in their last path segment.
     */
    companion object {
        private const val SPECIAL_FOLLOW_ADD_URL = "https://api.example/show-focus/json/v2/focus/special/follow/add"
        private const val SPECIAL_FOLLOW_DEL_URL = "https://api.example/show-focus/json/v2/focus/special/follow/del"
        private const val SPECIAL_FOLLOW_STATE_URL = "https://api.example/show-focus/json/v2/focus/special/follow/state"
        private const val SPECIAL_FOLLOW_COUNT_URL = "https://api.example/show-focus/json/v2/focus/special/follow/count"
        private const val SPECIAL_FOLLOW_LIST_URL = "https://api.example/show-focus/json/v2/focus/special/follow/list"
    }
}
