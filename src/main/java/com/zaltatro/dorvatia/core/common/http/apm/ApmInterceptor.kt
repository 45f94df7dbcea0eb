/*
 * Records APM statistics for network requests: when a request starts, a record is created if its
 * URL path maps to a positive APM id, and when it finishes, the record is closed as a success or
 * reported as a failure. The start hook stores the record in a map keyed by the request handle,
 * and the finish hook removes it again, so nothing is reported for requests that were never
 * recorded. The failure category and code are worked out from the transport exception, or else
 * from the JSON body and the HTTP status.
 */
package com.zaltatro.dorvatia.core.common.http.apm

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatEnum
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy
import com.zaltatro.dorvatia.allinone.common.autoapm.ApmConfigManager
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import org.apache.http.client.HttpResponseException
import org.apache.http.conn.ConnectTimeoutException
import org.apache.http.conn.HttpHostConnectException
import org.json.JSONObject
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

/** 接口请求 APM 统计 */
object ApmInterceptor : BaseInterceptor() {
    /**
     * Holds only the records whose path had a positive APM id, from start to finish. A concurrent
     * map lets start and finish calls on different threads use it without external locking.
     */
    private val apmRecords = ConcurrentHashMap<RequestHandle<*>, ApmStatEnum?>()

    override fun onStart(request: ServiceRequest?, handle: RequestHandle<*>?) {
        // A null handle skips the statistics, and the superclass hook still runs.
        handle?.run { startApm(this) }
        super.onStart(request, handle)
    }

    override fun onFinish(request: ServiceRequest?, handle: RequestHandle<*>?) {
        handle?.run { finishApm(this) }
        super.onFinish(request, handle)
    }

    /**
     * The URL host is stored as the "userdefined" value, and the path is looked up for an APM id.
     * An id of 0 (no URL, no path or an unmapped path) records nothing. The start time is the
     * elapsedRealtime long stat, which finishLongStat later closes. Any exception is printed and
     * swallowed. The map entry is written last, so a failed start leaves no record for finishApm.
     */
    @Suppress("TooGenericExceptionThrown")
    private fun startApm(handle: RequestHandle<*>) {
        try {
            var apmId = 0 // 接口id
            var te: String? = null
            val url = handle.request.url
            if (url != null) {
                val uri = Uri.parse(url)
                te = uri.host
                uri.path?.let {
                    apmId = ApmConfigManager.getApmId(it)
                }
            }

            if (apmId > 0) {
                val apmStat = ApmStatEnum(apmId).apply {
                    id = hashCode().toString()
                    enabled = true
                }
                ApmStatisticsProxy.getInstance().setLongStat(apmStat, SystemClock.elapsedRealtime())
                ApmStatisticsProxy.getInstance().setStringStat(apmStat, "userdefined", te)

                // The simple class name of the top activity is mapped to a page id, and only a
                // positive id is stored as "tab".
                DorvatiaRouter.getTopActivity()?.run {
                    val tabName = this::class.simpleName
                    if (tabName != null) {
                        AppLog.debug("FxApmInterceptor", "Current page: $tabName")
                        val tabId = ApmConfigManager.getPageId(tabName)
                        if (tabId > 0) {
                            ApmStatisticsProxy.getInstance().setStringStat(apmStat, "tab", "" + tabId)
                        }
                    }
                }
                AppLog.debug("FxApmInterceptor", "Apm start: ${apmStat.hashCode()}@$apmStat")
                apmRecords[handle] = apmStat
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("TooGenericExceptionThrown")
    private fun finishApm(handle: RequestHandle<*>) {
        try {
            // Removing the entry before using it means a second finish for the same handle finds
            // nothing and reports nothing.
            apmRecords.remove(handle)?.run {
                AppLog.debug("FxApmInterceptor", "Apm end: ${hashCode()}@$this")

                var fs: Int // 前端错误码
                var te = ""
                var stop = false
                val response = handle.response
                val error = response.error
                if (error == null) {
                    // A body that is not a JSON object is read as an empty object, so it is
                    // reported as a failure below.
                    val json = try {
                        // A String in data is used as it is; otherwise rawBody is decoded as
                        // UTF-8, which is Kotlin's default for String(ByteArray).
                        val originalJson = if (response.data is String) response.data as String else String(response.rawBody)
                        JSONObject(originalJson)
                    } catch (e: Exception) {
                        AppLog.debug("FxApmInterceptor", Log.getStackTraceString(e))
                        JSONObject()
                    }
                    // optInt falls back to -1 for a missing or non-numeric field, so -1 means
                    // "absent" in the checks below.
                    var ret = json.optInt("ret", -1)
                    val errCode = json.optInt("code", -1)
                    val status = json.optInt("status", -1)

                    // For example, {"ret":-1,"code":2002} fails this test. Since ret is -1 it
                    // takes code 2002, and 2002 is in the listed codes, so the result is te "E2"
                    // and fs 2002.
                    if (ret == 0 || errCode == 0 || 1 == status) {
                        // 接口请求成功
                        fs = -1
                        stop = true
                    } else {
                        // 接口请求失败
                        // 确定接口错误码
                        if (-1 == ret) {
                            // Choose the first of code or status that is present.
                            ret = if (-1 != errCode) {
                                errCode
                            } else if (-1 != status) {
                                status
                            } else {
                                -1
                            }
                        }

                        // Only these code values go to "E2". Everything else falls through to the
                        // status checks.
                        if (errCode == 100032046 || errCode == 2002 || errCode == 100032048 || errCode == 10009901 || errCode == 100035036 || errCode == 1100104) {
                            // 指定错误码单独归类上报
                            te = "E2"
                            fs = ret
                        } else {
                            // 上报接口服务报错
                            te = "E5"
                            fs = ret
                            // HTTP 状态码不是 200
                            if (response.statusCode != 200) {
                                fs = response.statusCode
                                te = "E3"
                            } else {
                                // 其他错误
                                if (status == 0) {
                                    fs = json.optInt("error_code", -1)
                                    if (-1 == fs) {
                                        fs = json.optInt("errorno", -1)
                                        if (-1 == fs || fs == 0) {
                                            fs = json.optInt("errorcode", -1)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // 上报接口服务未响应
                    te = "E1"
                    // Transport failures are reported as "E1" with a fixed code, except
                    // HttpResponseException, which switches to "E3" with the HTTP status.
                    fs = if (error is ConnectTimeoutException || error is SocketTimeoutException) {
                        100001 // 网络链接超时
                    } else if (error is HttpResponseException) {
                        te = "E3"
                        response.statusCode
                    } else if (error is HttpHostConnectException) {
                        100003
                    } else if (error is UnknownHostException) {
                        100002
                    } else if (error.message?.contains("UnknownHostException") == true) {
                        100002
                    } else {
                        100000 // 网络未知原因错误
                    }
                }

                // On success, only the timing is closed, and no te, fs or failure flag is written.
                if (stop) {
                    stopApm(this)
                } else {
                    reportResult(this, fs, te)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.debug("FxApmInterceptor", Log.getStackTraceString(e))
        }
    }

    private fun stopApm(apm: ApmStatEnum) {
        ApmStatisticsProxy.getInstance().finishLongStat(apm, SystemClock.elapsedRealtime())
    }

    /**
     * Writes te, position "01", fs and a false boolean stat, and then closes the timing, in that
     * order.
     */
    private fun reportResult(apm: ApmStatEnum, fs: Int, te: String) {
        ApmStatisticsProxy.getInstance().setStringStat(apm, "te", te)
        ApmStatisticsProxy.getInstance().setStringStat(apm, "position", "01")
        ApmStatisticsProxy.getInstance().setStringStat(apm, "fs", fs.toString()) // 前端错误码
        ApmStatisticsProxy.getInstance().setBooleanStat(apm, false)
        ApmStatisticsProxy.getInstance().finishLongStat(apm, SystemClock.elapsedRealtime())
    }
}
