package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class TopPlayerBean(
    var showTipStr: String? = null,
    var type: Int? = null,
    var soldierId: Long? = null
) : BaseEntity
