/*
 * Marker type with no state that implements BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess.state

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class EmptyState : BaseMarker
