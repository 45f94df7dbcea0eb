/*
 * Runs a MsgFetcher on the calling thread and routes its GroupResult to callbacks: onSuccess, then
 * onExtra if there is an extra entity, when the result succeeded with an entity, and onFailure
 * otherwise.
 */
package com.zaltatro.common.msgcenter.send;

import com.zaltatro.common.msgcenter.entity.GroupResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * 获取消息结果并回调结果
 */
public abstract class FetchCallbackRunnable implements Runnable {

    private MsgFetcher fetcher;

    public FetchCallbackRunnable(MsgFetcher fetcher) {
        super();
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        GroupResult param = fetcher.fetch();
        if (param != null && param.isSuccess() && param.entity != null) { //成功发送消息
            // Both entities get send state 2 before the callbacks see them.
            param.entity.sendState = 2;
            onSuccess(param.entity, param.code);
            if (param.extraEntity != null) {
                param.extraEntity.sendState = 2;
                onExtra(param.extraEntity);
            }
        } else {
            // A null result reports code 0 and an empty message; a failed one reports its own code
            // and message.
            onFailure(param != null ? param.code : 0, param != null ? param.message : "");
        }
    }

    /**
     * 返回发送失败
     */
    protected abstract void onFailure(int errCode, String errMsg);

    /**
     * 额外的消息
     */
    protected void onExtra(MsgEntity extra) {

    }

    /**
     * @param requestId 和{@link GroupResult#code}一致
     */
    protected abstract void onSuccess(MsgEntity entity, int requestId);
}
