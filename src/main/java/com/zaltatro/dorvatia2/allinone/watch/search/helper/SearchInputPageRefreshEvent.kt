package com.zaltatro.dorvatia2.allinone.watch.search.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 搜索【输入页】定时刷新事件
 */
class SearchInputPageRefreshEvent : BaseMarker
