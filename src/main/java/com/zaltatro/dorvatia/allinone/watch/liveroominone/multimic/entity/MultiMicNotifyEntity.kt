/*
 * Mutable holder of three nullable strings, without data-class equals, hashCode or copy.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MultiMicNotifyEntity(
        var actionId: String?,
        var type: String?,
        var content: String?
) : BaseEntity
