/*
 * Runs the page that lists the logged-in user's own digital collections across the activity's
 * lifecycle. onCreate lays out the page, then builds an NftListPresenter on the list root and
 * loads that user's collections. onResume, onPause and onDestroy pass on to the presenter. Only
 * onCreate creates the presenter, so when onCreate closes the page early the later calls do
 * nothing.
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
 * 我的收藏页：与 NftCollectController 同一列表，列的是当前登录用户的藏品。
 */
class MyDigitalCollectionController(private val activity: Activity, private val iViewForDcOne: DcView) {

    private var listPresenter: NftListPresenter? = null

    fun onCreate(bundle: Bundle?) {
        activity.setContentView(R.layout.fa_activity_nft_dc)
        iViewForDcOne.contentView
        WindowStyle.setup(activity.window)
        iViewForDcOne.setTitle("我的收藏")

        val kugouId = GlobalUser.getKugouId()
        // Without a positive kugou id there is no owner to list, so the page closes and
        // listPresenter stays null.
        if (kugouId <= 0) {
            activity.finish()
            return
        }
        val rootView: View = activity.findViewById(R.id.fa_nft_list_rl)
        listPresenter = NftListPresenter(activity, null)
        listPresenter?.bindView(rootView)
        listPresenter?.loadData(kugouId, GlobalUser.getNickName())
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
