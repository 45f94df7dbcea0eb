/*
 * Picks whose collections to list, then hands the layout's list container to an NftListPresenter,
 * loads it and attaches it to the DcView; onResume, onPause and onDestroy are passed on to that
 * presenter.
 */
package com.zaltatro.dorvatia.allinone.watch.nft.callback

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.watch.nft.NftListPresenter
import com.zaltatro.dorvatia.allinone.watch.nft.util.WindowStyle

/**
 * 藏品详情页：同一藏品列表（每项是完整的 DigitalCollectionDetailEntity），列的是 Intent 里
 * EXTRA_KUGOU_ID 用户的藏品，未传时是当前登录用户的。
 */
class DetailController(private val activity: Activity, private val iViewForDcOne: DcView) {

    private var listPresenter: NftListPresenter? = null

    fun onCreate(bundle: Bundle?) {
        activity.setContentView(R.layout.fa_activity_nft_dc)
        iViewForDcOne.contentView
        WindowStyle.setup(activity.window)

        var kugouId = activity.intent.getLongExtra("EXTRA_KUGOU_ID", 0)
        var nickName = activity.intent.getStringExtra("EXTRA_NICK_NAME")
        // The nickname is replaced together with the id, so a passed id is never paired with the
        // logged-in user's name.
        if (kugouId <= 0) {
            kugouId = GlobalUser.getKugouId()
            nickName = GlobalUser.getNickName()
        }
        // With no id passed and no user logged in, the page closes; listPresenter stays null, so
        // the lifecycle calls do nothing.
        if (kugouId <= 0) {
            activity.finish()
            return
        }
        val rootView: View = activity.findViewById(R.id.fa_nft_list_rl)
        listPresenter = NftListPresenter(activity, null)
        listPresenter?.bindView(rootView)
        listPresenter?.loadData(kugouId, nickName)
        iViewForDcOne.attachDelegate(listPresenter)
    }

    fun onResume() {
        listPresenter?.markStarted()
    }

    fun onPause() {
        listPresenter?.markStopped()
    }

    fun onDestroy() {
        listPresenter?.destroy()
    }
}
