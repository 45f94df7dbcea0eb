/*
 * Holds the data used to sign requests and check URLs: allowed URL rules, the names of public
 * parameters, and common parameters such as the Android id, SDK level, app id, version, token and
 * user id. When AppStateUtils.isAppRunning is true at init, this process fetches the config and
 * writes it and user info into a multi-process MMKV store. Other processes read the saved values,
 * and refreshIfNeeded reloads user data before signing or decorating. init must run first; until
 * then the fields are null and calls return "" or false.
 */
package com.zaltatro.dorvatia.allinone.common.base

import android.content.Context
import android.net.Uri
import android.os.Build
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.storage2.MmkvInitializer
import com.zaltatro.dorvatia.allinone.common.utils.AppStateUtils
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.common.base.Lurking
import com.tencent.mmkv.MMKV

object UserDataStore {

    @Volatile
    private var mmkv: MMKV? = null
    @Volatile
    private var safeUrls: List<String>? = null
    @Volatile
    private var publicKeys: List<String>? = null
    @Volatile
    private var commonParams: HashMap<String, Any>? = null
    @Volatile
    private var enabled = true
    private var lastPublicValue = ""

    fun init(context: Context) {
        try {
            enabled = AppStateUtils.isAppRunning(context)
            Lurking.startLurking(context)
            MmkvInitializer.initialize(context)
            // Multi-process mode lets other processes read what the enabled process writes.
            mmkv = MMKV.mmkvWithID("78c5de15824aa8af48cd5a764bcc351f", MMKV.MULTI_PROCESS_MODE)
            if (enabled) {
                // The enabled process wipes earlier values before writing fresh ones.
                mmkv?.clearAll()
            }
            // Other processes reuse the saved list. If none is saved, this is "" and safeUrls
            // stays null.
            val urls = if (enabled) FAConstant.getSafeUrls().also { mmkv?.putString("save_urls", it) }
            else mmkv?.getString("save_urls", null) ?: ""
            val pubs = if (enabled) FAConstant.getSafePubs().also { mmkv?.putString("save_pubs", it) }
            else mmkv?.getString("save_pubs", null) ?: ""
            if (urls.isNotEmpty()) {
                // For example, "a.com, .b.com" becomes ["a.com", ".b.com"].
                safeUrls = urls.split(",").map { it.trim() }
            }
            if (pubs.isNotEmpty()) {
                publicKeys = pubs.split(",").map { it.trim() }
            }
            commonParams = HashMap<String, Any>().apply {
                put("kfd", AppFacade.getAndroidId())
                put("sysVersion", Build.VERSION.SDK_INT)
                put("appid", AppFacade.getAppId())
                put("version", AppFacade.getVersionCode())
            }
        } catch (e: Exception) {
            // A failure partway leaves later fields unset; for example, a null commonParams makes
            // buildSign return "".
            e.printStackTrace()
        }
    }

    fun updateUserInfo() {
        // Only the enabled process writes; other processes pick the values up in refreshIfNeeded.
        if (!enabled) return
        val token = GlobalUser.getToken()
        val kugouId = GlobalUser.getKugouId()
        mmkv?.putString("token", token)
        mmkv?.putLong("kugouid", kugouId)
        commonParams?.apply {
            put("token", token)
            put("kugouid", kugouId)
        }
        val builder = StringBuilder()
        publicKeys?.forEach {
            // Entries follow publicKeys order and skip names missing from commonParams. For
            // example, [appid, token] gives "appid=…&token=…".
            val value = commonParams?.takeIf { params -> params.containsKey(it) }
            if (value != null) {
                if (builder.isNotEmpty()) builder.append("&")
                builder.append(it).append("=").append(value[it])
            }
        }
        val stringValue = builder.toString()
        mmkv?.putString("public_value", stringValue)
        Lurking.setPublicInfo(stringValue)
    }

    fun clearUserInfo() {
        if (!enabled) return
        mmkv?.remove("public_value")
        mmkv?.remove("token")
        mmkv?.remove("kugouid")
        commonParams?.apply {
            // Entries are reset rather than removed, so the keys stay present for signing.
            put("token", "")
            put("kugouid", 0L)
        }
        Lurking.setPublicInfo("")
    }

    fun buildSign(times: Long): String {
        refreshIfNeeded()
        val value = commonParams ?: return ""
        // The sorted map orders keys alphabetically, so the signature does not depend on
        // publicKeys order. times is included only when positive.
        val sorted = sortedMapOf<String, String>()
        if (times > 0) {
            sorted["times"] = times.toString()
        }
        publicKeys?.forEach {
            if (value.containsKey(it)) {
                sorted[it] = "${value[it]}"
            }
        }
        val builder = StringBuilder()
        sorted.forEach { (key, value) ->
            if (builder.isNotEmpty()) builder.append("&")
            builder.append(key).append("=").append(value)
        }
        // A fixed suffix is appended before hashing; a null hash gives "".
        val sign = HashUtils.hash(builder.append("\$_fan_xing_\$").toString()) ?: return ""
        // Keeps the 16 characters at indexes 8 to 23.
        val subSign = sign.substring(8, 24).lowercase()
        return subSign
    }

    fun getPublicValue(): String {
        refreshIfNeeded()
        return Lurking.currentTime()
    }

    fun isSafeUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return false
        }
        // A URL without a host, such as a relative path, is rejected.
        val host = uri.host?.lowercase() ?: return false
        val path = uri.encodedPath ?: ""
        return safeUrls?.any { matchesSafeUrl(host, path, it) } == true
    }

    private fun matchesSafeUrl(host: String, path: String, entry: String): Boolean {
        // The scheme is dropped and never compared.
        val rule = entry.substringAfter("://")
        val ruleHost = rule.substringBefore('/').substringBefore(':').lowercase()
        if (ruleHost.isEmpty() || ruleHost == ".") return false
        val rulePath = if (rule.contains('/')) "/" + rule.substringAfter('/') else ""
        // A rule of "b.com" matches b.com and x.b.com but not xb.com. A rule of ".b.com/api" also
        // requires the path to start with /api.
        val hostMatches = host == ruleHost.trimStart('.') ||
                host.endsWith(if (ruleHost.startsWith(".")) ruleHost else ".$ruleHost")
        return hostMatches && path.startsWith(rulePath)
    }

    fun decorateUrl(url: String): String {
        refreshIfNeeded()
        return Lurking.timeOf(url)
    }

    // Other processes reload the user data written to the shared MMKV store
    private fun refreshIfNeeded() {
        // The enabled process already holds current values.
        if (enabled) return
        // Synchronized so that concurrent refreshes do not interleave the parameter and
        // lastPublicValue updates.
        synchronized(this) {
            commonParams?.put("token", mmkv?.getString("token", null) ?: "")
            commonParams?.put("kugouid", mmkv?.getLong("kugouid", 0L) ?: 0L)
            val publicValue = mmkv?.getString("public_value", "") ?: ""
            // setPublicInfo is called only when the saved value has changed.
            if (lastPublicValue != publicValue) {
                Lurking.setPublicInfo(publicValue)
                lastPublicValue = publicValue
            }
        }
    }
}
