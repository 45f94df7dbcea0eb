package com.zaltatro.dorvatia.faflutter.common

import android.content.Context
import com.zaltatro.dorvatia.allinone.flutter.CoreConfig
import com.zaltatro.dorvatia.faflutter.prefs.SharedPrefsHelper

class FlutterBridgeHandler : CoreConfig {
    override fun getValue(context: Context, key: String, def: Any?): Any? {
        return SharedPrefsHelper.getValue(context, key, def)
    }

    override fun getName(): String {
        return "flutter"
    }
}
