/*
 * Declares a startup init hook that takes a Context and an Application; its body runs nothing.
 */
package com.zaltatro.dorvatia.common.base.startup

import android.app.Application
import android.content.Context

object AppInitializer {

    fun init(context: Context, application: Application) {
    }
}
