/*
 * Shows a page with two entries, a personal-info manager and a permission manager, and each entry
 * opens its own activity when tapped. onCreate reads a boolean extra into fromPrivacyCenter and
 * hides the personal-info entry when that flag is set or no user is logged in. Every tap passes
 * through ClickThrottle first, and each destruction of the page posts a SignalEvent on EventBus2.
 */
package com.zaltatro.dorvatia.modul.setting.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.setting.event.SignalEvent

@PageInfoAnnotation(id = 417889982)
class PowerManagerActivity : BaseUIActivity(), View.OnClickListener {
    private var fromPrivacyCenter: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fx_power_manager_activity)
        setTopBarVisible(true)
        val intent = intent
        if (intent != null) {
            // The key is the same extra that PrivacyCenterActivity fills from its own fromLogin
            // flag.
            fromPrivacyCenter = intent.getBooleanExtra("KEY_PRIVACY_CENTER_FROM_LOGIN", false)
        }

        findViewById<View>(R.id.fx_privacy_personal_info_manager, this)
        findViewById<View>(R.id.fx_privacy_permission_manager, this)
        // Either condition alone hides the entry, and GONE means it takes no space. The permission
        // entry stays visible in every case.
        if (fromPrivacyCenter || !SessionState.isLoggedIn()) {
            findView<View>(R.id.fx_privacy_personal_info_manager).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (!ClickThrottle.tryAcquire()) {
            return
        }
        when (v?.id) {
            R.id.fx_privacy_personal_info_manager -> startActivity(Intent(asBaseActivity(), PersonalInfoManagerActivity::class.java))
            R.id.fx_privacy_permission_manager -> startActivity(Intent(asBaseActivity(), PrivacySettingActivity::class.java))
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted after super.onDestroy, once per destroyed instance, with an event that carries no
        // data.
        EventBus2.getDefault().post(SignalEvent())
    }
}
