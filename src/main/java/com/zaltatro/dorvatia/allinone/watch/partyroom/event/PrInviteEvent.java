/*
 * Carries a type, a mic index, text and optional extra and flag values in public fields, and
 * isValidType accepts only types 1 and 2.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrInviteEvent implements BaseMarker {
    public int type;
    public boolean flag;
    public int micIndex;
    public int extra;
    public String text = "";
    
    public PrInviteEvent(int type, int micIndex, int extra, String text, boolean flag) {
        this.type = type;
        this.flag = flag;
        this.micIndex = micIndex;
        this.extra = extra;
        this.text =text;
    }

    /**
     * This constructor leaves flag false and extra 0, and text takes the argument as given, even
     * null.
     */
    public PrInviteEvent(int t, int index, String text) {
        this.type = t;
        this.micIndex = index;
        this.text = text;
    }
    
    public boolean isValidType(){
        return type == 1 || type == 2;
    }
}
