/*
 * Event object carrying one int type, set at construction and read through getType.
 */
package com.zaltatro.dorvatia.core.modul.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnchorGuildAutoSignInfoEvent implements BaseMarker {

    protected int type = 0;

    public AnchorGuildAutoSignInfoEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The annotation has SOURCE retention, so it is dropped after compilation. Its two int
     * constants, 0 and 9, are the named values the code defines for this event.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthSignTargetLiveType {
        int OPEN_FX_LIVE_PAGE = 0;
        int OPEN_YS_LIVE_PAGE = 9;
    }
}
