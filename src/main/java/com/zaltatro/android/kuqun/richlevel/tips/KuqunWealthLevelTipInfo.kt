/*
 * Models one flying-screen tip about a user's level change and builds it from JSON or from a
 * member-info message. Three parsers read an "info" object and each stores a different grade key
 * in wealthLevel, with tipType 0, 1 or 2. The secondary constructors set the mutable level, type
 * and message fields after the primary one fixes the identity fields. Equality and hashing use
 * only the four identity fields. This matters because the tip manager removes queued tips by
 * equals.
 */
package com.zaltatro.android.kuqun.richlevel.tips

import com.zaltatro.android.kuqun.richlevel.RichLevelUtils
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.MemberInfoMessage
import org.json.JSONObject

class KuqunWealthLevelTipInfo(
    val userId: Long,
    val groupId: Int,
    val nickName: String,
    val imgUrl: String
) {
    /**
     * Only the secondary constructors set this, so a tip made by the primary constructor keeps
     * level 0.
     */
    var wealthLevel: Int = 0
        private set
    var tipType: Int = 0          //0:财富等级  1:豪气等级 2: 星耀等级
        private set
    /**
     * Non-null only for tips built from a MemberInfoMessage. Every other constructor leaves it
     * null.
     */
    var nobleChangedMsg: MemberInfoMessage? = null
        private set
    //财富用法
    constructor(
        userId: Long,
        wealthLevel: Int,
        groupId: Int,
        nickName: String,
        imgUrl: String
    ) : this(userId,groupId,nickName,imgUrl) {
        this.wealthLevel = wealthLevel
        this.tipType = 0
    }
    //豪气，星耀用法
    constructor(
        userId: Long,
        wealthLevel: Int,
        groupId: Int,
        nickName: String,
        imgUrl: String,
        tipType: Int
    ) : this(userId,groupId,nickName,imgUrl) {
        this.wealthLevel = wealthLevel
        this.tipType = tipType
    }
    //贵族用法
    constructor(
        nobleChangedMsg: MemberInfoMessage,
        tipType: Int
    ) : this(
        userId = nobleChangedMsg.kgId,
        groupId = nobleChangedMsg.groupId,
        nickName = nobleChangedMsg.nickName,
        imgUrl = nobleChangedMsg.userLogo) {
        // The level is copied from the message, and the identity fields come from its kgId,
        // groupId, nickName and userLogo.
        this.wealthLevel = nobleChangedMsg.level
        this.tipType = tipType
        this.nobleChangedMsg = nobleChangedMsg
    }

    /**
     * Parsed tips with a missing userid, nickname or resolved image URL get 0 or an empty string
     * and fail this check.
     */
    fun isValid() = userId != 0L && nickName.isNotEmpty() && imgUrl.isNotEmpty()

    /**
     * The level, tipType and message are ignored. Two tips for the same user, group, name and
     * image are equal even at different levels.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
                (other is KuqunWealthLevelTipInfo
                        && userId == other.userId
                        && groupId == other.groupId
                        && nickName == other.nickName
                        && imgUrl == other.imgUrl)

    /**
     * Combines the same four fields as equals with a multiplier of 31, so equal tips always hash
     * alike.
     */
    override fun hashCode(): Int =
        ((userId.hashCode() * 31 + groupId) * 31 + nickName.hashCode()) * 31 + imgUrl.hashCode()

    override fun toString(): String {
        return "KuqunWealthLevelTipInfo(userId=$userId, groupId=$groupId, nickName=$nickName, imgUrl=$imgUrl)"
    }

    companion object TipInfoFactory {
        /**获取飞屏消息信息*/
        @JvmStatic
        fun parseWealthTip(jsonObject: JSONObject): KuqunWealthLevelTipInfo? {
            // If "info" is absent or not an object, optJSONObject yields null. The next call then
            // throws, and the catch returns null.
            return try {
                val info = jsonObject.optJSONObject("info")
                // The opt getters return 0 or an empty string for missing keys instead of
                // throwing.
                val userId = info.optLong("userid")
                val wealthLevel = info.optInt("wealth_level")
                val groupId = info.optInt("roomid")
                val nickName = info.optString("nickname")
                val imgUrl = info.optString("img_url")
                // Uses the five-argument constructor, so the tip type is 0.
                KuqunWealthLevelTipInfo(
                    userId,
                    wealthLevel,
                    groupId,
                    nickName,
                    imgUrl = RichLevelUtils.resolveFileUrl(imgUrl)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        /**获取飞屏豪气消息信息*/
        @JvmStatic
        fun parseRichTip(jsonObject: JSONObject): KuqunWealthLevelTipInfo? {
            return try {
                val info = jsonObject.optJSONObject("info")
                val userId = info.optLong("userid")
                // The rich_grade value is stored in wealthLevel, and the explicit type is 1.
                val wealthLevel = info.optInt("rich_grade")
                val groupId = info.optInt("roomid")
                val nickName = info.optString("nickname")
                val imgUrl = info.optString("img_url")
                KuqunWealthLevelTipInfo(
                    userId,
                    wealthLevel,
                    groupId,
                    nickName,
                    imgUrl = RichLevelUtils.resolveFileUrl(imgUrl),
                    1
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        /**获取飞屏星耀消息信息*/
        @JvmStatic
        fun parseStarTip(jsonObject: JSONObject): KuqunWealthLevelTipInfo? {
            return try {
                val info = jsonObject.optJSONObject("info")
                val userId = info.optLong("userid")
                // The star_grade value is stored in wealthLevel, and the explicit type is 2.
                val wealthLevel = info.optInt("star_grade")
                val groupId = info.optInt("roomid")
                val nickName = info.optString("nickname")
                val imgUrl = info.optString("img_url")
                KuqunWealthLevelTipInfo(
                    userId,
                    wealthLevel,
                    groupId,
                    nickName,
                    imgUrl = RichLevelUtils.resolveFileUrl(imgUrl),
                    2
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
