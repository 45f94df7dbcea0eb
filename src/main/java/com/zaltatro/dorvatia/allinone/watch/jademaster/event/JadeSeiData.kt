/*
 * Pairs a nullable business id with nullable parameters in a data class.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class JadeSeiData(val businessId:String?, val params: JadeSeiParams?) : BaseEntity
