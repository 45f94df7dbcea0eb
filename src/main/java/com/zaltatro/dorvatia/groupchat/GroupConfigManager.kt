/*
 * Keeps group-chat configuration in one process-wide instance. On creation it reads the last
 * config JSON from SharedPreferences through SpUtils and parses it with Gson. requestConfig
 * fetches fresh JSON, which updateConfig both stores and parses, so readers see the cached values
 * until a response arrives. getGroupSettings and the other config getters read only the parsed
 * GroupConfigEntity and give null while none exists. The showChat and star switches are fetched
 * asynchronously into memory fields, and per-user invite dialog counts and a tips flag are stored
 * directly in SharedPreferences under fixed keys.
 */
package com.zaltatro.dorvatia.groupchat

import android.text.TextUtils
import android.util.ArrayMap
import com.google.gson.Gson
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.api.GeneralConfigApi
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so the only instance is the one InstanceHolder creates on the first
 * getInstance call.
 */
class GroupConfigManager private constructor() {
    /**
     * SharedPreferences key that saveCache writes and readCache reads for the raw config JSON.
     */
    private val cacheKey = "key_g_s_c"

    private val gson = Gson()

    /**
     * Stays null until a non-empty JSON string has been parsed; until then the list getters return
     * null and getAdminDesc2 returns an empty string.
     */
    private var config: GroupConfigEntity? = null
    /**
     * Counts successful getGroupConfig responses in this process. Failures and network errors
     * leave it unchanged, so they never use up the limit in requestConfig.
     */
    private var retryCount = 0
    /**
     * True while a getGroupConfig call is outstanding, and every callback clears it. A second
     * requestConfig made in the meantime is dropped rather than starting a parallel request.
     */
    private var requesting = false

    // 临时内存存储数据
    private var enterConditions: List<FansGroupEntity.EnterCondition>? = null

    /**
     * cacheKey and gson are declared above this block. Kotlin runs property initializers and init
     * blocks in source order, so moving them below it would leave them unset when loadCachedConfig
     * runs.
     */
    init {
        loadCachedConfig()
        retryCount = 0
    }

    /**
     * 读缓存并解析成配置数据；无缓存时config保持为null。
     */
    private fun loadCachedConfig() {
        val cache = readCache()
        parseConfig(cache)
    }

    /**
     * 将配置json解析为数据对象；空字符串直接忽略。
     */
    private fun parseConfig(configStr: String?) {
        if (TextUtils.isEmpty(configStr)) return
        // A new object replaces config, so lists that getters returned earlier still belong to the
        // previous object.
        config = gson.fromJson(configStr, GroupConfigEntity::class.java)
    }

    /**
     * 拉取群配置：非繁星模式、未在请求中，且已有配置时成功次数未达3次才发起网络请求，成功后更新缓存和数据。
     */
    fun requestConfig() {
        // In this mode no network fetch happens at all, and only the cached config, if any, is
        // used.
        if (CoreProvider.isDorvatiaMode()) return
        if (requesting) return
        // Without a parsed config the limit does not apply, so a process with no cache sends a
        // request on every call.
        if (config != null && retryCount >= 3) return

        requesting = true
        GroupChatApi.getGroupConfig(object : BaseStringCallback() {
            override fun onSuccess(data: String) {
                // The flag is cleared before updateConfig runs, so it is already false whatever
                // the parsing below does.
                requesting = false
                retryCount++
                updateConfig(data)
            }

            // Failures only clear the flag; config, the cache and retryCount keep their values.
            override fun onFail(errorCode: Int, errorMessage: String) {
                requesting = false
            }

            override fun onNetworkError() {
                requesting = false
            }
        })
    }

    /**
     * 写入最新配置json并解析；null时忽略。
     */
    fun updateConfig(configStr: String?) {
        // Null skips both steps. An empty string passes this check, but saveCache and parseConfig
        // both ignore it, so the old cache and config remain.
        configStr?.let {
            // The JSON is saved before parsing, so the next process start loads it through
            // loadCachedConfig.
            saveCache(it)
            parseConfig(it)
        }
    }

    /**
     * 将配置json存入SP；空字符串忽略。
     */
    private fun saveCache(configStr: String?) {
        if (TextUtils.isEmpty(configStr)) return
        SpUtils.put(AppFacade.getApplication(), cacheKey, configStr)
    }

    /**
     * 从SP读取上次缓存的配置json。
     */
    private fun readCache(): String {
        // When nothing is stored, the default is an empty string, which parseConfig ignores and
        // leaves config null.
        return SpUtils.get(AppFacade.getApplication(), cacheKey, "") as String
    }


    /**
     * 根据群模式过滤设置项：模式1、模式2及其它模式各取对应的类型列表。
     */
    fun getGroupSettings(groupMode: Int): List<GroupSettingEntity>? =
        config?.let { configEntity ->
            val filtered = mutableListOf<GroupSettingEntity>()
            // The config's own order is kept and items are filtered by membership. For example,
            // with config types [0, 3, 10, 11], mode 1 yields [0, 3, 10], mode 2 yields [0, 3,
            // 11], and any other mode such as 0 also yields [0, 3, 11], because settingTypesC
            // holds the same values as settingTypesB.
            configEntity.groupSettingConfig.forEach { setting ->
                when (groupMode) {
                    1 -> if (setting.type in settingTypesA) filtered.add(setting)
                    2 -> if (setting.type in settingTypesB) filtered.add(setting)
                    else -> if (setting.type in settingTypesC) filtered.add(setting)
                }
            }
            // Empty when no type matches; the whole result is null only when no config has been
            // parsed.
            filtered
        }


    /**
     * Returns the parsed entity's list itself, not a copy.
     */
    fun getGroupPrivileges(): List<GroupPrivilegeEntity>? = config?.groupPrivilegeConfig

    /**
     * Returns an empty string when no config is loaded.
     */
    fun getAdminDesc2(): String = config?.adminDesc ?: ""

    fun getInviteConfigs(): List<GroupInviteConfig>? = config?.inviteConfig

    fun setEnterConditions(data: List<FansGroupEntity.EnterCondition>) {
        this.enterConditions = data
    }

    fun getEnterConditions(): List<FansGroupEntity.EnterCondition>? {
        return enterConditions
    }

    /**
     * 获取指定用户的邀请弹框展示次数。
     */
    fun getInviteDialogTimes(kugouId: Long): Int =
        SpUtils.get(AppFacade.getApplication(), inviteDialogKeyPrefix + kugouId, 0) as Int

    /**
     * 保存指定用户的邀请弹框展示次数。
     */
    fun setInviteDialogTimes(kugouId: Long, times: Int) {
        // The key is the prefix plus the id, so id 42 gives KEY_INVITE_DIALOG_TIMES_42.
        // getInviteDialogTimes reads the same key and returns 0 before any write.
        SpUtils.put(AppFacade.getApplication(), inviteDialogKeyPrefix + kugouId, times)
    }

    private val downTipsKey = "KEY_FGC_DOWN_FX_TIPS"

    /**
     * Returns true until setDownFxTipsShown stores a value.
     */
    fun shouldShowDownFxTips() = SpUtils.get(AppFacade.getApplication(), downTipsKey, true) as Boolean

    /**
     * Stores the value as given, so passing false makes shouldShowDownFxTips return false from
     * then on.
     */
    fun setDownFxTipsShown(showed: Boolean) {
        SpUtils.put(AppFacade.getApplication(), downTipsKey, showed)
    }

    /**
     * 将指定用户的邀请弹框次数设为2。
     */
    fun markInviteDialogDone(kugouId: Long) {
        // Writes 2, so getInviteDialogTimes(kugouId) returns 2 afterwards whatever count was
        // stored before.
        setInviteDialogTimes(kugouId, 2)
    }

    /**
     * Written only from fetchShowChat's callback. It reads false before that callback, after any
     * failed request and after clearShowChat.
     */
    private var showChatEnabled = false

    /** 查询当前用户的showChat开关，结果缓存到内存。 */
    fun fetchShowChat() {
        // Uses the current user's id at call time. The result arrives later, so isShowChatEnabled
        // called right after this may still return the old value.
        requestShowChatConfig(GlobalUser.getKugouId(), object : ResultCallback {
            override fun onResult(enabled: Boolean) {
                showChatEnabled = enabled
            }
        })
    }

    /** 返回内存缓存的showChat结果。 */
    fun isShowChatEnabled(): Boolean = showChatEnabled

    /** 清除内存缓存的showChat结果。 */
    fun clearShowChat() {
        showChatEnabled = false
    }

    /**
     * Written only from fetchStarEnabled's callback. When the entrance switch is off the fetch
     * returns early and this keeps its previous value.
     */
    private var starEnabled = false

    /** 开关打开时查询star开关，结果缓存到内存。 */
    fun fetchStarEnabled() {
        if (!FAConstant.isStarAiCardEntranceOn()) return
        requestStarCard(object : ResultCallback {
            override fun onResult(enabled: Boolean) {
                starEnabled = enabled
            }
        })
    }

    /** 返回内存缓存的star结果。 */
    fun isStarEnabled(): Boolean = starEnabled

    /** 清除内存缓存的star结果。 */
    fun clearStarEnabled() {
        starEnabled = false
    }


    /**
     * 查询指定用户的showChat配置开关，通过回调 true / false 返回；失败时回调 false。
     */
    fun requestShowChatConfig(kugouId: Long, callback: ResultCallback) {
        // Every value is sent as a string; for example, kugouId 42 goes out as "42".
        // ShowChatCallback turns the response into the boolean.
        val params: MutableMap<String, Any> = ArrayMap()
        params["functionKey"] = "fansGroupChat"
        params["configKey"] = "showChat"
        params["kugouId"] = kugouId.toString()
        params["platform"] = AppFacade.getPlatform().toString()

        GeneralConfigApi.fetchConfig(params, ShowChatCallback(callback))
    }

    /**
     * 查询star星卡开关，通过回调 true / false 返回；未登录直接返回 false。
     */
    private fun requestStarCard(callback: ResultCallback) {
        // When no user is logged in, the callback runs synchronously with false and no request is
        // made.
        if (!GlobalUser.isLogin()) {
            callback.onResult(false)
            return
        }
        // The current user's id is sent as both std_kid and starId, so the query concerns the
        // logged-in user.
        HttpClientFactory.newDefaultClient()
            .setUrl("https://api.service.example/star/card/photo/view/config")
            .setRequestType(HttpRequestType.STAR_CARD_PHOTO_CONFIG)
            .addParam("appId", AppFacade.getAppId())
            .addParam("std_dev", AppFacade.getDeviceId())
            .addParam("token", GlobalUser.getToken())
            .addParam("std_kid", GlobalUser.getKugouId())
            .addParam("starId", GlobalUser.getKugouId())
            .useGet()
            .request(object : JsonObjectCallback() {
                override fun onSuccess(jsonObject: JSONObject?) {
                    // A null body is treated as a failure, so the callback still receives false.
                    if (jsonObject == null) {
                        onFail(-1, "")
                        return
                    }
                    try {
                        // optLong gives 0 when starEnable is missing or not a number, so only 1
                        // yields true; a value of 2, for example, yields false.
                        val enable: Boolean = jsonObject.optLong("starEnable") == 1L
                        if (enable) callback.onResult(true)
                        else callback.onResult(false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(errorCode: Int, errorMessage: String) {
                    callback.onResult(false)
                }

                // Network errors take the same path as failures and report false.
                override fun onNetworkError() {
                    onFail(-1, "")
                }
            })
    }


    /**
     * Maps a GeneralConfigApi response to a boolean for the given callback. With a null callback,
     * every outcome is dropped.
     */
    private class ShowChatCallback(private val callback: ResultCallback?) :
        JsonObjectCallback() {
        override fun onSuccess(jsonObject: JSONObject) {
            try {
                // Only the string "1" counts as enabled. A missing value or any other text, such
                // as "0" or "true", reports false.
                val value = jsonObject.optString("value")
                if (value == "1") callback?.onResult(true)
                else callback?.onResult(false)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onFail(errorCode: Int, errorMessage: String?) {
            notifyFailure(errorCode, errorMessage)
        }

        /**
         * Shared by onFail and onNetworkError. The error code and message are not used; each of
         * these failures reports false.
         */
        fun notifyFailure(errorCode: Int, errorMessage: String?) {
            callback?.onResult(false)
        }

        override fun onNetworkError() {
            notifyFailure(-1, "")
        }
    }

    /**
     * Used for both the showChat and the star switch; whatever its parameter name says, the
     * boolean carries the switch state.
     */
    fun interface ResultCallback {
        fun onResult(hasPermission: Boolean)
    }

    /**
     * 将 1 起始的 groupMode 转为 0 起始。
     */
    fun toZeroBased(frontMode: Int): Int = frontMode - 1


    /**
     * Gson fills these fields from the config JSON. A key absent from the JSON keeps the default
     * here, so a missing inviteConfig leaves an empty list.
     */
    class GroupConfigEntity : BaseEntity {
        var groupSettingConfig: List<GroupSettingEntity> = ArrayList()
        var groupPrivilegeConfig: List<GroupPrivilegeEntity> = ArrayList()
        var adminDesc: String = ""
        var inviteConfig: List<GroupInviteConfig> = ArrayList()
    }

    /**
     * type is matched against the settingTypes lists in getGroupSettings.
     */
    class GroupSettingEntity : BaseEntity {
        var type = 0
        var name: String = ""
    }

    class GroupPrivilegeEntity : BaseEntity {
        var icon: String = ""
        var title: String = ""
        var subTitle: String = ""
    }

    class GroupInviteConfig : BaseEntity {
        var mSelected = false
        var type = 0
        var desc: String = ""
    }


    companion object {
        /**
         * Setting type values run from 0 to 11 with no 2. The getTypeX and typeX accessors return
         * these same fields, so both sets give matching numbers.
         */
        private val TYPE_DEFAULT = 0
        private var TYPE_ONE = 1
        private var TYPE_THREE = 3
        private var TYPE_FOUR = 4
        private var TYPE_FIVE = 5
        private var TYPE_SIX = 6
        private var TYPE_SEVEN = 7
        private var TYPE_EIGHT = 8
        private var TYPE_NINE = 9
        private var TYPE_TEN = 10
        private var TYPE_ELEVEN = 11

        /**
         * Returns the InstanceHolder instance, which is built on the first call; its init block
         * then reads the cache.
         */
        fun getInstance(): GroupConfigManager = InstanceHolder.manager

        fun getTypeDefault(): Int {
            return TYPE_DEFAULT
        }

        fun getTypeOne(): Int {
            return TYPE_ONE
        }

        fun getTypeThree(): Int {
            return TYPE_THREE
        }

        fun getTypeFour(): Int {
            return TYPE_FOUR
        }

        fun getTypeFive(): Int {
            return TYPE_FIVE
        }

        fun getTypeSix(): Int {
            return TYPE_SIX
        }

        fun getTypeSeven(): Int {
            return TYPE_SEVEN
        }

        fun getTypeEight(): Int {
            return TYPE_EIGHT
        }

        fun getTypeNine(): Int {
            return TYPE_NINE
        }

        fun getTypeTen(): Int {
            return TYPE_TEN
        }

        fun getTypeEleven(): Int {
            return TYPE_ELEVEN
        }

        /**
         * Returns [3, 6, 7, 8] in that order.
         */
        fun getModeTwoTypes(): List<Int> {
            return modeTwoTypes
        }

        // Setting item types. The switch items are the mode-two types (3, 6, 7, 8); the owner list
        // holds 10 (dissolve) but not 11 (quit), the member list the reverse.
        fun typeGroupName(): Int = TYPE_ONE

        fun typeMsgNotNotice(): Int = TYPE_THREE

        fun typeGroupPage(): Int = TYPE_FOUR

        fun typeFollowCondition(): Int = TYPE_FIVE

        fun typeNeedApprove(): Int = TYPE_SIX

        fun typeLiveNotice(): Int = TYPE_SEVEN

        fun typeDynamicPublish(): Int = TYPE_EIGHT

        fun typeReport(): Int = TYPE_NINE

        fun typeDissolve(): Int = TYPE_TEN

        fun typeQuit(): Int = TYPE_ELEVEN

        private val modeOneTypes = listOf(
            TYPE_ONE,
            TYPE_FIVE,
            TYPE_FOUR,
            TYPE_NINE,
            TYPE_TEN,
            TYPE_ELEVEN
        )

        private val modeTwoTypes = listOf(
            TYPE_THREE,
            TYPE_SIX,
            TYPE_SEVEN,
            TYPE_EIGHT,
        )

    }

    /**
     * A Kotlin object is initialized on first access. This delays construction, and the
     * SharedPreferences read in init, until getInstance is first called.
     */
    private object InstanceHolder {
        val manager = GroupConfigManager()
    }

    /**
     * Used only by getGroupSettings for groupMode 1. TYPE_DEFAULT (0) is in all three lists, so a
     * type-0 setting appears in every mode.
     */
    private val settingTypesA = listOf(
        TYPE_DEFAULT,
        TYPE_ONE,
        TYPE_THREE,
        TYPE_FOUR,
        TYPE_FIVE,
        TYPE_SIX,
        TYPE_SEVEN,
        TYPE_EIGHT,
        TYPE_NINE,
        TYPE_TEN
    )

    private val settingTypesB =
        listOf(TYPE_DEFAULT, TYPE_THREE, TYPE_NINE, TYPE_ELEVEN)

    /**
     * Used for every groupMode other than 1 and 2, such as 0 or 3.
     */
    private val settingTypesC =
        listOf(TYPE_DEFAULT, TYPE_THREE, TYPE_NINE, TYPE_ELEVEN)

    /**
     * Prefix for the per-user invite dialog count keys; the user id is appended to it.
     */
    private val inviteDialogKeyPrefix = "KEY_INVITE_DIALOG_TIMES_"
}
