/*
 * Records success and an int code; isRetryable is true only for a failure with code -3, so (false,
 * -3) gives true and (true, -3) gives false.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

public class ResultCodeEvent
{
    public boolean success;


    public ResultCodeEvent(boolean success, int code)
    {
        this.success = success;
        this.code = code;
    }

    public boolean isRetryable()
    {
        return !success && code == -3;
    }
    private int code;
}
