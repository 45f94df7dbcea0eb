/*
 * Pairs an int sequence number with a long timestamp, both public.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

public class TimedValue
{

    public int sequence;
    public long timestamp;

    public TimedValue(int i, long l)
    {
        sequence = i;
        timestamp = l;
    }
}
