package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui

import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 「更多菜单」事件。
 *
 * @property view 事件关联的 view。
 */
internal data class SlideShowMoreMenuEvent(val view: View?) : BaseMarker
