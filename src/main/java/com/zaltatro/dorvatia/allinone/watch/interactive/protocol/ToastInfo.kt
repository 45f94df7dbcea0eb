/*
 * Holds three nullable toast message strings as a BaseEntity value, any of which may be absent.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ToastInfo(
    val fromKugouIdToast: String?,
    val toKugouIdToast: String?,
    val otherToast: String?
): BaseEntity
