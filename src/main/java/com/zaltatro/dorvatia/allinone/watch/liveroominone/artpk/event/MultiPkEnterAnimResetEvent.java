package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Lets the multi PK enter animation play once more. Carries no fields; receiving the event is itself the signal.
 */
public class MultiPkEnterAnimResetEvent implements BaseMarker {
}
