/*
 * A titled, iconed group of star tags, with all fields defaulting empty.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class StarAllTagEntity: BaseEntity {

    var title = ""
    var iconUrl = ""
    var tagList: List<StarTagEntity> = ArrayList()
}
