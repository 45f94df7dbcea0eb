package com.zaltatro.dorvatia.allinone.watch.yinsuda

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Reply of the vip activity status query; error_code 200003 means the session has expired.
 */
class YinsudaGainVipEntity : BaseEntity {
    var error_code = 0

    override fun toString(): String = "YinsudaGainVipEntity(error_code=$error_code)"
}
