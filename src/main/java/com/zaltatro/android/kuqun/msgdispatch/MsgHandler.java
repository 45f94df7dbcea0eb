/*
 * Each subclass keeps the dispatcher it was built with, mainly to reach its executor, and the
 * dispatcher calls handle only after accept returns true for the same message.
 */
package com.zaltatro.android.kuqun.msgdispatch;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * 所有消息的处理器都必须继承这个基类
 * 和{@link MsgDispatcher}配合使用
 */
public abstract class MsgHandler {

    protected final MsgDispatcher dispatcher;

    public MsgHandler(MsgDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * 是否接受处理这条消息
     */
    public abstract boolean accept(MsgEntity msgEntity);

    public abstract void handle(MsgEntity msgEntity);

}
