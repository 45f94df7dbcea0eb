package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity

/**
 * Extension of a mini-program notice: its title and subtitle, the key/value lines of its body
 * (contentKeys[i] goes with contentValues[i]), and the mini program or room it opens.
 */
data class MPNotifyBusinessExt(
    val messageId: String,
    val title: String,
    val subTitle: String,
    val contentKeys: List<String>,
    val contentValues: List<String>,
    val appId: String,
    val appMode: Int,
    val logo: String,
    val roomId: Int
) : MsgFollowInfo()
