/*
 * Holds a single close-type code, DEFAULT, equal to zero.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

object HighLightScenseSuspendCloseType : BaseEntity {

    public const val DEFAULT = 0
}
