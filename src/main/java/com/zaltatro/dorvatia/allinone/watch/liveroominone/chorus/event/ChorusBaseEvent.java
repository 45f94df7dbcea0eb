/*
 * Declares no fields or methods, so instances differ only by their class.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ChorusBaseEvent implements BaseMarker {
}
