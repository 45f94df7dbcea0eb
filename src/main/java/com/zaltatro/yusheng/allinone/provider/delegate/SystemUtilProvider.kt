/*
 * Serves the HostUtil contract for device, app and environment facts and small helpers such as
 * toasts, dialogs, files and JSON, by forwarding every call to the system util adapter from
 * AdapterDelegateProvider.delegate.createSystemUtilAdapter(). The adapter is looked up anew in
 * each method and nothing is cached, so values such as device ids or salts come straight from the
 * adapter every time and this class holds no state. Arguments and results pass through unchanged,
 * including nulls; the only indirection is isTestEnvironment, which goes through the public
 * isInTestEnvironment.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.zaltatro.android.common.widget.PlayerMiniLyricView
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.HostUtil
import java.io.File
import org.json.JSONObject

/**
 * 系统信息
 */
class SystemUtilProvider : HostUtil {

    /**
     * Routed through isInTestEnvironment rather than the adapter directly, so both methods always
     * give the same answer; a change to how the environment is detected belongs in
     * isInTestEnvironment.
     */
    override fun isTestEnvironment(): Boolean = isInTestEnvironment()

    override fun getAppContext(): Context = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getAppContext()

    override fun getVersionCode(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getVersionCode()

    override fun getPackageName(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getPackageName()

    override fun getStatusCode(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getStatusCode()

    override fun getSdkVersion(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getSdkVersion()

    override fun getAppChannel(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getAppChannel()

    override fun getOsVersionCode(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getOsVersionCode()

    override fun getImei(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getImei()

    override fun getFxDeviceId(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getFxDeviceId()

    override fun getBrand(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getBrand()

    override fun getManufacturer(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getManufacturer()

    override fun getLanguage(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getLanguage()

    override fun getCountry(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getCountry()

    override fun getScreenDensity(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getScreenDensity()

    /**
     * showToast and showLongToast require an Activity while showShortToast below accepts any
     * Context; all three forward a possibly null context and message as given.
     */
    override fun showToast(context: Activity?, message: CharSequence?) {
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().showToast(context, message)
    }

    override fun showShortToast(context: Context?, message: CharSequence?) {
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().showShortToast(context, message)
    }

    override fun showLongToast(context: Activity?, message: CharSequence?) {
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().showLongToast(context, message)
    }

    override fun getUserAgent(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getUserAgent()

    override fun getMemoryClass(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getMemoryClass()

    override fun getCpuCount(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getCpuCount()

    override fun isTablet(): Boolean = AdapterDelegateProvider.delegate.createSystemUtilAdapter().isTablet()

    override fun isRooted(): Boolean = AdapterDelegateProvider.delegate.createSystemUtilAdapter().isRooted()

    override fun getBatteryLevel(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getBatteryLevel()

    override fun isCharging(): Boolean = AdapterDelegateProvider.delegate.createSystemUtilAdapter().isCharging()

    /**
     * The activity is non-null by signature, so Kotlin rejects a null at the call boundary before
     * the adapter is reached.
     */
    override fun createProgressDialog(activity: Activity): Dialog = AdapterDelegateProvider.delegate.createSystemUtilAdapter().createProgressDialog(activity)

    /**
     * 是否是测试环境
     *
     * @return true:调试环境 false:正式环境
     */
    fun isInTestEnvironment(): Boolean = AdapterDelegateProvider.delegate.createSystemUtilAdapter().isTestEnvironment()

    /**
     * No threading is done here; the runnable, possibly null, is handed to the adapter, which
     * decides how it reaches the main thread.
     */
    override fun postToMainThread(runnable: Runnable?) {
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().postToMainThread(runnable)
    }

    override fun initSdk(context: Context?) {
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().initSdk(context)
    }

    /**
     * The adapter's result is a nullable Boolean and is returned as is, so callers must treat null
     * as a third outcome besides true and false.
     */
    override fun getNetworkAvailable(): Boolean? = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getNetworkAvailable()

    /**
     * The url, post flag and widthEncryptGet object go to the adapter unchanged and its JSONObject
     * is returned; nothing is merged or validated here.
     */
    override fun buildJsonParams(url: String?, post: Boolean, widthEncryptGet: JSONObject?): JSONObject =
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().buildJsonParams(url, post, widthEncryptGet)

    /**
     * Whether a null filename or buffer is written or refused is left to the adapter; the Boolean
     * it returns is passed back unchanged.
     */
    override fun writeBytesToFile(filename: String?, buffer: ByteArray?): Boolean =
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().writeBytesToFile(filename, buffer)

    override fun isValidString(value: String?): Boolean =
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().isValidString(value)

    override fun getCacheFile(context: Context?, uniqueName: String?): File =
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().getCacheFile(context, uniqueName)

    override fun attachLyricView(view: PlayerMiniLyricView?) {
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().attachLyricView(view)
    }

    /**
     * Serialization of any value, null included, is done by the adapter; this method only returns
     * its String.
     */
    override fun toJsonString(value: Any?): String =
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().toJsonString(value)

    override fun setViewAlpha(alpha: Float, value: Int) {
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().setViewAlpha(alpha, value)
    }

    override fun clearCache() {
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().clearCache()
    }

    override fun getUptime(): Long = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getUptime()

    override fun isBluetoothHeadsetOn(): Boolean = AdapterDelegateProvider.delegate.createSystemUtilAdapter().isBluetoothHeadsetOn()

    /**
     * Both the exception and stackIndex are forwarded untouched and the adapter's Int result is
     * returned; this class gives the number no meaning of its own.
     */
    override fun handleError(e: Exception?, stackIndex: Int): Int =
        AdapterDelegateProvider.delegate.createSystemUtilAdapter().handleError(e, stackIndex)

    /**
     * Salts are fetched from the adapter on each call and never kept in this object's fields.
     */
    override fun getKeySalt(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getKeySalt()

    override fun getSignatureSalt(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getSignatureSalt()

    override fun getAppId(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getAppId()

    override fun getMid(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getMid()

    override fun getUuid(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getUuid()

    override fun getClientVersion(): Int = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getClientVersion()

    override fun getPid(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getPid()

    override fun getPidVersion(): String = AdapterDelegateProvider.delegate.createSystemUtilAdapter().getPidVersion()
}
