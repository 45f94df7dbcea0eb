/*
 * Carries an int type and a Bundle; the bundle is stored as given, so it may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TypedBundleEvent implements BaseMarker {
    public Bundle bundle;
    public int type;

    public TypedBundleEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }
}
