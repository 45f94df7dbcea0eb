/*
 * Wraps Tinker's patch loader so patches are loaded only after a persisted switch has been turned
 * on. tryLoad reads a boolean from a private shared preferences file. When it is set, loading is
 * delegated to Tinker; otherwise tryLoad returns an intent that reports code -1. setTinkerEnable
 * turns the switch on, and isTinkerProcess recognises the patch process by its name.
 */
package com.zaltatro.dorvatia.common.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.utils.AppStateUtils;
import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.TinkerApplication;

public class FxTinkerLoader extends TinkerLoader {

    private static final String SP_FILE_NAME = ".tkr";

    private static final String SP_ENABLE_KEY = "tkr_enable";

    @Override
    public Intent tryLoad(TinkerApplication app) {
        if (tinkerEnable(app)) {
            Log.e("Tinker", "load tinker");
            return super.tryLoad(app);
        } else {
            Log.e("Tinker", "not load tinker");
            Intent fakeIntent = new Intent();
            // Code reading the return code from this intent sees -1 rather than a Tinker load
            // result.
            fakeIntent.putExtra("intent_return_code", -1);
            return fakeIntent;
        }

    }

    public static boolean tinkerEnable(Context context) {
        // Defaults to false, so nothing is loaded until setTinkerEnable has run; nothing in this
        // class sets it back to false.
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getBoolean(SP_ENABLE_KEY, false);
    }

    public static void setTinkerEnable(Context context) {
        context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(SP_ENABLE_KEY, true).apply();
    }

    public static boolean isTinkerProcess(Context mContext) {
        String curProcess = AppStateUtils.getProcessName(mContext);
        // Matches only when the current process name is exactly the package's patch process name.
        return TextUtils.equals(curProcess, "com.zaltatro.dorvatia:patch");
    }
}
