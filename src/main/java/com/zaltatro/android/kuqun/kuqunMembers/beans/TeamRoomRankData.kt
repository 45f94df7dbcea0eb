/*
 * Weekly team-room rank result, shown as item type 5 in the team rank list. The SerializedName
 * keys map JSON fields into Data: a list of TeamRoomData rows, the remaining time under "remains"
 * and the current room under "current". Each TeamRoomData is itself a rank item of type 1, so room
 * rows can sit in the same multi-type list as the section items.
 */
package com.zaltatro.android.kuqun.kuqunMembers.beans

import com.google.gson.annotations.SerializedName
import com.zaltatro.android.common.entity.INotObfuscateEntity
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.framework.common.utils.ListUtils

class TeamRoomRankData : KuqunNetResult(), TeamRankItem {
    var data: Data? = null

    override fun hasData(): Boolean {
        return data != null && ListUtils.isNotEmpty(data!!.list)
    }

    /**
     * Success needs both the base result and a non-null data; a null or empty list still counts as
     * success while hasData returns false.
     */
    override fun isNetSucceed(): Boolean {
        return super.isNetSucceed() && data != null
    }

    override fun getItemType(): Int {
        return 5
    }

    override fun getMoreLabel(): String {
        return "榜单奖励"
    }

    override fun getTitle(): String {
        return "鱼团周榜"
    }

    data class Data(
        var list: MutableList<TeamRoomData>? = null
    ) : INotObfuscateEntity {
        //剩余时间
        @SerializedName("remains")
        var timeRemain: Int = 0

        //当前鱼团群聊
        @SerializedName("current")
        var currentRoom: TeamRoomData? = null
    }

    /**
     * One ranked room: owner, group id, image, name, nameplate, member count, total and today's
     * intimacy, rank and the is_live flag, with empty title and more-label.
     */
    class TeamRoomData : KuqunNetResult(), TeamRankItem {
        @SerializedName("user_id")
        var userId: Long = 0

        @SerializedName("group_id")
        var roomId: Int = 0

        //群头像，读写时都转换为对应尺寸的图片地址
        var img: String? = null
            get() {
                // The getter writes the converted URL back into the field, so each later read
                // starts from the already converted address.
                field = ImageUrls.to200x200Url(field)
                return field
            }
            set(value) {
                field = ImageUrls.to200x200Url(value)
            }

        //群名
        var name: String? = null

        //群牌子
        @SerializedName("nameplate")
        var namePlate: String? = null

        //群人数
        @SerializedName("member_count")
        var count: Int = 0

        //当前总亲密度
        var intimacy: Int = 0

        //今日亲密度
        @SerializedName("intimacy_today")
        var todayIntimacy: Int = 0

        //排名
        @SerializedName("ranking")
        var rank: Int = 0

        @SerializedName("is_live")
        var liveMode: Int = 0

        /**
         * A row counts as real only with a positive room id, so a row whose group_id was missing
         * keeps the default 0 and reports no data.
         */
        override fun hasData(): Boolean {
            return roomId > 0
        }

        override fun getItemType(): Int {
            return 1
        }

        override fun getMoreLabel(): String {
            return ""
        }

        override fun getTitle(): String {
            return ""
        }
    }
}
