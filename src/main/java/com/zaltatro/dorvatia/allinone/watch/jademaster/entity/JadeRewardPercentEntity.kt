/*
 * Holds a single integer percent, starting at zero, as a BaseEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class JadeRewardPercentEntity : BaseEntity {
    var percent:Int = 0
}
