/*
 * Link-mic outcome event; failStep defaults to 0, which matches none of the LinkMicFailStep
 * constants.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.event

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard

data class LinkMicResultEvent @JvmOverloads constructor(
    val result: Boolean, // 上麦结果
    @LinkMicFailStep val failStep: Int = 0, // 失败步骤
) : NoProguard
