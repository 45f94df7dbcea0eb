/*
 * Display settings for a widget: whether it is forced to show and an optional custom duration.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class WidgetConfigEntity(val isCustomDuration: Boolean, val duration: Int, val isForceShow: Boolean) : BaseEntity
