package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the multi-mic PK panel changes state (PK shown, ended or cleared). Carries no fields; receiving the event is itself the signal.
 */
public class MultiMicStateChangeEvent implements BaseMarker {
}
