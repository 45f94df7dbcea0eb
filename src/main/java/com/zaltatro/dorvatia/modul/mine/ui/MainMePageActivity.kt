/*
 * Hosts one MineTabFragment under a top bar, titling the page from the "extra_title" extra and
 * passing on whether the page was opened from a live room.
 */
package com.zaltatro.dorvatia.modul.mine.ui

import android.os.Bundle
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.resource.ResourceIds

@PageInfoAnnotation(id = 779777946)
class MainMePageActivity : BaseUIActivity() {

    companion object {
        val fromLiveRoomKey = "from_liveroom" // 我的页面  是否是 直播间进来的
    }

    private val containerId = "container"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.layout.activity_main_me_page)
        setTopBarVisible(true)

        val extras = intent.extras
        // With no extras or no such key the flag is false.
        val fromLiveRoom =  extras?.getBoolean(fromLiveRoomKey) ?: false

        extras?.let {
            title = it.getString("extra_title")
        }

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it on its own. Any failure is printed and leaves the container empty.
        if (savedInstanceState == null) try {
            val fragment = MineTabFragment.newInstance(fromLiveRoom)
            supportFragmentManager.beginTransaction().add(ResourceIds.id.fragment_container, fragment, containerId).commit()
        } catch (th : Throwable) {
            th.printStackTrace()
        }
    }
}
