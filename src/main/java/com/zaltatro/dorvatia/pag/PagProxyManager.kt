/*
 * Forwards PAG animation calls to a proxy that exists only after the PAG plugin has loaded.
 * initPlugin asks PagSdkAgent to load the plugin and wraps the caller's callback in
 * PagPluginCallback. On success, the wrapper creates the proxy by reflection before it notifies
 * the caller. Until then, each forwarding method does nothing or returns null.
 */
package com.zaltatro.dorvatia.pag

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomSkinEntity
import com.zaltatro.dorvatia.allinone.watch.pag.IFAPAGView
import com.zaltatro.dorvatia.allinone.watch.pag.IPAGFile
import com.zaltatro.dorvatia.allinone.watch.pag.IPagProxy
import com.zaltatro.dorvatia.dynamic.pag.PagLoadCallback
import com.zaltatro.dorvatia.dynamic.pag.PagSdkAgent

object PagProxyManager: IPagProxy {
    /**
     * Stays null until a load succeeds and the reflective creation works; each IPagProxy method
     * below reads it.
     */
    private var proxy: IPagProxy? = null
    private var disabled:Boolean = false

    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    fun initPlugin(context: Context, callback: PagLoadCallback) {
        // While disabled, no load starts and the given callback is never called.
        if (disabled) {
            return
        }
        val businessApi = ModuleApiProvider.getBusinessApi()
        PagSdkAgent.loadPag(businessApi.isEnableLoadCachePlugin, PagPluginCallback(callback))
    }

    fun hasProxy():Boolean {
        return this.proxy != null
    }

    fun getProxy(): IPagProxy? {
        return proxy
    }

    /**
     * Each non-empty path gets its own loadPagAnim call with the other slot null; a null v2Res or
     * two empty paths load nothing.
     */
    fun loadSkinPags(activity: Activity, group: ViewGroup?, entity: LiveRoomSkinEntity) {
        (entity.v2Res)?.takeIf { !TextUtils.isEmpty(it.topPath) }?.let {
            loadPagAnim(activity, group, it.topPath, null)
        }
        (entity.v2Res)?.takeIf { !TextUtils.isEmpty(it.bottomPath) }?.let {
            loadPagAnim(activity, group, null, it.bottomPath)
        }
    }

    override fun loadPagAnim(activity: Activity, rootView: ViewGroup?, topPath: String?, bottomPath: String?) {
        getProxy()?.loadPagAnim(activity, rootView, topPath, bottomPath)
    }

    override fun setSkinVisibility(view: View, isHide: Boolean) {
        getProxy()?.setSkinVisibility(view, isHide)
    }

    override fun releaseView(view: View) {
        getProxy()?.releaseView(view)
    }

    override fun loadPagFile(path: String?): IPAGFile? {
        return getProxy()?.loadPagFile(path)
    }

    override fun createView(context: Context?): IFAPAGView? {
        return getProxy()?.createView(context)
    }

    /**
     * PAG Plugin Dispatcher
     */
    class PagPluginCallback(private val callback: PagLoadCallback): PagLoadCallback {

        override fun onSucceed() {
            disabled = false
            try {
                // Any failure to find, construct or cast this class is only logged, so proxy is
                // not set, yet the caller still gets onSucceed.
                val clazz = Class.forName("com.zaltatro.dorvatia.plugin.pagsdk.c")
                proxy = clazz.newInstance() as IPagProxy
            } catch (e: Exception) {
                Log.e("PagPluginManager", "pagProvider init error" + e)
            }
            callback.onSucceed()
        }

        override fun onFail() {
            disabled = false
            callback.onFail()
        }
    }
}
