package com.zaltatro.dorvatia.allinone.watch.yinsuda

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YinsudaCopyRightEntity : BaseEntity {
    var data: DataEntity? = null

    class DataEntity : BaseEntity {
        var rights: List<RightEntity>? = null
    }

    class RightEntity : BaseEntity {
        var level = 0
    }
}
