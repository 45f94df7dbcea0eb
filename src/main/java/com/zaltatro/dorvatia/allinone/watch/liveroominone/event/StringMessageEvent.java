/*
 * Carries one string in a public field; the constructor stores whatever it receives, including
 * null or empty content.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StringMessageEvent implements BaseMarker {

    public String content;

    public StringMessageEvent(String content) {
        this.content = content;
    }
}
