package com.zaltatro.dorvatia.allinone.watch.miniprogram.entity

import java.io.Serializable

/**
 * What a mini program asks MPDialogActivity to show over its page, carried in the launch bundle
 * ("mp_dialogData"); the activity's answer goes back through the dialog callback.
 */
sealed class MPCoverDialogEntity : Serializable {

    /**
     * The bid of a game order: the order to bid on (empty for a new one), whether the bid raises
     * one already placed, and the dialog data the bid was opened from.
     */
    data class MPGameAddPrice(
        val orderId: String,
        val raise: Boolean,
        val origin: MPCoverDialogEntity?
    ) : MPCoverDialogEntity()

    /** The chat input over the game: the "@star" text it starts with and the text typed before. */
    data class MPChatInput(
        val atStar: String?,
        val content: String?
    ) : MPCoverDialogEntity()
}
