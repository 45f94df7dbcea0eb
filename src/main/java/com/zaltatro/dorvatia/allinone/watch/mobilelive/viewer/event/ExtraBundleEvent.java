/*
 * Carries a code, a flag, a Bundle and an untyped data field that has no setter and starts null.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ExtraBundleEvent implements BaseMarker {
    public Object data;
    public Bundle bundle;
    public int code;
    public boolean flag;

    public ExtraBundleEvent(int code, boolean flag, Bundle bundle) {
        this.code = code;
        this.flag = flag;
        // A null bundle becomes a new empty Bundle, so the field is non-null after construction.
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.bundle = bundle;
    }
}
