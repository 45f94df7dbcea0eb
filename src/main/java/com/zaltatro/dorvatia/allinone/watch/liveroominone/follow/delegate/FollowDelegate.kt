package com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.delegate

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 关注功能模块委托
 */
class FollowDelegate : BaseMarker
