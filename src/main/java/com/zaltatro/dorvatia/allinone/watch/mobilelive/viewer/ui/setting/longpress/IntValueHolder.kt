/*
 * A mutable integer holder whose value starts at zero.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class IntValueHolder : BaseMarker {
    var value = 0
}
