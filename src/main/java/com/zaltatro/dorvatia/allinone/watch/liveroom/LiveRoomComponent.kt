package com.zaltatro.dorvatia.allinone.watch.liveroom

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class LiveRoomComponent : BaseMarker
