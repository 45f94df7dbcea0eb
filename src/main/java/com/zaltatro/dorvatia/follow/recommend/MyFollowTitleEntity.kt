/*
 * Section title data. Equals and hashCode cover title only, not sortDesc.
 */
package com.zaltatro.dorvatia.follow.recommend

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class MyFollowTitleEntity(
    val title: String = ""
) : BaseEntity {
    var sortDesc: String = ""
}
