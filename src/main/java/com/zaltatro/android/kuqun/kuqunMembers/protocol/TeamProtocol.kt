/*
 * Fetches a group's team data through fetchMemberRank, fetchRoomRank, fetchPrivilege and
 * fetchTasks, each returning an RxJava Observable from Retrofit. Each fetch method looks up a base
 * URL from a config key, with a hard-coded fallback, builds a fresh TeamApi for that URL, and
 * sends one GET to the base URL itself with query parameters from RequestParams2. Member rank uses
 * TeamConverterFactory, which parses the JSON by hand into TeamMemberRankData; the other three use
 * the Gson converter set up in createService. The RxJava adapter returns lazy Observables, so no
 * request goes out until the caller subscribes.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol

import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.RetrofitHelper
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamMemberRankData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamPrivilegeData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamTaskData
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.common.config.ConfigKey
import com.zaltatro.common.network.RequestParams2
import com.zaltatro.common.network.ServerHostUtils
import com.zaltatro.common.session.UserInfoHelper
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import rx.Observable
class TeamProtocol {

  fun fetchMemberRank(groupId: Int, limit: Int): Observable<TeamMemberRankData?> {
    val testUrlOrDefault = ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.listen_kuqun_team_member_rank, "https://group.example/v2/fish_club/member_intimacy_rank")
    // This service is built inline rather than through createService so that TeamConverterFactory
    // replaces Gson. That factory returns the member-rank converter whatever the declared type, so
    // getMemberRank is the only call to make on this service.
    val apiInterface = RetrofitHelper.createBuilderWithParams(testUrlOrDefault)
        .setModuleName("KuqunTeamProtocol")
        .addConverterFactory(TeamConverterFactory().create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.listen_kuqun_team_member_rank, "https://group.example/v2/fish_club/member_intimacy_rank"))
        .prepare().build()
        .create(TeamApi::class.java)


    // The group_id, userid and limit keys are added before putToken and putSignedCommon; the other
    // fetch methods use the same chain, and only the rank calls add limit.
    val map = RequestParams2.create().putObject("group_id", groupId).putUid("userid").putObject("limit", limit)
        .putToken().putSignedCommon("").params
    val params = map
    return apiInterface.getMemberRank(params)
  }

  fun fetchRoomRank(groupId: Int, limit: Int): Observable<TeamRoomRankData?> {
    val apiInterface = createService(KuqunConfigKeys.listen_kuqun_team_week_rank, "https://group.example/v2/fish_club/intimacy_rank")
    val map = RequestParams2.create().putObject("group_id", groupId).putUid("userid").putObject("limit", limit)
        .putToken().putSignedCommon("").params
    val params = map
    return apiInterface.getRoomRank(params)
  }

  fun fetchPrivilege(groupId: Int): Observable<TeamPrivilegeData?> {
    val apiInterface = createService(KuqunConfigKeys.listen_kuqun_team_privilege, "https://group.example/v2/fish_club/rewards")
    val map = RequestParams2.create().putObject("group_id", groupId).putUid("userid").putToken()
        .putSignedCommon("").params
    val params = map
    return apiInterface.getPrivilege(params)
  }

  fun fetchTasks(groupId: Int): Observable<TeamTaskData?> {
    val apiInterface = createService(KuqunConfigKeys.listen_kuqun_team_task, "https://group.example/v2/fish_club/tasks")
    val map = RequestParams2.create().putObject("group_id", groupId).putUid("userid").putToken()
        .putSignedCommon("").params
    val params = map
    return apiInterface.getTasks(params)
  }

  /**
   * Looks up the configured host for cfg, falling back to defValue, and builds a TeamApi whose
   * responses Gson converts into each method's declared return type.
   */
  private fun createService(
      cfg: ConfigKey,
      defValue: String
  ): TeamApi {
    val httpUrl = ServerHostUtils.getHostsOrDefault(cfg, defValue)
    return RetrofitHelper.createBuilderWithParams(httpUrl)
        .setModuleName("KuqunTeamProtocol")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .setUrls(ServerHostUtils.getHostsOrDefault(cfg, defValue))
        .prepare().build().create(TeamApi::class.java)
  }

  interface TeamApi {
    /**
     * Every endpoint uses ".", so the request goes to the base URL itself. Which endpoint is
     * reached depends only on the URL the service was built with, which is why each fetch builds
     * its own service.
     */
    @GET(".")
    fun getMemberRank(@QueryMap params: Map<String, String>): Observable<TeamMemberRankData?>

    @GET(".")
    fun getRoomRank(@QueryMap params: Map<String, String>): Observable<TeamRoomRankData?>

    @GET(".")
    fun getPrivilege(@QueryMap params: Map<String, String>): Observable<TeamPrivilegeData?>

    @GET(".")
    fun getTasks(@QueryMap params: Map<String, String>): Observable<TeamTaskData?>
  }

  /**
   * Converter factory for the member-rank service: responseBodyConverter ignores type and
   * annotations and always hands back MemberRankConverter.
   */
  class TeamConverterFactory : Converter.Factory() {
    /**
     * Returns a new factory rather than this one, so a caller needs an existing instance to reach
     * it.
     */
    fun create(): TeamConverterFactory {
      return TeamConverterFactory()
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
      return MemberRankConverter
    }

    /**
     * Stateless singleton that turns the raw body into TeamMemberRankData. It returns a non-null
     * object on every path, filled only as far as parsing got.
     */
    object MemberRankConverter : Converter<ResponseBody, TeamMemberRankData?> {
      @Throws(IOException::class)
      override fun convert(value: ResponseBody?): TeamMemberRankData? {
        val response =
          TeamMemberRankData()
        val resStr = value?.string()
        // A null or empty body yields a freshly constructed TeamMemberRankData with nothing
        // parsed.
        if (TextUtils.isEmpty(resStr)) {
          return response
        } else {
          try {
            val `object` = JSONObject(resStr)
            response.status = `object`.optInt("status")
            response.errcode = `object`.optInt("errcode")
            response.error = `object`.optString("error")
            val dataObject = `object`.optJSONObject("data")
            // A status of 0 or a missing data object stops here, so the caller sees status,
            // errcode and error but no list.
            if (response.status == 0 || dataObject == null) {
              return response
            }
            response.timeRemain = dataObject.optInt("remains")
            val memberListObject = dataObject.optJSONArray("list")
            if (memberListObject == null) {
              return response
            }
            val memberList = ArrayList<KuQunMember>()
            // memberList is assigned before the emptiness check. An empty "list" therefore gives
            // an empty list, while a missing one leaves memberList as constructed. memberCount is
            // read only when the list has entries.
            response.memberList = memberList
            if (memberListObject.length() == 0) {
              return response
            } else {
              response.memberCount = dataObject.optInt("member_count")
              var i = 0
              val len = memberListObject.length()
              while (i < len) {
                val memberObject = memberListObject.optJSONObject(i)
                // Entries that are not objects or lack user_id are skipped and the loop continues.
                // Example: data
                // {"remains":30,"member_count":5,"list":[{"user_id":7,"name":"A","ranking":1},{"name":"B"}]}
                // gives timeRemain 30, memberCount 5 and one member with id 7, name and nick_name
                // "A", and rank 1.
                if (memberObject != null && memberObject.has("user_id")) {
                  val userId = memberObject.optLong("user_id", 0L)
                  val member = KuQunMember(userId)
                  member.name = memberObject.optString("name", "")
                  // nick_name is filled from the same "name" key as name.
                  member.nick_name = memberObject.optString("name", "")
                  member.img = memberObject.optString("img", "")
                  member.teamLevel = memberObject.optInt("level")
                  member.rank = memberObject.optInt("ranking")
                  member.intimacy = memberObject.optInt("intimacy")
                  member.todayIntimacy = memberObject.optInt("intimacy_today")
                  memberList.add(member)
                  // Remember the entry of the logged-in user
                  if (member.member_id == UserInfoHelper.getUserId()) {
                    // If several entries match the logged-in user, the last one processed is kept.
                    response.currentMember = member
                  }
                }
                ++i
              }
              return response
            }
          } catch (e: Exception) {
            // A parse failure is only printed. The partly filled response is still returned below,
            // so the Observable emits it instead of signalling an error.
            e.printStackTrace()
          }
          return response
        }
      }
    }
  }
}
