/*
 * Launches an external target from a scheme, an authority, a package and a parameter, returning an
 * int; release frees the helper.
 */
package com.zaltatro.dorvatia.livebase;

import android.content.Context;

public interface ExternalLaunchHelper {

    void release();

    int launchExternal(Context context, String scheme, String authority, String pkg, String targetParam);
}
