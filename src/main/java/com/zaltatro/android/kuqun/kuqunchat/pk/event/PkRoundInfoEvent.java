/*
 * Round details: round number, start time, step count and a label, exposed through getters only.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

public class PkRoundInfoEvent {
    private int round;// 回合数
    private long startTime;// 开始时间
    private int stepCount;// 步数
    private String label;// 标签

    public int getRound() {
        return round;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStepCount() {
        return stepCount;
    }

    public String getLabel() {
        return label;
    }
}
