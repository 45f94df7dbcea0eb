/*
 * Immutable BaseEntity value pairing two nullable link URLs, one for app and one for pc.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ContainerVo(val appLinkUrl: String?, val pcLinkUrl: String?) : BaseEntity
