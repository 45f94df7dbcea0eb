package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class YsChorusOrderResult(val chorusSongId: String): BaseEntity
