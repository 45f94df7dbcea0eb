package com.zaltatro.dorvatia.allinone.sdk.image;

import android.content.Context;

/**
 * The app's toast as the SDK modules use it.
 */
public interface FxToast2 {

    void show(Context context, CharSequence text, int duration);
}
