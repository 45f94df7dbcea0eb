package com.zaltatro.android.kuqun.officialchannel.jump

/**
 * @Description 仅用作标记类
 */
class ChannelMarker {
}
