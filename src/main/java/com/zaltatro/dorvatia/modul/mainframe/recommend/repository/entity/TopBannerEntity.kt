/*
 * Holds top banner modules in a list that starts empty with capacity 0; the reference is fixed but
 * its contents can change.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.core.modul.livehall.entity.NewModuleEntity

import java.util.ArrayList

class TopBannerEntity : BaseEntity {
    public val data: ArrayList<NewModuleEntity> = ArrayList<NewModuleEntity>(0)
}
