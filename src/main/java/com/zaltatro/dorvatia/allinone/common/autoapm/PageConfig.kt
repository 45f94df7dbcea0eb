package com.zaltatro.dorvatia.allinone.common.autoapm

/** 需要监听的页面：id 为页面 id */
data class PageConfig(val id: Int = 0)
