/*
 * Privilege result shown in the team rank list as item type 3, wrapping a Data holder whose list
 * of Privilege entries each carry an id, image, name and description.
 */
package com.zaltatro.android.kuqun.kuqunMembers.beans

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.framework.common.utils.ListUtils

class TeamPrivilegeData : KuqunNetResult(), TeamRankItem {
    var data: Data? = null

    override fun hasData(): Boolean {
        return data != null && ListUtils.isNotEmpty(data!!.list)
    }

    /**
     * Success needs the base result and a non-null data, even if data.list is null or empty;
     * hasData is what checks for entries.
     */
    override fun isNetSucceed(): Boolean {
        return super.isNetSucceed() && data != null
    }

    override fun getItemType(): Int {
        return 3
    }

    override fun getMoreLabel(): String {
        return "特权详情"
    }

    override fun getTitle(): String {
        return "鱼团专属特权"
    }

    data class Data(
        var list: MutableList<Privilege>? = null
    ) : BaseEntity

    data class Privilege(
        var id: Int = 0
    ) : BaseEntity {
        var img: String? = null
        var name: String? = null
        var description: String? = null
    }
}
