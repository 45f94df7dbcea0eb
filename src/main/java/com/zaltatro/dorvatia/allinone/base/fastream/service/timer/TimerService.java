/*
 * Runs layout switches for stream entities on the Handler taken from config, one at a time in post
 * order, and reports each outcome through SwitchCallback. Only the handler check happens on the
 * caller's thread; the controller and stream lookups and the switch run inside the posted
 * Runnable, so a callback comes either at once (no handler) or later on the handler's thread.
 * Failures carry ERROR_NOT_READY or ERROR_NO_STREAM, success carries 0.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.timer;

import android.os.Handler;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;
import com.zaltatro.dorvatia.allinone.base.fastream.service.BaseStreamService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;

/**
 * 定时service：切换布局的请求排到hub线程上按顺序执行，结果回调给调用方。
 */
public class TimerService extends BaseStreamService implements TimerController {

    /**
     * 流实体不存在或没有在拉房间的流
     */
    public static final int ERROR_NO_STREAM = 1;

    /**
     * 拉流service未就绪
     */
    public static final int ERROR_NOT_READY = 2;

    @Override
    public void switchLayout(final int streamId, final int size, final int y, final int layout, final SwitchCallback callback) {
        // A null handler means no work can be queued, so the caller gets ERROR_NOT_READY
        // synchronously.
        Handler handler = config.getHandler();
        if (handler == null) {
            if (callback != null) {
                callback.onResult(streamId, false, ERROR_NOT_READY);
            }
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // size and y only reach this log line; the switch itself does not use them.
                StreamLogger.log(TimerService.class, "switchLayout entity:" + streamId + ", size=" + size + ", y=" + y + ", layout=" + layout);
                // Both are looked up when the Runnable runs, not when it is posted, so they
                // reflect the state at switch time.
                StreamController controller = config.getStreamController();
                LiveStream stream = AgentManager.getInstance().getStreamPool().find(streamId);
                if (controller == null) {
                    if (callback != null) {
                        callback.onResult(streamId, false, ERROR_NOT_READY);
                    }
                    return;
                }
                // A missing stream or a roomId of zero or less fails with ERROR_NO_STREAM.
                if (stream == null || stream.getRoomId() <= 0) {
                    if (callback != null) {
                        callback.onResult(streamId, false, ERROR_NO_STREAM);
                    }
                    return;
                }
                // When the layout already matches, startPlay is skipped and the call still reports
                // success with code 0.
                if (controller.getCurrentLayout(streamId) != layout) {
                    controller.startPlay(streamId, stream.getRoomId(), layout);
                }
                if (callback != null) {
                    callback.onResult(streamId, true, 0);
                }
            }
        });
    }
}
