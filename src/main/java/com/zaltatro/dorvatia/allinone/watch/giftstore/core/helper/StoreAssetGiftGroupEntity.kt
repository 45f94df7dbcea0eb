/*
 * Wraps a nullable list of PrizeClawGiftEntity items, null by default.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class StoreAssetGiftGroupEntity(
    var assetItems: List<PrizeClawGiftEntity>? = null
) : BaseEntity
