/*
 * Models the heart-beat round state that the server sends, either wrapped as data in a network
 * result or parsed bare by parseHeartChangeMsg. Data carries the round's step, host, timing,
 * selection list, final pair, animation ids and animation list. The nested types describe each
 * part and map JSON keys to fields through SerializedName for Gson. Kotlin data-class equality
 * covers only constructor properties, so fields declared in a class body are ignored by equals,
 * hashCode and copy.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate.CertificateLevel
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class HeartBeatResult : KuqunNetResult() {

    override fun toString(): String {
        return "HeartBeatResult(status=$status, errcode=$errcode, error='$error, data=$data)"
    }

    companion object {
        @JvmStatic
        fun parseHeartChangeMsg(jsonStr: String?): Data? {
            // Null or empty input returns null; malformed JSON makes Gson throw, and nothing here
            // catches it.
            if (jsonStr == null || TextUtils.isEmpty(jsonStr)) {
                return null
            }
            return Gson().fromJson<Data>(jsonStr, Data::class.java)
        }
    }


    var data: Data? = null


    /**
     * Two Data objects with the same step, host, times and selection list compare equal even if
     * their final users, animation ids, gameId or animation lists differ.
     */
    data class Data(
        var step: Int = 0,//阶段
        var host: Host? = null,
        @SerializedName("remain_time") var remainTime: Long = 0L,//剩余时间
        @SerializedName("start_time") var startTime: Long = 0L,//开始时间
        @SerializedName("select_result") var selectList: MutableList<SelectResult>? = null//选择结果
    ) : BaseEntity {
        @JvmField
        @SerializedName("final_users")
        var finalUser: FinalUser? = null//最终情侣

        @JvmField
        @SerializedName("success_ani_id")
        var successAnimId: Int = 0//成功动画id

        @JvmField
        @SerializedName("fail_ani_id")
        var failAnimId: Int = 0//失败动画id

        @JvmField
        @SerializedName("gameid")
        var gameId: String = ""//本轮id

        @JvmField
        @SerializedName("daily_first")
        var dailyFirst: HeartBeatRankResult.HeartBeadRankInfo? = null

        @JvmField
        @SerializedName("animate")
        var animateList: MutableList<Animate>? = null//动画列表
    }

    /**
     * Equality uses only animId: two Animate values with id 5 but different min, max or level are
     * equal.
     */
    data class Animate(
        @JvmField @SerializedName("id") var animId: Int = 0//动画id
    ) : BaseEntity {
        @JvmField
        var min: Int = 0

        @JvmField
        var max: Int = 0

        var level: Int = 0

        @SerializedName("name")
        var animName: String = ""//动画名称
    }

    class Host : BaseEntity {
        @SerializedName("user_id")
        var userId: Long = 0//用户id
        var nickname: String = ""//昵称
        var img: String = ""//头像url
        var value: Int = 0

        @SerializedName("muted")
        var muted: Int = 0//禁言开/关
    }

    data class SelectResult(
        @SerializedName("user_id") var userId: Long = 0,//用户id
        @SerializedName("target_user_id") var targetUserId: Long = 0//目标用户id
    ) : BaseEntity {
        @JvmField
        @SerializedName("user_value")
        var userValue: Int = 0//用户热力值

        @JvmField
        @SerializedName("user_seat_num")
        var userSeatNum: Int = 0//用户座位号

        @JvmField
        @SerializedName("is_cp")
        var isCp: Int = 0//当前是否是情侣关系

        @JvmField
        @SerializedName("target_user_value")
        var targetUserValue: Int = 0//心动热力值

        @JvmField
        @SerializedName("target_user_seat_num")
        var targetUserSeatNum: Int = 0//心动座位号

        /**
         * Has no SerializedName, so Gson fills it only from a JSON key literally named isPaired;
         * otherwise it stays false.
         */
        @JvmField
        var isPaired: Boolean = false//是否表白成功（用于客户端处理）

        // 只按userId和targetUserId判等
        override fun equals(other: Any?): Boolean {
            // Seat numbers, values, isCp and isPaired are ignored, so contains or a set treats two
            // results with the same chooser and target as one. hashCode combines the same two ids,
            // so it agrees with equals.
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SelectResult

            if (userId != other.userId) return false
            return targetUserId == other.targetUserId
        }

        override fun hashCode(): Int {
            var result = userId.hashCode()
            result = 31 * result + targetUserId.hashCode()
            return result
        }
    }

    class FinalUser : BaseEntity {
        @JvmField
        @SerializedName("total_value")
        var totalValue: Long = 0

        @JvmField
        var users: MutableList<UserInfo>? = null//最终情侣信息

        /**
         * Gson keeps this default when the JSON has no level key, because FinalUser is built
         * through its no-arg constructor.
         */
        @JvmField
        var level: Int = CertificateLevel.defaultLevel()
    }

    /**
     * Equality uses only userId; nickname and img are not compared.
     */
    data class UserInfo(
        @JvmField @SerializedName("user_id") var userId: Long = 0
    ) : BaseEntity {
        @JvmField
        @SerializedName("nickname")
        var nickName: String = ""

        @JvmField
        var img: String = ""
    }
}
