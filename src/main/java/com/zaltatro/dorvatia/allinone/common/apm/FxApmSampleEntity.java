package com.zaltatro.dorvatia.allinone.common.apm;

/**
 * One sampling rule of the apm config: the data type id ("all" for the global rule), the sample
 * rate and the window in epoch seconds in which it applies (endTime 0: no end).
 */
public class FxApmSampleEntity {
    public String process;
    public int samaple;
    public long startTime;
    public long endTime;

    public FxApmSampleEntity(String process, int samaple, long startTime, long endTime) {
        this.process = process;
        this.samaple = samaple;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
