/*
 * Callback that opens a native page by name from an activity, with arguments.
 */
package com.kg.flutterpig.navigator;

import android.app.Activity;

import java.util.HashMap;

public interface PushNativeHandler {
    void pushNamed(Activity activity, String pageName, HashMap<String, Object> arguments );
}
