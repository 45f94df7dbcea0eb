package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FlowEntity implements BaseMarker {
}
