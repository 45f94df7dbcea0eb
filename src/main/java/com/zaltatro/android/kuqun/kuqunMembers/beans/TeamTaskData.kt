/*
 * Intimacy-collecting task result for the team rank list, whose Data holds today's contributed
 * intimacy, the team level, the intimacy needed to level up and a list of Task entries with
 * progress counts and status. The type field chooses the row type, and the more-label shows
 * today's contribution once the response succeeds.
 */
package com.zaltatro.android.kuqun.kuqunMembers.beans

import com.google.gson.annotations.SerializedName
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.framework.common.utils.ListUtils

class TeamTaskData : KuqunNetResult(), TeamRankItem {
    var data: Data? = null
    var type: Int = 0 //为 0 时按集亲密度展示


    override fun hasData(): Boolean {
        return data != null && ListUtils.isNotEmpty(data!!.list)
    }

    override fun isNetSucceed(): Boolean {
        return super.isNetSucceed() && data != null
    }

    override fun getItemType(): Int {
        // Type 0 maps to row type 4; any other value is returned as is, so type 6 yields row type
        // 6.
        return if (type == 0) 4 else type
    }

    override fun getMoreLabel(): String {
        // With a successful response and todayIntimacy 35 the label becomes 今日贡献35; otherwise only
        // the bare prefix is shown.
        return if (isNetSucceed()) {
            "今日贡献${data?.todayIntimacy}"
        } else {
            "今日贡献"
        }
    }

    override fun getTitle(): String {
        return "集亲密度"
    }

    data class Data(
        var list: MutableList<Task>? = null
    ) : BaseEntity {
        @SerializedName("intimacy_today")
        var todayIntimacy: Int = 0//今日贡献亲密度

        @SerializedName("level")
        var teamLevel: Int = 0//鱼团等级
        @SerializedName("intimacy_needed")
        var needIntimacy: Int = 0//升级所需亲密度
    }

    data class Task(
        var id: Int = 0
    ) : BaseEntity {
        @SerializedName("task_id")
        var taskId: Int = 0
        var img: String? = null
        var name: String? = null
        var description: String? = null
        var intimacy: Int = 0
        var current: Int = 0 //当前完成数
        var total: Int = 0 //总数

        var status: Int = 0 //任务状态
    }
}
