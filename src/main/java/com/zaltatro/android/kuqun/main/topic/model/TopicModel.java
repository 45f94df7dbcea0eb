package com.zaltatro.android.kuqun.main.topic.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TopicModel implements BaseMarker {
}
