/*
 * A mutable holder for one bottom-menu entity, which is null until it is assigned.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity

class BottomMenuItemStore : BaseMarker {
    var entity: BottomMenuItemEntity? = null
}
