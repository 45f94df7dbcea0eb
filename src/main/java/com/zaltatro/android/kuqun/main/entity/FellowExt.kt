/*
 * Carries two text fields, recommend and location, both starting out empty.
 */
package com.zaltatro.android.kuqun.main.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FellowExt : BaseEntity{
    var recommend = ""
    var location = ""
}
