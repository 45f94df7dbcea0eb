/*
 * Wraps a prize push's content as a socket entity, and that content may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class InteractNormalPrizePushData(val content: InteractPrizePushContent?) : MobileSocketEntity()
