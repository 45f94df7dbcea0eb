package com.zaltatro.dorvatia.allinone.flutter;

import android.content.Context;

/**
 * A named store of settings that another runtime (the Flutter side) shares with the app: getValue
 * reads one setting, or gives def when it is not set.
 */
public interface CoreConfig {

    Object getValue(Context context, String key, Object def);

    String getName();
}
