/*
 * Pairs an integer effect id with a name; the constructor sets both public, writable fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TextEvent implements BaseMarker {
    public int effectId;
    public String name;

    public TextEvent(int effectId, String name) {
        this.effectId = effectId;
        this.name = name;
    }
}
