/*
 * Carries one integer result code of an ID authentication, fixed at construction because the field
 * is final, with Event listing 0 to 3 as cancel, fail, OK and limit.
 */
package com.zaltatro.dorvatia.allinone.watch.user.idauth;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IDAuthEvent implements BaseMarker {

    public final int code;

    public IDAuthEvent(int code) {
        this.code = code;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
        int CANCEL = 0;
        int FAIL = 1;
        int OK = 2;
        int LIMIT = 3;
    }
}
