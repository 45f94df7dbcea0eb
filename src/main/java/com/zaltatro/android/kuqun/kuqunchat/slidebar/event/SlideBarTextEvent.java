/*
 * Pairs a key string with a value string, both set by the constructor and left public.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SlideBarTextEvent implements BaseMarker {
    public String key;
    public String value;

    public SlideBarTextEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
