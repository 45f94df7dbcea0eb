/*
 * Keeps one long id in the private SharedPreferences file ".crash_v2" through a single shared
 * instance. saveKugouId writes the id, loadCrashInfo reads it back into a CrashInfo, and
 * clearCrashInfo wipes the file. The preferences are opened when the class initialises, so
 * AppContextHolder must already hold a context by then.
 */
package com.zaltatro.yusheng.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

public class CrashInfoStore {

    private static volatile SharedPreferences prefs = AppContextHolder.getContext()
            .getSharedPreferences(".crash_v2", Context.MODE_PRIVATE);

    private static CrashInfoStore INSTANCE = new CrashInfoStore();

    private CrashInfoStore() {
    }

    public static CrashInfoStore getInstance() {
        return INSTANCE;
    }

    public void saveKugouId(long kugouId) {
        if (prefs == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after this sees the new value.
        prefs.edit().putLong("ys_kugou_id", kugouId).apply();
        Log.d("YSCrashInfo", "saveCrashInfo kugouId=" + kugouId);
    }

    public CrashInfo loadCrashInfo() {
        if (prefs == null) {
            return null;
        }
        CrashInfo info = new CrashInfo();
        // Gives -1 when nothing was saved or after clearCrashInfo.
        info.kugouId = prefs.getLong("ys_kugou_id", -1);
        return info;
    }

    public void clearCrashInfo() {
        if (prefs == null) {
            return;
        }
        // Removes every key in the file, not only the id.
        prefs.edit().clear().apply();
    }

    //===============================Model================================//

    public static class CrashInfo {
        private long kugouId;

        public long getKugouId() {
            return kugouId;
        }

        @Override
        public String toString() {
            return "YSCrashBean{" +
                    "kugouId=" + kugouId +
                    '}';
        }
    }

}
