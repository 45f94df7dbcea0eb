package com.zaltatro.dorvatia.livebase;

import android.content.Context;

/**
 * The hot-fix switches the server config hands down (hot_fix_bugs, hot_fix_exclude_os_version,
 * hot_fix_exclude_model); they take effect at the next start.
 */
public interface HotFixService {

    void setHotFixEnabled(Context context, boolean enabled);

    /** Comma-separated Android API levels on which no patch is applied. */
    void setExcludeOsVersion(Context context, String osVersions);

    /** Comma-separated device models on which no patch is applied. */
    void setExcludeModel(Context context, String models);
}
