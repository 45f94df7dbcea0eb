/*
 * Describes a popup by its text, an int type and a title, plus subtitle, name, url and duration,
 * which are set only by the constructor that takes them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PopupMessageEvent implements BaseMarker
{
    public String text;
    public int type;
    public String title;
    public String subtitle;
    public String url;
    public int duration;
    public String name;


    /**
     * Leaves subtitle, name and url null and duration at 0.
     */
    public PopupMessageEvent(String text, int type, String title)
    {
        this.text = text;
        this.type = type;
        this.title = title;
    }

    /**
     * Adds a subtitle, while name and url stay null and duration 0.
     */
    public PopupMessageEvent(String text, int type, String title, String subtitle)
    {
        this.text = text;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Argument order differs from field order, with name before url and title last; subtitle stays
     * null.
     */
    public PopupMessageEvent(String text, int type, String name, String url, int duration, String title)
    {
        this.text = text;
        this.type = type;
        this.name = name;
        this.url = url;
        this.duration = duration;
        this.title = title;
    }
}
