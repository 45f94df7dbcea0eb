/*
 * Stores a camera error counter and a recreate-camera flag in shared preferences through SpUtils,
 * using the application held by LiveBaseManager. Every method swallows any Throwable. Reads then
 * fall back to 0 or false, and failed writes are dropped without notice.
 */
package com.zaltatro.dorvatia.common.helper;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

public class Camera2ErrorHelper {

    public static void increaseErrorCount() {
        try {
            // If the read fails, count is 0, so the stored value becomes 1.
            int count = getErrorCount();
            SpUtils.put(LiveBaseManager.getInstance().getApplication(), "sp_key_camera2_error_count", count + 1);
        } catch (Throwable e) {
        }
    }

    public static int getErrorCount() {
        int count = 0;
        try {
            Integer error = SpUtils.get(LiveBaseManager.getInstance().getApplication(), "sp_key_camera2_error_count", 0);
            // A null from storage is treated like the default 0.
            count = error==null?0:error;
        } catch (Throwable e) {
        }
        return count;
    }

    public static void setShouldRecreateCamera(boolean recreate) {
        try {
            SpUtils.put(LiveBaseManager.getInstance().getApplication(), "sp_key_should_recreate_camera_instance", recreate);
        } catch (Throwable e) {
        }
    }

    public static boolean shouldRecreateCamera() {
        boolean result = false;
        try {
            Boolean flag = SpUtils.get(LiveBaseManager.getInstance().getApplication(), "sp_key_should_recreate_camera_instance", false);
            // Only a stored true yields true; both null and a failed read yield false.
            result = flag != null && flag;
        } catch (Throwable e) {
        }
        return result;
    }
}
