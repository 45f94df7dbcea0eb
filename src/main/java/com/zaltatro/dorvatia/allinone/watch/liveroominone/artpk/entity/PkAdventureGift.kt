/*
 * Describes one adventure gift; the price is kept as a nullable string, so callers must parse it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class PkAdventureGift(
    val id: String?,
    val name: String?,
    val img: String?,
    val price: String?
) : BaseEntity
