/*
 * Wraps one tip in a read-only property and adds no behavior.
 */
package com.zaltatro.android.kuqun.richlevel.tips

class TipInfoHolder(val tipInfo: KuqunWealthLevelTipInfo)
