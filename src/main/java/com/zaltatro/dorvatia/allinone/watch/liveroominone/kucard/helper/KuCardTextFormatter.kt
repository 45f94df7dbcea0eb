package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCard

/**
 * Texts of the ku card panels. The config's texts are templates: a "%s" in them takes the card's
 * value, a text without one gets the value appended. Without a card the texts are empty.
 */
object KuCardTextFormatter {

    /** The config's text with the number of viewers the card brings. */
    @JvmStatic
    fun formatAudienceNum(context: Context?, card: KuCard?, text: String?): CharSequence {
        if (card == null) {
            return ""
        }
        return fill(text, card.viewNum.toString())
    }

    /** The config's sub text with the card's price in coins. */
    @JvmStatic
    fun formatPredictHint(context: Context?, card: KuCard?, subText: String?): CharSequence {
        if (card == null) {
            return ""
        }
        return fill(subText, card.coins.toString())
    }

    /** The card's name and price, as the order line shows them. */
    @JvmStatic
    fun formatOrderDetail(context: Context?, card: KuCard?): CharSequence {
        if (card == null) {
            return ""
        }
        return "${card.cardName} ${card.coins}星币"
    }

    private fun fill(template: String?, value: String): String {
        val text = template ?: ""
        return if (text.contains("%s")) text.replace("%s", value) else text + value
    }
}
