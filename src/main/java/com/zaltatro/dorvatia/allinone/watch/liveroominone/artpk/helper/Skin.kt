/*
 * Skin part of RespGetUserNotifyInfo, carrying only a nullable skin name.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class Skin(
    val skinName: String?,
) : BaseEntity
