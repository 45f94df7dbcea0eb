/*
 * Wraps one read-only TipInfo, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo

class TipInfoEvent(val tipInfo: TipInfo)
