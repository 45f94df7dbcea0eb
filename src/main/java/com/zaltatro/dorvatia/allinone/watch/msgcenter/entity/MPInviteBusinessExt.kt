/*
 * Invite data carried by a message. status, gameStatus and gameStatusText are var and can change
 * after creation, while the rest stay fixed. Only gameStatusText and inviteType have defaults.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity

data class MPInviteBusinessExt(
    val invitedId: Long,
    val sendNickName: String,
    val sendOpenId: String,
    val logo: String,
    val title: String,
    val subTitle: String,
    val appId: String,
    val appMode: Int,
    val roomId: Long,
    var status: Int, //0等待中，1已邀请，2成功，3失败，4被拒绝，5游戏时长不够拒绝, 6房间内麦位已满拒绝
    var gameStatus: Int, //对局状态,1未开局，2进行中，3 负，4胜, 5 和
    val callbackInfo: String,
    var gameStatusText : String = "",
    val matchId : Long,
    val inviteType: Int = 1//1为首次邀请 2为房间内人员重复邀请
) : MsgFollowInfo(){

}
