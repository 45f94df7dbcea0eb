package com.zaltatro.android.kuqun.officialchannel.jump

/**
 * @Field
 * - label : 标注
 * - ready : 标识
 * @Params
 * - roomId ： 房间ID
 * - liveStarRoomId ： 直播间房间ID
 * - startKugouId ： 星酷狗ID
 * - jumpType : 跳转类型
 */
class ChannelJumpArgs(
    val roomId: Int,
    val liveStarRoomId: Int,
    private val startKugouId: Long,
    val jumpType: Int
) {

    /**
     * Starts false and label starts empty; callers set both after constructing the args.
     */
    var ready = false

    var label: String = ""
}
