package com.zaltatro.dorvatia.allinone.watch.yinsuda

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Reply of the vip query; error_code 200003 means the session has expired. data.status is the
 * vip status (1 = vip).
 */
class YinsudaVipEntity : BaseEntity {
    var error_code = 0
    var data: DataEntity? = null

    class DataEntity : BaseEntity {
        var status = -1

        override fun toString(): String = "DataEntity(status=$status)"
    }

    override fun toString(): String = "YinsudaVipEntity(error_code=$error_code, data=$data)"
}
