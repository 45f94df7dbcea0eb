/*
 * Holds a clone of the given Intent, so later edits to the caller's Intent do not show here; a
 * null argument throws.
 */
package com.zaltatro.dorvatia.allinone.common.user.event;

import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class UserIntentEvent implements BaseMarker {
    public Intent intent;

    public UserIntentEvent(Intent intent) {
        this.intent = (Intent) intent.clone();
    }
}
