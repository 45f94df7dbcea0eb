/*
 * Entity holding one mutable cross-fade flag, set from the constructor argument.
 */
package com.zaltatro.dorvatia.core.modul.category.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class CoverConfig(fade: Boolean) : BaseEntity {
    var isCrossFade: Boolean = fade
}
