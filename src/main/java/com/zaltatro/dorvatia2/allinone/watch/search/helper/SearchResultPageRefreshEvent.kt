package com.zaltatro.dorvatia2.allinone.watch.search.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 搜索【结果页】定时刷新事件
 */
class SearchResultPageRefreshEvent : BaseMarker
