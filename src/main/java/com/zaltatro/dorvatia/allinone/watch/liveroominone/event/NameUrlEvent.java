/*
 * Pairs a name string and a url string in public fields set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class NameUrlEvent implements BaseMarker {

    public String name;
    public String url;

    public NameUrlEvent(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
