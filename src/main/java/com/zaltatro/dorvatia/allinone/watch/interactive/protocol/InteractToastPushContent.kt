/*
 * Carries an interact toast push as an integer event type, its event info and toast info, all
 * nullable.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class InteractToastPushContent(val eventType: Int?, val eventInfo: EventInfo?, val toastInfo: ToastInfo?) : BaseEntity
