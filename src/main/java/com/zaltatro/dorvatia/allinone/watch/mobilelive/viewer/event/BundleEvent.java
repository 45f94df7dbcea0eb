/*
 * Carries an int code, a flag and a Bundle, plus an untyped data slot that the constructor leaves
 * null.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class BundleEvent implements BaseMarker {
    public Object data;
    public Bundle bundle;
    public int code;
    public boolean flag;

    /**
     * Stores the bundle as given, so it may be null, unlike DataBundleEvent, which replaces null.
     */
    public BundleEvent(int code, boolean flag, Bundle bundle) {
        this.code = code;
        this.flag = flag;
        this.bundle = bundle;
    }
}
