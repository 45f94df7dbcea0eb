/*
 * Times the span between markStart and reportDuration and sends it as BI event statEvent13842,
 * with the duration in whole seconds, the caller's note as remark and a text description of how it
 * ended. reportDuration works only after markStart, and it resets the start, so one start gives at
 * most one report. For end type 2 the send waits 400 ms on a background thread and then reads
 * eyeStatus, so a setEyeStatus call in that window changes the reported type; eyeStatus is
 * volatile so the worker sees that write.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.framework.stats.event.IndexedEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KuqunEyeDurationHelper {
    private volatile int eyeStatus;
    /**
     * 0 means not started; reportDuration returns early on 0 and sets it back to 0 after
     * measuring.
     */
    private long startTimeNanos;

    public void markStart() {
        this.startTimeNanos = System.nanoTime();
    }

    public void reportDuration(@EndType final int endType, final String endNote) {


        if (startTimeNanos == 0) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logVerbose("KuqunEyeDurationHelper", " end -- startTimeMills:0 " + endNote);
            }
            return;
        }
        // Nanoseconds become seconds by integer division, so 2,500,000,000 ns reports 2.
        final long duration = (System.nanoTime() - startTimeNanos) / 1000 / 1000 / 1000;

        startTimeNanos = 0;
        // The end type is stored as the default that the delayed send reads, unless setEyeStatus
        // replaces it first.
        this.eyeStatus = endType;

        // 进入其他页面时延迟 400ms 统计，期间状态可能被 setEyeStatus 更新
        if (endType == 2) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, only a stack trace is printed and the event
                        // is sent at once.
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // eyeStatus is read here, after the wait, rather than the endType captured by
                    // the call.
                    sendStat(endNote, describeEndType(eyeStatus), duration);
                }
            });
        } else {
            sendStat(endNote, describeEndType(endType), duration);
        }
    }

    public void setEyeStatus(@EndType int end) {
        eyeStatus = end;
    }

    private void sendStat(String endNote, String endTypeDesc, long duration) {

        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13842).
                setDuration(String.valueOf(duration)).setRemark(endNote).setType(endTypeDesc));
    }



    /**
     * Codes 1, 2 and 3 map to backgrounded, entered another page and left the current page; any
     * other value gives the unknown text.
     */
    public String describeEndType(@EndType int endType) {
        String endTypeDesc;
        switch (endType) {
            case 1:
                endTypeDesc = "后台运行";
                break;
            case 2:
                endTypeDesc = "进入其他页面";
                break;
            case 3:
                endTypeDesc = "退出当前页面";
                break;
            default:
                endTypeDesc = "未知";
                break;
        }
        return endTypeDesc;
    }

    /**
     * The annotation has source retention and declares no allowed values, so nothing stops callers
     * from passing any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EndType {
    }
}
