/*
 * Wraps a ChatEnterParams as a BaseMarker and exposes it unchanged as msgHelper.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.holder

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams

class GroupChatParamHolder(mParam: ChatEnterParams) : BaseMarker {
    val msgHelper = mParam
}
