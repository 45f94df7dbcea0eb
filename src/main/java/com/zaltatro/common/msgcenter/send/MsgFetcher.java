/*
 * Base for fetchers that hold one string key given at construction and produce a GroupResult;
 * fetch just delegates to the subclass's doFetch.
 */
package com.zaltatro.common.msgcenter.send;

import com.zaltatro.common.msgcenter.entity.GroupResult;

public abstract class MsgFetcher {
    private String key;

    protected String getKey() {
        return key;
    }

    public MsgFetcher(String key) {
        super();
        this.key = key;
    }

    /**
     * 获取消息结果
     */
    public GroupResult fetch() {
        return doFetch();
    }

    /**
     * 实现以获得具体的消息实例
     */
    protected abstract GroupResult doFetch();


}
