package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CameraInfoEvent implements BaseMarker {
}
