/*
 * Carries a status and ids. The local fields may be left out: localLeftTime then defaults to -1
 * and localIfyData to null.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.IfyPlayerInfoVo

data class JadeSeiParams(val status:Int?, val id:String?, val ruleId:String?, val localLeftTime: Int? = -1, val localIfyData: IfyPlayerInfoVo? = null) : BaseEntity
