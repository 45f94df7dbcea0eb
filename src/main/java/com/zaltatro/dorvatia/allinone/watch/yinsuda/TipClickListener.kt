/*
 * Click handler that opens the authorize page through YinsudaAuthHelper only when the AppRuntime
 * app check passes; otherwise a click does nothing. The companion object keeps one shared
 * instance.
 */
package com.zaltatro.dorvatia.allinone.watch.yinsuda

import android.view.View
import com.zaltatro.dorvatia.allinone.AppRuntime

internal class TipClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppRuntime.isDorvatiaApp()) {
            YinsudaAuthHelper.openAuthorizePage()
        }
    }

    companion object {
        val instance: TipClickListener = TipClickListener()
    }
}
