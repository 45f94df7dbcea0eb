/*
 * SDK module contract for sending event and exposure reports, each taking a context and a specific
 * string.
 */
package com.zaltatro.dorvatia.allinone.sdk.report

import android.content.Context
import com.zaltatro.dorvatia.allinone.sdk.SdkModule

interface ReportSender :SdkModule {

    fun reportEvent(context:Context, specific:String)

    fun reportExposure(context:Context, specific:String)

}
