/*
 * Holds a name and value string pair and a selected flag that starts false; the constructor
 * overwrites the empty-string defaults, so null arguments still give null fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class KeyValueEvent implements BaseMarker
{
    public String name = "";
    public String value = "";
    public boolean selected;


    public KeyValueEvent(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
