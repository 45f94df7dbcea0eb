/*
 * Wraps nullable prize-push content in a socket message that extends MobileSocketEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class InteractBigPrizePushData(
        val content: InteractPrizePushContent?
) : MobileSocketEntity()
