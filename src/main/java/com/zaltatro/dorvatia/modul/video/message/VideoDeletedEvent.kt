package com.zaltatro.dorvatia.modul.video.message

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity

/**
 * 当前视频被删除时发送的事件
 */
class VideoDeletedEvent(val videoEntity: VideoEntity) : BaseMarker
