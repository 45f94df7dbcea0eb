/*
 * Authentication strategy that hands off to the risk-control verification flow when the feature
 * flag is on and the certification entity carries a non-empty risk eventId. Otherwise it reports
 * failure at once.
 */
package com.zaltatro.dorvatia.modul.authv2.strategy

import android.app.Activity
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.LogHelper
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.modul.authv2.dispatch.KgVertifyManager
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity

/**
 * 风控验证
 */
class KgAuthStrategy : AuthStrategy() {

    override fun startAuth(
        bizType: Int,
        activity: Activity?,
        certificationEntity: CertificationEntity,
        authCallback: AuthCallback?
    ) {
        super.startAuth(bizType, activity, certificationEntity, authCallback)

        LogHelper.logInfo("ks_sdk", "KgAuthStrategy: startAuth: ")

        // All three checks must pass. A null info block, or one whose eventId is null or empty,
        // goes to the failure branch. The verify manager receives the inherited currentBizType
        // rather than the bizType argument.
        if (FAConstant.isKgRiskVerifyEnabled() && certificationEntity.kugouRiskCertificationInfo != null && !TextUtils.isEmpty(certificationEntity.kugouRiskCertificationInfo?.eventId)) {
            KgVertifyManager
                .openVertifyFromAuth(
                    currentBizType,
                    certificationEntity.appCode,
                    certificationEntity
                )
        } else {
            // Failure is reported with code -1 and an empty message through the inherited
            // callback. If that callback is null, nothing is reported.
            callback?.onFail(-1, "")
        }
    }
}
