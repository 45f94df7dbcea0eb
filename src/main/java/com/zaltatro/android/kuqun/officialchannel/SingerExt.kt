/*
 * Holds four string-valued singer extras, compared by value as a data class.
 */
package com.zaltatro.android.kuqun.officialchannel

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class SingerExt(
    var duration: String,
    var level: String,
    var hot: String,
    var nextHot: String
) : BaseEntity
