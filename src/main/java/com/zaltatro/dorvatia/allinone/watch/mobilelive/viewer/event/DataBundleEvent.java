/*
 * Carries a code, a flag, a Bundle that is never null after construction, and an untyped data
 * value set afterwards through setData.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DataBundleEvent implements BaseMarker {
    public Object data;
    public Bundle bundle;
    public int code;
    public boolean flag;

    public DataBundleEvent(int code, boolean flag, Bundle bundle) {
        this.code = code;
        this.flag = flag;
        // A null bundle is replaced with a new empty Bundle, so receivers can read keys without a
        // null check.
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.bundle = bundle;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
