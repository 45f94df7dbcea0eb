/*
 * Pairs a current tag id with a tagIds string, defaulting to zero and empty.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class TagData : BaseEntity {
    var currentTagId = 0L
    var tagIds = ""
}
