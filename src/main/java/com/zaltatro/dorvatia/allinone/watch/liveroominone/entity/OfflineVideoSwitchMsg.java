/*
 * Holds a socket message announcing a switch from one recorded video to the next, with its payload
 * in content.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * 录播视频切换消息实体
 */
public class OfflineVideoSwitchMsg extends MobileSocketEntity {
    /**
     * Content is a non-static inner class, so creating it in code needs an enclosing
     * OfflineVideoSwitchMsg instance.
     */
    public class Content implements BaseEntity{
        public long prevVideoId;     //前一个录播ID
        public long nextVideoId;     //要播放的录播ID
        public long kugouId;         //用户ID
        public long roomId;
    }

    public Content content;
}
