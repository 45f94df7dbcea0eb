/*
 * A BaseMarker with no fields, so it carries nothing beyond its type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class PlaceholderState : BaseMarker
