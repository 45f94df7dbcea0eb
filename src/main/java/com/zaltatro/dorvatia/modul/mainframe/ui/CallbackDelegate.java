/*
 * Hands an activity and a Handler.Callback to MessageUtils; the listener argument is not kept, and
 * the nested CallbackListener declares no methods.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.os.Handler;

import com.zaltatro.dorvatia.allinone.common.base.MessageUtils;

public class CallbackDelegate extends MessageUtils {

    public CallbackDelegate(Activity activity, Handler.Callback callback, CallbackListener listener) {
        super(activity, callback);
    }

    public void prepare() {
    }

    public static interface CallbackListener {

    }
}
