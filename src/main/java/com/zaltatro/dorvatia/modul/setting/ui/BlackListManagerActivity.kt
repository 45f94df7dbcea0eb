/*
 * Menu screen whose two entries both open BlacklistActivity, differing only in the type extra
 * passed. The room-entry item is shown only while the session is both logged in and in a room.
 * That check runs once in onCreate, so the item's visibility does not change while the screen
 * stays open.
 */
package com.zaltatro.dorvatia.modul.setting.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper
import com.zaltatro.dorvatia.core.common.session.SessionState

@PageInfoAnnotation(id = 448890158)
class BlackListManagerActivity : BaseUIActivity(), android.view.View.OnClickListener {

    var mEnterRoomBlackList:View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fx_blacklist_manager_activity)
        setTopBarVisible(true)
        findViewById2<View>(R.id.fx_total_blacklist_manager, this)
        mEnterRoomBlackList = findViewById(R.id.fx_privacy_enter_room_blacklist_manager)
        mEnterRoomBlackList?.setOnClickListener(this)
        if (SessionState.isLoggedIn() && SessionState.isInRoom()){
            mEnterRoomBlackList?.visibility = View.VISIBLE
        }else{
            mEnterRoomBlackList?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if(!ClickHelper.isClickAllowed()) {
            return
        }
        // TYPE_BLACKLIST is the default, so a click from any view other than the two items also
        // opens the full blacklist.
        var type = BlacklistActivity.TYPE_BLACKLIST
        when(v?.id){
            R.id.fx_total_blacklist_manager->{
                type = BlacklistActivity.TYPE_BLACKLIST
            }

            R.id.fx_privacy_enter_room_blacklist_manager->{
                // The room-entry item sends TYPE_NONE, and BlacklistActivity chooses its content
                // from that extra.
                type = BlacklistActivity.TYPE_NONE
            }
        }
        startActivity(
            Intent(
                this,
                BlacklistActivity::class.java
            ).also {
                it.putExtra(BlacklistActivity.EXTRA_TYPE_KEY, type)
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
