/*
 * Loads the MSC speech plugin through MscSdkAgent and then loads its native library. A loading
 * flag rejects a request with a toast while a load is marked as running. loadMsc only reads that
 * flag; it is set from outside through setLoading and cleared by the listener on either outcome.
 * On success the listener loads the library from the plugin's native-library directory and reports
 * to the caller's callback.
 */
package com.zaltatro.dorvatia.mscplugin

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.iflytek.msc.MSC
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider
import com.zaltatro.dorvatia.dynamic.loader.FAPluginSO
import com.zaltatro.dorvatia.dynamic.loader.PluginSoLoader
import com.zaltatro.dorvatia.dynamic.mscsdk.MscSdkAgent
import com.zaltatro.dorvatia.dynamic.pag.PagLoadCallback
import java.io.File

object MscPluginManager {

    private var loading = false

    fun setLoading(loading: Boolean) {
        MscPluginManager.loading = loading
    }

    fun loadMsc(context: Context, callback: PagLoadCallback) {
        if (loading) {
            Toast.makeText(context, "正在加载，请稍后再试", Toast.LENGTH_LONG).show()
            return
        }
        // A non-Activity context falls back to the business API's top activity.
        val activity = if (context is Activity) context else ModuleApiProvider.getBusinessApi().topActivity
        MscSdkAgent.initMscSdk(activity, ModuleApiProvider.getBusinessApi().isEnableLoadCachePlugin,
            MscLoadListener(callback))
    }

    private class MscLoadListener(private val callback: PagLoadCallback): com.zaltatro.dorvatia.dynamic.mscsdk.MscLoadListener {

        override fun onSuccess() {
            setLoading(false)
            // The path is the plugin's native-libs directory joined with the library file name.
            // MSC.load's result is only logged, and onSucceed is called whatever it returns.
            val result = MSC.load(PluginSoLoader.getNativeLibsDirPath(FAPluginSO.LIB_MSC.plugin) +
                    File.separator + FAPluginSO.LIB_MSC.getName())
            Log.d("MscPluginManager", "onSucceed == $result")
            callback.onSucceed()
        }

        override fun onFailure() {
            setLoading(false)
            callback.onFail()
        }
    }
}
