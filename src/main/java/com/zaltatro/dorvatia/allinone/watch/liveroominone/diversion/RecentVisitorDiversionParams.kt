package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion

/**
 * 最近来访导流参数: the visitor's id travels in diversionFromKugouId; opening the diversion shows
 * the "me" tab where recent visitors are listed.
 */
class RecentVisitorDiversionParams : BaseDiversionParams()
