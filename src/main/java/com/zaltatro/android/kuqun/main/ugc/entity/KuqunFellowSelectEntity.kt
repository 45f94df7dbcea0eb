/*
 * Holds a selected province and city, each starting as an empty string.
 */
package com.zaltatro.android.kuqun.main.ugc.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class KuqunFellowSelectEntity : BaseEntity {
    var fellowProvince = ""
    var fellowCity = ""
}
