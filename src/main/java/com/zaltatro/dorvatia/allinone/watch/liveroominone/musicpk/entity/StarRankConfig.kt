/*
 * Holds one nullable link string that defaults to empty, not null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class StarRankConfig(
        var link: String? = ""
) : BaseEntity
