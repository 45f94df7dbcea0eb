/*
 * Describes a gift by id, name, image urls, rare flag and Long price. Every field may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class GiftResource(val id: String?, val imgUrl: String?,
val name: String?, val rare: Boolean?, val price: Long?, val cornerImg: String?, val bgImg: String?) : BaseEntity
