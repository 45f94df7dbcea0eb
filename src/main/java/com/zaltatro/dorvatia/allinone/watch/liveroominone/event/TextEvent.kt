/*
 * Event carrying a nullable message string; omitting the argument gives an empty string, and null
 * is still allowed.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class TextEvent(val msg:String? = "") : BaseMarker
