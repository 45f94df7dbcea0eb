/*
 * Field-less marker type marked deprecated; its class alone is the signal.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

@Deprecated
public class DeprecatedEvent implements BaseMarker {
}
