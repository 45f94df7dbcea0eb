/*
 * Handles the accept tap on an invite. It asks the party protocol for the viewer's certification
 * status. When the reply arrives, it either sends accept feedback through the owning delegate or
 * sends the viewer to identity verification. The listener keeps no state of its own, and all
 * follow-up work runs on the owner's methods.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory

internal class CertCheckClickListener(private val owner: InviteLinkMicDelegate) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Without a current invite the tap is ignored. The callback captures this invite, so a
        // newer invite arriving before the reply does not change which multiId the feedback uses.
        val inviteInfo = owner.inviteInfo ?: return
        val callback: BaseStringCallback = object : BaseStringCallback() {
            override fun onSuccess(data: String) {
                if (owner.isActivityUnavailable) {
                    return
                }
                // An empty reply does nothing. Only a status of exactly 1 counts as certified and
                // sends feedback 1. Any other value picks one of the two verification flows.
                if (!TextUtils.isEmpty(data)) {
                    val status = JsonUtils.getInt(data, "certificationStatus")
                    if (status == 1) {
                        val feedback = 1
                        val multiId = inviteInfo.multiId
                        owner.checkPluginThenFeedback(feedback, multiId)
                    } else {
                        val needNewCertify = FactoryProvider.isIdCardVerifyEnabled()
                        if (needNewCertify) {
                            owner.openIdCardVerify()
                        } else {
                            owner.showRealNameDialog()
                        }
                    }
                }
            }

            fun handleFailure(errorCode: Int, errorMessage: String) {
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                handleFailure(errorCode ?: -1, errorMessage ?: "")
            }

            override fun onNetworkError() {
            }
        }
        val activity = owner.hostActivity
        val linkType = activity!!.javaClass
        PartyProtocolFactory.getProtocol().queryCertificationStatus(callback, linkType)
    }
}
