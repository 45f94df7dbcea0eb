package com.zaltatro.dorvatia.modul.mobilelive.user.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 空用户的占位
 */
class EmptyUserEvent : BaseMarker
