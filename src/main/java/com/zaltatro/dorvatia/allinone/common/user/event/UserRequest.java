/*
 * Bundles a value with an optional tag, mode and flag. Each constructor first sets mode to -1 and
 * flag to true, then overwrites whichever of them it takes, so an unset mode reads -1 and an unset
 * flag reads true. The tag constructor delegates to the value-and-flag constructor.
 */
package com.zaltatro.dorvatia.allinone.common.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class UserRequest implements BaseMarker {
    public boolean flag;
    public int mode;
    public String tag;
    public String value;

    public UserRequest(String value, int mode) {
        this.mode = -1;
        this.flag = true;
        this.value = value;
        this.mode = mode;
    }

    public UserRequest(String value, boolean flag) {
        this.mode = -1;
        this.flag = true;
        this.value = value;
        this.flag = flag;
    }

    public UserRequest(boolean flag) {
        this.mode = -1;
        this.flag = true;
        this.flag = flag;
    }

    public UserRequest(String tag, String value, boolean flag) {
        this(value, flag);
        this.tag = tag;
    }

    public UserRequest(String value) {
        this.mode = -1;
        this.flag = true;
        this.value = value;
    }
}
