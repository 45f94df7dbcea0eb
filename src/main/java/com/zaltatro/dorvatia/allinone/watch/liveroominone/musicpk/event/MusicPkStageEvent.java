package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the music PK moves to another stage. Carries no fields; receiving the event is itself the signal.
 */
public class MusicPkStageEvent implements BaseMarker {
}
