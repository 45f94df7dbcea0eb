/*
 * Pairs an int code with an untyped Object payload, which receivers must cast to whatever type
 * they expect.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DataEvent implements BaseMarker
{
    public int code = 0;
    public Object data = null;


    public DataEvent(int code, Object data)
    {
        this.code = code;
        this.data = data;
    }
}
