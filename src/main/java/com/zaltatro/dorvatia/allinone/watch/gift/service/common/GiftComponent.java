package com.zaltatro.dorvatia.allinone.watch.gift.service.common;

import android.os.Message;

/**
 * 礼物组件公共接口
 */
public interface GiftComponent {

    /**
     * 消息分发器
     */
    void handleMessage(Message msg);

    /**
     * 释放资源
     */
    void release();

}
