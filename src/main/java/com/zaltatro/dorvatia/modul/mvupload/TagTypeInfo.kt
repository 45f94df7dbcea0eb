/*
 * Holds a tag type id behind a getter and implements BaseMarker.
 */
package com.zaltatro.dorvatia.modul.mvupload

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class TagTypeInfo(private var tagTypeId: Int) : BaseMarker {

    fun getTagTypeId(): Int {
        return tagTypeId
    }
}
