/*
 * Styling for one text segment: a color string and a bold flag.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class TextList : BaseEntity {
    var color = ""
    var bold = false
}
