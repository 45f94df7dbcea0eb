package com.zaltatro.allinone.watch.dynamic.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.allinone.watch.nft.entity.CollectionUserEntity

/**
 * The collections of this user were checked on the achievement panel.
 */
class NotifyChecked(val user: CollectionUserEntity?) : BaseMarker
