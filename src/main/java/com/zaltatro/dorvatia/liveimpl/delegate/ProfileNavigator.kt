/*
 * Opens the login screen for ProfileOpener callers by building a LoginLauncher with the given
 * request code and launching it from ctx.
 */
package com.zaltatro.dorvatia.liveimpl.delegate

import android.content.Context
import com.zaltatro.dorvatia.core.modul.user.helper.LoginLauncher
import com.zaltatro.dorvatia.liveapi.account.ProfileOpener

object ProfileNavigator : ProfileOpener {
    override fun openLogin(ctx: Context, requestCode: Int) {
        LoginLauncher.create()
                .setRequestCode(requestCode)
                .launch(ctx)
    }
}
