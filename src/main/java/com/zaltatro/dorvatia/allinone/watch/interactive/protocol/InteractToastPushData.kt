/*
 * Wraps an optional interact toast content in a MobileSocketEntity subtype for socket pushes.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class InteractToastPushData(val content: InteractToastPushContent?) : MobileSocketEntity()
