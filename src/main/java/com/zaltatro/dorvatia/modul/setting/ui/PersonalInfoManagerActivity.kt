/*
 * Settings screen with two entries, account info and history record, both using this activity as
 * click listener. A click does nothing unless the shared click throttle allows it and the session
 * is logged in. Otherwise, account info opens UpdateUserInfoActivity and history record is started
 * through ApplicationController.
 */
package com.zaltatro.dorvatia.modul.setting.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.ui.UpdateUserInfoActivity

@PageInfoAnnotation(id = 347857792)
class PersonalInfoManagerActivity : BaseUIActivity(), android.view.View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fx_personal_info_manager_activity)
        setTopBarVisible(true)
        findViewById2<View>(R.id.fx_privacy_account_info, this)
        findViewById2<View>(R.id.fx_privacy_history_record, this)

    }

    override fun onClick(v: View?) {
        if(!ClickHelper.isClickAllowed()) {
            return
        }
        // Checked at click time, so both items stay visible to signed-out users but do nothing
        // when tapped.
        if (!SessionState.isLoggedIn()){
            return
        }
        when(v?.id){
            R.id.fx_privacy_account_info->{
                startActivity(Intent(asBaseActivity(), UpdateUserInfoActivity::class.java))
            }

            R.id.fx_privacy_history_record->{
                ApplicationController.startHistoryRecordActivity(this)
            }
        }
    }
}
