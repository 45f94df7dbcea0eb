/*
 * Wraps the group chat HTTP endpoints in one stateless object: each public method turns its
 * arguments into at most one request built with HttpClientFactory and hands the caller's callback
 * to execute or send. Two request shapes are used. Simple calls send individual params, often
 * merged with buildBaseParams. List and batch calls serialize a JSONObject into a UTF-8 JSON body
 * and carry identity in headers from buildHeaders. Nothing is shared between calls except the
 * constant base URL, and identity values are read from GlobalUser and AppFacade afresh for every
 * request, so a changed token or user takes effect on the next call.
 */
package com.zaltatro.dorvatia.groupchat

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity
import com.zaltatro.dorvatia.groupchat.entity.GroupInfoEntity
import com.zaltatro.dorvatia.groupchat.entity.GroupInviteRecordInfoEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberListEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.InvireRecordListEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.InviteFansListEntity
import org.apache.http.Header
import org.apache.http.entity.StringEntity
import org.apache.http.message.BasicHeader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 群聊接口封装
 */
object GroupChatApi {

    /**
     * Every endpoint URL is this base joined with a /group/... path, so changing it moves every
     * request in the object at once.
     */
    private const val BASE_URL = "https://api.example/service/intimacy"

    /**
     * 拉取群成员列表
     * 接口文档：GET /intimacy/group/getGroupMemberList
     */
    fun getGroupMemberList(page: Int, groupId: Long, callback: NetworkCallbacks.ObjectCallback<GroupMemberListEntity>) {
        // When no user is logged in the method returns at once: no request is built and the
        // callback is never invoked, so callers must not wait on it in that state; most public
        // methods below start with the same guard.
        if (!GlobalUser.isLoggedIn()) return

        // page and groupId go out as params next to pid, and buildBaseParams then merges in the
        // shared identity fields std_plat, std_kid, pid, appid, token, platform and version.
        HttpClientFactory.create()
            .url("$BASE_URL/group/getGroupMemberList")
            .requestType(HttpRequestType.GET_GROUP_MEMBER_LIST)
            .param("page", page)
            .param("groupId", groupId)
            .param("pid", GlobalUser.getKugouId())
            .params(buildBaseParams())
            .get()
            .execute(callback)
    }

    /**
     * 获取粉丝群列表
     * 接口文档：GET /intimacy/group/getFansGroupList
     */
    fun getFansGroupList(groupId: Long, callback: NetworkCallbacks.ListCallback<FansGroupEntity>) {
        if (!GlobalUser.isLoggedIn()) return

        // No page param is sent here, and the result is delivered through a ListCallback of
        // FansGroupEntity rather than a paged object.
        HttpClientFactory.create()
            .url("$BASE_URL/group/getFansGroupList")
            .requestType(HttpRequestType.GET_FANS_GROUP_LIST)
            .param("starKugouId", groupId)
            .param("pid", GlobalUser.getKugouId())
            .params(buildBaseParams())
            .get()
            .execute(callback)
    }

    /**
     * 创建群聊
     * 接口文档：POST /intimacy/group/createFansGroup
     *
     * @param callback 创建结果回调
     *
     */
    fun createFansGroup(callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return

        HttpClientFactory.create()
            .url("$BASE_URL/group/createFansGroup")
            .requestType(HttpRequestType.CREATE_FANS_GROUP)
            .param("pid", GlobalUser.getKugouId())
            .post()
            .execute(callback)
    }

    /**
     * 申请加入群聊
     * 接口文档：POST /intimacy/group/applyEnterGroup
     * @param status 状态
     * @param groupId 群组ID
     * @param callback 加入结果回调
     *
     */
    fun applyEnterGroup(status: Int, groupId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return

        // status is forwarded unchanged; its accepted values are decided by the server and are not
        // checked on this side.
        HttpClientFactory.create()
            .url("$BASE_URL/group/applyEnterGroup")
            .requestType(HttpRequestType.APPLY_ENTER_GROUP)
            .param("groupId", groupId)
            .param("pid", GlobalUser.getKugouId())
            .param("status", status)
            .post()
            .execute(callback)
    }

    /**
     * 处理入群邀请
     * 接口文档：POST /intimacy/group/handlerInviteRecord
     * @param recordId 记录ID（字符串）
     * @param type 处理类型
     * @param callback 响应回调
     *
     */
    fun handlerInviteRecord(recordId: String, type: Int, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return

        // recordId stays a String all the way into the request; the param set pid, type, recordId
        // is the same as in handleApplyRecord, and only the path and request type tell the two
        // calls apart.
        HttpClientFactory.create()
            .url("$BASE_URL/group/handlerInviteRecord")
            .requestType(HttpRequestType.HANDLER_INVITE_RECORD)
            .param("pid", GlobalUser.getKugouId())
            .param("type", type)
            .param("recordId", recordId)
            .post()
            .execute(callback)
    }

    /**
     * 处理入群申请
     * 接口文档：POST /intimacy/group/handleApplyRecord
     * @param recordId 记录ID（字符串）
     * @param type 处理类型
     * @param callback 响应回调
     *
     */
    fun handleApplyRecord(recordId: String, type: Int, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return

        // Same three params as handlerInviteRecord, but aimed at the apply-record endpoint, so
        // swapping the URL or request type between these two methods would act on the wrong kind
        // of record.
        HttpClientFactory.create()
            .url("$BASE_URL/group/handleApplyRecord")
            .requestType(HttpRequestType.HANDLE_APPLY_RECORD)
            .param("pid", GlobalUser.getKugouId())
            .param("type", type)
            .param("recordId", recordId)
            .post()
            .execute(callback)
    }

    /**
     * 退群
     * 接口文档：POST /intimacy/group/leaveFansGroup
     *
     * @param callback 退群结果回调
     *
     */
    fun leaveFansGroup(groupId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        // Only groupId and pid are sent as params; no base params or headers are attached to this
        // request.
        HttpClientFactory.create()
            .url("$BASE_URL/group/leaveFansGroup")
            .requestType(HttpRequestType.LEAVE_FANS_GROUP)
            .param("groupId", groupId)
            .param("pid", GlobalUser.getKugouId())
            .post()
            .execute(callback)
    }

    /**
     * 修改群名称
     * 接口文档：POST /intimacy/group/saveGroupName
     * @param groupId 群组ID
     * @param groupName 群名称
     * @param callback 结果回调
     */
    fun saveGroupName(groupId: Long, groupName: String, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return

        // groupName is passed through exactly as given, with no trimming or length handling on
        // this side.
        HttpClientFactory.create()
            .url("$BASE_URL/group/saveGroupName")
            .requestType(HttpRequestType.SAVE_GROUP_NAME)
            .param("groupId", groupId)
            .param("pid", GlobalUser.getKugouId())
            .param("groupName", groupName)
            .post()
            .execute(callback)
    }

    /**
     * 群聊设置（通用）
     * 接口文档：POST /intimacy/group/settingGroup
     * @param groupId 群组ID
     * @param pairs 需要设置的字段（可多项）
     * @param callback 结果回调
     */
    private fun postSettings(
        groupId: Long,
        pairs: Array<out Pair<String, Int>>,
        callback: NetworkCallbacks.BaseStringCallback
    ) {
        // Builds the settingGroup body from groupId plus any number of Int fields, so every
        // settings setter shares one endpoint and one request shape.
        val jsonObject = JSONObject()
        jsonObject.put("groupId", groupId)
        // Pairs are written in array order and JSONObject.put replaces an existing key, so a
        // repeated name keeps its last value and a pair named groupId would overwrite the id set
        // above. For setFollowCondition(7, 1, 3) the body becomes
        // {"groupId":7,"followCondition":1,"fansLevel":3}.
        pairs.forEach { jsonObject.put(it.first, it.second) }
        // Because the settings travel as a JSON body, identity is carried by buildHeaders rather
        // than by request params.
        HttpClientFactory.create()
            .contentType("application/json")
            .url("$BASE_URL/group/settingGroup")
            .requestType(HttpRequestType.SETTING_GROUP)
            .headers(*buildHeaders())
            .entity(StringEntity(jsonObject.toString(), "UTF-8"))
            .post()
            .execute(callback)
    }

    // 单项设置辅助方法
    fun setMsgNotNotice(groupId: Long, value: Int, callback: NetworkCallbacks.BaseStringCallback) =
        postSetting(groupId, "msgNotNotice" to value, callback)

    /**
     * Each single-field setter differs only in its key; postSetting wraps the one pair in an
     * array, so every setting ends up in postSettings and posts to the same settingGroup endpoint.
     */
    fun setNeedApprove(groupId: Long, value: Int, callback: NetworkCallbacks.BaseStringCallback) =
        postSetting(groupId, "needApprove" to value, callback)

    fun setLiveNotice(groupId: Long, value: Int, callback: NetworkCallbacks.BaseStringCallback) =
        postSetting(groupId, "liveNotice" to value, callback)

    fun setDynamicPublish(groupId: Long, value: Int, callback: NetworkCallbacks.BaseStringCallback) =
        postSetting(groupId, "dynamicPublish" to value, callback)

    /**
     * followCondition and fansLevel go into one body, so both fields are sent in a single request
     * rather than two separate ones.
     */
    fun setFollowCondition(groupId: Long, followCondition: Int, fansLevel: Int, callback: NetworkCallbacks.BaseStringCallback) =
        postSettings(groupId, arrayOf("followCondition" to followCondition, "fansLevel" to fansLevel), callback)

    /**
     * Adapts a single pair to the array form postSettings expects; the result of postSettings is
     * Unit, which is what the expression-bodied setters return.
     */
    private fun postSetting(groupId: Long, pair: Pair<String, Int>, callback: NetworkCallbacks.BaseStringCallback) =
        postSettings(groupId, arrayOf(pair), callback)

    /**
     * 批量添加群管理员
     * 接口文档：POST /intimacy/group/batchAddAdminUsers
     * @param ids 用户ID列表（JSON 格式）
     * @param groupId 群组ID
     * @param callback 结果回调
     *
     */
    fun batchAddAdminUsers(ids: JSONArray, groupId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return
        val params = JSONObject()
        params.put("groupId", groupId)
        // ids is embedded as a nested JSON array, not as a string, so with ids holding 101 and 102
        // and groupId 5 the body reads {"groupId":5,"ids":[101,102]}.
        params.put("ids", ids)
        HttpClientFactory.create()
            .url("$BASE_URL/group/batchAddAdminUsers")
            .requestType(HttpRequestType.BATCH_ADD_ADMIN_USERS)
            .post()
            .contentType("application/json")
            .headers(*buildHeaders())
            .entity(StringEntity(params.toString(), "UTF-8"))
            .execute(callback)
    }

    /**
     * 批量移除管理员
     * 接口文档：POST /intimacy/group/batchRemoveAdminUsers
     * @param ids 用户ID列表（JSON 格式）
     * @param groupId 群组ID
     * @param callback 结果回调
     *
     */
    fun batchRemoveAdminUsers(ids: JSONArray, groupId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return
        val params = JSONObject()
        params.put("groupId", groupId)
        params.put("ids", ids)
        // Same body shape as batchAddAdminUsers, a groupId with an ids array; only the path and
        // request type differ.
        HttpClientFactory.create()
            .url("$BASE_URL/group/batchRemoveAdminUsers")
            .requestType(HttpRequestType.BATCH_REMOVE_ADMIN_USERS)
            .contentType("application/json")
            .headers(*buildHeaders())
            .entity(StringEntity(params.toString(), "UTF-8"))
            .post()
            .execute(callback)
    }

    /**
     * 批量删除群成员
     * 接口文档：POST /intimacy/group/batchDeleteMember
     * @param deleteIds 成员用户ID列表（JSON 格式）
     * @param groupId 群组ID
     * @param callback 结果回调
     *
     */
    fun batchDeleteMember(deleteIds: JSONArray, groupId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return
        val params = JSONObject()
        params.put("groupId", groupId)
        params.put("deleteIds", deleteIds) // ユーザーIDの配列を追加

        // The array key here is deleteIds, not ids as in the admin calls, so the body for groupId
        // 5 and members 101, 102 is {"groupId":5,"deleteIds":[101,102]}.
        HttpClientFactory.create()
            .url("$BASE_URL/group/batchDeleteMember")
            .requestType(HttpRequestType.BATCH_DELETE_MEMBER)
            .contentType("application/json")
            .headers(*buildHeaders())
            .entity(StringEntity(params.toString(), "UTF-8"))
            .post()
            .execute(callback)
    }

    /**
     * 获取群管理员列表
     * 接口文档：GET /intimacy/group/getGroupAdminList
     * @param page 页码
     * @param groupId 群组ID
     * @param callback 结果回调
     *
     */
    fun getGroupAdminList(page: Int, groupId: Long, callback: NetworkCallbacks.ObjectCallback<GroupMemberListEntity>) {
        if (!GlobalUser.isLoggedIn()) return
        // No explicit pid param is added here; pid reaches the server only through
        // buildBaseParams.
        HttpClientFactory.create()
            .url("$BASE_URL/group/getGroupAdminList")
            .requestType(HttpRequestType.GET_GROUP_ADMIN_LIST)
            .param("page", page)
            .param("groupId", groupId)
            .params(buildBaseParams())
            .get()
            .execute(callback)
    }

    /**
     * 获取群详情
     * 接口文档：GET /intimacy/group/getGroupDetail
     * @param groupId 群组ID
     * @param callback 结果回调
     *
     */
    fun getGroupDetail(groupId: Long, callback: NetworkCallbacks.ObjectCallback<GroupDetailEntity>) {
        // The detail request sends pid and groupId as params plus the base params, and the
        // callback receives a GroupDetailEntity.
        HttpClientFactory.create()
            .url("$BASE_URL/group/getGroupDetail")
            .requestType(HttpRequestType.GET_GROUP_DETAIL)
            .param("pid", GlobalUser.getKugouId())
            .param("groupId", groupId)
            .params(buildBaseParams())
            .get()
            .execute(callback)
    }

    /**
     * 查询群状态
     * 接口文档：POST /intimacy/group/batchQueryGroupStatus
     * @param groupIdList 群组ID列表（JSON 格式）
     * @param callback 结果回调
     */
    fun batchQueryGroupStatus(groupIdList: JSONArray, callback: NetworkCallbacks.ListCallback<GroupInfoEntity>) {
        if (!GlobalUser.isLoggedIn()) return
        val params = JSONObject()
        // The user id is written into the body as well as the std_kid and pid headers; groupIdList
        // is nested as an array, so one request covers many groups and the ListCallback receives
        // GroupInfoEntity items.
        params.put("kugouId", GlobalUser.getKugouId())
        params.put("groupIdList", groupIdList)
        HttpClientFactory.create()
            .contentType("application/json")
            .url("$BASE_URL/group/batchQueryGroupStatus")
            .requestType(HttpRequestType.BATCH_QUERY_GROUP_STATUS)
            .headers(*buildHeaders())
            .entity(StringEntity(params.toString(), "UTF-8"))
            .post()
            .execute(callback)
    }

    /**
     * 邀请特定粉丝
     * 接口文档：POST /intimacy/group/inviteSpecialFans
     * @param groupId 群组ID
     * @param types 邀请类型列表（JSON 格式）
     * @param callback 结果回调
     *
     */
    fun inviteSpecialFans(groupId: Long, types: JSONArray, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return
        val params = JSONObject()
        params.put("groupId", groupId)
        // types is nested as a JSON array, so one call can carry several type values alongside the
        // group and user id.
        params.put("kugouId", GlobalUser.getKugouId())
        params.put("types", types)
        HttpClientFactory.create()
            .contentType("application/json")
            .url("$BASE_URL/group/inviteSpecialFans")
            .requestType(HttpRequestType.INVITE_SPECIAL_FANS)
            .headers(*buildHeaders())
            .entity(StringEntity(params.toString(), "UTF-8"))
            .post()
            .execute(callback)
    }

    /**
     * 获取邀请粉丝列表
     * 接口文档：POST /intimacy/group/getFansInviteList
     * @param groupId 群组ID
     * @param page 页码
     * @param size 每页数量
     * @param type 类型
     * @param callback 结果回调
     */
    fun getFansInviteList(groupId: Long, page: Int, size: Int, type: Int, callback: NetworkCallbacks.ObjectCallback<InviteFansListEntity>) {
        if (!GlobalUser.isLoggedIn()) return
        // Although sent as a POST, the values travel as params rather than a JSON body; page and
        // size are passed as given with no bounds applied here.
        HttpClientFactory.create()
            .url("$BASE_URL/group/getFansInviteList")
            .requestType(HttpRequestType.GET_FANS_INVITE_LIST)
            .param("page", page)
            .param("size", size)
            .param("type", type)
            .param("groupId", groupId)
            .params(buildBaseParams())
            .post()
            .execute(callback)
    }

    /**
     * 获取主播邀请记录列表
     * 接口文档：POST /intimacy/group/getStarInviteRecordList
     * @param page 页码
     * @param groupId 群组ID
     * @param callback 结果回调（InvireRecordListEntity）
     * 
     */
    fun getStarInviteRecordList(page: Int, groupId: Long, callback: NetworkCallbacks.ObjectCallback<InvireRecordListEntity>) {
        if (!GlobalUser.isLoggedIn()) return
        // Like getFansInviteList, this POST carries params plus base params instead of a JSON
        // body, and the callback receives an InvireRecordListEntity.
        HttpClientFactory.create()
            .url("$BASE_URL/group/getStarInviteRecordList")
            .requestType(HttpRequestType.GET_STAR_INVITE_RECORD_LIST)
            .param("page", page)
            .param("groupId", groupId)
            .params(buildBaseParams())
            .post()
            .execute(callback)
    }

    /**
     * 批量邀请粉丝
     * 接口文档：POST /intimacy/group/batchInviteFans
     * @param inviteIds 用户ID列表
     * @param groupId 群组ID
     * @param callback 结果回调
     */
    fun batchInviteFans(inviteIds: JSONArray, groupId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return
        val params = JSONObject()
        params.put("groupId", groupId)
        params.put("kugouId", GlobalUser.getKugouId())
        // The caller's inviteIds array is stored under the key inviteList, so the body has
        // groupId, the user id and inviteList.
        params.put("inviteList", inviteIds)
        HttpClientFactory.create()
            .contentType("application/json")
            .url("$BASE_URL/group/batchInviteFans")
            .requestType(HttpRequestType.BATCH_INVITE_FANS)
            .headers(*buildHeaders())
            .entity(StringEntity(params.toString(), "UTF-8"))
            .post()
            .execute(callback)
    }

    /**
     * 批量查询记录状态
     * 接口文档：POST /intimacy/group/batchQueryRecordStatus
     * @param type 类型
     * @param recordIdList 记录ID列表（JSON 格式）
     * @param callback 结果回调（GroupInviteRecordInfoEntity）
     */
    fun batchQueryRecordStatus(type: Int, recordIdList: JSONArray, callback: NetworkCallbacks.ListCallback<GroupInviteRecordInfoEntity>) {
        if (!GlobalUser.isLoggedIn()) return
        val params = JSONObject()
        // type and the recordIdList array share one body; the ListCallback then receives
        // GroupInviteRecordInfoEntity items for those records.
        params.put("type", type)
        params.put("recordIdList", recordIdList)
        HttpClientFactory.create()
            .contentType("application/json")
            .url("$BASE_URL/group/batchQueryRecordStatus")
            .requestType(HttpRequestType.BATCH_QUERY_RECORD_STATUS)
            .headers(*buildHeaders())
            .entity(StringEntity(params.toString(), "UTF-8"))
            .post()
            .execute(callback)
    }

    /**
     * 举报群
     * 接口文档：POST /intimacy/group/common/reportGroup
     * @param groupId 群组ID
     * @param reportStarType 举报类型
     * @param reportTypeMsg 举报类型描述
     * @param reportMsg 举报详细内容
     * @param reportImgUrl 举报图
     * @param telphone 联系方式
     */
    fun reportGroup(groupId: Long, reportStarType: Int, reportTypeMsg: String, reportMsg: String, reportImgUrl: String, telphone: String, callback: NetworkCallbacks.BaseStringCallback) {
        if (!GlobalUser.isLoggedIn()) return
        // Every report field is passed as a param exactly as given; blank fields are not dropped
        // or replaced here.
        HttpClientFactory.create()
            .url("$BASE_URL/group/common/reportGroup")
            .requestType(HttpRequestType.REPORT_GROUP)
            .param("groupId", groupId)
            .param("reportStarType", reportStarType)
            .param("reportTypeMsg", reportTypeMsg)
            .param("reportMsg", reportMsg)
            .param("reportImgUrl", reportImgUrl)
            .param("telphone", telphone)
            .post()
            .execute(callback)
    }

    /**
     * 接口文档：POST /intimacy/group/inviteScreen
     * @param groupId 群组ID
     */
    fun inviteScreen(groupId: Long, callback: NetworkCallbacks.BaseStringCallback) {
        // groupId and pid are the only params; no base params or headers are attached.
        HttpClientFactory.create()
            .url("$BASE_URL/group/inviteScreen")
            .requestType(HttpRequestType.INVITE_SCREEN)
            .param("groupId", groupId)
            .param("pid", GlobalUser.getKugouId())
            .post()
            .execute(callback)
    }

    /**
     * 发送群消息
     * 接口文档：POST /intimacy/group/sendGroupMsg
     * @param args 请求参数（JSON）
     * @param callback 结果回调
     */
    fun sendGroupMsg(args: JSONObject, callback: NetworkCallbacks.JsonObjectCallback) {
        if (!GlobalUser.isLoggedIn()) return
        // args is serialized as-is, so the caller builds the whole message body and this method
        // adds only the JSON content type and headers; it finishes with send and a
        // JsonObjectCallback rather than execute.
        HttpClientFactory.create()
            .contentType("application/json")
            .url("$BASE_URL/group/sendGroupMsg")
            .post()
            .headers(*buildHeaders())
            .entity(StringEntity(args.toString(), "UTF-8"))
            .requestType(HttpRequestType.SEND_GROUP_MSG)
            .send(callback)
    }

    /**
     * 获取群聊配置信息
     * 接口文档：GET /intimacy/group/getGroupConfig
     * @param callback 结果回调
     */
    fun getGroupConfig(callback: NetworkCallbacks.BaseStringCallback) {
        // Only the base params are sent, with no group id, and the response reaches the caller as
        // a raw string.
        HttpClientFactory.create()
            .url("$BASE_URL/group/getGroupConfig")
            .requestType(HttpRequestType.GET_GROUP_CONFIG)
            .params(buildBaseParams())
            .get()
            .execute(callback)
    }

    /**
     * 构建默认请求头
     */
    private fun buildHeaders(): Array<Header> {
        // Numeric values are turned into strings with toString because BasicHeader takes string
        // values, while token and device id are passed as they are. A new array is built on each
        // call so a refreshed token is picked up, and callers spread it with * into the builder's
        // headers.
        return arrayOf(
            BasicHeader("appid", AppFacade.getAppId().toString()),
            BasicHeader("token", GlobalUser.getToken()),
            BasicHeader("std_plat", AppFacade.getLiveSourceId().toString()),
            BasicHeader("std_kid", GlobalUser.getKugouId().toString()),
            BasicHeader("pid", GlobalUser.getKugouId().toString()),
            BasicHeader("platform", AppFacade.getPlatform().toString()),
            BasicHeader("channel", AppFacade.getChannelId().toString()),
            BasicHeader("std_dev", AppFacade.getFxDeviceId()),
            BasicHeader("version", AppFacade.getVersionCode().toString())
        )
    }

    /**
     * 构建基础请求参数
     */
    private fun buildBaseParams(): JSONObject {
        // A new object per call means no two requests share or mutate the same params.
        val params = JSONObject()
        try {
            // Values keep their own types here, numbers stay numbers, unlike buildHeaders, which
            // turns each one into a string.
            params.put("std_plat", AppFacade.getLiveSourceId())
            params.put("std_kid", GlobalUser.getKugouId())
            params.put("pid", GlobalUser.getKugouId())
            params.put("appid", AppFacade.getAppId())
            // org.json removes the key when put receives a null value, so a null token yields
            // params without a token entry rather than an explicit null.
            params.put("token", GlobalUser.getToken())
            params.put("platform", AppFacade.getPlatform())
            params.put("version", AppFacade.getVersionCode())
        } catch (e: JSONException) {
            // A JSONException is only logged; fields put before it stay in the object and the
            // partly filled params are still returned, so the request is sent anyway.
            e.printStackTrace()
        }
        return params
    }

}
