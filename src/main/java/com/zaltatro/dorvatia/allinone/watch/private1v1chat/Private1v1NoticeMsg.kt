package com.zaltatro.dorvatia.allinone.watch.private1v1chat

/**
 * The content of the private 1v1 chat notice (socket cmd 304748), parsed from its JSON: the
 * countdown seconds and where it stands ("LEFT" or right), its kind, the notice's title and text,
 * the connection id (above 0 once the chat is connected) and the payment note shown then.
 */
class Private1v1NoticeMsg {
    var cd: Int? = null
    var cdLocation: String? = null
    var cdType: Int? = null
    var title: String? = null
    var content: String? = null
    var connectId: String? = null
    var payDesc: String? = null
}
