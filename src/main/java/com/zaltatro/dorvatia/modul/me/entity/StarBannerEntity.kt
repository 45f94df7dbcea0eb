/*
 * Plain holder for a star banner. All four fields are nullable and mutable.
 */
package com.zaltatro.dorvatia.modul.me.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class StarBannerEntity(
        var name: String?,
        var image: String?,
        var jumpType: Int?,
        var jump: String?
) : BaseEntity
